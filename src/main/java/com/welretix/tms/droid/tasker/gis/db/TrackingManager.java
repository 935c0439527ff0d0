/*
 * Keeps the GPS sample list of the current activity in memory and saves it to GpsTrackingDb on
 * background threads. It also acts as the alert store that hands out unsent samples and records
 * which ones were sent. refreshUi posts uiRefresher to the UI thread, which starts a PersistThread
 * or queues one behind the save in progress, so saves never overlap. The database exists only
 * between onStart and onStop. The flow state object serves as the lock that both saves and onStop
 * take. getOrCreateActivity sets the in-memory activity that saves and merges use, so it has to be
 * called before refreshUi triggers a save.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.database.Cursor;

import app.convert.Element;
import app.convert.ElementRegistry;
import app.host.AlertStore;
import app.plan.GpsItem;
import app.plan.GpsList;
import app.service.base.ObservableLifecycle;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.plnex.AgTrackActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

public class TrackingManager extends ObservableLifecycle implements AlertStore {
    /**
     * The id of the activity held in currentActivity. Matching ids use the in-memory list and
     * other ids are loaded from the database.
     */
    private long activityId;
    private GpsList currentActivity;
    private GpsTrackingDb gpsDb;
    /**
     * Guards saveThread and its next link, which are changed from the UI thread by uiRefresher and
     * afterSave.
     */
    private final Object lock = new Object();
    private final ElementRegistry serializer = new ElementRegistry();
    /**
     * The save currently running, or null when no save is running.
     */
    private PersistThread saveThread;
    // Starts a save thread, or queues one to run after the save in progress.
    public final Runnable uiRefresher = new Runnable() {
        @Override
        public void run() {
            synchronized (TrackingManager.this.lock) {
                if (TrackingManager.this.saveThread != null) {
                    // Only one save is queued at a time. A later request replaces the queued
                    // thread, so three refreshes during one save still lead to just one more save.
                    TrackingManager.this.saveThread.next = new PersistThread();
                    return;
                }
                TrackingManager.this.saveThread = new PersistThread();
                TrackingManager.this.saveThread.start();
            }
        }
    };

    private class PersistThread extends Thread {
        /**
         * Posted to the UI thread when a save finishes. It starts the queued save or marks the
         * manager idle.
         */
        final Runnable afterSave = new Runnable() {
            @Override
            public void run() {
                synchronized (TrackingManager.this.lock) {
                    if (PersistThread.this.next != null) {
                        TrackingManager.this.saveThread = PersistThread.this.next;
                        PersistThread.this.next.start();
                    } else {
                        TrackingManager.this.saveThread = null;
                    }
                }
            }
        };
        /**
         * Captured when the thread is created, not when it runs.
         */
        final long activityId = TrackingManager.this.activityId;
        PersistThread next;

        @Override
        public void run() {
            synchronized (TaskerApp.getInstance().getFlowState()) {
                // Once stopped there is no database; the samples stay in the activity for the
                // first save after the next start.
                if (TrackingManager.this.gpsDb != null) {
                    // Copies only the samples not yet sent, and stores that copy as the activity's
                    // row.
                    GpsList unsent = TrackingManager.this.currentActivity.copyUnsent(TrackingManager.this.serializer);
                    TrackingManager.this.gpsDb.saveLocation(this.activityId, unsent);
                    // If the flow state accepts the copy, matching samples in the in-memory list
                    // are marked sent and the whole list is saved again.
                    if (TaskerApp.getInstance().getFlowState().acceptsItem(unsent)) {
                        TrackingManager.this.updateActivity(this.activityId, unsent);
                    }
                }
                // Posted even when the database is gone, so the save chain always advances and
                // saveThread is reset.
                TaskerApp.getInstance().getForegroundActivity().runOnUiThread(this.afterSave);
            }
        }
    }

    @Override
    public void setAlerts(ArrayList<GpsList> gpsEvents) {
        // Each list holds samples that were sent. Its activity id selects either the in-memory
        // list or the stored one to mark.
        Iterator<GpsList> it = gpsEvents.iterator();
        while (it.hasNext()) {
            GpsList samples;
            GpsList sent = it.next();
            sent.setRegistry(this.serializer);
            long newActivityId = sent.getActivityId();
            if (newActivityId == this.activityId) {
                samples = this.currentActivity;
            } else {
                // loadActivity returns null when the activity has no stored row.
                samples = loadActivity(newActivityId);
            }
            mergeSamples(newActivityId, samples, sent, true);
        }
    }

    // Walks both sample lists in step and marks existing samples whose timestamp matches a sent one.
    private void mergeSamples(long activityId, GpsList existingList, GpsList successList, boolean saveResult) {
        Vector<Element> samples = existingList.getChildren().getElements();
        Vector<Element> successSamples = successList.getChildren().getElements();
        int sampleCount = samples.size();
        int successSampleCount = successSamples.size();
        int i = 0;
        int j = 0;
        // Both lists must be in the same timestamp order. j resumes after the last match, so
        // existing [10, 20, 30, 40] and sent [20, 40] mark 20 and 40. A sent timestamp with no
        // match moves j to the end, and no later sample gets marked.
        while (i < successSampleCount) {
            long sendTime = ((GpsItem) successSamples.get(i)).getTimestamp();
            for (; j < sampleCount; j++) {
                GpsItem sampleItem = (GpsItem) samples.get(j);
                if (sampleItem.getTimestamp().longValue() == sendTime) {
                    sampleItem.setSent(true);
                    break;
                }
            }
            i++;
            j++;
        }
        if (saveResult) {
            // Uses gpsDb, so this works only between onStart and onStop.
            this.gpsDb.saveLocation(activityId, existingList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The database is opened here and is needed by every load, save and alert method.
        this.gpsDb = new GpsTrackingDb(getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Taken under the lock a save holds, so a save in progress ends first and one that runs
        // later finds no database.
        synchronized (TaskerApp.getInstance().getFlowState()) {
            this.gpsDb.close();
            this.gpsDb = null;
        }
    }

    public GpsList loadActivity(long activityId) {
        Cursor cursor = this.gpsDb.queryByActivity(activityId);
        // The cursor is closed both when a row is found and in the empty case.
        if (cursor.moveToFirst()) {
            GpsList activity = GpsList.fromBytes(GpsTrackingDb.getGpsData(cursor));
            cursor.close();
            activity.setRegistry(this.serializer);
            return activity;
        }
        cursor.close();
        return null;
    }

    public GpsList getOrCreateActivity(long activityId, long resourceId, int taskStatus, String currentImplName) {
        // Switches the current activity. Later saves and merges for this id use the returned
        // in-memory list.
        this.activityId = activityId;
        this.currentActivity = loadActivity(activityId);
        if (this.currentActivity == null) {
            // getRawOffset gives the default time zone's standard offset from UTC in milliseconds,
            // excluding daylight saving.
            this.currentActivity = new GpsList(activityId, resourceId, Calendar.getInstance().getTimeZone().getRawOffset(), taskStatus, currentImplName);
            this.currentActivity.setRegistry(this.serializer);
        }
        return this.currentActivity;
    }

    public void updateActivity(long activityId, GpsList samples) {
        GpsList existingList;
        if (activityId == this.activityId) {
            existingList = this.currentActivity;
        } else {
            existingList = loadActivity(activityId);
        }
        mergeSamples(activityId, existingList, samples, true);
    }

    public void refreshUi() {
        // Posting to the UI thread means uiRefresher and afterSave both run there, one after the
        // other.
        TaskerApp.getInstance().getForegroundActivity().runOnUiThread(this.uiRefresher);
    }

    @Override
    public void clearAlerts() {
        // Deletes every row, whether sent or not.
        this.gpsDb.clearAll();
    }

    @Override
    public ArrayList<GpsList> getAlerts() {
        ArrayList<GpsList> eventLists = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.gpsDb.queryUnsent();
            if (!cursor.moveToFirst()) {
                // Returns null, not an empty list, when nothing is unsent. The finally block still
                // closes the cursor.
                return null;
            }
            do {
                GpsList gpsList = GpsList.fromBytes(GpsTrackingDb.getGpsData(cursor));
                gpsList.setRegistry(this.serializer);
                // Each row contributes only its unsent samples. A row is selected only when its
                // last sample was unsent.
                eventLists.add(gpsList.copyUnsent(this.serializer));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventLists;
    }

    @Override
    public boolean hasAlerts() {
        // Reports only whether the foreground activity is an AgTrackActivity, not whether any
        // unsent data exists.
        return TaskerApp.getInstance().getForegroundActivity() instanceof AgTrackActivity;
    }
}
