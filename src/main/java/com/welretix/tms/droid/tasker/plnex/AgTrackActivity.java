/*
 * Records a tracked field run for one planned activity and machine, given by the activity_id and
 * resourceId extras. Each location fix from the app's location provider is classified as moving or
 * stopped and stored as a GpsItem in the activity's GpsList. Changes of state are reported to the
 * current flow through sendTaskEvent. A stop opens a stop-reason picker on the UI thread; choosing
 * the item keyed "100", or finalizing on back, leads to finishWithSummary, which hands the
 * timeline totals and average speed to AgTrackSummaryActivity.
 */
package com.welretix.tms.droid.tasker.plnex;

import app.res.ServiceManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.BottomSheetView;
import app.ui.KeyValueItem;
import app.action.StoreCommand;
import app.plan.GpsItem;
import app.plan.GpsList;
import app.host.LocationMapView;

import app.convert.Element;
import app.convert.ExpressionContext;
import app.messages.DataElement;
import geo.track.LocationFix;
import geo.track.TrackOptions;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.db.TrackingManager;
import com.welretix.tms.droid.tasker.plnex.scouting.ActivityCategory;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.views.ResourcePickerView;
import com.welretix.tms.droid.tasker.plnex.views.SpeedometerView;
import com.welretix.tms.droid.tasker.plnex.views.TimeLineView;

public class AgTrackActivity extends DrawerBaseActivity implements LocationMapView.MapListener {
	private long activityId;
	private long resourceId;
	private String implementName;
	private int startHourMeter;

	private GpsStatusIndicator gisHelper;
	private FrameLayout rootView;

	private TimeLineView timeLineView;
	private SpeedometerView speedometer;
	private LinearLayout avgSpeedLayout;
	private TextViewTypeFaced avgSpeedView;
	private ResourcePickerView stopReasonDialog;
	
	/**
	 * Loaded in onCreate; on every event, sendTaskEvent reads its plan for the plot and crop ids.
	 */
	private PlannedActivity activityRecord;
	private String taskCode;
	private ActivityCategory[] stopReasons;


	
	// track states: -2 stopped (initial), -1 moving, -4 slowing down, -5 finished
	private int trackState = -2;
	/**
	 * Separates the first track event of this screen instance from later ones. A new instance
	 * starts false, so reopening the screen sends the first-event code again.
	 */
	private boolean started = false;
	/**
	 * Time of the first zero-speed fix after moving. A stop is declared only when a later zero fix
	 * comes more than 1000 ms after it.
	 */
	private long stoppedSince = -1;
	/**
	 * Divisor in onMoving: a speed of 5 gives 5 * 3600 / 1000 = 18 on the speedometer.
	 */
	private float speedScale = 1000;
	/**
	 * Not a time: it grows by one per moving fix, so totalDistance divided by it is the mean of
	 * the per-fix speeds.
	 */
	private double totalHours;
	private double totalDistance;

	private TrackingManager farmTracker;
	private GpsList trackLogger;
	
	/**
	 * Starts at the number of items already in trackLogger, so sample ids and the every-tenth
	 * refresh continue when a stored track is reopened.
	 */
	private int sampleCount;
	/**
	 * Each GpsItem id is this base plus sampleCount, and the base is derived from the user id and
	 * the activity id.
	 */
	private long sessionSeed;

	private final Runnable updateAvgSpeedTask = new Runnable() {
		@Override
		public void run() {
			// Posted through runOnUiThread from onMoving, so the text view is updated on the UI
			// thread.
			avgSpeedView.setText("" + averageSpeed());
		}
	};

	@Override
	public void onLocationStopped() {
		// empty
	}

	@Override
	public void onLocationStarted() {
	}

    @Override
    public void onLocationDisabled(boolean forceUpdate) {
        
    }

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		gisHelper = new GpsStatusIndicator();
		addLifecycleListener(gisHelper);
		
		super.onCreate(savedInstanceState);

