/*
 * Builds and shows flow screens on Android for the FlowController hooks it overrides. The factory
 * methods build widget panels on the attached FlowActivity, and showScreen runs them on the UI
 * thread, directly or through showScreenAsync, postScreen and postScreenTask. Dialogs, maps, tones
 * and permission requests also go through that activity. A worker thread that asks the user
 * something blocks in handleAction or showGpsWait on the shared lock until notifyAnswer sets
 * running and answered. attachActivity must come first, because only some paths check flowActivity
 * for null (they drop the request or log it) while the rest dereference it directly.
 */
package com.welretix.tms.droid.tasker.flow.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import app.host.SyncSession;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow.ScreenFactory;
import app.flow.ScreenListener;
import app.flow.StepDescriptor;
import app.flow2.Screen;
import app.mobile.runtime.host.flow.ScreenRequest;
import app.action.AlertAction;
import app.action.GotoAction.PathItem;
import app.action.GotoAction.PathNavParams;
import app.action.GotoAction.PointParams;
import app.form.element.CameraElement;
import app.form.element.FormElement;
import app.form.element.GalleryElement;
import app.form.element.GroupMenuElement;
import app.form.element.MenuElement;
import app.form.element.TextBoxElement;
import app.convert.ExpressionContext;
import app.convert.FunctionRegistry;
import app.format.Logger;
import app.format.StringUtils;
import geo.track.LocationFix;
import geo.track.TrackOptions;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FileListWriter;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowLogCodes;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;
import com.welretix.tms.droid.tasker.flow.ResourceMessageProvider;
import com.welretix.tms.droid.tasker.flow.widget.CameraScreen;
import com.welretix.tms.droid.tasker.flow.widget.GalleryScreen;
import com.welretix.tms.droid.tasker.flow.widget.EditTextPanel;
import com.welretix.tms.droid.tasker.flow.widget.FlowPanelRepeaterBase;
import com.welretix.tms.droid.tasker.flow.widget.FlowWidgetFactory;
import com.welretix.tms.droid.tasker.flow.widget.FormScreen;
import com.welretix.tms.droid.tasker.flow.widget.LocationFlowView;
import com.welretix.tms.droid.tasker.flow.widget.SearchFlowView;

public class FlowScreen extends FlowController {
	
    /**
     * Holds the panel container so that a delayed post sets exactly the view captured when
     * showScreen ran.
     */
    private class ContentViewSetter implements Runnable {
        final View view;

        ContentViewSetter(View v) {
            this.view = v;
        }

        @Override
		public void run() {
        	FlowScreen.this.flowActivity.setContentView(this.view);
        }
    }

	/**
	 * Null until attachActivity runs, and null again if attachActivity is given null.
	 */
	protected FlowActivity flowActivity;
	protected Context appContext;
	/** Set by notifyAnswer under lock; cleared before each dialog that waits for it is shown. */
	private boolean answered;

	/**
	 * flowStore is a FlowWidgetFactory sharing the same ResourceMessageProvider. attachActivity
	 * later casts it back to FlowWidgetFactory, so both fields must keep these types. The online
	 * flag is read only once, here.
	 */
	public FlowScreen(final Context ctx, final SyncSession session, final ScreenListener listener, final boolean delay) {
		super(session, listener, delay);
        this.appContext = ctx;
        this.flowSession = new ResourceMessageProvider(ctx);
        this.flowStore = new FlowWidgetFactory((ResourceMessageProvider)this.flowSession, session.isOnline());
    }

	/**
	 * Adds the app's plotArea function, which reads plot values through the GIS data service, to
	 * the engine's functions.
	 */
	@Override
	protected void registerFunctions(final FunctionRegistry functionRegistry) {
		super.registerFunctions(functionRegistry);
		// The registered instance carries no arguments; its create method builds copies bound to
		// actual argument lists.
		functionRegistry.register("plotArea", new VectorLayerList(null));
	}

	@Override
	protected void closeFlow() {
		if (this.flowActivity != null) {
			this.flowActivity.closeActivity();
		}
	}

