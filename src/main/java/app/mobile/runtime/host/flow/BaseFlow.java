package app.mobile.runtime.host.flow;

import app.action.AddListItemAction;
import app.action.AlertAction;
import app.action.BackAction;
import app.action.BlockCommand;
import app.action.CancelAction;
import app.action.Command;
import app.action.EndAction;
import app.action.FocusAction;
import app.action.ForAction;
import app.action.GotoAction;
import app.action.GotoAction.PathNavParams;
import app.action.GotoAction.PointParams;
import app.action.HomeTag;
import app.action.IfCommand;
import app.action.LogCommand;
import app.action.NextCommand;
import app.action.OrgTargetAction;
import app.action.ProcCommand;
import app.action.RemoveListItemCommand;
import app.action.ReturnCommand;
import app.action.ScopedName;
import app.action.SelectListItemCommand;
import app.action.SetCommand;
import app.action.StoreCommand;
import app.action.SystemCommand;
import app.action.TargetAction;
import app.action.UnsetCommand;
import app.action.UpdateCommand;
import app.convert.MessageResources;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Element;
import app.convert.ElementCreator;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.FunctionLibrary;
import app.convert.FunctionRegistry;
import app.convert.FunctionsSchema;
import app.convert.ParserHandler;
import app.convert.PathAccessor;
import app.flow.ExecutionContext;
import app.flow.FlowMessageCodes;
import app.flow.FlowSessionFunctionFactory;
import app.flow.FlowStackTimer;
import app.flow.GreenhouseControl;
import app.flow.PathStopFunction;
import app.flow.ScreenContainerBuilder;
import app.flow.ScreenContext;
import app.flow.ScreenController;
import app.flow.ScreenFactory;
import app.flow.ScreenListener;
import app.flow.ScreenNode;
import app.flow.ScreenSequenceBuilder;
import app.flow.StepDescriptor;
import app.flow.TextFormatter;
import app.flow.TextTarget;
import app.flow.WildcardPattern;
import app.flow2.FieldBinding;
import app.flow2.ListBuilder;
import app.flow2.Screen;
import app.flow2.ValidationException;
import app.flow2.ValueAccessor;
import app.form.element.CallElement;
import app.form.element.CameraElement;
import app.form.element.ContainerElement;
import app.form.element.FlowElement;
import app.form.element.FormElement;
import app.form.element.GalleryElement;
import app.form.element.GroupMenuElement;
import app.form.element.LayoutBoundElement;
import app.form.element.ListItem;
import app.form.element.MenuElement;
import app.form.element.ScanElement;
import app.form.element.ScreenSetElement;
import app.form.element.SequenceElement;
import app.form.element.StyleElement;
import app.form.element.TextBoxElement;
import app.form.element.TitledElement;
import app.form.element.TrackElement;
import app.form.element.ValueField;
import app.format.Logger;
import app.format.StringUtils;
import app.format.UniqueId;
import app.host.FlowState;
import app.host.SyncException;
import app.host.SyncSession;
import app.messages.DataElement;
import app.messages.ParamList;
import app.messages.SetElement;
import geo.track.LocationFix;
import geo.track.TrackOptions;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The flow engine. It loads the flow definition that the sync delivered, builds the screen nodes
 * of its sequences and screen sets, keeps the navigation history in the host's storage, runs the
 * flow commands and hands each screen it reaches to the host, which builds and shows it.
 * Commands run on the engine's own thread; the host posts screen work to its UI thread.
 */
public abstract class BaseFlow implements ScreenContext
{
    /** Codes executeCommand returns. */
    public static final int RESULT_FAILED = -1;
    /**
     * RESULT_FAILED comes back only when a ValidationException ends the step; any other exception
     * leaves executeCommand and reaches its caller.
     */
    public static final int RESULT_DONE = 0;
    public static final int RESULT_NAVIGATED = 1;
    public static final int RESULT_FINISHED = 2;

    /** Name of the loop index that paths read inside a 'for' body. */
    public static final String LOOP_INDEX = "i_for_looper";

    /** Records a step's from and to elements are registered under. */
    public static final String DONE_RECORD = "dDone";
    /**
     * Both names are registered into the flow registry at the start of every step, replacing any
     * element of the same name, and the same objects are kept for the screens a goto opens.
     */
    public static final String TEMP_RECORD = "dTemp";
    /** The records the running step handed in (its from and to screens): the screens it opens take them. */
    private final Hashtable<String, DataElement> handedRecords = new Hashtable<String, DataElement>();

    /**
     * Every use below dereferences the session without a null check, so a flow needs one from the
     * start.
     */
    protected SyncSession host;
    protected ScreenListener listener;
    /**
     * Chooses between showScreenAsync and showScreen in finishScreen.
     */
    protected boolean delayed;

    /** The flow definition; it is the root every flow expression and path starts from. */
    protected FlowElement initScript;
    protected ExecutionContext flowContext;
    protected ScreenFactory screenFactory;
    protected CommandProcessor engine;
    /**
     * The command processor swaps in the submitting caller's timer before each queued step, so the
     * pushes and pops of one step land on that caller's timer.
     */
    protected FlowStackTimer timer = new FlowStackTimer();

    protected Screen currentScreen;
    protected StepDescriptor photoStep;
    protected StepDescriptor galleryStep;
    protected boolean stopped;

    protected boolean loaded;
    protected boolean hasMainSequence;
    protected boolean prepared;
    protected String errorMessage;
    protected long loadTime;

    /** Global commands of the flow by name (goto, block and if children, container commands). */
    protected Hashtable<String, Command> namedCommands = new Hashtable<String, Command>();
    protected Hashtable<String, StyleElement> styles = new Hashtable<String, StyleElement>();
    protected Hashtable<String, ListBuilder> dataProviders = new Hashtable<String, ListBuilder>();
    protected Vector<WildcardPattern> patterns = new Vector<WildcardPattern>();
    protected Hashtable<WildcardPattern, String> scanRecords = new Hashtable<WildcardPattern, String>();
    protected FunctionsSchema functions;
    protected TrackElement track;

    /** The node reached by the command being run, shown once the command ends. */
    protected ScreenNode pendingNode;
    /**
     * Once set, runCommand, blocks and loops skip everything left; executeCommand clears it at the
     * start of every step.
     */
    protected boolean finished;
    /**
     * Set by a focus command and consumed by the next finishScreen, whichever screen that is.
     */
    protected String focusPath;
    /** Set for a step started with noLocation: its screens do not wait for a fix. */
    protected boolean skipLocation;
    /** Set for a screen's back call (a call of ctx back): it leaves the screen without checking its inputs. */
    protected boolean leavingBack;

    /**
     * Nothing is loaded here; the session is first read when initialize runs.
     */
    public BaseFlow(SyncSession session, ScreenListener listener, boolean delayed)
    {
        this.host = session;
        this.listener = listener;
        this.delayed = delayed;
        // One processor, and so one worker thread, per flow object.
        this.engine = new CommandProcessor();
    }

    // ------------------------------------------------------------------------------------------
    // Loading

    /**
     * Loads the flow definition from the sync state, registers the engine functions and the
     * history store, and builds every sequence and screen set. A flow without definition stays
     * unloaded, with the reason in getErrorMessage.
     */
    public void initialize()
    {
        // Each path out of this method pops once, so the timer depth is unchanged on return.
        timer.push(1);
        loaded = false;
        FlowState state = host.getFlowState();
        FlowElement flow = (state != null) ? state.getSource() : null;
        if (flow == null) {
            errorMessage = "No flow definition is available.";
            Logger.warn(FlowMessageCodes.engineStartFlow, errorMessage);
            timer.pop();
            if (listener != null) {
                // 0 tells the reporter that preparation failed, and the reason goes with it.
                listener.onSyncComplete(0, errorMessage);
            }
            return;
        }
        load(flow);
        timer.pop();
        // The progress reporter learns that the flow is ready (1).
        if (listener != null) {
            listener.onSyncComplete(1, null);
        }
    }

    /** The progress reporter of the flow preparation; null stops the reports. */
    public void setListener(ScreenListener listener)
    {
        this.listener = listener;
    }