		// Both ids are required. Without either, the screen closes before it loads anything or
		// registers for locations.
		activityId = getIntent().getLongExtra("activity_id", -1);
		resourceId = getIntent().getLongExtra("resourceId", -1);
		startHourMeter = getIntent().getIntExtra("startHourMeter", -1);
		implementName = getIntent().getStringExtra("implement");

		if(activityId == -1 || resourceId == -1) {
			finish();
			return;
		}

		TaskerApp taskerApp = TaskerApp.getInstance();
		// The app's request listener is cast to the plan repository. The record supplies the stop
		// reasons for the picker and the task code used by sendStopEvent.
		activityRecord = ((PlanActivityRepository) taskerApp.getRequestListener()).loadEntry(activityId, true);
		stopReasons = ActivityCategory.parseCategories(activityRecord.task);
		taskCode = activityRecord.task.getTaskCode();
		
		sessionSeed = ("" + taskerApp.getSettings().getUserId() + activityId).hashCode() * 100000;
		
		setContentView(Layouts.ag_track_layout);
		rootView = (FrameLayout) findViewById(ResourceIds.root_view);

		timeLineView = (TimeLineView) findViewById(ResourceIds.timeline);
		// The listener reads the speedometer field when the timeline first draws and lifts the
		// speedometer by half the timeline's height.
		timeLineView.setOnInitDraw(new TimeLineView.OnInitDrawListener() {
			@Override
			public void onInitDraw(int height) {
				speedometer.setBottomMargin(height / 2);
			}
		});
		timeLineView.startClock();