	@Override
	protected void showPathMap(final PathNavParams params, final boolean disableMForms) {
		final PathItem[] evt = params.getEvents();
		// The first event's value is used as the trip code. It is null when events are missing or
		// the array is empty.
		final String tripCode = (evt != null && evt.length > 0) ? evt[0].getValue() : null;
		this.flowActivity.openPathMap(params.getId(), params.isIspid(), params.isShowBtn(), tripCode, disableMForms);
	}

	@Override
	protected void showPointMap(final PointParams params, final boolean disableMForms) {
		this.flowActivity.openPlotMap(params.getLat(), params.getLon(), disableMForms);	
	}

	@Override
	protected void showPolygonMap(final String formId, final String type, final String varName, final String valueVar) {
		this.flowActivity.openPolygonMap(formId, type, varName, valueVar);
	}

	@Override
	protected void showProgress(final String msg) {
		this.flowActivity.showProgress(msg);
	}

	@Override
	public Screen createFormScreen(
		final FormElement form, 
		final ScreenContainerBuilder container, 
		final ExpressionContext exprContext, 
		final int index, 
		final FlowStackTimer timer
	) {
		// Each create*Screen method builds its widget on flowActivity, so an activity must already
		// be attached.
		final FormScreen screen = new FormScreen(this.flowActivity, form, container, index);
		screen.buildScreen(exprContext, timer);
		return screen;
	}

	@Override
	protected void postScreenTask(
	    final Screen screen, 
	    final boolean isBusy, 
	    final ExpressionContext exprContext, 
	    final FlowStackTimer timer
	) {
	    // The screen is cast to FlowPanelRepeaterBase, so it must come from this class's factory
	    // methods. With no activity attached, the task is dropped silently.
	    if (this.flowActivity != null) {
    		final ScreenTask task = new ScreenTask((FlowPanelRepeaterBase)screen, isBusy, exprContext, timer);
    		this.flowActivity.runOnUiThread(task);
	    }
	}

	/**
	 * Shows a dialog and blocks until the user answers or the timeout passes.
	 * 
	 * @param msgNo dialog ID
	 * @param msg dialog text, or null to show the dialog by its ID only
	 * @param contEnabled answer returned if the user does not respond in time
	 * @return the user's answer
	 */
	@Override
	public boolean handleAction(final int msgNo, final String msg, final boolean contEnabled) {
		// The default answer is stored and answered cleared before the dialog shows, so an answer
		// that comes before the wait is kept; if no one calls notifyAnswer within 15 seconds the
		// caller gets contEnabled.
		this.running = contEnabled;
		// This is cleared before the dialog opens, because the UI thread can call notifyAnswer as
		// soon as the dialog shows.
		this.answered = false;
		if (msg != null) {
			this.flowActivity.showErrorWithCode(msgNo, msg);
		}
		else {
			this.flowActivity.showDialogById(msgNo);
		}
	    // wait releases the lock while blocked, which lets notifyAnswer take it. On interrupt,
	    // whatever running holds is returned: the default unless an answer had already arrived.
	    // The dialog is dismissed in every case, including an interrupt. For example, with
	    // contEnabled true and no answer within 15 s, the result is true.
	    try {
	        synchronized (this.lock) {
	        	// 15 seconds timeout
	            if (!this.answered) this.lock.wait(15000L);
	        }
	    }
	    catch (InterruptedException e) {
	    	Logger.info(FlowLogCodes.ASK_USER, "User failed to answer question ID: " + msgNo);
	    } finally { this.flowActivity.dismissDialog(); }
		return this.running;
	}

	/**
	 * Shows the GPS wait dialog and blocks until the user answers.
     * 
     * @param request location request we should listen to
	 * @return the user's answer, true if none was given
	 */
	@Override
	protected boolean showGpsWait(
		final TrackOptions request, 
		final long deadline, 
		final LocationFix best
	) {
		// Without an answer, true is returned; an answer that comes before the wait is kept. This
		// wait has no timeout, so the calling thread blocks until notifyAnswer or an interrupt.
		this.running = true;
		// This is cleared before the dialog opens so that an answer given the moment it appears is
		// not lost.
		this.answered = false;
		this.flowActivity.showGpsWaitDialog(request, deadline, best);
		// The loop rechecks answered after every wakeup. If the thread is interrupted before an
		// answer, the result stays true.
		try {
			synchronized (this.lock) {
				while (!this.answered) this.lock.wait();
			}
		}
		catch (InterruptedException x) {
	    	Logger.info(FlowLogCodes.ASK_IF_WAIT_FOR_GPS, "User failed to answer question about waiting for GPS");
		} finally { this.flowActivity.dismissDialog(); }
		return this.running;
	}