    /**
     * Opens the flow for its screen: the given step runs on an empty history, or without a step
     * the stored history is resumed (or, when resume is false or nothing is stored, the main
     * sequence starts). Returns 0 when a screen was reached, 1 when the flow could not be loaded
     * and 2 when the step or the flow could not be started.
     */
    public int initialize(boolean resume, StepDescriptor start)
    {
        // Loading happens lazily here; a flow that still does not load returns 1 before any
        // history is touched.
        if (!loaded) {
            initialize();
            if (!loaded) {
                return 1;
            }
        }
        try {
            if (start == null) {
                if (resume) {
                    resumeMainFlow(timer);
                }
                else {
                    startMainFlow(timer);
                }
                return 0;
            }
            // A given start step always runs on an empty history, whatever was stored.
            resetFlow();
            // Only a validation failure of the start step yields 2 here; other failures land in
            // the catch below.
            return executeCommand(start) == RESULT_FAILED ? 2 : 0;
        }
        catch (Exception e) {
            Logger.error(FlowMessageCodes.engineStartFlow, e);
            // Falls back to the exception's class name so the stored message is never blank.
            errorMessage = StringUtils.hasText(e.getMessage()) ? e.getMessage() : e.getClass().getName();
            return 2;
        }
    }

    protected void load(FlowElement flow)
    {
        // Set first: the builders called below reach the registry and the records through it.
        initScript = flow;
        loadTime = System.currentTimeMillis();
        ParserHandler registry = flow.getRegistry();
        // Registered before any child is built, so expressions read while building can already
        // call these functions.
        registerFunctions(registry.getRegistry());
        ScreenController store = host.getScreenController();
        if (store != null && store.getModel() != null) {
            // The host's stored history model becomes visible to expressions as dHist; without a
            // store or model that name stays unbound.
            registry.putElement("dHist", store.getModel());
        }
        FunctionLibrary library = (host instanceof FunctionLibrary) ? (FunctionLibrary)host : null;
        flowContext = new ExecutionContext(flow, this, library);
        // The form screens keep their values as message overrides in the flow's messages.
        flowContext.setResources(new MessageResources());
        // The factory must exist before the loop, since sequences and screen nodes are added to it
        // as they are built.
        screenFactory = createStorage();
        hasMainSequence = false;
        for (int i = 0; i < flow.getChildCount(); i++) {
            Element e = flow.getChildAtIndex(i);
            if (e instanceof SequenceElement) {
                ScreenSequenceBuilder seq = new ScreenSequenceBuilder(host, this);
                seq.readSequenceParameters((SequenceElement)e, flowContext, timer, false);
                // Registers the sequence under ".name".
                screenFactory.registerSequence(seq);
                // The first sequence becomes the default and any later one named "def" takes over;
                // with two named "def", the last one wins.
                if (!hasMainSequence || "def".equals(seq.getScreenName())) {
                    screenFactory.setDefaultSequence(seq);
                    hasMainSequence = true;
                }
            }
            else if (e instanceof ScreenSetElement) {
                new ScreenContainerBuilder(host, this).build((ContainerElement)e, flowContext, timer, false);
            }
            else if (e instanceof Command) {
                // Flow-level commands become global commands; a later one with the same id
                // replaces the earlier.
                setCallback((Command)e);
            }
            else if (e instanceof StyleElement) {
                registerStyle((StyleElement)e);
            }
            else if (e instanceof app.form.element.DataElement) {
                ListBuilder provider = new ListBuilder(host, this, null, null);
                provider.load((app.form.element.DataElement)e, timer);
                // Keyed by list id, so a second provider with the same id replaces the first.
                dataProviders.put(provider.getListId(), provider);
                Logger.debug(FlowMessageCodes.engineRegisterGlobalDataProvider, "Data provider '" + provider.getListId() + "'");
            }
            else if (e instanceof ScanElement) {
                // Patterns keep document order, which is the order findPattern tries them in.
                patterns.addElement(createScanHandler((ScanElement)e, this, timer));
            }
            else if (e instanceof FunctionsSchema) {
                // Only the last functions child is kept.
                functions = (FunctionsSchema)e;
            }
            else if (e instanceof TrackElement) {
                // As with functions, only the last track child counts.
                track = (TrackElement)e;
            }
        }
        // The flow's own track starts the location once the flow is loaded; its rw is the number of fixes the GPS
        // warms up with (the host's restoreLocation takes it out of the request, so it gets a copy), and a required
        // track asks for the permission and has the host tell the user to wait for them.
        if (track != null && track.getCommand() != TrackElement.TrackCommand.STOP && host.getLocationProvider() != null) {
            host.getLocationProvider().restoreLocation(new TrackOptions(track.getTracker()),
                    track.getCommand() == TrackElement.TrackCommand.REQUIRE);
        }
        // Set only after every child and the track start went through; an exception above leaves
        // the flow unloaded.
        loaded = true;
        errorMessage = null;
    }

    /**
     * The session, greenhouse and path-stop functions go into the registry the flow's expressions
     * read; they replace the table entries of the same name.
     */
    protected void registerFunctions(FunctionRegistry functionRegistry)
    {
        // Registered in this order, so on a name clash the path-stop functions win over the
        // greenhouse ones, and those over the session table.
        functionRegistry.registerAll(FlowSessionFunctionFactory.createFunctionTable());
        functionRegistry.registerAll(GreenhouseControl.getFunctionRegistry());
        functionRegistry.registerAll(PathStopFunction.getFunctions());
    }