		speedometer = (SpeedometerView) findViewById(ResourceIds.speedometer);
		speedometer.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The speedometer's button clears the paused look set by onStopped without
				// changing trackState.
				speedometer.setPaused(false);
			}
		});
		speedometer.setSpeedThreshHold(24);
		
		farmTracker = ServiceManager.getInstance().getModule(TrackingManager.class);
		// Reuses the stored track for this activity and machine if one exists, which is why
		// sampleCount comes from its child count.
		trackLogger = farmTracker.getOrCreateActivity(activityId, resourceId, startHourMeter, implementName);
		sampleCount = trackLogger.getChildCount();
		
		avgSpeedLayout = (LinearLayout) rootView.findViewById(ResourceIds.avg_speed_layout);
		avgSpeedView = (TextViewTypeFaced) avgSpeedLayout.findViewById(ResourceIds.avg_speed);

		setupTitle();

		setupTracking();
		// The screen stays on for the whole run, and onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void setupTracking() {
		TrackOptions.Priority priority = TrackOptions.Priority.LOW;
		TrackOptions request = new TrackOptions(
				1,
				priority,
				30 * 60,
				1,
				TrackOptions.priorityMargin(priority),
				TrackOptions.priorityWindow(priority),
				25);

		// Registered before updates are requested, so fixes produced by the request reach
		// onLocation; onDestroy removes it.
		TaskerApp.getInstance().getLocationProvider().addListener(this);
		TaskerApp.getInstance().getLocationProvider().updateLocation(request, true);
	}

	private void setupTitle() {
		setTitle(StringIds.ag_track);
		addDefaultBackButton();
	}

	private void finishWithSummary() {
		// Set first so that onLocation drops any fix arriving during the hand-off.
		trackState = -5;
		timeLineView.stopClock();
		// Sends the "AY2262" event before leaving. The extras below use the keys that
		// AgTrackSummaryActivity reads.
		sendStartEvent();
		startActivity(new Intent(this, AgTrackSummaryActivity.class)
				.putExtra("activity_id", activityId)
				.putExtra("resourceId", resourceId)
				.putExtra("startTimeKey", timeLineView.getStartTime())
				.putExtra("endTimeKey", timeLineView.getEndTime())
				.putExtra("totalStoppedTimeKey", timeLineView.getTotalStoppedTime())
				.putExtra("totalProgressedTimeKey", timeLineView.getTotalProgressingTime()).putExtra("avgSpeedKey", averageSpeed()));
		// Because this screen finishes here, the summary's Done button does not return to it.
		finish();
	}

	private void maybeSendSample() {
		// Example: with 7 stored items, the third new fix brings the count to 10 and refreshes the
		// tracking UI, and the next refresh comes at 20.
		if(sampleCount % 10 == 0) {
			farmTracker.refreshUi();
		}
	}
	
	private float averageSpeed() {
		// Truncates rather than rounds to two decimals: moving fixes at 18 and 21.65 give 39.65 /
		// 2 = 19.825, which shows as 19.82. Before any moving fix both totals are 0, the division
		// gives NaN, and the int cast turns that into 0.0.
		return ((int) ((totalDistance / totalHours) * 100)) / 100.0F;
	}

	private void showStopDialogOnUi() {
		runOnUiThread(showStopDialogTask);
	}
	
	private final Runnable showStopDialogTask = new Runnable() {
		@Override
		public void run() {
			// A second stop while the picker is still open does not stack another picker.
			if (stopReasonDialog != null) return;

			int containerHeight = speedometer.getHeight() + avgSpeedLayout.getHeight();

			stopReasonDialog = new ResourcePickerView(AgTrackActivity.this, rootView,
					containerHeight,
					StringIds.choose_stop_reason,
					stopReasons,
					new BottomSheetView.SelectionListener() {
						@Override
						public void onItemSelected(KeyValueItem item) {
							dismissStopDialog();
							String reason = item.key;
							// The item keyed "100" ends the run and opens the summary; any other
							// key is sent as the stop reason.
							if (reason.equals("100")) {
								finishWithSummary();
							} else {
								sendStopEvent(reason);
							}
						}

						@Override
						public void onCanceled() {
							dismissStopDialog();
						}
					});

			stopReasonDialog.slideIn();
		}
	};

	/**
	 * Reached from onLocation through sendTrackEvent and from UI callbacks. It returns whether a
	 * picker was open: sendTrackEvent uses that to send a resume event, and onBackPressed uses it
	 * to consume the press.
	 */
	private synchronized boolean dismissStopDialog() {
		if (stopReasonDialog == null) return false;

		stopReasonDialog.dismiss();
		stopReasonDialog = null;

		return true;
	};

	/**
	 * Runs once per move into state -2, on the thread that delivers fixes; the picker itself is
	 * built on the UI thread.
	 */
	private void onStopped() {
		speedometer.setPaused(true);
		timeLineView.stopProgressing();
		speedometer.setSpeed(0);
		showStopDialogOnUi();
	}

	/**
	 * Called before onLocation sets trackState to -1, so sendTrackEvent still sees the previous
	 * state and reports the change.
	 */
	private void onMoving(float speed) {
		speedometer.setPaused(false);
		sendTrackEvent();
		totalHours += 1.0;
		float speedKmh = speed * 3600 / speedScale;
		totalDistance += speedKmh;
		speedometer.setSpeed(speedKmh);
		runOnUiThread(updateAvgSpeedTask);
	}

	private void sendStartEvent() {
		sendTaskEvent("TS1020KD", "AY2262", null);
	}
	
	private void sendResumeEvent() {
		// Resuming is reported as a stop event with reason "109".
		sendStopEvent("109");
	}
	
	private void sendStopEvent(String reason) {
		// Stop events carry the activity's task code, where start and track events pass the fixed
		// "TS1020KD".
		sendTaskEvent(taskCode, "AY2261", reason);
	}
	
	private void sendTrackEvent() {
		// already moving: nothing new to report
		if (trackState == -1) return;
		
		// Moving again while the stop picker is open closes the picker, and the resume event goes
		// out before the track event.
		if (dismissStopDialog()) sendResumeEvent();
		
		String tractor = "TS1020KD";
		String task = null;
		
		// The first move on this screen sends "AY2260". Later ones send "AY2263", including a move
		// after slowing down when no stop was declared.
		if (!started) {
			started = true;
			task = "AY2260";
		} else {
			task = "AY2263";
		}
		
		timeLineView.startProgressing();
		sendTaskEvent(tractor, task, null);
	}
	
	@Override
	public synchronized void onLocation(LocationFix fix) {
		// After finishWithSummary, fixes are no longer counted or stored.
		if (trackState == -5) return;
		
		++sampleCount;

		float speed = fix.getSpeed();
		long curTime = System.currentTimeMillis();

		double latitude  = fix.getLatitude();
		double longitude = fix.getLongitude();
		double altitude  = fix.getAltitude();
		float accuracy  = fix.getAccuracy();

  		// Zero speed while moving only marks slowing down (-4) and records the time. Example:
  		// moving, a zero at 0 ms gives -4, a zero at 800 ms keeps -4, and a zero at 1500 ms gives
  		// -2 and calls onStopped. Zero fixes in the initial -2 state do nothing.
  		if (speed == 0) {
			if (trackState != -3) {
				if (trackState == -1) {
					trackState = -4;
					stoppedSince = curTime;
				} else if (trackState != -2 && (curTime - stoppedSince) > 1000) {
					trackState = -2;
					onStopped();
				}
			}
		} else {
			// Any non-zero speed counts as moving, even a single fix after slowing down.
			onMoving(speed);
			trackState = -1;
		}
		
 		long id = sessionSeed + sampleCount;
		
 		// Stores the state as this fix updated it, so each sample carries the classification made
 		// above.
 		GpsItem gpsEntry = new GpsItem(
 				id, 
				curTime, 
				latitude, 
				longitude, 
				altitude, 
				speed, 
				accuracy,
				trackState, 
				false);
		
 		trackLogger.addChild(gpsEntry);
		maybeSendSample();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open stop picker; only when none is open does it ask whether to
		// resume or finalize.
		if (dismissStopDialog()) return;

		// Confirming does nothing, so tracking continues. Cancelling, labelled finalize, runs the
		// normal back handling and then the summary hand-off. The dialog cannot be dismissed, so
		// one of the two must be chosen.
		ConfirmDialog dialog = ConfirmDialog.create(AgTrackActivity.this, StringIds.resume_driving, StringIds.would_you_to_resume, new ConfirmDialog.Listener() {
			@Override
			public void onConfirmed() {}
			@Override
			public void onCanceled() {
				AgTrackActivity.super.onBackPressed();
				finishWithSummary();
			}
		});

		dialog.setCompleteRes(StringIds.resume);
		dialog.setCancelText(StringIds.finalize);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		removeLifecycleListener(gisHelper);
		// Matches the registration made in setupTracking.
		TaskerApp.getInstance().getLocationProvider().removeListener(this);
	}
	public void sendTaskEvent(String tractor, String task, String exitReason) {
		TaskerApp taskerApp = TaskerApp.getInstance();
		ExpressionContext context = taskerApp.getCurrentFlow().getFlowContext();
		// The flow's dDone element is reused for every event, so each call overwrites its
		// attributes.
		Element dDone = (DataElement) context.getRoot().getChildByRef("dDone");

		dDone.setLongAttribute("plot", activityRecord.plan.getLocationId());
		dDone.setLongAttribute("crop", activityRecord.plan.getFieldInfo().getCropId());
		dDone.setStringAttribute("task", tractor);
		dDone.setStringAttribute("pest", task);
		
		// Removing the reason when none is given keeps a reason from an earlier stop event from
		// being stored with later events.
		if (exitReason != null) dDone.setStringAttribute("stop_exit_reasons", exitReason);
		else dDone.removeAttribute("stop_exit_reasons");
		
		// Stored by executing a StoreCommand for the element's reference name in the same flow
		// context.
		StoreCommand command = new StoreCommand(dDone.getRefName());
		taskerApp.getCurrentFlow().execute(command, context);
	}
}
