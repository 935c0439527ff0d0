/*
 * Drives flow screens: it resolves a requested screen, runs its init and refresh scripts, then
 * refreshes and finishes it, and it turns call elements into command steps. A ScreenTask carries
 * either a screen request to processScreen or an already resolved screen to processFlow, and a
 * request whose init script does not redirect also ends in processFlow. Exceptions on either path
 * are logged and end in onError(2) and resetFlow. onNodeReady stores a pending call for group menu
 * screens, which findCommand later uses to build steps by command id. Captured files reach
 * onFileReady, which writes them through fileWriter and then registers them with the record store.
 */
package com.welretix.tms.droid.tasker.flow;

import app.action.BlockCommand;
import app.action.CancelAction;
import app.action.Command;
import app.action.HomeTag;
import app.action.ProcCommand;
import app.action.SetCommand;
import app.action.SystemCommand;
import app.form.element.Action;
import app.form.element.CallElement;
import app.form.element.FlowElement;
import app.form.element.GroupMenuElement;
import app.host.SyncSession;
import app.mobile.runtime.host.flow.BaseFlow;
import app.flow.FlowStackTimer;
import app.flow.ScreenListener;
import app.flow.ScreenNode;
import app.mobile.runtime.host.flow.ScreenRequest;
import app.flow.StepDescriptor;
import app.flow.TextFormatter;
import app.flow.TextTarget;
import app.flow2.NeighborCache;
import app.flow2.Screen;
import app.flow2.ValueAccessor;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import app.format.Logger;
import app.format.NumberFormats;
import lib.common.base.util.RuntimeInfo;
import app.format.StringUtils;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.messages.PathElement;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

public abstract class FlowController extends BaseFlow implements FileCallback {

    protected TextFormatter flowSession;

    protected ValueAccessor flowStore;

    protected boolean running;

    /**
     * Null until a group menu node has been readied; each later group menu replaces it.
     */
    private FlowLocationProvider pendingCall;

    protected FileListWriter fileWriter;

    protected int retries = 0;

    protected Object lock = new Object();

    /**
     * A deferred screen update. A screen request takes precedence and goes through resolution and
     * scripts, a plain screen goes straight to processFlow, and a task holding neither does
     * nothing.
     */
    public class ScreenTask implements Runnable {
        Screen screen;
        boolean replace;
        ExpressionContext context;
        FlowStackTimer log;
        ScreenRequest screenProcessor;

        public ScreenTask(Screen screen, boolean replace, ExpressionContext context, FlowStackTimer timer) {
            this.screen = screen;
            this.replace = replace;
            this.context = context;
            this.log = timer;
        }

        public ScreenTask(ScreenRequest screen, boolean replace, ExpressionContext context, FlowStackTimer timer) {
            this.screenProcessor = screen;
            this.replace = replace;
            this.context = context;
            this.log = timer;
        }

        @Override
        public void run() {
            if (screenProcessor != null) {
                processScreen(screenProcessor, replace, context, log);
            } else if(screen != null) {
                processFlow(screen, replace, context, log);
            }
        }
    }

    public FlowController(SyncSession session, ScreenListener listener, boolean hiRes) {
        super(session, listener, hiRes);
    }

    /**
     * A String is its own label, and a StepDescriptor gives its label; anything else is looked up
     * as a widget on the current screen. If a found step has a null label, its trigger is used,
     * then the command's toString. When no step is found, the placeholder "Null-FC" stays. An
     * exception is logged and keeps whatever label was set before it.
     */
    private String getLabel(Object command) {
        String label = "Null-FC";
        try {
            if (command instanceof String) {
                label = (String) command;
            } else {
                StepDescriptor step = null;
                if (command instanceof StepDescriptor) {
                    step = (StepDescriptor) command;
                    label = step.getLabel();
                } else if (currentScreen != null) {
                    step = currentScreen.findWidget(command);
                    if (step != null) {
                        label = step.getLabel();
                    }
                }
                if (label == null) {
                    if (step != null) label = step.getTrigger();
                    if (label == null) label = command.toString();
                }
            }
        } catch(Exception e) {
            Logger.error(FlowLogCodes.PROCESS_COMMAND, "Failed to create label for command: "+command, e);
        }
        return label;
    }

    /**
     * Returns the seconds left of timeout since started, counting an elapsed time under 2 seconds
     * as 0. With timeout 30, 1.9 s elapsed gives 30 and 10.9 s gives 20, because the division
     * truncates. The result can be negative.
     */
    public static int remainingTimeout(int timeout, long started) {
        int seconds = (int)(System.currentTimeMillis() - started) / 1000;
        return timeout - (seconds < 2 ? 0 : seconds);
    }