    private void registerStyle(StyleElement style)
    {
        // The reference name wins over the name; a style with neither is dropped, and a duplicate
        // id replaces the earlier style.
        String id = style.getRefName() != null ? style.getRefName() : style.getName();
        if (id != null) {
            styles.put(id, style);
            Logger.debug(FlowMessageCodes.engineRegisterGlobalStyle, "Style '" + id + "'");
        }
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * A flow is prepared once it has started and shows a screen, so tags go to that screen.
     */
    public boolean isPrepared()
    {
        return prepared && currentScreen != null;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /** The flow definition document (ReportsActivity reads its report menus). */
    public Element getDocument()
    {
        return initScript;
    }

    public ElementCreator getFactory()
    {
        // Null until a flow is loaded.
        return initScript != null ? initScript.getRegistry().getFactory() : null;
    }

    public void setActiveScreen(Screen screen)
    {
        currentScreen = screen;
        // Clearing the screen also clears prepared; setting one neither marks the flow prepared,
        // which only registerScreen does, nor updates the path.
        if (screen == null) {
            prepared = false;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Scan patterns

    /**
     * Hands a scanned tag to the current screen: the first of its patterns that matches runs, or
     * else the first global pattern.
     */
    public void handleTag(String tag)
    {
        // Patterns of the current screen are tried first; global ones only when the screen has
        // none for this tag.
        WildcardPattern pattern = currentScreen != null ? currentScreen.findWidgetById(tag) : null;
        if (pattern == null) {
            pattern = findPattern(tag);
        }
        if (pattern == null) {
            // This replaces the message findPattern set with one the user is shown.
            errorMessage = "No action is defined for '" + tag + "'.";
            showWarning(errorMessage);
            return;
        }
        // The tag is stored in its variable before the command is queued, so the command already
        // reads it.
        String rec = scanRecords.get(pattern);
        if (rec != null) {
            flowContext.setVariable(rec, tag);
        }
        // Each scan gets a fresh timer, which the engine takes over when the step runs; this step
        // does not skip the location wait.
        engine.submit(pattern, tag, false, new FlowStackTimer());
    }

    public WildcardPattern findPattern(String tag)
    {
        for (int i = 0; i < patterns.size(); i++) {
            WildcardPattern p = patterns.elementAt(i);
            // The first match in registration order wins, even when a later pattern would also
            // match.
            if (p.matches(tag)) {
                errorMessage = null;
                return p;
            }
        }
        errorMessage = "No flow is defined for '" + tag + "'.";
        return null;
    }

    @Override
    public WildcardPattern createScanHandler(ScanElement scan, TextTarget target, FlowStackTimer listener)
    {
        String mask = scan.getMask();
        if (StringUtils.isEmpty(mask)) {
            // A scan without a mask fails while the flow is loading, so the whole load stops.
            throw new IllegalStateException("Element 'scan' must define a mask.");
        }
        Command command = scan.getTarget();
        WildcardPattern pattern;
        // A scan's own command runs directly; otherwise its command id is looked up only when a
        // tag matches.
        if (command != null) {
            pattern = new WildcardPattern(mask, command);
        }
        else {
            String id = scan.getCommand();
            if (id == null) {
                throw new IllegalStateException("Element 'scan' must define a command.");
            }
            // An unknown id is only logged here, so the flow still loads.
            target.announceCommandId(id);
            pattern = new WildcardPattern(mask, (Command)null);
            pattern.setTrigger(id);
        }
        pattern.setOptions(scan.getParamNode());
        // The mask doubles as the pattern's label.
        pattern.setLabel(mask);
        // 'rec' names the variable the scanned code is kept in.
        String rec = scan.getResourceByName("rec");
        if (rec != null) {
            // Keyed by the pattern object, so each scan keeps its own record variable.
            scanRecords.put(pattern, rec);
        }
        return pattern;
    }

    // ------------------------------------------------------------------------------------------
    // Screen nodes and screens

    @Override
    public ScreenNode createNode(TitledElement control, ScreenContainerBuilder screen, int menuId, boolean allowText, ExpressionContext context, FlowStackTimer listener)
    {
        ScreenNode node = new ScreenNode(control, screen, menuId);
        // Added to the factory before onNodeReady runs, so the host hook can already find the node
        // by name.
        screenFactory.addScreen(node);
        onNodeReady(node, context);
        return node;
    }

    /**
     * Called for each node once it is registered; hosts prepare what a node needs here.
     */
    public void onNodeReady(ScreenNode node, ExpressionContext context)
    {
    }

    @Override
    public ScreenNode findScreen(String screenName)
    {
        return screenFactory != null ? screenFactory.findScreen(screenName) : null;
    }

    /**
     * Builds the rendered screen for a node through the factory method of its element kind.
     */
    protected Screen resolveScreen(ScreenNode node, ExpressionContext context, FlowStackTimer log)
    {
        TitledElement element = node.getScreen();
        ScreenContainerBuilder container = node.getContainer();
        int index = node.getIndex();
        Screen screen;
        // The tests run in this order; an element matching two kinds takes the first branch, so a
        // subclass must be tested above its parent.
        if (element instanceof FormElement) {
            screen = createFormScreen((FormElement)element, container, context, index, log);
        }
        else if (element instanceof GroupMenuElement) {
            screen = createGroupMenuScreen((GroupMenuElement)element, container, context, index, log);
        }
        else if (element instanceof MenuElement) {
            screen = createMenuScreen((MenuElement)element, container, context, index, log);
        }
        else if (element instanceof TextBoxElement) {
            screen = createTextBoxScreen((TextBoxElement)element, container, context, index, log);
        }
        else if (element instanceof CameraElement) {
            screen = createCameraScreen((CameraElement)element, container, context, index, log);
        }
        else if (element instanceof GalleryElement) {
            screen = createGalleryScreen((GalleryElement)element, container, context, index, log);
        }
        else {
            throw new IllegalStateException("Screen '" + node.getQualifiedName() + "' has an unknown type '" + element.getTagName() + "'.");
        }
        // When the node is the current history step, that step's records are registered again so
        // the screen reads this step's copies.
        app.flow.Screen step = screenFactory.createDefaultScreen();
        if (step != null && step.getScreen() == node) {
            DataElement[] records = step.getControls();
            if (records != null) {
                registerRecords(records);
            }
        }
        return screen;
    }

    /**
     * Runs an init script; true when it moved the flow elsewhere, so the screen is not shown.
     */
    protected boolean runInitScript(Command script, boolean init, ExpressionContext context, FlowStackTimer log)
    {
        // The node reached before the script is kept and put back when the script does not move
        // the flow.
        ScreenNode before = pendingNode;
        pendingNode = null;
        runCommand(script, context, log);
        // Ending the flow counts as a redirect too, even with no node to show.
        boolean redirect = pendingNode != null || finished;
        if (redirect && pendingNode != null) {
            // Init scripts run on the host's screen thread, which must not block for a fix.
            boolean skip = skipLocation;
            skipLocation = true;
            try {
                showNode(pendingNode, context, log);
            }
            finally {
                skipLocation = skip;
            }
        }
        else {
            pendingNode = before;
        }
        return redirect;
    }

    protected void runRefreshScript(Command script, ExpressionContext context, FlowStackTimer log)
    {
        runCommand(script, context, log);
    }

    /**
     * Called once a screen is refreshed for the first time: it becomes current and its focus
     * script runs.
     */
    protected void initScreen(Screen screen, FlowStackTimer log)
    {
        setCurrentScreen(screen);
        Command focus = screen.findGenericScript("focus");
        if (focus != null) {
            runCommand(focus, flowContext, log);
        }
    }

    protected void finishScreen(boolean force, Screen screen)
    {
        // Delayed hosts show the screen asynchronously; the focus handling below runs either way,
        // right after this call returns.
        if (delayed) {
            showScreenAsync(force, screen);
        }
        else {
            showScreen(force, screen);
        }
        // The input a focus command named takes the focus once its screen is shown (showing drops the focus), the
        // way a failed validation gives it: the field's label is the title the renderer looks for above it.
        Element input = focusPath != null ? findInput(screen.getScreen(), focusPath) : null;
        // Cleared after one use, so a focus command affects only the next screen shown.
        focusPath = null;
        // Only an input bound through a FieldBinding gets the hint; without a condition attribute
        // the hint is set to null.
        if (input != null && ((LayoutBoundElement)input).getData() instanceof FieldBinding) {
            Attribute lbl = ((ValueField)input).getCondition();
            ((FieldBinding)((LayoutBoundElement)input).getData()).setHint(lbl != null ? lbl.evaluateString(flowContext) : null);
        }
    }

    protected void registerScreen(Screen screen)
    {
        // Unlike setActiveScreen, this marks the flow prepared, which isPrepared needs along with
        // a screen.
        setCurrentScreen(screen);
        prepared = true;
    }

    @Override
    public void setCurrentScreen(Screen screen)
    {
        currentScreen = screen;
        // A null screen keeps the last path, so getPath still names it when no history node is
        // current.
        if (screen != null) {
            setPath(screen.getQualifiedName());
        }
    }

    @Override
    public Screen getActiveScreen()
    {
        return currentScreen;
    }

    public Screen getCurrentScreen()
    {
        return currentScreen;
    }

    /**
     * Hands the node to the host, which builds and shows it on its own thread.
     */
    protected void showNode(ScreenNode node, ExpressionContext context, FlowStackTimer log)
    {
        TrackOptions trace = node.getFlowTrace();
        // The wait applies only to a required node with a track, and not while the running step
        // skips location.
        boolean await = trace != null && node.isRequired() && !skipLocation;
        if (trace != null) {
            // The GPS listener starts for every tracked node, required or not.
            setGpsListener(trace);
        }
        // Consumed here, so a caller that checks pendingNode afterwards finds nothing left to
        // show.
        pendingNode = null;
        // The history is saved at each move, so a restarted app resumes at this screen.
        screenFactory.setCallback(log);
        postScreen(true, new ScreenRequest(node), context, log);
        // The wait comes after the screen is posted: the host shows it first, and the fix the
        // wait ends with goes to that screen, now the current one.
        if (await) {
            awaitLocation(trace);
        }
    }

    /**
     * A screen whose track is required waits for a fix the track accepts: when the last known fix
     * does not do, the host's GPS dialog waits as long as the track allows.
     */
    protected void awaitLocation(TrackOptions request)
    {
        app.host.LocationProvider provider = host.getLocationProvider();
        if (provider == null) {
            return;
        }
        long started = System.currentTimeMillis();
        LocationFix fix = provider.getLocationFix(app.host.LocationProvider.LocationMode.LAST_KNOWN);
        // The fix age goes in as whole seconds, truncated: a fix 2900 ms older than started counts
        // as 2.
        if (fix != null && request.matchesFix(fix, (int)((started - fix.getTime()) / 1000))) {
            return;
        }
        // A fix the track rejects but the host does not call stale ends the wait without a dialog.
        if (isLocationStale(request, started, fix)) {
            // The deadline is absolute and 1000L keeps the product in long: a rounded max wait of
            // 30 gives started plus 30000.
            boolean timedOut = showGpsWait(request, started + request.getRoundedMaxWait() * 1000L, fix);
            if (timedOut) {
                Logger.warn(FlowMessageCodes.engineLogUnavailableLocationStats,
                        "No location within " + request.getRoundedMaxWait() + " s for " + request);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Starting and finishing

    /**
     * Starts the flow at the first screen of the default sequence, with a fresh copy of the flow's
     * records.
     */
    public void startMainFlow(FlowStackTimer log)
    {
        log.push(3);
        Logger.info(FlowMessageCodes.engineStartMainFlow, "Starting main flow");
        finished = false;
        // With no sequence the start fails by exception; initialize(boolean, StepDescriptor)
        // reports that as 2.
        if (!hasMainSequence) {
            throw new IllegalStateException("The flow has no sequence to start.");
        }
        // The history is cleared before the first step is built, so that step is the only one.
        screenFactory.clearScreens();
        app.flow.Screen step = screenFactory.createScreenForControls(copyRecords(), log);
        showNode(step.getScreen(), flowContext, log);
        log.pop();
    }

    /**
     * Resumes a flow from the history the host stored, or starts it when there is none.
     */
    public void resumeMainFlow(FlowStackTimer log)
    {
        try {
            // A missing or unreadable store keeps the history in memory (the flow screen's storage
            // writes none): a flow screen that Android recreates resumes at its screen.
            screenFactory.execute(flowContext, false, log);
        }
        catch (SyncException e) {
            Logger.warn(FlowMessageCodes.engineResumeMainFlow, "Stored history is not usable: " + e.getMessage());
            // An unusable history is dropped whole, so the flow starts over below.
            screenFactory.clearScreens();
        }
        app.flow.Screen step = screenFactory.createDefaultScreen();
        // Nothing stored, or a step without a node, falls back to a fresh start.
        if (step == null || step.getScreen() == null) {
            startMainFlow(log);
            return;
        }
        finished = false;
        showNode(step.getScreen(), flowContext, log);
    }

    /**
     * Fresh copies of the flow's named records ('data' children); each step of the history keeps
     * its own copies, so going back restores what the earlier screen saw.
     */
    protected DataElement[] copyRecords()
    {
        Vector<DataElement> records = new Vector<DataElement>();
        for (int i = 0; i < initScript.getChildCount(); i++) {
            Element e = initScript.getChildAtIndex(i);
            // Unnamed data children are skipped, since they could not be registered by name.
            if (e instanceof DataElement && e.getRefName() != null) {
                DataElement copy = (DataElement)e.clone();
                // The reference name is set on the copy here rather than taken from the clone.
                copy.setRefName(e.getRefName());
                records.addElement(copy);
            }
        }
        // An empty array, not null, when the flow has no named records.
        DataElement[] result = new DataElement[records.size()];
        records.copyInto(result);
        return result;
    }

    private void registerRecords(DataElement[] records)
    {
        ParserHandler registry = initScript.getRegistry();
        for (int i = 0; i < records.length; i++) {
            // Null entries and unnamed records are skipped; a record replaces any element already
            // registered under its name.
            if (records[i] != null && records[i].getRefName() != null) {
                records[i].setRegistry(registry);
                registry.putElement(records[i].getRefName(), records[i]);
            }
        }
    }

    private void registerRecord(String name, DataElement record)
    {
        record.setRefName(name);
        record.setRegistry(initScript.getRegistry());
        initScript.getRegistry().putElement(name, record);
        // Kept here too, so a goto in the same step hands this very object to the next screen.
        handedRecords.put(name, record);
    }

    /**
     * Unlike finishFlow, this neither sets finished nor closes the flow, so a step can run right
     * after.
     */
    public void resetFlow()
    {
        pendingNode = null;
        finished = false;
        prepared = false;
        currentScreen = null;
        if (screenFactory != null) {
            screenFactory.clearScreens();
        }
    }

    public void finishFlow()
    {
        // finished stops runCommand at its next check; closeFlow runs last, after the history is
        // cleared.
        finished = true;
        prepared = false;
        pendingNode = null;
        if (screenFactory != null) {
            screenFactory.clearScreens();
        }
        currentScreen = null;
        closeFlow();
    }

    public void finishWithError()
    {
        Logger.warn(FlowMessageCodes.engineExecuteFlowCommandEt, "Flow finished with an error");
        finishFlow();
    }

    public void showError(String message)
    {
        errorMessage = message;
        showErrorDialog(message);
    }

    protected void startPhotoStep(String rid, String path, int max)
    {
        requestCamera(rid, path, max);
    }

    protected void startGalleryStep(String rid, String path, int max)
    {
        requestStorage(rid, path, max);
    }

    /**
     * Runs a step with the screen flags cleared.
     */
    protected void startStep(StepDescriptor step, ExpressionContext context, FlowStackTimer log)
    {
        startStepFlagged(step, context, false, log);
    }

    protected void startStepFlagged(StepDescriptor step, ExpressionContext context, boolean modal, FlowStackTimer log)
    {
        if (step == null) {
            return;
        }
        if (modal && screenFactory.createDefaultScreen() != null) {
            screenFactory.createDefaultScreen().setModal(true);
        }
        // The result code is dropped; a failed step only shows as a warning.
        executeCommand(step);
    }

    // ------------------------------------------------------------------------------------------
    // Running commands

    /**
     * Runs a step: its records, options and the current screen's values go into the flow context,
     * then its command, or the command its trigger names. A screen reached on the way is shown at
     * the end; otherwise the current screen is refreshed.
     */
    public int executeCommand(StepDescriptor step)
    {
        FlowStackTimer log = timer;
        // Popped once before returning, on a validation failure too.
        log.push(4);
        int result;
        try {
            // Records handed in by an earlier step are dropped, so a goto here passes on only this
            // step's from and to records.
            handedRecords.clear();
            if (step.getFromScreen() != null) {
                registerRecord(DONE_RECORD, step.getFromScreen());
            }
            if (step.getToScreen() != null) {
                registerRecord(TEMP_RECORD, step.getToScreen());
            }
            // Options are bound before the command runs, so its expressions can read them.
            if (step.getOptions() != null) {
                Screen.bindParameters(flowContext, step.getOptions());
            }
            if (currentScreen != null) {
                // The values shown on the screen go into the context under their input names.
                currentScreen.populateData(flowContext, null, log);
            }
            // Cleared so that a node left by an earlier step is not shown again.
            pendingNode = null;
            finished = false;
            // Only a step whose sequence name is "back" leaves the screen unsaved; the finally
            // clears the flag even when the command throws.
            leavingBack = "back".equals(step.getSequenceName());
            try {
                if (step.getSession() != null) {
                    runCommand(step.getSession(), flowContext, log);
                }
                else {
                    runTrigger(step.getTrigger(), flowContext, log);
                }
            }
            finally {
                leavingBack = false;
            }
            // finished is checked first: a command that both navigated and ended the flow shows
            // nothing.
            if (finished) {
                result = RESULT_FINISHED;
            }
            else if (pendingNode != null) {
                showNode(pendingNode, flowContext, log);
                result = RESULT_NAVIGATED;
            }
            else {
                if (currentScreen != null) {
                    // With no navigation the current screen is posted again, so changed values
                    // appear.
                    postScreenTask(currentScreen, false, flowContext, log);
                }
                result = RESULT_DONE;
            }
        }
        catch (ValidationException e) {
            showWarning(e.getMessage());
            result = RESULT_FAILED;
        }
        log.pop();
        return result;
    }

    /**
     * Runs the navigation a command id names, or the screen script, global command or host step
     * of that name.
     */
    protected void runTrigger(String trigger, ExpressionContext context, FlowStackTimer log)
    {
        if (trigger == null) {
            throw new IllegalStateException("A step must define a command or a command id.");
        }
        // Navigation ids are matched before any lookup, so a screen script or global command named
        // "next" can never be reached by its id.
        if ("next".equals(trigger)) {
            runNext(context, log);
        }
        else if ("back".equals(trigger)) {
            runBack(null, context, log);
        }
        else if ("cancel".equals(trigger)) {
            runCancel(null, true, context, log);
        }
        else if ("home".equals(trigger)) {
            runHome(log);
        }
        else if ("end".equals(trigger)) {
            finishFlow();
        }
        else {
            // Lookup order: the current screen's script, then a global command, then the host's
            // step.
            Command command = currentScreen != null ? currentScreen.findGenericScript(trigger) : null;
            if (command == null) {
                command = namedCommands.get(trigger);
            }
            if (command != null) {
                runCommand(command, context, log);
                return;
            }
            StepDescriptor step = findCommand(trigger);
            if (step == null) {
                throw new IllegalStateException("Command '" + trigger + "' is not defined.");
            }
            if (step.getSession() != null) {
                runCommand(step.getSession(), context, log);
            }
            else {
                runTrigger(step.getTrigger(), context, log);
            }
        }
    }

    @Override
    public void execute(Command command, ExpressionContext context)
    {
        // a command the app runs on its own (a drive's event, a task done): its store is no screen's
        boolean interactive = command instanceof StoreCommand && ((StoreCommand)command).isInteractive();
        if (command instanceof StoreCommand) {
            ((StoreCommand)command).setInteractive(false);
        }
        // The flag is restored in finally, so a store that also runs from a screen keeps its
        // setting even after an exception.
        try {
            runCommand(command, context, timer);
        }
        finally {
            if (command instanceof StoreCommand) {
                ((StoreCommand)command).setInteractive(interactive);
            }
        }
    }

    /**
     * Runs one command element, with its children where it has a body.
     */
    protected void runCommand(Command command, ExpressionContext context, FlowStackTimer log)
    {
        // After the flow ends every command is a no-op, including the rest of an enclosing block
        // or loop.
        if (command == null || finished) {
            return;
        }
        // Types are tested in this order, so a command matching two branches takes the first.
        if (command instanceof BlockCommand) {
            executeBlock((BlockCommand)command, context, log);
        }
        else if (command instanceof IfCommand) {
            IfCommand ifc = (IfCommand)command;
            Attribute exp = ifc.getExpression();
            if (exp == null) {
                throw new IllegalStateException("Command 'if' must define 'exp'.");
            }
            // A missing then or else branch is null and runs nothing.
            runCommand(exp.evaluateBoolean(context) ? ifc.getThen() : ifc.getElse(), context, log);
        }
        else if (command instanceof ForAction) {
            executeFor((ForAction)command, context, log);
        }
        else if (command instanceof SetCommand) {
            executeSet((SetCommand)command, context, log);
        }
        else if (command instanceof UpdateCommand) {
            executeUpdate((UpdateCommand)command, context, log);
        }
        else if (command instanceof UnsetCommand) {
            executeUnset((UnsetCommand)command, context, log);
        }
        else if (command instanceof StoreCommand) {
            executeStore((StoreCommand)command, context, log);
        }
        else if (command instanceof GotoAction) {
            executeGoto((GotoAction)command, context, log);
        }
        else if (command instanceof NextCommand) {
            runNext(context, log);
        }
        else if (command instanceof BackAction) {
            runBack(((BackAction)command).getPath(context), context, log);
        }
        else if (command instanceof CancelAction) {
            CancelAction cancel = (CancelAction)command;
            runCancel(cancel.getPath(context), cancel.isCancel(context), context, log);
        }
        else if (command instanceof HomeTag) {
            runHome(log);
        }
        else if (command instanceof ReturnCommand) {
            ReturnCommand ret = (ReturnCommand)command;
            log.push(5);
            // A cancelling return resets, like the trigger "cancel"; otherwise it goes back one
            // step.
            if (ret.isCancel()) {
                runCancel(null, true, context, log);
            }
            else {
                runBack(null, context, log);
            }
            log.pop();
        }
        else if (command instanceof EndAction) {
            finishFlow();
        }
        else if (command instanceof ProcCommand) {
            executeProc((ProcCommand)command, context, log);
        }
        else if (command instanceof LogCommand) {
            LogCommand lc = (LogCommand)command;
            Logger.logAt(lc.getLevelNumber(context), FlowMessageCodes.engineExecuteLogCommand, lc.getMessage(context));
        }
        else if (command instanceof SystemCommand) {
            SystemCommand sys = (SystemCommand)command;
            boolean handled = handleSystemCommand(sys, context, log);
            // After the host: sys point and sys polygon open the map pickers for path in the record rid. A
            // polygon's cfg names the record's list of reference polygons ("" when none: the map looks the name up
            // among the record's children); max 1 allows one polygon only.
            if (!handled && "point".equals(sys.getCmd())) {
                openPointMap(sys.getPath().evaluateString(context), sys.getRid().evaluateString(context));
            }
            else if (!handled && "polygon".equals(sys.getCmd())) {
                Attribute cfg = sys.getCfg();
                showPolygonMap(sys.getPath().evaluateString(context), sys.getRid().evaluateString(context),
                        cfg != null ? cfg.evaluateString(context) : "", sys.getMax() == 1 ? "singlePolygon" : null);
            }
        }
        else if (command instanceof AlertAction) {
            handleAlert((AlertAction)command, context, log);
        }
        else if (command instanceof FocusAction) {
            Attribute path = ((FocusAction)command).getPathExpr();
            // A focus without a path clears any pending focus.
            focusPath = path != null ? path.evaluateString(context) : null;
            Logger.debug(FlowMessageCodes.engineExecuteFocusCommand, "Focus on " + focusPath);
        }
        else if (command instanceof AddListItemAction) {
            AddListItemAction add = (AddListItemAction)command;
            ListBuilder list = requireList(add.getRid());
            Attribute value = add.getValue();
            Attribute label = add.getLabel();
            // A missing value or label expression passes null to the list.
            list.addItem(value != null ? value.evaluateString(context) : null,
                    label != null ? label.evaluateString(context) : null, add.isDup(), log);
        }
        else if (command instanceof RemoveListItemCommand) {
            RemoveListItemCommand rem = (RemoveListItemCommand)command;
            requireList(rem.getRid()).removeItems(rem.resolveVals(context));
        }
        else if (command instanceof SelectListItemCommand) {
            SelectListItemCommand sel = (SelectListItemCommand)command;
            if (currentScreen != null) {
                // Without a current screen the selection is dropped without notice.
                currentScreen.selectListItems(0, sel.resolveVals(context), sel.getList(), log);
            }
        }
        else {
            // Any other command type stops the step with an exception.
            throw new IllegalStateException("Command '" + command.getTagName() + "' is not supported.");
        }
    }

    protected void executeBlock(BlockCommand block, ExpressionContext context, FlowStackTimer log)
    {
        // An async block is queued on the engine thread and runs later as a step of its own.
        if (block.isAsync()) {
            final BlockCommand body = block;
            engine.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared while it runs so the nested executeCommand runs the body inline
                    // instead of queueing it again; restored for the next run.
                    body.setAsync(false);
                    try {
                        // As a new step, the body clears the handed records and shows its own
                        // navigation.
                        executeCommand(new StepDescriptor(body));
                    }
                    finally {
                        body.setAsync(true);
                    }
                }
            });
            return;
        }
        log.push(6);
        // finished is tested before each child, so an end in the middle skips the rest of the
        // block.
        for (int i = 0; i < block.getChildCount() && !finished; i++) {
            Element e = block.getChildAtIndex(i);
            // Children that are not commands are skipped.
            if (e instanceof Command) {
                runCommand((Command)e, context, log);
            }
        }
        log.pop();
    }

    /**
     * Runs the body once per item of 'enum', or 'count' times from 'start' by 'step'; 'var' holds
     * the item or the number, and the loop index is kept for the paths of the body.
     */
    protected void executeFor(ForAction loop, ExpressionContext context, FlowStackTimer log)
    {
        Command body = loop.getBody();
        // Without a body nothing runs, and neither the variable nor the index is touched.
        if (body == null) {
            return;
        }
        Attribute var = loop.getVar();
        String name = var != null ? var.getValue() : null;
        // The enclosing loop's index is saved so nested loops get it back in finally.
        Object outerIndex = context.getVariable(LOOP_INDEX);
        try {
            if (loop.getEnum() != null) {
                Object values = loop.getEnum().evaluate(context);
                // Any value that is not an array goes through the string conversion; a null result
                // runs the body zero times.
                Object[] items = (values instanceof Object[]) ? (Object[])values : Converter.toStringArray(values);
                for (int i = 0; items != null && i < items.length && !finished; i++) {
                    if (name != null) {
                        context.setVariable(name, items[i]);
                    }
                    context.setVariable(LOOP_INDEX, Integer.valueOf(i));
                    runCommand(body, context, log);
                }
            }
            else {
                // A missing count runs zero times; start defaults to 0 and step to 1.
                int count = loop.getCount() != null ? loop.getCount().evaluateInt(context) : 0;
                double start = loop.getStart() != null ? loop.getStart().evaluateDouble(context) : 0;
                double step = loop.getStep() != null ? loop.getStep().evaluateDouble(context) : 1;
                for (int i = 0; i < count && !finished; i++) {
                    if (name != null) {
                        double value = start + i * step;
                        // Whole values become Long, others Double: start 1 and step 0.5 give 1,
                        // 1.5 and 2 as Long, Double and Long.
                        context.setVariable(name, value == Math.rint(value) ? (Object)Long.valueOf((long)value) : (Object)Double.valueOf(value));
                    }
                    context.setVariable(LOOP_INDEX, Integer.valueOf(i));
                    runCommand(body, context, log);
                }
            }
        }
        finally {
            // The enclosing loop's index is put back, or at the outermost loop the variable is
            // removed; this also runs when the body throws.
            if (outerIndex != null) {
                context.setVariable(LOOP_INDEX, outerIndex);
            }
            else {
                context.removeVariable(LOOP_INDEX);
            }
        }
    }

    /**
     * The target of a set, update or unset: a literal one is resolved once, an expression one on
     * each run.
     */
    private ScopedName resolveTarget(TargetAction action, ExpressionContext context)
    {
        Attribute trg = action.getTargetExpr();
        if (trg == null) {
            throw new IllegalStateException("Command '" + action.getTagName() + "' must define 'trg'.");
        }
        // A literal target is parsed once into the action's point; flushAll runs only while none
        // is cached.
        if (trg.isLiteral()) {
            if (action.getPoint() == null) {
                action.flushAll(true);
            }
            return action.getPoint();
        }
        String target = trg.evaluateString(context);
        // Text that startsWithLetter accepts is used alone; otherwise the action's root id is put
        // in front.
        return ScopedName.startsWithLetter(target)
                ? new ScopedName(target, true)
                : new ScopedName(action.getRootId(), target, true);
    }

    private Element findRoot(String rootId, ExpressionContext context)
    {
        // A null root id means the context's own root; a named one must be registered, or the step
        // fails.
        if (rootId == null) {
            return context.getRoot();
        }
        Element root = initScript.getRegistry().findElement(rootId);
        if (root == null) {
            throw new IllegalStateException("Record '" + rootId + "' is not defined.");
        }
        return root;
    }

    private Object readOrigin(OrgTargetAction action, ExpressionContext context)
    {
        Attribute org = action.getOrgExpr();
        // No origin gives null, which set writes as an empty value or a null variable.
        if (org == null) {
            return null;
        }
        if (org.isLiteral()) {
            if (action.getOrgPoint() == null) {
                action.flushAll(true);
            }
            ScopedName origin = action.getOrgPoint();
            // A point without a path reads the variable its prefix names.
            if (origin.getMatcher() == null) {
                return context.getVariable(origin.getPrefix());
            }
            Attribute value = origin.getMatcher().getSingleAttribute(findRoot(origin.getPrefix(), context), context);
            // A missing attribute reads as null.
            return value != null ? value.evaluate(context) : null;
        }
        return org.evaluate(context);
    }

    protected void executeSet(SetCommand set, ExpressionContext context, FlowStackTimer log)
    {
        log.push(7);
        ScopedName target = resolveTarget(set, context);
        Object value = readOrigin(set, context);
        // Without a path the value goes to a context variable, null included.
        if (target.getMatcher() == null) {
            context.setVariable(target.getPrefix(), value);
        }
        else {
            // Nothing set leaves the target empty.
            target.getMatcher().setOrCreate(findRoot(target.getPrefix(), context),
                    value != null ? Converter.toStringValue(value) : "", context);
        }
        Logger.debug(FlowMessageCodes.engineExecuteSetCommand, "Set " + target.getFullName());
        log.pop();
    }

    /**
     * Copies the attributes of the 'dset' child, or else of the origin element, onto the target
     * element.
     */
    protected void executeUpdate(UpdateCommand update, ExpressionContext context, FlowStackTimer log)
    {
        ScopedName target = resolveTarget(update, context);
        Element root = findRoot(target.getPrefix(), context);
        // A target without a path updates the root element itself.
        Element element = target.getMatcher() != null ? target.getMatcher().getNode(root, context) : root;
        if (element == null) {
            throw new IllegalStateException("Update target '" + target.getFullName() + "' is not found.");
        }
        // A dset child wins; the origin is read only without one.
        SetElement values = update.getDsetElement();
        if (values != null) {
            for (int i = 0; i < values.getAttributeCount(); i++) {
                Attribute a = values.getAttributeAt(i);
                Object v = a.evaluate(context);
                // Each attribute is evaluated now, and a null result is written as null.
                element.setStringAttribute(a.getName(), v != null ? Converter.toStringValue(v) : null);
            }
        }
        else {
            Object origin = readOrigin(update, context);
            // An attribute origin is replaced by its parent element, so the whole element is
            // merged.
            if (origin instanceof Attribute) {
                origin = ((Attribute)origin).getParent();
            }
            // An origin that is neither an element nor an attribute changes nothing.
            if (origin instanceof Element) {
                element.mergeElement((Element)origin, initScript.getRegistry().getFactory());
            }
        }
    }

    protected void executeUnset(UnsetCommand unset, ExpressionContext context, FlowStackTimer log)
    {
        ScopedName target = resolveTarget(unset, context);
        if (target.getMatcher() == null) {
            // Without a path the context variable is removed.
            context.removeVariable(target.getPrefix());
        }
        else {
            PathAccessor path = target.getMatcher();
            Element root = findRoot(target.getPrefix(), context);
            // Reading the node values removes them.
            if (path.isMultiValued()) {
                path.removeNodes(root, context);
            }
            else {
                path.removeNode(root, context);
            }
        }
        Logger.debug(FlowMessageCodes.engineExecuteUnsetCommand, "Unset " + target.getFullName());
    }

    /**
     * Stores a copy of the record 'did' with its time (and place, with 'loc') through the host's
     * record store, which keeps it for the sync and in today's history. With 'fin' the flow ends.
     */
    protected void executeStore(StoreCommand store, ExpressionContext context, FlowStackTimer log)
    {
        log.push(8);
        String did = store.getDid();
        // A null did makes findRoot return the context root, which must then be a data record.
        Element found = findRoot(did, context);
        if (!(found instanceof DataElement)) {
            throw new IllegalStateException("Record '" + did + "' is not a data record.");
        }
        // The screen's values are saved first only for an interactive store; a command the app
        // runs on its own skips the screen.
        if (currentScreen != null && store.isInteractive()) {
            currentScreen.postProcess(context, log);
        }
        // The flow's record is left as it is; only the clone is stamped and stored.
        DataElement record = (DataElement)found.clone();
        record.setRefName(did);
        // one of today's records in the history, which holds each element name once
        record.setName(null);
        // A copy has no registry; the record store evaluates its attributes (id) in the flow's.
        record.setRegistry(found.getRegistry());
        // The copy keeps the values its expressions (an id:${uniqueId()}) have in the flow now.
        record.applyVisitor(context);
        // The store time overwrites any timestamp the record held.
        record.setStringAttribute("timestamp", StringUtils.formatTimestamp(System.currentTimeMillis(), false));
        // Without a provider or a fix the record is stored without lat and lon.
        if (store.isLoc() && host.getLocationProvider() != null) {
            LocationFix fix = host.getLocationProvider().getLocationFix(app.host.LocationProvider.LocationMode.LAST_KNOWN);
            if (fix != null) {
                record.setDoubleAttribute("lat", fix.getLatitude());
                record.setDoubleAttribute("lon", fix.getLongitude());
            }
        }
        ScreenController records = host.getScreenController();
        Vector<DataElement> batch = new Vector<DataElement>();
        batch.addElement(record);
        // Validation gets a batch of one; a refusal fails the step before anything is bound.
        if (!records.validate(batch)) {
            throw new IllegalStateException("Record '" + did + "' could not be stored.");
        }
        records.bindControl(record, log);
        Logger.info(FlowMessageCodes.engineExecuteStoreCommand, "Stored record '" + did + "'");
        log.pop();
        // fin ends the flow only for an interactive store, and only after the record is stored.
        if (store.isFin() && store.isInteractive()) {
            finishFlow();
        }
    }

    /**
     * Goes to a screen (".container.screen"), a sequence (".name", its first screen), the path
     * map ("pathnav?...") or the point map ("point?..."); "current" opens the map at the current
     * place for type "map" and otherwise refreshes the current screen.
     */
    protected void executeGoto(GotoAction action, ExpressionContext context, FlowStackTimer log)
    {
        log.push(9);
        String path = action.getPath(context);
        if (path == null) {
            throw new IllegalStateException("Command 'goto' must define 'path'.");
        }
        Logger.debug(FlowMessageCodes.engineExecuteGotoCommand, "Go to " + path);
        // Prefixes are tested in this order, so any path starting with "point", such as "pointer",
        // opens the point map.
        if (path.startsWith("pathnav")) {
            showPathMap(PathNavParams.parse(path), false);
        }
        else if (path.startsWith("point")) {
            showPointMap(PointParams.parse(path), false);
        }
        else if ("map".equals(action.getType()) && action.isCurrent()) {
            // The map at the current place, as TaskerApp.navigateToNode opens it for this goto
            // when it starts a flow; without a fix the point is not known (NaN).
            LocationFix fix = host.getLocationProvider() != null
                    ? host.getLocationProvider().getLocationFix(app.host.LocationProvider.LocationMode.LAST_KNOWN) : null;
            showPointMap(fix != null ? new PointParams(fix.getLatitude(), fix.getLongitude())
                    : new PointParams(Double.NaN, Double.NaN), false);
        }
        else if (action.isCurrent()) {
            // "current" outside a map refreshes the screen in place and leaves the history
            // unchanged.
            if (currentScreen != null) {
                postScreenTask(currentScreen, true, context, log);
            }
        }
        else {
            // The screen being left is saved first; a validation failure there stops the goto
            // before the history changes.
            leaveScreen(context, log);
            app.flow.Screen current = screenFactory.createDefaultScreen();
            // Cloned so swapping in handed records below leaves the step's own array alone; the
            // records themselves are shared.
            DataElement[] records = (current != null ? current.getControls() : copyRecords()).clone();
            for (int i = 0; i < records.length; i++) {
                // A record the running step handed in replaces the copy of the same name, so the
                // next screen edits the same object.
                if (handedRecords.containsKey(records[i].getRefName())) {
                    records[i] = handedRecords.get(records[i].getRefName());
                }
            }
            app.flow.Screen step = screenFactory.createScreenWithControls(path, records, action.isDialog(), false, log);
            // A path the first lookup misses is tried again, with a leading dot added when it has
            // none.
            if (step == null) {
                step = screenFactory.createControlScreen(path.startsWith(".") ? path : "." + path, true, records, false, log);
            }
            // Shown by executeCommand once the command ends, not here.
            pendingNode = step.getScreen();
        }
        log.pop();
    }

    /**
     * Values of the screen being left go into its records first (render writes what the screen
     * keeps itself, such as the camera screens' file paths); a validation failure stops the
     * navigation. A back call leaves the screen as it is.
     */
    protected void leaveScreen(ExpressionContext context, FlowStackTimer log)
    {
        if (currentScreen != null && !leavingBack) {
            currentScreen.render(context, log);
            currentScreen.postProcess(context, log);
        }
    }

    protected void runNext(ExpressionContext context, FlowStackTimer log)
    {
        log.push(10);
        // The current screen's values are saved before the next step is built; back, cancel and
        // home skip this.
        leaveScreen(context, log);
        app.flow.Screen step = screenFactory.createScreenWithoutArgs(true, log);
        pendingNode = step.getScreen();
        Logger.debug(FlowMessageCodes.engineExecuteNextCommand, "Next " + pendingNode.getQualifiedName());
        log.pop();
    }

    protected void runBack(String path, ExpressionContext context, FlowStackTimer log)
    {
        log.push(11);
        app.flow.Screen step = (path != null)
                ? screenFactory.createScreenNamed(path, false, log)
                : screenFactory.createScreenOptional(false, log);
        // With no step to return to, the flow ends.
        if (step == null) {
            finishFlow();
        }
        else {
            pendingNode = step.getScreen();
            Logger.debug(FlowMessageCodes.engineRunBackCommand, "Back to " + pendingNode.getQualifiedName());
        }
        log.pop();
    }

    protected void runCancel(String path, boolean reset, ExpressionContext context, FlowStackTimer log)
    {
        // The reset flag reaches the factory only when no path is given.
        app.flow.Screen step = (path != null)
                ? screenFactory.createScreenNamed(path, false, log)
                : screenFactory.createScreen(false, reset, log);
        if (step == null) {
            finishFlow();
        }
        else {
            pendingNode = step.getScreen();
        }
    }

    protected void runHome(FlowStackTimer log)
    {
        app.flow.Screen step = screenFactory.createScreenQuiet(false, log);
        if (step == null) {
            finishFlow();
        }
        else {
            pendingNode = step.getScreen();
            Logger.debug(FlowMessageCodes.engineRunHomeCommand, "Home " + pendingNode.getQualifiedName());
        }
    }

    /**
     * Runs the command that 'cid' names with the 'prm' values bound as variables.
     */
    protected void executeProc(ProcCommand proc, ExpressionContext context, FlowStackTimer log)
    {
        String cid = proc.getCid(context);
        Logger.debug(FlowMessageCodes.engineExecuteProcessCommand, "Process " + cid);
        Element prm = proc.getFirstChildNamed("prm");
        if (prm instanceof ParamList) {
            // Parameters are bound into the shared context before the command runs.
            Screen.bindParameters(context, (ParamList)prm);
        }
        // cid goes through runTrigger, so navigation ids such as "back" work here too.
        runTrigger(cid, context, log);
    }

    private ListBuilder requireList(String name)
    {
        ListBuilder list = findListBuilder(name);
        if (list == null) {
            throw new IllegalStateException("List '" + name + "' is not defined.");
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // ScreenContext

    @Override
    public boolean isAvailable(String commandId)
    {
        // Host steps and navigation ids are not counted as available.
        return namedCommands.containsKey(commandId)
                || (currentScreen != null && currentScreen.findGenericScript(commandId) != null);
    }

    @Override
    public SyncSession getSyncSession()
    {
        return host;
    }

    /**
     * Registers a global command under its reference name or name.
     */
    @Override
    public void setCallback(Command command)
    {
        String id = command.getRefName() != null ? command.getRefName() : command.getName();
        if (id != null) {
            namedCommands.put(id, command);
            Logger.debug(FlowMessageCodes.engineRegisterGlobalScriptCommand, "Command '" + id + "'");
        }
    }

    /**
     * Shows a warning the screen raised, such as a boundary message.
     */
    @Override
    public void setTarget(String holderId)
    {
        if (holderId != null) {
            showWarning(holderId);
        }
    }

    @Override
    public ExecutionContext getFlowContext()
    {
        return flowContext;
    }

    @Override
    public ExecutionContext getExecutionContext()
    {
        return flowContext;
    }

    @Override
    public TextFormatter getTextFormatter()
    {
        return getFlowSession();
    }

    @Override
    public Logger getLog()
    {
        return Logger.getInstance();
    }

    @Override
    public String getTitle()
    {
        return currentScreen != null ? currentScreen.getTitle() : null;
    }

    @Override
    public String getBuild()
    {
        return initScript != null ? initScript.getResourceByName("ver") : null;
    }

    @Override
    public String getDescription()
    {
        return initScript != null ? initScript.getName() : null;
    }

    @Override
    public String getLabel()
    {
        ScreenNode node = currentNode();
        return node != null ? node.getTitle() : null;
    }

    private String currentPath;

    @Override
    public String getPath()
    {
        ScreenNode node = currentNode();
        // The current history node wins; the stored path is used only when there is none.
        return node != null ? node.getQualifiedName() : currentPath;
    }

    @Override
    public void setPath(String screenPath)
    {
        currentPath = screenPath;
    }

    private ScreenNode currentNode()
    {
        app.flow.Screen step = screenFactory != null ? screenFactory.createDefaultScreen() : null;
        return step != null ? step.getScreen() : null;
    }

    @Override
    public long getTimestamp()
    {
        return loadTime;
    }

    @Override
    public ParserHandler getSettings()
    {
        return initScript != null ? initScript.getRegistry() : null;
    }

    @Override
    public Expression getValue(String name)
    {
        if (functions == null) {
            return null;
        }
        // Without a functions child nothing is defined, and an attribute that is not an expression
        // also gives null.
        Attribute attr = functions.getAttributeByName(name);
        return (attr != null && attr.isExpression()) ? attr.compile() : null;
    }

    @Override
    public ValueAccessor getRenderer()
    {
        return getValueAccessor();
    }

    /**
     * Counts the global commands, or with a parent step only that step's options.
     */
    @Override
    public int countOptions(boolean query, StepDescriptor parentNode)
    {
        if (parentNode != null) {
            return parentNode.hasOptions() ? parentNode.getOptions().getAttributeCount() : 0;
        }
        return namedCommands.size();
    }

    @Override
    public ListBuilder findListBuilder(String collectionName)
    {
        // A list of the current screen hides a global provider with the same name.
        ListBuilder list = currentScreen != null ? currentScreen.findContainer(collectionName) : null;
        return list != null ? list : dataProviders.get(collectionName);
    }

    @Override
    public FlowStackTimer getListener()
    {
        return timer;
    }

    /**
     * Finds the item of a flow-level menu, or of a menu in one of the flow's screen sets, with the
     * given name and builds its step; without such an item, a global command of that name becomes
     * the step.
     */
    @Override
    public StepDescriptor findControl(String displayName)
    {
        if (initScript == null || displayName == null) {
            return null;
        }
        Vector<Element> menus = new Vector<Element>();
        for (int i = 0; i < initScript.getChildCount(); i++) {
            Element e = initScript.getChildAtIndex(i);
            menus.addElement(e);
            // Only direct children of a screen set are searched, one level deep.
            for (int k = 0; e instanceof ScreenSetElement && k < e.getChildCount(); k++) {
                menus.addElement(e.getChildAtIndex(k));
            }
        }
        // Menus are searched in document order; the first item with this name and a call wins.
        for (Element e : menus) {
            if (!(e instanceof MenuElement)) {
                continue;
            }
            for (int j = 0; j < e.getChildCount(); j++) {
                Element c = e.getChildAtIndex(j);
                if (c instanceof ListItem && displayName.equals(c.getName())) {
                    ListItem item = (ListItem)c;
                    CallElement call = item.getCall();
                    // An item without a call is skipped and the search goes on.
                    if (call == null) {
                        continue;
                    }
                    StepDescriptor step = buildCall(call, j, null, this, timer);
                    // A step without options gets the item's parameters or an empty list, never
                    // null.
                    if (step.getOptions() == null) {
                        step.setOptions(item.getParam() != null ? item.getParam() : new ParamList());
                    }
                    return step;
                }
            }
        }
        Command command = namedCommands.get(displayName);
        if (command == null) {
            return null;
        }
        StepDescriptor step = new StepDescriptor(command);
        step.setLabel(displayName);
        Element prm = command.getFirstChildNamed("prm");
        step.setOptions(prm instanceof ParamList ? (ParamList)prm : new ParamList());
        return step;
    }

    @Override
    public StyleElement findStyle(String name)
    {
        return styles.get(name);
    }

    /**
     * A command id a call or scan names; one that is neither a navigation id nor defined is
     * logged, since running it will fail.
     */
    @Override
    public void announceCommandId(String commandId)
    {
        if (commandId == null || "next".equals(commandId) || "back".equals(commandId) || "cancel".equals(commandId)
                || "home".equals(commandId) || "end".equals(commandId) || namedCommands.containsKey(commandId)) {
            return;
        }
        Logger.debug(FlowMessageCodes.engineHandleCommand, "Command id '" + commandId + "' is not a global command");
    }

    @Override
    public String getUserId()
    {
        return host.getSettings() != null ? host.getSettings().getUserId() : null;
    }

    @Override
    public String getUserLanguage()
    {
        return host.getLanguage();
    }

    @Override
    public String getDeviceId()
    {
        return host.getSettings() != null ? host.getSettings().getDeviceId() : null;
    }

    @Override
    public UniqueId getUniqueId()
    {
        // Each call asks the connection for a new id.
        return new UniqueId(host.getConnection().nextId());
    }

    @Override
    public String getBaseUrl()
    {
        return host.getUrlBase();
    }

    @Override
    public boolean isPathInStack(String path)
    {
        return screenFactory != null && screenFactory.hasScreen(path);
    }

    // ------------------------------------------------------------------------------------------
    // Host hooks

    public abstract StepDescriptor findCommand(String commandId);

    public abstract ValueAccessor getValueAccessor();

    public abstract TextFormatter getFlowSession();

    /**
     * The command processor calls this on its worker thread with async false.
     */
    public abstract int execute(boolean async, StepDescriptor command);

    public abstract boolean handleAction(int command, String argument, boolean interactive);

    public abstract void onError(int level);

    public abstract void postScreen(boolean isBusy, ScreenRequest screen, ExpressionContext context, FlowStackTimer timer);

    protected abstract void postScreenTask(Screen screen, boolean isBusy, ExpressionContext context, FlowStackTimer timer);

    protected abstract void showScreen(boolean isBusy, Screen screen);

    protected abstract void showScreenAsync(boolean isBusy, Screen screen);

    protected abstract ScreenFactory createStorage();

    protected abstract void closeFlow();

    protected abstract boolean handleSystemCommand(SystemCommand command, ExpressionContext context, FlowStackTimer timer);

    /** The input element under parent (depth first) whose in-name is name, or null. */
    private static Element findInput(Element parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Element child = parent.getChildAtIndex(i);
            // A matching input is returned before its own children are searched; other children
            // are searched depth first.
            Element found = child instanceof ValueField && name.equals(((ValueField)child).getInputName())
                    ? child : findInput(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected abstract void handleAlert(AlertAction action, ExpressionContext context, FlowStackTimer timer);

    protected abstract void showPathMap(PathNavParams params, boolean disableMForms);

    protected abstract void showPointMap(PointParams params, boolean disableMForms);

    protected abstract void showPolygonMap(String formId, String type, String varName, String valueVar);

    protected abstract void openPointMap(String dataPath, String recordId);

    protected abstract void showProgress(String message);

    protected abstract void showAlert(String message);

    public abstract void showWarning(String message);

    public abstract void showErrorDialog(String message);

    protected abstract boolean showGpsWait(TrackOptions request, long deadline, LocationFix best);

    protected abstract boolean isLocationStale(TrackOptions request, long time, LocationFix fix);

    protected abstract void setGpsListener(TrackOptions request);

    protected abstract void requestStorage(String fsPath, String fileName, int priority);

    protected abstract void requestCamera(String fsPath, String fileName, int priority);

    protected abstract boolean startPhoto();

    protected abstract boolean startGallery();

    // ------------------------------------------------------------------------------------------

    /**
     * Runs submitted commands one after another on the engine's thread.
     */
    public class CommandProcessor
    {
        /**
         * A single worker runs tasks one at a time in the order queued, so steps never overlap.
         */
        private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "FlowEngine");
                // A daemon thread does not keep the process alive on its own.
                thread.setDaemon(true);
                return thread;
            }
        });

        /**
         * Runs a step, a command id, or the step of a screen widget.
         */
        public void submit(Object command, final String label, boolean noLocation, final FlowStackTimer log)
        {
            final StepDescriptor step;
            if (command instanceof StepDescriptor) {
                step = (StepDescriptor)command;
            }
            else if (command instanceof String) {
                // A string is taken as a command id.
                step = new StepDescriptor((String)command);
            }
            else {
                // Any other object is looked up among the current screen's widgets.
                step = currentScreen != null ? currentScreen.findWidget(command) : null;
            }
            if (step == null) {
                // Thrown on the caller's thread, before anything is queued.
                throw new IllegalStateException("Nothing to run for '" + label + "'.");
            }
            Logger.debug(FlowMessageCodes.engineCpStart, "Submit " + label);
            final boolean noFix = noLocation;
            post(new Runnable() {
                @Override
                public void run() {
                    // The submitted timer replaces the engine's one for this and later steps.
                    timer = log;
                    skipLocation = noFix;
                    try {
                        execute(false, step);
                    }
                    finally {
                        // Reset even when the step throws, so the next task waits for a fix again.
                        skipLocation = false;
                    }
                }
            });
        }

        public void post(final Runnable task)
        {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    }
                    catch (Exception e) {
                        // An exception ends only this task; the worker goes on with later ones,
                        // and the message goes to the error dialog.
                        Logger.error(FlowMessageCodes.engineCpRun, e);
                        showError(StringUtils.hasText(e.getMessage()) ? e.getMessage() : e.getClass().getName());
                    }
                }
            });
        }
    }
}