	@Override
	public void postScreen(
	    final boolean isBusy, 
	    final ScreenRequest screen, 
	    final ExpressionContext exprContext, 
	    final FlowStackTimer timer
	) {
	    final ScreenTask task;
	    final Activity contextActivity;
		// The attached flow activity is preferred; otherwise the app's foreground activity runs
		// the task. With neither, the screen is dropped.
		if (this.flowActivity != null) {
		    task = new ScreenTask(screen, isBusy, exprContext, timer);
			contextActivity = this.flowActivity;
		}
		else if (TaskerApp.getInstance().getForegroundActivity() != null) {
        	task = new ScreenTask(screen, isBusy, exprContext, timer);
			contextActivity = TaskerApp.getInstance().getForegroundActivity();
		}
		else {
		    return;
		}
	    contextActivity.runOnUiThread(task);
	}

	@Override
	public StepDescriptor createCommand(Object command) {
		IndexedCommand cmd = null;
		// A null command gives a plain IndexedCommand and a View gives a FlowViewStep. Any other
		// object returns null. Each created command takes the current retries value, which is then
		// incremented, so successive commands get consecutive indexes.
		if (command == null) {
			cmd = new IndexedCommand();
			cmd.setIndex(this.retries++);
		}
		else {
			if (command instanceof View) {
				final FlowViewStep desc = new FlowViewStep();
				desc.setView((View)command);
				desc.setIndex(this.retries++);
				cmd = desc;
			}
		}
		return cmd;
	}

	@Override
	protected ScreenFactory createStorage() {
		// This controller is passed as the storage's ScreenContext, with the worker flag false.
		return new AppFlowStorage(this.appContext, this, false);
	}

	/**
	 * A screen that comes up after its flow activity closed (Back before the screen was built) has no activity to
	 * show it: it is dropped, as postScreenTask drops one with no activity attached.
	 */
	@Override
	protected void processScreen(final ScreenRequest screen, final boolean force, final ExpressionContext exprContext, final FlowStackTimer timer) {
		if (this.flowActivity != null) {
			super.processScreen(screen, force, exprContext, timer);
		}
	}

	@Override
	protected void prepareScreen() {
		// The activity must be attached here; there is no null check.
		this.flowActivity.dismissDialog();
		this.flowActivity.dismissProgress();
	}

	@Override
	protected void handleAlert(final AlertAction action, final ExpressionContext evaluator, final FlowStackTimer timer) {
        // The push and pop bracket the whole alert handling. An action type not matched below does
        // nothing between them.
        timer.push(79);
        final String actionType = action.getType();
        final String param = action.getMsg(evaluator);
		if ("notify".equals(actionType)) {
			this.flowActivity.showDialogWithText(1, param);
		}
		else if ("info".equals(actionType)) {
			showInfo(param);
		}
		else if ("warn".equals(actionType)) {
			showWarning(param);
		}
		else if ("error".equals(actionType)) {
			showErrorDialog(param);
		}
		else if ("question".equals(actionType)) {
            // Optional variable that receives the answer
            final String varName = action.getParam();
			// The answer is read from running, which handleAction leaves holding the user's choice
			// or the default false after 15 s. It is written to the variable as a Boolean only
			// when a variable name has text.
			this.handleAction(6, param, false);
            if (StringUtils.hasText(varName)) {
                evaluator.setVariable(varName, this.running ? Boolean.TRUE : Boolean.FALSE);
            }
		}
		else if ("tones".equals(actionType)) {
			// A tone parameter other than step, final or error plays nothing.
			if ("step".equals(param)) {
				this.flowActivity.playTone(27);
			}
			else if ("final".equals(param)) {
				this.flowActivity.playTone(95);
			}
			else if ("error".equals(param)) {
				this.flowActivity.playTone(21);
			}
		}
        timer.pop();
	}