    @Override
    public StepDescriptor findCommand(String commandId) {
        // With no pending call, no group menu has been prepared, so no command step can be built.
        if (pendingCall == null) return null;
        return pendingCall.buildLocation(commandId);
    }

    @Override
    public ValueAccessor getValueAccessor() {
        return flowStore;
    }

    @Override
    public StepDescriptor buildCall(CallElement call, int rid, Object session, TextTarget target,
                                    FlowStackTimer timer) {
        // Opens a timer frame that pop closes just before the step is returned.
        timer.push(2);
        String label = call.getLabel();
        if (StringUtils.isEmpty(label)) {
            throw new IllegalStateException("Element 'call' must define label attribute.");
        }
        // The step comes from createCommand and is filled from the call. The call's context serves
        // both as the sequence name and as the value passed to onSelect.
        StepDescriptor step = createCommand(session);
        step.setSequenceName(call.getContext());
        // Revertible calls stay enabled unless they cancel or go home, either by command id
        // ("cancel", "home") or by a CancelAction or HomeTag target.
        boolean enabled = call.isRevertible();
        String paramNode = call.getContext();
        String commandId = call.getCommand();
        Command command = call.getTarget();
        if (commandId == null && command == null) {
            throw new IllegalStateException("A call must define either command id or command.");
        }
        // An id is announced to the target and stored as the trigger; otherwise the command object
        // itself becomes the step's session.
        if (commandId != null) {
            target.announceCommandId(commandId);
            if (commandId.equals("cancel") || commandId.equals("home")) {
                enabled = false;
            }
            step.setTrigger(commandId);
        } else {
            if (command instanceof CancelAction || command instanceof HomeTag) {
                enabled = false;
            }
            step.setSession(command);
        }
        step.setOptions(call.getParamNode());
        step.setEnabled(enabled);
        step.setLabel(label);
        step.onSelect(paramNode);
        timer.pop();
        return step;
    }

    @Override
    protected boolean isLocationStale(TrackOptions req, long time, LocationFix fix) {
        // True while more than 3 seconds of the request's rounded maximum wait remain, counted
        // from time; the fix itself is not examined.
        return remainingTimeout(req.getRoundedMaxWait(), time) > 3;
    }

    @Override
    protected boolean startPhoto() {
        boolean started = false;
        // The subclass must accept action 4 before the inherited photo step starts; on refusal
        // nothing starts and false is returned.
        if (handleAction(4, null, false)) {
            startStep(photoStep, flowContext, timer);
            started = true;
        }
        return started;
    }

    @Override
    protected boolean startGallery() {
        boolean started = false;
        // Same gate with action 5 for the gallery step, which starts through the flagged variant.
        if (handleAction(5, null, false)) {
            startStepFlagged(galleryStep, flowContext, true, timer);
            started = true;
        }
        return started;
    }

    public abstract boolean handleAction(int command, String argument, boolean interactive);

