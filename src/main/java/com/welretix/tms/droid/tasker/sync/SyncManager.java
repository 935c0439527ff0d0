/*
 * Gathers sync progress and status and delivers them, through a Handler, to sinks registered by
 * key. Progress travels as StatusUpdate runnables. Status codes are set by setStatus: codes 1 and
 * 2 block progress until status is reset, while code 3 carries the time since the last sync and
 * lets progress through. The last StatusUpdate created and the current status are replayed to
 * sinks added later. SyncStats collects dashboard counts from the flow data manager, the
 * planned-activity repository and the list screen's unsent locations.
 */
package com.welretix.tms.droid.tasker.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import app.res.ServiceManager;
import app.base.ToolbarActivity;
import app.selection.contract.DashboardStats;
import app.selection.contract.SelectionHost;
import app.selection.contract.SelectionSink;
import app.camera.capture.NetworkUtils;
import app.camera.capture.ThemeUtils;
import app.host.FlowState;
import app.geo2.LocationData;
import app.format.StringUtils;
import app.messages.StoreElement;
import lib.shared.sync.client.SyncBase;

import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertsAdapter;
import com.welretix.tms.droid.tasker.flow.FlowItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.plnex.aggregation.PlotGroup;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncManager implements SelectionHost {
	protected final TaskerApp app;
	/**
	 * Keyed by the name each sink registers under, so a second add with the same key replaces the
	 * earlier sink.
	 */
	private Map<String,SelectionSink> listeners = new HashMap<String, SelectionSink>();
	private Handler handler;
	/**
	 * Set by each StatusUpdate constructor, so it holds the last update created, even one still
	 * waiting in the handler queue.
	 */
	private StatusUpdate lastUpdate = null;
	private SyncStats stats;
	/**
	 * 0 for none; 1 and 2 stop StatusUpdate delivery until status is reset, while 3 is set with
	 * the last-synchronized text and does not.
	 */
	private int status = 0; 
	private String statusMessage;
	private BroadcastReceiver connectivityReceiver;
	
    private void postStatusUpdate(Integer max, Integer progress, String message) {
    	handler.post(new StatusUpdate(max, progress, message));
    }
    
    public class SyncStats implements DashboardStats {
    	
		private int limit;
		private int totalCount;
    	private int pendingCount;
		private int pendingSendCount;
		private int errorCount;
		private int flowCount;
		private int unsentCount;
		private int completedCount;
		private int mediaCount;

		public SyncStats() {
			refresh();
		}
		
		public void countCompletedFlows() {
			PlanActivityRepository scoutingStore = ServiceManager.getInstance().getModule(PlanActivityRepository.class);
			PlannedActivity[] activities = scoutingStore.getAllEntries();
			List<PlotGroup> groups = PlotGroup.groupPlots(activities);
			flowCount = groups.size();
			
			completedCount = 0;
			// A group with no plots stays complete; a group with plots [placeholder, not
			// placeholder] is not counted.
			for (PlotGroup group: groups) {
				// a group counts only when every plot has the flag set
				boolean complete = true;
				for (PlannedActivity plot: group.getPlots()) {
					if (complete && !plot.isPlaceholder) {
						complete = false;
					}
				}
				if (complete) {
					completedCount++;
				}
			}
		}

		private int queueSize;

		public void loadQueueSize() {
			List<LocationData> queued = TaskerApp.getInstance().getListScreen().getUnsentLocations();
			queueSize = queued != null ? queued.size() : 0;
		}

        @Override
        public int getQueueSize() {
            return queueSize;
        }

		 @Override
		 public void refresh() {			
	    	// The screen controller must be a FlowDataManager; every count below is read from it
	    	// at this moment.
	    	FlowDataManager mgr = (FlowDataManager) app.getScreenController();
			StoreElement.Index index =
	    			mgr.getModel().getRecordIndex();

    		this.totalCount = mgr.countByState(null);
    		this.limit = index.size();

    		this.pendingSendCount = mgr.countByState( FlowItem.SendState.NOT_SENT);    		
    		this.errorCount = mgr.countUnsentUntilToday();

    		this.mediaCount = mgr.countImagesByState(null);
    		this.unsentCount = mgr.countImagesByState(FlowItem.SendState.NOT_SENT);
    		int sendingCount = mgr.countImagesByState(FlowItem.SendState.SENT, FlowItem.SendState.SENDING);
    		
    		// Images still to confirm: for example, 3 unsent plus 2 sent or sending gives 5.
    		this.pendingCount = this.unsentCount + sendingCount;
    		loadQueueSize();
    		// the tasks done, as the task store holds them now
    		countCompletedFlows();
		 }

		@Override
		public boolean hasErrors() {
			return this.errorCount > 0;
		}

		@Override
		public int getPendingSendCount() {
			return this.pendingSendCount;
		}

		@Override
		public int getTotalCount() {
			return totalCount;
		}

		@Override
		public int getFlowCount() {
			return flowCount;
		}

		@Override
		public int getNewTasksCount() {
			// Groups not yet complete: 10 groups with 4 complete gives 6.
			return flowCount - completedCount;
		}

		@Override
		public int getTotalMediaCount() {
			return mediaCount;
		}

		@Override
		public int getPendingCount() {
			return this.pendingCount;
		}

		@Override
		public boolean hasPendingWork() {
			// True when any record awaits sending or any image is unsent; images that are already
			// sending do not count.
			return (this.pendingSendCount > 0) || (this.unsentCount > 0);
		}

		@Override
		public int getLimit() {
			return this.limit;
		}

		@Override
		public int getUnsentCount() {
			return this.unsentCount;
		}

		@Override
		public int getCompletedCount() {
			return this.completedCount;
		}
	 }
	
	public class StatusUpdate implements Runnable {
		public final Integer max;
		public final Integer progress;
		public final String message;
		public final boolean indeterminate;
		
		/**
		 * An all-null, indeterminate update that sinks treat as the idle signal.
		 */
		public StatusUpdate() {
			max = null;
			progress = null;
			message = null;
			indeterminate = true;
			lastUpdate = this;
		}
		
		public StatusUpdate(String message) {
			max = null;
			progress = null;
			this.message = message;
			indeterminate = true;
			lastUpdate = this;
		}
		
		public StatusUpdate(Integer max, Integer progress, String message) {
			this.max = max;
			this.progress = progress;
			this.message = message;			
			this.indeterminate = false;
			lastUpdate = this;
		}

		@Override
		public void run() {
			// While status is 1 or 2, progress is dropped so the status label stays.
			if (status > 0 && status != 3) {
				return; // error message showing
			}
			// Iterates over a copy so sinks that add or remove listeners during the callback do
			// not disturb the loop.
			List<SelectionSink> copy = new ArrayList<SelectionSink>(listeners.values());
			for (SelectionSink ss: copy) {
				ss.addItem(this.message, this.indeterminate, this.max, this.progress);
			}			
		}
	}
	
	public SyncManager(TaskerApp app) {
		this.app = app;
		// Created without a Looper, so it binds to the constructing thread's looper and every
		// posted runnable runs there.
		handler = new Handler();
	}

	private void checkNetwork() {
		if (NetworkUtils.isNetworkAvailable(app)) {
			close();			
		}
		else {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
		    		FlowState syncData = app.getFlowState();
		    		
					boolean isNotEmpty = !syncData.isEmpty();
					boolean isPending = syncData.isPending();
					// Any unfinished sync data sets status 1 with the retry policy's message; with
					// nothing outstanding, the status is left as it is.
					boolean isNotEmptyOrPending = (isNotEmpty || isPending || syncData.getCount() > 0);
					
					if (isNotEmptyOrPending) {
						setStatus(1, syncData.getRetryPolicy().getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * Render the sync controller with the last sync status.
	 * 
	 */
	public boolean showLastSyncStatus() {
		if (status > 0 && status != 3) {
			return false; // an error is already posted. will be cleared later.
		}
		
		// we know business data have been rejected if FlowState is not empty
		// FlowState will be complete and emptied if sync is successful.
		// NOTE: flowSyncData기록이 하나라도 있으면 동기화에 문제가 있었다고 간주함.
		boolean isNotEmptyOrPending = app.getFlowState().isEmpty();
		
		long now = System.currentTimeMillis();

		// 86,400,000 ms, computed in int arithmetic without overflow before widening to long.
		long oneDay = 1000 * 60 * 60 * 24;  // one day in millis
		long past = app.getFlowState().getElapsed();
		
		if (!isNotEmptyOrPending) {
			setStatus(1, app.getString(StringIds.msg_flowSyncFailedShort));
			return false;
		}
		else if (past + oneDay < now){
			setStatus(2, app.getString(StringIds.err_lastFlowUpdateMoreThan24HoursAgoShort));
			return false;
		}
		else {
			// The label format comes from a theme attribute in the no-action-bar theme and is
			// filled with the formatted interval.
			Context ctx = new ContextThemeWrapper(app, app.resolveNoActionBarTheme());
			Resources.Theme theme = ctx.getTheme();
			int resId = ThemeUtils.resolveResId(
					AttrResourceIds.lastSynchronizedText,
					theme);

			setStatus(3, String.format(app.getString(resId),
					AlertsAdapter.formatInterval(app, past)));
			return true;
		}		
    }

	
	@Override
	public void onSyncComplete(final int code, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Code 1 recomputes the status, rebuilds the stats and refreshes a drawer-based
				// activity; other codes set status 1 only when they carry a message.
				if (code == 1) {
					showLastSyncStatus();
					stats = new SyncStats();
					ToolbarActivity activity = app.getCurrentActivity();
					if (activity instanceof DrawerBaseActivity) {
						DrawerBaseActivity drawerActivity = (DrawerBaseActivity) activity;
						drawerActivity.refreshMainActivity();
					}
				}
				else if (message != null) {
					setStatus(1, message);
				}

				// Runs directly because this already runs on the handler thread; the empty update
				// resets the sinks' progress unless status 1 or 2 blocks it, and it becomes
				// lastUpdate.
				new StatusUpdate().run();
			}
		});
	}

	@Override
	public DashboardStats getHost() {
		// Built on first use; the constructor queries every count, so the first call does store
		// work.
		if (stats == null) {
			stats = new SyncStats();
		}
		
		return stats;
	}

	@Override
	public void removeListener(String key) {
		this.listeners.remove(key);
	}

	@Override
	public void refresh() {
		// Reloads only the queue size on the existing stats, which getHost or onSyncComplete
		// create; the other counts keep their values.
		stats.loadQueueSize();
	}

	@Override
	public void onMessage(String message) {
		StatusUpdate update = new StatusUpdate(message);
		handler.post(update);
	}

	@Override
	public void onProgress(int progress) {
		// Max and message are null, so a SyncDialog reached through the icon controller keeps its
		// earlier max and text and only moves the bar.
		postStatusUpdate(null, progress, null);		
	}

	@Override
	public void addListener(SelectionSink sink, String action) {
		listeners.put(action, sink);

		// Replays state to the new sink: a status of 1 or 2 as its label; status 3 as its label
		// when the last update has no message; otherwise the last update itself. With neither,
		// nothing is sent.
		if (status > 0 && status != 3) {
			sink.setItemLabel(status, statusMessage);			
		}
		else if (lastUpdate != null) {
			if (status == 3 && lastUpdate.message == null) {
				sink.setItemLabel(status, statusMessage);						
			}
			else {
				sink.addItem(lastUpdate.message, lastUpdate.indeterminate, lastUpdate.max, lastUpdate.progress);			
			}
		}
	}

	@Override
	public void close() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showLastSyncStatus();
			}
		});
	}

	@Override
	public void updateStatus(int code, int progress, String message) {
		// The code is passed as the max of a determinate update.
		handler.post(new StatusUpdate(code, progress, message));
	}

	public void postStatus(Integer max, Integer progress, String message) {
		if (handler != null) {
			handler.post(new StatusUpdate(max, progress, message));
		}
	}

	public void postMessage(String message) {
		if (handler != null) {
			handler.post(new StatusUpdate(message));			
		}
	}

	public void postStatusNow(Integer max, Integer progress, String message) {
		if (handler != null) {
			handler.post(new StatusUpdate(max, progress, message));
		}
	}

	public void reportError(int statusType, String msg) {
		// only errors carrying the on-screen flag (0x400) are shown
		if ((statusType & 0x400) > 0) {
			Activity activity = app.getCurrentActivity();
			if (activity == null) {
				return;
			}
			// Blank text falls back to the unknown-error string.
			if (!StringUtils.hasText(msg)) {
				msg = activity.getResources().getString(StringIds.err_unknownError);
			}

			// Type 2 when FlowState is empty and the error is neither LOGIN_EXPIRED nor
			// INVALID_UPDATE; otherwise type 1.
			final int type = (app.getFlowState().isEmpty()
					&& statusType != SyncBase.LOGIN_EXPIRED && statusType != SyncBase.INVALID_UPDATE) ? 2 : 1;
			final String finalMsg = msg;
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Runs before setStatus so the empty update is not blocked by the new status,
					// unless a status of 1 or 2 is already set.
					new StatusUpdate().run();
					setStatus(type, finalMsg);
				}
			});
		}
	}

	public void clearError(int statusType) {
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					// Resets only the field; sinks are not told, so their labels stay until the
					// next status or update.
					status = 0;
				}
			});
		}
	}
	
	
	/**
	 * Runs on the caller's thread and notifies every sink at once, unlike the posted updates.
	 */
	public void setStatus(int status, String message) {
		this.status = status;
		this.statusMessage = message;
		List<SelectionSink> copy = new ArrayList<SelectionSink>(listeners.values());
		for (SelectionSink sink: copy) {
			sink.setItemLabel(this.status, this.statusMessage);
		}		
	}

	public void registerNetworkReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) 
            {
            	checkNetwork();
            }
        };        

        app.registerReceiver(connectivityReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	public void unregisterNetworkReceiver() {
        if(connectivityReceiver != null) {
        	// Nulling the field makes a second call do nothing.
        	app.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
	}

	public void refreshStats() {
		// Goes through getHost so the stats exist, then recounts everything.
		this.getHost().refresh();
	}
}