	@Override
	protected void showAlert(final String message) {
		this.flowActivity.showErrorWithCode(1, message);
	}

	@Override
	protected void onScanBarcode(String[] actions) {
		this.flowActivity.startCameraScan(actions);
	}

	@Override
	protected void setGpsListener(final TrackOptions params) {
		this.flowActivity.setGpsListener(params);
	}

	@Override
	public void onError(final int errorCode) {
		// Unlike showErrorDialog, this fails loudly when no flow activity is attached.
		if (this.flowActivity == null) {
			throw new IllegalStateException("Dialog ID " + errorCode + " Called in wrong activity - flow activity is not the current activity");
		}
		this.flowActivity.showDialogByIdWithType(errorCode);
	}

    /**
     * Only the drawable's state changes, and only when the current header is a Button backed by a
     * StateListDrawable; no click happens. The method returns true in every case, including when
     * there is no current screen.
     */
    public boolean setPressedState() {
		if (this.currentScreen != null) {
			final View headerView = ((FlowPanelRepeaterBase)this.currentScreen).getHeaderView();
			if (headerView != null && (headerView instanceof Button)) {
				final Drawable btnDrawable = headerView.getBackground();
				if (btnDrawable instanceof StateListDrawable) {
					// Show the button as pressed
					((StateListDrawable)btnDrawable).setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled, android.R.attr.state_window_focused });
				}
			}
		}
		return true;
	}

    public void notifyAnswer(final boolean answer) {
        // Both fields are set under the lock, and notifyAll wakes whichever of handleAction or
        // showGpsWait is waiting. Because answered stays true, an answer that arrives before the
        // wait starts ends that wait at once.
        synchronized (this.lock) {
            this.running = answer;
            this.answered = true;
            this.lock.notifyAll();
        }
    }

	public void attachActivity(final FlowActivity activity) {
		// Passing the same activity again does nothing. Otherwise the widget factory gets the new
		// activity too, so that later widgets are built on it.
		if (this.flowActivity != activity) {
			this.flowActivity = activity;
			((FlowWidgetFactory)this.flowStore).setActivity(activity);
		}
	}

    public void showInfo(final String message) {
        this.flowActivity.showErrorWithCode(9, message);
    }

	/**
	 * The result is false when there is no current screen, or when there is no header view and no
	 * back panel. A Button header first has its background reset to the enabled state only, which
	 * undoes setPressedState, and is then clicked. Without a header, the back panel's flow is
	 * started instead.
	 */
	public boolean clickCurrentButton() {
		if (this.currentScreen != null) {
			final FlowPanelRepeaterBase pure = (FlowPanelRepeaterBase)this.currentScreen;
			final View headerView = pure.getHeaderView();
			if (headerView != null) {
			    if (headerView instanceof Button) {
    				// Get the button's background and reset it to the enabled state
    				final Drawable buttonBg = headerView.getBackground();
    				if (buttonBg instanceof StateListDrawable) {
    					StateListDrawable sds = (StateListDrawable) buttonBg;
    					sds.setState(new int[] {android.R.attr.state_enabled});
    				}
    			}
				// Click the current button
				headerView.performClick();
			}
			else {
			    if (pure.getBackPanel() == null) {
			        return false;
			    }
			    this.startFlow(pure.getBackPanel(), true);
			}
		}
		else {
		    return false;
		}
		return true;
	}

	@Override
	public Screen createGroupMenuScreen(
	    final GroupMenuElement menu, 
	    final ScreenContainerBuilder container, 
	    final ExpressionContext exprContext, 
	    final int index, 
	    final FlowStackTimer timer
	) {
		final LocationFlowView screen = new LocationFlowView(this.flowActivity, menu, container, index);
		screen.buildScreen(exprContext, timer);
		return screen;
	}

	@Override
	public void showWarning(final String message) {
		this.flowActivity.showErrorWithCode(8, message);
	}

	@Override
	protected void requestStorage(final String fsPath, final String fileName, final int priority) {
		try {
			// The writer is stored before permission is requested, and this controller is passed
			// as the callback target. A failure in either step is only logged, under the photo
			// request code.
			this.fileWriter = new FileListWriter(this.initScript, fsPath, fileName, priority);
			this.flowActivity.requestStoragePermission(this);
		}
		catch (Exception x) {
			Logger.error(FlowLogCodes.REQUEST_PHOTO, x);
		}
	}

	@Override
	protected void requestCamera(final String fsPath, final String fileName, final int priority) {
		try {
			// As in requestStorage, the writer is set before the camera permission request, and
			// failures are logged rather than thrown.
			this.fileWriter = new FileListWriter(this.initScript, fsPath, fileName, priority);
			this.flowActivity.requestCameraPermissions(this);
		}
		catch (Exception x) {
			Logger.error(FlowLogCodes.REQUEST_PHOTO, x);
		}
	}

	@Override
	public void showErrorDialog(final String errMessage) {
		// With no activity attached, the message goes to the log instead of a dialog.
		if (this.flowActivity != null) {
			this.flowActivity.showErrorWithCode(1, errMessage);
		}
		else {
			Logger.error(FlowLogCodes.ACTIVITY_DEBUG, "Cannot show error dialog not in while, error Message: " + errMessage);
		}
	}

	@Override
	public Screen createCameraScreen(
	    final CameraElement camera, 
	    final ScreenContainerBuilder container, 
	    final ExpressionContext exprContext, 
	    final int index, 
	    final FlowStackTimer timer
	) {
		final CameraScreen screen = new CameraScreen(this.flowActivity, camera, container, index);
		screen.setupViews(exprContext, timer);
		return screen;
	}

	@Override
	protected void openPointMap(final String dataPath, final String did) {
		this.flowActivity.openPointMap(dataPath, did);
	}

	@Override
	public Screen createMenuScreen(
	    final MenuElement menu, 
	    final ScreenContainerBuilder container, 
	    final ExpressionContext exprContext, 
	    final int index, 
	    final FlowStackTimer timer
	) {
		final SearchFlowView screen = new SearchFlowView(this.flowActivity, menu, container, index);
		screen.buildScreen(exprContext, timer);
		return screen;
	}

	@Override
	public Screen createTextBoxScreen(
	    final TextBoxElement tbox, 
	    final ScreenContainerBuilder container, 
	    final ExpressionContext exprContext, 
	    final int index, 
	    final FlowStackTimer timer
	) {
		final EditTextPanel screen = new EditTextPanel(this.flowActivity, tbox, container, index);
		screen.buildScreen(exprContext, timer);
		return screen;
	}

	@Override
	public Screen createGalleryScreen(
	    final GalleryElement gal, 
	    final ScreenContainerBuilder container, 
	    final ExpressionContext exprContext, 
	    final int index, 
	    final FlowStackTimer timer
	) {
		final GalleryScreen screen = new GalleryScreen(this.flowActivity, gal, container, index);
		screen.buildView(exprContext, timer);
		return screen;
	}

	@Override
	protected void showScreen(
			final boolean isBusy, 
			final Screen screen
	) {
		// The steps run in this order: the progress indicator is dismissed, the screen is
		// registered and wired to the activity, and the container is made visible before it
		// becomes the content view. The back-press state is reset and onVisibility runs last,
		// after the panel is on screen. This must run on the UI thread; showScreenAsync posts it
		// there.
		screen.setModal(false);
    	this.flowActivity.dismissProgress();
    	registerScreen(screen);

	    final FlowPanelRepeaterBase panel = (FlowPanelRepeaterBase)screen;
    	panel.setListener(this.flowActivity);
	    panel.getPanelContainer().setVisibility(View.VISIBLE);

    	// When delayed is set, the content view is swapped after 100 ms. The panel chooser and
    	// onVisibility still run at once, before that swap.
    	if (this.delayed) {
    		// Set the content after a short delay
    		this.flowActivity.postDelayed(new ContentViewSetter(panel.getPanelContainer()), 100);
    	}
    	else {
    		this.flowActivity.setContentView(panel.getPanelContainer());
    	}
    	panel.showPanelChooser(this.flowActivity);

	    this.flowActivity.resetBackPress();
    	panel.onVisibility(isBusy);
	}

    @Override
	protected void showScreenAsync(
    		final boolean isBusy, 
    		final Screen screen
    ) {
    	this.flowActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			showScreen(isBusy, screen);
    		}
    	});
	}

}