    /**
     * The order matters: prepareScreen, a flush when nothing is selected, resolution, the init
     * script, the refresh script, then processFlow unless the init script redirected. A null
     * resolved screen returns quietly, with no onError.
     */
    protected void processScreen(ScreenRequest screen, boolean force,
                                       ExpressionContext context, FlowStackTimer log) {
        try {
            prepareScreen();
            long startedNS = System.nanoTime();
            boolean redirect = false;
            if (screen.getScreen().getScreen().countSelected(true, 0) == 0) {
                screen.getScreen().getScreen().flushAll(true);
            }
            Screen resolvedScreen = resolveScreen(screen.getScreen(), context, log);
            if (resolvedScreen == null) return;
            // Time spent resolving the screen; the init and refresh phases are each measured from
            // a fresh start after it.
            long birTimeNS = System.nanoTime() - startedNS;
            startedNS = System.nanoTime();
            long initTimeNS;
            stopped = false;
            if (resolvedScreen.getInitScript() != null) {
                redirect = runInitScript(resolvedScreen.getInitScript(), true, context, log);
            }
            long refreshTimeNS, updateTimeNS;
            initTimeNS = System.nanoTime() - startedNS;
            startedNS = System.nanoTime();
            if (resolvedScreen.getRefreshScript() != null) {
                runRefreshScript(resolvedScreen.getRefreshScript(), context, log);
            }
            refreshTimeNS = System.nanoTime() - startedNS;
            // The total of the three phases decides the log. Above 500,000,000 ns (0.5 s) it warns
            // with each phase in milliseconds; for example, phases of 200, 250 and 100 ms total
            // 550 ms and log "200 250 100". Otherwise, when INFO is enabled, it logs the total in
            // nanoseconds.
            updateTimeNS = birTimeNS + initTimeNS + refreshTimeNS;
            if (Logger.isLevelEnabled(Logger.INFO) || updateTimeNS > 500000000L && Logger.isLevelEnabled(Logger.WARN)) {
            	String memoryUsed = RuntimeInfo.summary();
            	if (updateTimeNS > 500000000L) {
            		Logger.warn(FlowLogCodes.BUILD_AND_UPDATE_SCREEN, "Screen '"+resolvedScreen.getQualifiedName()+"' BIR Millis: "+
                        NumberFormats.formatLong(birTimeNS / 1000000L, 0, false, true, Locale.ENGLISH) + " " +
                        NumberFormats.formatLong(initTimeNS / 1000000L, 0, false, true, Locale.ENGLISH) + " " +
                        NumberFormats.formatLong(refreshTimeNS / 1000000L, 0, false, true, Locale.ENGLISH) + "; "+memoryUsed);
            	} else {
                    Logger.info(FlowLogCodes.BUILD_AND_UPDATE_SCREEN, "Screen '"+resolvedScreen.getQualifiedName()+"' BIR Nanos: " +
                        NumberFormats.formatLong(updateTimeNS, 0, false, true, Locale.ENGLISH)+"; "+memoryUsed);
                    
            	}

            }
            // When the init script reports a redirect, this screen is neither refreshed nor
            // finished here.
            if (!redirect) {
                processFlow(resolvedScreen, force, context, log);
            }
            return;
        } catch(ExpressionException ee) {
            if (Logger.isLevelEnabled(Logger.ERROR)) {
                String msg = ee.getMessage()+" Expresion: "+ee.getExpression();
                Logger.error(FlowLogCodes.BUILD_AND_UPDATE_SCREEN, msg, ee);
            }
        } catch(Exception e) {
            Logger.error(FlowLogCodes.BUILD_AND_UPDATE_SCREEN, e);
        }
        // Reached only after a caught exception, because the success path returns first.
        onError(2);
        resetFlow();
    }

    /**
     * Opens the flow for the attached screen host: runs the given step (a goto, a scan pattern or
     * an alert action) on an empty history, as BaseFlow's does (a screen left by an earlier flow
     * screen that Android destroyed is not read), or without one resumes the stored history.
     * Returns 0 when a screen is shown, 1 when the flow is not loaded or fails, 2 when the last
     * flow could not be resumed.
     */
    public int initialize(boolean force, StepDescriptor node) {
        // Loads when forced or when nothing is loaded yet. The check after it returns 1 when
        // loading did not succeed.
        if (force || !isLoaded()) {
            initialize();
        }
        if (!isLoaded()) {
            return 1;
        }
        try {
            if (node != null) {
                // The flow is reset before the given step runs. A RESULT_FAILED outcome or an
                // exception gives 1.
                resetFlow();
                return executeCommand(node) == RESULT_FAILED ? 1 : 0;
            }
        } catch (Exception e) {
            Logger.error(FlowLogCodes.PROCESS_COMMAND, e);
            return 1;
        }
        try {
            resumeMainFlow(timer);
            return 0;
        } catch (Exception e) {
            Logger.error(FlowLogCodes.PROCESS_COMMAND, e);
            return 2;
        }
    }

    public abstract StepDescriptor createCommand(Object commandObj);

    public void startFlow(Object command, boolean noLocation) {
        // Each flow gets a new timer, and its contents are printed when submission fails.
        timer = new FlowStackTimer();
        try {
            String label = getLabel(command);
            engine.submit(command, label, noLocation, timer);
        } catch (IllegalStateException e) {
            showError("Invalid Input");
            finishWithError();
        } catch (Exception e) {
            Logger.error(FlowLogCodes.PROCESS_COMMAND, timer.toString(), e);
            showError(StringUtils.hasText(e.getMessage()) ? e.getMessage() : e.getClass().getName());
            finishFlow();
        }
    }

    protected abstract void prepareScreen();

    protected abstract void onScanBarcode(String[] cfg);
    
    public void stopAll() {
        if (screenFactory != null) {
            screenFactory.clearScreens();
        }
    }

    public abstract void onError(int level);

    /**
     * With force, the screen is reset, refreshed and initialised; without it, only refreshState
     * runs. finishScreen comes last, and any exception leads to onError(2) and resetFlow, as in
     * processScreen.
     */
    protected void processFlow(Screen scr, boolean force, ExpressionContext context,
                                              FlowStackTimer log) {
        try {
            if (force) scr.reset();
            scr.refreshState(force, true, context, log);
            if (force) initScreen(scr, log);
            finishScreen(force, scr);
            return;
        } catch(ExpressionException ee) {
            if (Logger.isLevelEnabled(Logger.ERROR)) {
                String msg = ee.getMessage()+" Expresion: "+ee.getExpression();
                Logger.error(FlowLogCodes.ACTIVITY_DEBUG, msg, ee);
            }
        } catch(Exception e) {
            Logger.error(FlowLogCodes.ACTIVITY_DEBUG, e);
        }
        onError(2);
        resetFlow();
    }

