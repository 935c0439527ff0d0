package app.mobile.runtime.host.flow;

import app.action.AlertAction;
import app.action.GotoAction.PathNavParams;
import app.action.GotoAction.PointParams;
import app.action.SystemCommand;
import app.convert.Element;
import app.convert.ExpressionContext;
import app.flow.BaseHistoryStore;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow.ScreenFactory;
import app.flow.StepDescriptor;
import app.flow.TextFormatter;
import app.flow.TextTarget;
import app.flow2.BaseControl;
import app.flow2.CheckBoxWidget;
import app.flow2.ContainerGroup;
import app.flow2.FieldBinding;
import app.flow2.FlowLabel;
import app.flow2.NumericRangeField;
import app.flow2.TextLengthField;
import app.flow2.ListBuilder;
import app.flow2.Screen;
import app.flow2.TextInputWidget;
import app.flow2.ValueAccessor;
import app.form.element.BasicInput;
import app.form.element.CallElement;
import app.form.element.CameraElement;
import app.form.element.Checkbox;
import app.form.element.FlowElement;
import app.form.element.FormElement;
import app.form.element.GalleryElement;
import app.form.element.GroupMenuElement;
import app.form.element.LabelElement;
import app.form.element.MenuElement;
import app.form.element.NumberInput;
import app.form.element.TextAreaElement;
import app.form.element.TextBoxElement;
import app.form.element.TitledElement;
import app.host.FlowState;
import app.host.SyncSession;
import app.messages.DataElement;
import app.messages.ParamList;
import app.messages.StoreElement;
import geo.track.LocationFix;
import geo.track.TrackOptions;

import com.welretix.tms.droid.tasker.flow.store.AppFlowStorage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the Android flow host (FlowScreen): it runs posted screen work at once on the
 * calling thread, builds form screens from their bi/cb/lbl tags with the flow2 controls over an
 * in-memory widget layer, and records what it shows and says.
 */
public class EngineTestHost extends BaseFlow
{
    /**
     * Qualified names of screens, in the order they were shown.
     */
    public final List<String> shown = new ArrayList<String>();
    /**
     * Alerts, warnings and errors as plain text, plus tagged entries such as "error 3" or "sys
     * <cmd>".
     */
    public final List<String> messages = new ArrayList<String>();
    /**
     * Every record passed to validate, in the order received.
     */
    public final List<DataElement> stored = new ArrayList<DataElement>();
    public final Map<String, String> maps = new HashMap<String, String>();
    public boolean closed;

    /** The device's location service; none unless a test gives one. */
    public app.host.LocationProvider location;

    public EngineTestHost(FlowElement flow)
    {
        // The store can't be handed this object until super returns, so its owner is linked right
        // after. validate and getLocationProvider both read the owner.
        super(session(flow, new RecordStore()), null, false);
        ((RecordStore)host.getScreenController()).owner = this;
    }

    public SyncSession getSession()
    {
        return host;
    }

    // --- session stand-in ---------------------------------------------------------------------

    static class RecordStore extends BaseHistoryStore
    {
        EngineTestHost owner;

        RecordStore()
        {
            initHistory();
        }

        @Override
        protected void loadEntries()
        {
        }

        @Override
        public void refresh()
        {
        }

        /**
         * Accepts every batch and keeps a copy of its records for the test to inspect.
         */
        @Override
        public boolean validate(Vector<DataElement> records)
        {
            owner.stored.addAll(records);
            return true;
        }
    }

