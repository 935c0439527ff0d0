/*
 * Checks the flow engine, run through EngineTestHost, on the FLOW definition: parsing and writing
 * back element text, evaluating expressions and functions, running commands, validating and
 * binding form screens, and moving through the navigation history. Before each test, setUp parses
 * FLOW into a new registry, builds and initializes a host, and sets showOk. Most tests then call
 * startMainFlow with the timer and drive the engine through execute with StepDescriptor commands
 * such as next, back, home, goto and store. They check the current path, record d1 in the
 * registry, and the host's messages, shown, stored, maps and closed fields. The scan test polls
 * because handleTag continues on the engine's own thread.
 */
package app.mobile.runtime.host.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.action.GotoAction;
import app.action.IfCommand;
import app.action.StoreCommand;
import app.convert.Attribute;
import app.convert.Element;
import app.convert.ElementFactory;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.ExpressionContext;
import app.convert.MessageResources;
import app.flow.FlowStackTimer;
import app.flow.StepDescriptor;
import app.flow2.ValidationException;
import app.form.element.FlowElement;
import app.format.Logger;
import app.host.LocationProvider;
import app.messages.DataElement;
import app.messages.MessageElement;
import app.messages.UserElement;
import app.tags.TagLibrary;

import com.welretix.droid.log.AndroidLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flow engine on a flow definition in the app's element text: parse and write back, the
 * expressions and functions, the commands, a form screen with its controls, and the navigation
 * history with a record stored at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowEngineTest
{
    /**
     * Record d1 starts with an empty name and note and a count of 0. The scan tag matches codes
     * against PL*, keeps the code in variable plant and runs next. The global block greet sets
     * d1's name to upper('ann'). The three screens are: first, a required text input bound to
     * .name plus a checkbox whose visibility follows $showOk; second, a required track and an init
     * block that sets count to 1+2; third, a number input limited to 0..10 bound to .plants and a
     * text input of 2..5 characters bound to .note.
     */
    public static final String FLOW =
            "// plant survey\n"
            + "flow(\n"
            + "  rec@d1:data(id:r1,plot:P1,pest:aphid,name:'',count:0,note:''),\n"
            + "  tag:scan(mask:'PL*',rec:plant,cmd:next),\n"
            + "  greet:block(set(trg:'.name',rid:d1,org:${upper('ann')})),\n"
            + "  start:menu(plants:mi(call(lbl:Plants,cmd:greet))),\n"
            + "  /* the survey screens */\n"
            + "  main:seq(\n"
            + "    first:frm(tit:First,lbl(lbl:'Name'),bi(in:name,req:true,dpath(path:'.name',rid:d1)),cb(in:ok,req:false,lbl:OK,lo(cols:1,visible:$showOk))),\n"
            + "    second:frm(tit:Second,track(command:require,maxAge:30),init:block(set(trg:'.count',rid:d1,org:${1+2}))),\n"
            + "    third:frm(tit:Third,lbl(lbl:Plants),ni(in:plants,min:0,max:10,dpath(path:'.plants',rid:d1)),"
            + "lbl(lbl:Remark),ti(in:remark,req:false,min:2,max:5,dpath(path:'.note',rid:d1)))\n"
            + "  )\n"
            + ")";

    /**
     * setUp assigns a new registry before every test, so record edits made in one test never reach
     * the next.
     */
    ElementRegistry registry;
    FlowElement flow;
    EngineTestHost engine;
    /**
     * Passed to every startMainFlow and resumeMainFlow call in this class.
     */
    FlowStackTimer timer = new FlowStackTimer();

    @Before
    public void setUp() throws Exception
    {
        // Initialization happens only while no logger instance exists, so later tests reuse the
        // logger set up by the first.
        if (Logger.getInstance() == null) {
            AndroidLogger.init(RuntimeEnvironment.getApplication(), "engine", Logger.WARN, "http://127.0.0.1:9/log", null);
        }
        registry = new ElementRegistry();
        // The TagLibrary builds each tag as its own element type, so the root comes back as a
        // FlowElement and d1 is registered in this registry, where record() finds it.
        flow = (FlowElement)new ElementParser(new TagLibrary(registry)).parseStringResolved(FLOW, true);
        engine = new EngineTestHost(flow);
        engine.initialize();
        // The first screen's checkbox reads $showOk for its visibility, so the variable must be
        // set before any test shows that screen.
        engine.getFlowContext().setVariable("showOk", Boolean.TRUE);
    }

    private DataElement record()
    {
        // Returns the live registered element, which set, update, unset and the screens' dpath
        // bindings all write into.
        return (DataElement)registry.findElement("d1");
    }

    private void type(int field, String text)
    {
        // The index counts every item of the current screen, labels included. On the first screen,
        // 1 is the name input and 2 is the checkbox. On the third screen, 1 is the plants number
        // input and 3 is the remark text input.
        engine.screen().field(field).setValue(text);
    }

    // ---- 1. element text ----------------------------------------------------------------------

    @Test
    public void engineText_flowAndMessageRoundTripWithTypedElements() throws Exception
    {
        // Comments before a node are kept as its label; known attributes are written by position,
        // and the written text reads back to the same tree.
        String written = flow.toString();
        assertTrue(written.startsWith("// plant survey\nflow("));
        // Attributes of known tags come back without names: tit:First becomes First, lbl:'Name'
        // becomes Name, and in:name,req:true becomes name,true.
        assertTrue(written.contains("/* the survey screens */\n  main:seq(first:frm(First,lbl(Name),bi(name,true,"));
        // A separate registry keeps the reparsed copy apart from the registry holding the test's
        // flow.
        Element again = new ElementParser(new TagLibrary(new ElementRegistry())).parseStringResolved(written, true);
        assertEquals(written, again.toString());
        assertTrue(registry.findElement("d1") instanceof DataElement);
        assertTrue(flow.getChildByName("greet").getChildAtIndex(0) instanceof app.action.SetCommand);

        // The user tag's uid, did and name are written by position as user(7,42,...), while dset
        // keeps its attribute names. A quoted value that contains a comma stays quoted, and the
        // escaped quote stays escaped.
        String msg = "msg(act:sync,res:ok,user(uid:7,did:42,name:'Ann O\\'Neil'),dset(a:1,b:'x, y'))";
        ElementParser messages = new ElementParser(new ElementFactory(new ElementRegistry()));
        MessageElement parsed = (MessageElement)messages.parseString(msg);
        String sent = parsed.toString();
        assertEquals("msg(act:sync,res:ok,user(7,42,'Ann O\\'Neil'),dset(a:1,b:'x, y'))", sent);
        assertEquals(sent, messages.parseString(sent).toString());
        UserElement user = (UserElement)parsed.getFirstChildNamed("user");
        // getDid gives the did as text, and getDisplayName gives the name with its escape removed.
        assertEquals("42", user.getDid());
        assertEquals("Ann O'Neil", user.getDisplayName());
    }

    @Test
    public void engineText_commandTagsKeepTheirAttributes() throws Exception
    {
        // Each command tag is built as its own type, so its named attributes are accepted.
        Element block = new ElementParser(new TagLibrary(new ElementRegistry()))
                .parseString("block(goto(type:scr,path:'.main.third',mode:dialog),if(exp:${1>0},next(),back()))");
        // The mode:dialog attribute makes isDialog true, and a literal path evaluates to itself
        // even in an empty context.
        GotoAction go = (GotoAction)block.getChildAtIndex(0);
        assertTrue(go.isDialog());
        assertEquals(".main.third", go.getPath(new ExpressionContext()));
        // The if command holds its then and else branches, next() and back(), after its exp
        // attribute.
        IfCommand ifc = (IfCommand)block.getChildAtIndex(1);
        assertEquals("next", ifc.getThen().getTagName());
        assertEquals("back", ifc.getElse().getTagName());
    }

    @Test
    public void engineText_badTextIsReportedWithItsPlace()
    {
        try {
            // The text opens three elements but closes only two, so parsing fails with a message
            // that gives the line.
            new ElementParser(new TagLibrary(new ElementRegistry())).parseString("flow(main:seq(first:frm(tit:A))");
            fail("unclosed element parsed");
        }
        catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Line"));
        }
    }

    // ---- 2. expressions and functions ---------------------------------------------------------

    @Test
    public void engineExpressions_attributesParamsResourcesAndFunctions() throws Exception
    {
        // The flow is started so that currentPath and pathInStack have the first screen to report.
        engine.startMainFlow(timer);
        ExpressionContext ctx = engine.getFlowContext();
        ctx.setVariable("n", Double.valueOf(4));
        MessageResources texts = new MessageResources();
        ctx.setResources(texts);
        // With n = 4, attribute a is max(4,2)*2+abs(-1) = 9, and b is substr('PLANT',0,3) = 'PLA'.
        // Because texts holds no entries, d shows the key plants_seen with its underscore as a
        // space. Attribute h reads d1's still-empty name.
        DataElement probe = (DataElement)new ElementParser(new TagLibrary(registry)).parseString(
                "data(a:${max($n,2)*2+abs(-1)},b:${substr(upper('plant'),0,3)},c:$n,d:#plants_seen,"
                + "e:${if(len('abc')==3,'yes','no')},f:${currentPath()},g:${pathInStack('.main.first')},"
                + "h:${qp('.name','d1')})");
        assertEquals(9.0, probe.getAttributeByName("a").evaluateDouble(ctx), 0);
        assertEquals("PLA", probe.getAttributeByName("b").evaluateString(ctx));
        assertEquals(4.0, probe.getAttributeByName("c").evaluateDouble(ctx), 0);
        assertEquals("plants seen", probe.getAttributeByName("d").evaluateString(ctx));
        assertEquals("yes", probe.getAttributeByName("e").evaluateString(ctx));
        assertEquals(".main.first", probe.getAttributeByName("f").evaluateString(ctx));
        assertTrue(probe.getAttributeByName("g").evaluateBoolean(ctx));
        assertEquals("", probe.getAttributeByName("h").evaluateString(ctx));
    }

    @Test
    public void engineExpressions_sampleVarianceDividesByOneLess() throws Exception
    {
        // [2,4] has squared deviations summing to 2: the sample divides by n-1, the population by n.
        DataElement probe = (DataElement)new ElementParser(new TagLibrary(registry)).parseString(
                "data(s:${variance([2,4],true)},p:${variance([2,4],false)})");
        assertEquals(2.0, probe.getAttributeByName("s").evaluateDouble(engine.getFlowContext()), 0);
        assertEquals(1.0, probe.getAttributeByName("p").evaluateDouble(engine.getFlowContext()), 0);
    }

    @Test
    public void engineExpressions_unknownFunctionFails() throws Exception
    {
        // The unknown function name parses without complaint; the failure comes only when the
        // attribute is evaluated.
        DataElement probe = (DataElement)new ElementParser(new TagLibrary(registry)).parseString("data(a:${nosuch(1)})");
        try {
            probe.getAttributeByName("a").evaluate(engine.getFlowContext());
            fail("unknown function evaluated");
        }
        catch (RuntimeException expected) {
        }
    }

    // ---- 3. commands --------------------------------------------------------------------------

    @Test
    public void engineCommands_menuItemScanAndScriptsRun() throws Exception
    {
        engine.startMainFlow(timer);
        // A flow-level menu item runs the global block it names.
        StepDescriptor plants = engine.findControl("plants");
        assertEquals("Plants", plants.getLabel());
        assertEquals(BaseFlow.RESULT_DONE, engine.execute(false, plants));
        assertEquals("ANN", record().getAttributeByName("name").getValue());

        // A scanned plant label matches the flow's pattern; the engine's thread keeps the code
        // and moves on.
        assertNotNull(engine.findPattern("PL0042"));
        // Only codes that match the mask PL* are found; XX1 is not.
        assertNull(engine.findPattern("XX1"));
        // handleTag returns before the engine's thread has stored plant and run next.
        engine.handleTag("PL0042");
        // the path changes before the second screen's init script runs on the engine's thread (after the GPS
        // wait of its required track), so the loop waits for both
        for (int i = 0; i < 100 && !(".main.second".equals(engine.getPath())
                && Double.parseDouble(record().getAttributeByName("count").getValue()) == 3); i++) {
            // The wait lasts at most 100 × 50 ms, which is five seconds.
            Thread.sleep(50);
        }
        assertEquals(".main.second", engine.getPath());
        assertEquals("PL0042", engine.getFlowContext().getVariable("plant"));
        // The init script of the second screen ran on the way in.
        assertEquals(3.0, Double.parseDouble(record().getAttributeByName("count").getValue()), 0);
    }

    @Test
    public void engineCommands_setIfForUnsetAndAlert() throws Exception
    {
        engine.startMainFlow(timer);
        // Here total starts at 0, and the for loop adds i = 1, 2, 3, 4 to reach 10. Since 10 > 5,
        // note becomes 'big'. The unset removes count entirely, and the alert shows type and
        // message as "info 10.0" because total is a Double.
        Element block = new ElementParser(new TagLibrary(registry)).parseString(
                "block(set(trg:total,org:${0}),"
                + "for(var:i,count:4,start:1,block(set(trg:total,org:${$total+$i}))),"
                + "if(exp:${$total>5},set(trg:'.note',rid:d1,org:${'big'}),set(trg:'.note',rid:d1,org:${'small'})),"
                + "unset(trg:'.count',rid:d1),"
                + "alert(type:info,msg:${$total}))");
        // This runs the command through the session overload of execute, where the next test
        // passes the command itself.
        engine.execute(new StepDescriptor((app.action.Command)block).getSession(), engine.getFlowContext());
        assertEquals(10.0, ((Number)engine.getFlowContext().getVariable("total")).doubleValue(), 0);
        assertEquals("big", record().getAttributeByName("note").getValue());
        assertNull(record().getAttributeByName("count"));
        assertEquals("info 10.0", engine.messages.get(engine.messages.size() - 1));
    }

    @Test
    public void engineCommands_updateProcAndEnd() throws Exception
    {
        engine.startMainFlow(timer);
        Element block = new ElementParser(new TagLibrary(registry)).parseString(
                "block(update(trg:d1,dset(pest:mite,count:${2*3})),proc(cid:greet),end(),"
                + "set(trg:'.note',rid:d1,org:${'late'}))");
        engine.execute((app.action.Command)block, engine.getFlowContext());
        assertEquals("mite", record().getAttributeByName("pest").getValue());
        assertEquals(6.0, Double.parseDouble(record().getAttributeByName("count").getValue()), 0);
        // proc runs the flow's global block by its name; end closes the flow and skips the rest.
        assertEquals("ANN", record().getAttributeByName("name").getValue());
        assertTrue(engine.closed);
        assertEquals("", record().getAttributeByName("note").getValue());
    }

    @Test
    public void engineCommands_gotoMapsAndUnknownCommand() throws Exception
    {
        engine.startMainFlow(timer);
        Element go = new ElementParser(new TagLibrary(registry)).parseString(
                "block(goto(path:'pathnav?id=12&ispid=true&showbtn=false&events=a|b*'),goto(path:'point?lat=52.1&lon=4.3'))");
        engine.execute((app.action.Command)go, engine.getFlowContext());
        assertEquals("12 a", engine.maps.get("path"));
        assertTrue(engine.maps.get("point").startsWith("52.1"));
        try {
            // An unknown command name fails with IllegalStateException, where an unknown
            // expression function fails only with a RuntimeException.
            engine.execute(false, new StepDescriptor("nosuch"));
            fail("unknown command ran");
        }
        catch (IllegalStateException expected) {
        }
    }

    // ---- 4. screens ---------------------------------------------------------------------------

    @Test
    public void engineScreens_formValidatesAndBindsItsValue() throws Exception
    {
        engine.startMainFlow(timer);
        assertEquals(".main.first", engine.shown.get(0));
        assertEquals(2, engine.screen().panel.getCount() + 1);
        // The required field is empty: next is refused with the validation text, and the flow
        // stays on the screen.
        assertEquals(BaseFlow.RESULT_FAILED, engine.execute(false, new StepDescriptor("next")));
        assertEquals(".main.first", engine.getPath());
        assertEquals(1, engine.messages.size());
        type(1, "Rosa");
        // Once a value is typed, next writes "Rosa" through the dpath binding into d1's name and
        // moves to the second screen.
        assertEquals(BaseFlow.RESULT_NAVIGATED, engine.execute(false, new StepDescriptor("next")));
        assertEquals("Rosa", record().getAttributeByName("name").getValue());
        assertEquals(".main.second", engine.getPath());
    }

    @Test
    public void engineScreens_refreshShowsRecordValueAndVisibility() throws Exception
    {
        engine.startMainFlow(timer);
        // The checkbox starts visible because setUp set showOk to TRUE.
        assertTrue(engine.screen().control(2).isVisible());
        record().setStringAttribute("name", "Iris");
        engine.getFlowContext().setVariable("showOk", Boolean.FALSE);
        // The goto "current" shows the current screen again, so the field picks up the record's
        // new name and the checkbox hides.
        engine.execute(false, new StepDescriptor(new GotoAction("current")));
        assertEquals("Iris", engine.screen().field(1).getValue());
        assertFalse(engine.screen().control(2).isVisible());
    }

    @Test
    public void engineScreens_numberRangeAndTextLengthGiveTheirMessages() throws Exception
    {
        engine.startMainFlow(timer);
        type(1, "Rosa");
        // A goto can jump straight to the third screen, skipping the second.
        engine.execute(false, new StepDescriptor(new GotoAction(".main.third")));
        assertEquals(".main.third", engine.getPath());
        // Storing validates the current screen first, so each bad value below stops the store with
        // a message made of the key, the preceding label and any limit.
        StepDescriptor store = new StepDescriptor(new StoreCommand("d1"));

        type(1, "12");
        // A value of 12 is above the maximum of 10.
        assertEquals(BaseFlow.RESULT_FAILED, engine.execute(false, store));
        assertEquals("numberAboveMaxMessage:Plants:10.0", engine.messages.get(engine.messages.size() - 1));
        type(1, "many");
        assertEquals(BaseFlow.RESULT_FAILED, engine.execute(false, store));
        // The text "many" is not a number at all.
        assertEquals("invalidNumberMessage:Plants", engine.messages.get(engine.messages.size() - 1));
        type(1, "7");
        type(3, "much too long");
        // The remark "much too long" has 13 characters, more than the maximum of 5.
        assertEquals(BaseFlow.RESULT_FAILED, engine.execute(false, store));
        assertTrue(engine.messages.get(engine.messages.size() - 1).startsWith("textTooLongMessage:Remark"));
        assertTrue(engine.stored.isEmpty());

        type(3, "ok");
        // The remark "ok" has 2 characters, exactly the minimum, so the store succeeds and ends
        // the flow.
        assertEquals(BaseFlow.RESULT_FINISHED, engine.execute(false, store));
        assertEquals("7", engine.stored.get(0).getAttributeByName("plants").getValue());
        assertEquals("ok", engine.stored.get(0).getAttributeByName("note").getValue());
    }

    @Test
    public void engineScreens_requiredTrackWaitsForAFix() throws Exception
    {
        final List<String> asked = new ArrayList<String>();
        // This proxy records each method name it is asked and answers null to every call, so no
        // location fix is ever available.
        engine.location = (LocationProvider)Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {LocationProvider.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        asked.add(method.getName());
                        return null;
                    }
                });
        engine.startMainFlow(timer);
        // The first screen has no track, so starting the flow does not wait.
        assertFalse(engine.messages.contains("gps wait"));
        type(1, "Rosa");
        // Without a fix the second screen, whose track is required, waits for one first.
        engine.execute(false, new StepDescriptor("next"));
        assertTrue(asked.contains("getLocationFix"));
        assertEquals("gps wait", engine.messages.get(engine.messages.size() - 1));
        // The path has already moved to the second screen while it waits for a fix.
        assertEquals(".main.second", engine.getPath());
    }

    // ---- 5. navigation ------------------------------------------------------------------------

    @Test
    public void engineNavigation_historyBackHomeRestoreAndStore() throws Exception
    {
        engine.startMainFlow(timer);
        type(1, "Rosa");
        engine.execute(false, new StepDescriptor("next"));
        engine.execute(false, new StepDescriptor("next"));
        assertEquals(".main.third", engine.getPath());
        // Both earlier screens remain in the history stack.
        assertTrue(engine.isPathInStack(".main.second"));

        // Going back removes the third screen from the stack.
        engine.execute(false, new StepDescriptor("back"));
        assertEquals(".main.second", engine.getPath());
        assertFalse(engine.isPathInStack(".main.third"));

        // A new engine on the same flow resumes from the history the app's storage saved.
        ElementRegistry restarted = new ElementRegistry();
        // The resumed engine has its own registry, so the restored name is read from its own d1
        // and not from the running engine's record.
        EngineTestHost resumed = new EngineTestHost(
                (FlowElement)new ElementParser(new TagLibrary(restarted)).parseStringResolved(FLOW, true));
        resumed.initialize();
        resumed.getFlowContext().setVariable("showOk", Boolean.TRUE);
        resumed.resumeMainFlow(timer);
        assertEquals(".main.second", resumed.getPath());
        assertEquals("Rosa", ((DataElement)restarted.findElement("d1")).getAttributeByName("name").getValue());

        // The home command returns to the first screen.
        engine.execute(false, new StepDescriptor("home"));
        assertEquals(".main.first", engine.getPath());

        // Storing hands a stamped copy of the record to the record store and ends the flow.
        assertEquals(BaseFlow.RESULT_FINISHED, engine.execute(false, new StepDescriptor(new StoreCommand("d1"))));
        assertEquals(1, engine.stored.size());
        assertEquals("Rosa", engine.stored.get(0).getAttributeByName("name").getValue());
        assertNotNull(engine.stored.get(0).getAttributeByName("timestamp"));
        // The stored record is added to the history as its single entry.
        assertEquals(1, engine.history().getChildCount());
        assertTrue(engine.closed);
        // Today's history is what the history functions of later flows read.
        DataElement probe = (DataElement)new ElementParser(new TagLibrary(registry)).parseString(
                "data(n:${dataCount(['plot','P1'])},last:${lastData('/data.name')})");
        assertEquals(1, probe.getAttributeByName("n").evaluateInt(engine.getFlowContext()));
        assertEquals("Rosa", probe.getAttributeByName("last").evaluateString(engine.getFlowContext()));
    }

    @Test
    public void engineNavigation_backFromTheFirstScreenEndsTheFlow() throws Exception
    {
        engine.startMainFlow(timer);
        // Going back from the first screen has nowhere to go, so the flow finishes and closes.
        assertEquals(BaseFlow.RESULT_FINISHED, engine.execute(false, new StepDescriptor("back")));
        assertTrue(engine.closed);
    }

    @Test
    public void engineNavigation_pastTheLastScreenFails() throws Exception
    {
        engine.startMainFlow(timer);
        type(1, "Rosa");
        engine.execute(false, new StepDescriptor("next"));
        engine.execute(false, new StepDescriptor("next"));
        // The value 5 is valid for the plants input, so validation passes and the failure comes
        // from navigation alone.
        type(1, "5");
        try {
            engine.execute(false, new StepDescriptor("next"));
            fail("moved past the last screen");
        }
        catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("No more screens"));
        }
    }
}