    /**
     * The flow definition being run; its registry holds the records the flow names (dDone, dTemp).
     */
    public FlowElement getSession() {
        return initScript;
    }

    @Override
    public Screen getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected boolean handleSystemCommand(SystemCommand command, ExpressionContext context,
                                          FlowStackTimer timer) {
        boolean handled = false;
        String cmd = command.getCmd();
        // photo and gallery evaluate rid and path against the context and pass the command's max.
        // Commands other than the three named here are ignored.
        if ("photo".equals(cmd)) {
            startPhotoStep(command.getRid().evaluateString(context), command.getPath().evaluateString(context), command.getMax());
        } else if ("gallery".equals(cmd)) {
            startGalleryStep(command.getRid().evaluateString(context), command.getPath().evaluateString(context), command.getMax());
        }
        else if ("scan_barcode".equals(cmd)) {
        	Attribute attBarcodeTypes = command.getCfg();

        	String[] barcodeTypes = null;
        	
        	// Barcode types are optional; without them the scanner gets null
        	if (attBarcodeTypes != null) {
        		Object barcodeTypesObj = attBarcodeTypes.evaluate(context);
        		
        		if (barcodeTypesObj != null) {
        			barcodeTypes = Converter.toStringArray(barcodeTypesObj);
        		}
        	}
        	
        	onScanBarcode(barcodeTypes);
        }
        return handled;
    }

    @Override
    public void onNodeReady(ScreenNode node, ExpressionContext context) {
        // For group menu screens, prepares the call made when an entry is picked. The neighbour
        // cache exports the entries as locations. An async block first sets the menu's data path
        // to $val, then runs the default call: as a ProcCommand when the call names a command id,
        // otherwise as its target. The block shares the context root's registry.
        super.onNodeReady(node, context);
        if (node.getScreen() instanceof GroupMenuElement) {
            GroupMenuElement gm = (GroupMenuElement) node.getScreen();
            FlowStackTimer timer = new FlowStackTimer();
            NeighborCache nb = new NeighborCache(host, this, null, null);
            nb.buildItems(gm, timer);
            Hashtable locations = nb.exportEntries(context);
            BlockCommand block = new BlockCommand();
            block.setRegistry(context.getRoot().getRegistry());
            PathElement path = gm.getDataPath();
            SetCommand set = new SetCommand(path.toPath(), "$val", path.getRid());
            block.addChild(set);
            Action action = gm.getDefaultCall();
            Command command = null;
            if (action.getCommand() != null) {
                command = new ProcCommand(action.getCommand());
            } else {
                command = action.getTarget();
            }
            block.addChild(command);
            block.setAsync(true);
            // Replaces any earlier pending call; findCommand builds its steps from this one.
            pendingCall = new FlowLocationProvider(locations,  block, action.getParamNode());
        }
    }

    /**
     * A planned-task execution (ExecutionActivity) runs on this flow until stopTracking.
     */
    public void startExecution() {
        running = true;
    }

    public void stopTracking() {
        running = false;
    }

    @Override
    public int execute(boolean async, StepDescriptor command) {
        // Only synchronous execution is accepted; an async request throws before anything runs.
        if (async) {
            throw new IllegalStateException("Flow Engine async start is not supported in Android");
        }
        return executeCommand(command);
    }

    @Override
    public TextFormatter getFlowSession() {
        return flowSession;
    }

	/**
	 * Writes the file path into the record and registers the file in the record store, whose image
	 * rows the sync uploads. Failures are logged and not rethrown. fileWriter must be set before
	 * any file arrives.
	 */
	@Override
	public void onFileReady(File file) {
        try {
            fileWriter.saveFile(file);
            // Registration runs only after the path has been written, so a failure in saveFile
            // skips it.
            registerImage(file);
        } catch (Exception e) {
            Logger.error(FlowLogCodes.ON_MEDIA_CAPTURED, e);
        }
	}

	/** Registers the file in the record store (once per path), whose image rows the sync uploads. */
	public void registerImage(File file) {
        ((LocalRecordStore) host.getScreenController()).buildImageName(file.getAbsolutePath(),
            StringUtils.formatTimestamp(file.lastModified(), false),
            Long.toString(host.getSettings().getAccountId()), host.getSettings().getDeviceId(), 0);
	}
}