    /**
     * A proxy must not return null for a primitive return type, or the call throws
     * NullPointerException. Boolean, int, long, double and float get zero or false; every other
     * type gets null.
     */
    private static Object defaultValue(Class<?> type)
    {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0);
        if (type == double.class) return Double.valueOf(0);
        if (type == float.class) return Float.valueOf(0);
        return null;
    }

    static SyncSession session(final FlowElement flow, final RecordStore store)
    {
        final FlowState state = (FlowState)Proxy.newProxyInstance(FlowState.class.getClassLoader(),
                new Class<?>[] {FlowState.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The only member of the state that answers with a real value is the flow
                        // under test.
                        if (method.getName().equals("getSource")) return flow;
                        return defaultValue(method.getReturnType());
                    }
                });
        // Every session member not listed below returns zero, false or null.
        return (SyncSession)Proxy.newProxyInstance(SyncSession.class.getClassLoader(),
                new Class<?>[] {SyncSession.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getFlowState")) return state;
                        if (name.equals("getScreenController")) return store;
                        if (name.equals("getUrlBase")) return "http://127.0.0.1:8080";
                        // Read at call time, so a test can set the location after the host is
                        // built.
                        if (name.equals("getLocationProvider")) return store.owner.location;
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    // --- in-memory widget layer ---------------------------------------------------------------

    /** Widgets are maps; setters store their value under the member name, getters read it. */
    static final ValueAccessor WIDGETS = (ValueAccessor)Proxy.newProxyInstance(
            ValueAccessor.class.getClassLoader(), new Class<?>[] {ValueAccessor.class},
            new InvocationHandler() {
                @Override
                @SuppressWarnings("unchecked")
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    // Each create call makes a fresh map, so no two widgets share state.
                    if (name.startsWith("create")) {
                        return new HashMap<String, Object>();
                    }
                    // Every call other than create takes the widget as its first argument.
                    Map<String, Object> widget = (Map<String, Object>)args[0];
                    // A Boolean default is a check state, so it is stored as "Checked". Any other
                    // default stays under "Default".
                    if (name.equals("setDefault") && args[1] instanceof Boolean) {
                        name = "setChecked";
                    }
                    // As on a text view, these all write or read the one text the widget shows.
                    if (name.equals("setValue") || name.equals("setPlaceholder") || name.equals("setString")) {
                        name = "setText";
                    }
                    if (name.equals("getValue") || name.equals("getName") || name.equals("getLabel")) {
                        name = "getText";
                    }
                    if (name.equals("clearCheck")) {
                        widget.remove("Checked");
                        return null;
                    }
                    // The key is the member name without "set". For example, setText(w, "a")
                    // stores "Text" -> "a", and a later getLabel(w) returns "a".
                    if (name.startsWith("set") && args.length == 2) {
                        widget.put(name.substring(3), args[1]);
                        return null;
                    }
                    // "is" getters and "get" getters read the same keys, so isChecked reads
                    // "Checked". A missing key gives the default, so an unchecked box reads false.
                    String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
                    Object value = widget.get(key);
                    return value != null ? value : defaultValue(method.getReturnType());
                }
            });

    /** Texts are the formatter member's name and its arguments, e.g. "emptyValueMessage:Name". */
    static final TextFormatter TEXTS = (TextFormatter)Proxy.newProxyInstance(
            TextFormatter.class.getClassLoader(), new Class<?>[] {TextFormatter.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    StringBuilder text = new StringBuilder(method.getName());
                    // A proxy receives null arguments for a member with no parameters, so its text
                    // is just the member name.
                    for (int i = 0; args != null && i < args.length; i++) {
                        text.append(':').append(args[i]);
                    }
                    return text.toString();
                }
            });

    @Override
    public ValueAccessor getValueAccessor()
    {
        return WIDGETS;
    }

    @Override
    public TextFormatter getFlowSession()
    {
        return TEXTS;
    }

    // --- screens ------------------------------------------------------------------------------

    /**
     * The panel a form's controls sit in, one column wide.
     */
    public static class Panel extends ContainerGroup
    {
        /**
         * Made once per panel and returned by every getHandle call.
         */
        private final Object handle = WIDGETS.createContainer(false);

        public Panel(Screen screen)
        {
            super(screen, null);
        }

        public void add(BaseControl control)
        {
            children.add(control);
        }

        public BaseControl get(int index)
        {
            return (BaseControl)children.get(index);
        }

        @Override
        public Object getHandle()
        {
            return handle;
        }

        @Override
        public int getCount()
        {
            return 1;
        }
    }

    /**
     * A form screen with the flow2 controls of its bi, cb, lbl, ni and ti children in one panel.
     */
    public static class TestScreen extends Screen
    {
        public final Panel panel;

        public TestScreen(TitledElement element, ScreenContainerBuilder builder, int index, FlowStackTimer timer)
        {
            super(element, builder, index);
            // Loads the screen before building the panel and its controls.
            loadScreen(timer);
            panel = new Panel(this);
            // Only the five listed element kinds get a control, and the first matching type wins.
            // Other children are skipped, so a control's index counts built controls only, not all
            // children.
            for (int i = 0; i < element.getChildCount(); i++) {
                Element e = element.getChildAtIndex(i);
                BaseControl control = null;
                if (e instanceof BasicInput) {
                    control = new TextInputWidget(this, panel);
                }
                else if (e instanceof Checkbox) {
                    control = new CheckBoxWidget(this, panel);
                }
                else if (e instanceof LabelElement) {
                    control = new FlowLabel(this, panel);
                }
                else if (e instanceof NumberInput) {
                    control = new NumericRangeField(this, panel);
                }
                else if (e instanceof TextAreaElement) {
                    control = new TextLengthField(this, panel);
                }
                if (control != null) {
                    control.load((app.convert.SchemaElement)e, timer);
                    panel.add(control);
                }
            }
        }

        public FieldBinding field(int index)
        {
            // Throws ClassCastException if the control at this index is not a FieldBinding, as
            // happens with a label.
            return (FieldBinding)panel.get(index);
        }

        public BaseControl control(int index)
        {
            return panel.get(index);
        }

        @Override
        public void refreshState(boolean firstTime, boolean first, ExpressionContext context, FlowStackTimer ctx)
        {
            panel.processState(firstTime, first, context, ctx);
        }

        @Override
        public ExpressionContext populateData(ExpressionContext context, ParamList parameters, FlowStackTimer ctx)
        {
            return context;
        }

        /** Validates every field, then writes each value into its record. */
        @Override
        public void postProcess(ExpressionContext context, FlowStackTimer ctx)
        {
            panel.onRefresh(context, ctx);
            panel.onLoad(context, ctx);
        }

        @Override
        public StepDescriptor findWidget(Object id)
        {
            return null;
        }

        @Override
        public ListBuilder findContainer(String id)
        {
            return null;
        }

        @Override
        public void render(ExpressionContext context, FlowStackTimer ctx)
        {
        }

        @Override
        public void addContainer(ListBuilder container)
        {
        }
    }

    @Override
    public Screen createFormScreen(FormElement form, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        // The flags are passed on as the screen's index, as in every create method below.
        return new TestScreen(form, screen, flags, listener);
    }

    @Override
    public Screen createMenuScreen(MenuElement menu, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        return new TestScreen(menu, screen, flags, listener);
    }

    @Override
    public Screen createGalleryScreen(GalleryElement gallery, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        return new TestScreen(gallery, screen, flags, listener);
    }

    @Override
    public Screen createCameraScreen(CameraElement camera, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        return new TestScreen(camera, screen, flags, listener);
    }

    @Override
    public Screen createGroupMenuScreen(GroupMenuElement groupMenu, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        return new TestScreen(groupMenu, screen, flags, listener);
    }

    @Override
    public Screen createTextBoxScreen(TextBoxElement textBox, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener)
    {
        return new TestScreen(textBox, screen, flags, listener);
    }

    public TestScreen screen()
    {
        // Every screen this host builds is a TestScreen, so the cast holds; it returns null before
        // any screen is shown.
        return (TestScreen)currentScreen;
    }

    /** Builds and shows the requested screen at once, as the host's UI thread would. */
    @Override
    public void postScreen(boolean isBusy, ScreenRequest request, ExpressionContext context, FlowStackTimer log)
    {
        Screen screen = resolveScreen(request.getScreen(), context, log);
        // An init script that returns true ends the request; the screen is then neither reset nor
        // shown.
        if (screen.getInitScript() != null && runInitScript(screen.getInitScript(), true, context, log)) {
            return;
        }
        if (screen.getRefreshScript() != null) {
            // The refresh script runs before the screen is reset and its state refreshed.
            runRefreshScript(screen.getRefreshScript(), context, log);
        }
        screen.reset();
        screen.refreshState(true, true, context, log);
        initScreen(screen, log);
        finishScreen(true, screen);
    }

    @Override
    protected void postScreenTask(Screen screen, boolean isBusy, ExpressionContext context, FlowStackTimer log)
    {
        // The busy flag is passed as the first-time argument.
        screen.refreshState(isBusy, true, context, log);
    }

    @Override
    protected void showScreen(boolean isBusy, Screen screen)
    {
        // Registers the screen before recording its name in the shown list.
        registerScreen(screen);
        shown.add(screen.getQualifiedName());
    }

    @Override
    protected void showScreenAsync(boolean isBusy, Screen screen)
    {
        // Shows the screen synchronously, so tests see it without waiting.
        showScreen(isBusy, screen);
    }

    // --- history ---------------------------------------------------------------------------

    /** The app's own history storage, saving to the app's files. */
    @Override
    protected ScreenFactory createStorage()
    {
        // Uses the application context, so history is saved to the test app's files.
        return new AppFlowStorage(RuntimeEnvironment.getApplication(), this, true);
    }

    // --- steps and hooks ----------------------------------------------------------------------

    /** A call becomes a step: its command id, or else its command, with its parameters. */
    @Override
    public StepDescriptor buildCall(CallElement call, int menuId, Object errorId, TextTarget target, FlowStackTimer listener)
    {
        StepDescriptor step = new StepDescriptor();
        if (call.getCommand() != null) {
            // The command id is announced to the target before the step takes it as its trigger.
            target.announceCommandId(call.getCommand());
            step.setTrigger(call.getCommand());
        }
        else {
            // Without a command, the call's target becomes the step's session.
            step.setSession(call.getTarget());
        }
        step.setOptions(call.getParamNode());
        step.setLabel(call.getLabel());
        return step;
    }

    @Override
    public StepDescriptor findCommand(String commandId)
    {
        // No command is ever found by id.
        return null;
    }

    @Override
    public int execute(boolean async, StepDescriptor command)
    {
        return executeCommand(command);
    }

    @Override
    public boolean handleAction(int command, String argument, boolean interactive)
    {
        // An action is accepted only when it is interactive.
        return interactive;
    }

    @Override
    public void onError(int level)
    {
        messages.add("error " + level);
    }

    @Override
    protected void closeFlow()
    {
        closed = true;
    }

    @Override
    protected boolean handleSystemCommand(SystemCommand command, ExpressionContext context, FlowStackTimer timer)
    {
        // Every system command is recorded as "sys <cmd>" and reported as handled.
        messages.add("sys " + command.getCmd());
        return true;
    }

    @Override
    protected void handleAlert(AlertAction action, ExpressionContext context, FlowStackTimer timer)
    {
        // Recorded as the alert's type and its message, separated by a space.
        messages.add(action.getType() + " " + action.getMsg(context));
    }

    @Override
    protected void showPathMap(PathNavParams params, boolean disableMForms)
    {
        // Only the first event is recorded, so the parameters must hold at least one event or this
        // throws ArrayIndexOutOfBoundsException.
        maps.put("path", params.getId() + " " + params.getEvents()[0].getValue());
    }

    @Override
    protected void showPointMap(PointParams params, boolean disableMForms)
    {
        // Recorded as "<lat> <lon>".
        maps.put("point", params.getLat() + " " + params.getLon());
    }

    @Override
    protected void showPolygonMap(String formId, String type, String varName, String valueVar)
    {
    }

    @Override
    protected void openPointMap(String dataPath, String recordId)
    {
    }

    @Override
    protected void showProgress(String message)
    {
    }

    @Override
    protected void showAlert(String message)
    {
        messages.add(message);
    }

    @Override
    public void showWarning(String message)
    {
        messages.add(message);
    }

    @Override
    public void showErrorDialog(String message)
    {
        messages.add(message);
    }

    /** The wait ends at once, as if it timed out. */
    @Override
    protected boolean showGpsWait(TrackOptions request, long deadline, LocationFix best)
    {
        messages.add("gps wait");
        return true;
    }

    /** There is always time left to wait. */
    @Override
    protected boolean isLocationStale(TrackOptions request, long time, LocationFix fix)
    {
        return true;
    }

    @Override
    protected void setGpsListener(TrackOptions request)
    {
    }

    @Override
    protected void requestStorage(String fsPath, String fileName, int priority)
    {
    }

    @Override
    protected void requestCamera(String fsPath, String fileName, int priority)
    {
    }

    @Override
    protected boolean startPhoto()
    {
        // The photo screen never opens here.
        return false;
    }

    @Override
    protected boolean startGallery()
    {
        // The gallery never opens here.
        return false;
    }

    public StoreElement history()
    {
        return host.getScreenController().getModel();
    }
}
