package com.welretix.tms.droid.tasker.plnex.store;

import android.content.res.Resources;
import android.database.Cursor;

import app.convert.Element;
import app.convert.ElementList;
import app.messages.DataElement;
import app.res.ServiceManager;
import app.camera.capture.FileNameInfo;
import app.service.base.ObservableLifecycle;
import app.plan.PlannedTask;
import app.host.RequestListener;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.DatabaseHelper;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.records.Record;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Repository over PlannedTaskDatabase that also takes sync callbacks; the database exists only
 * between onStart() and onStop(), so every call outside that window meets a null store.
 */
public class PlanActivityRepository extends ObservableLifecycle implements RequestListener {

    private PlannedTaskDatabase store;

    private PlannedActivity createEntry(Cursor data, GisDataService gisSource,
                                        DateFormat df, Resources resources, boolean setTask, boolean createStops, boolean createForm) {
        return new PlannedActivity(data, gisSource, this, df, resources, setTask, createStops, createForm);
    }

    @Override
    public void onStart(DataElement progressUpdate) {
        // The id is read as a primitive long and the stop id as a boxed Long; a null stop id sends
        // the update down the forms-count branch instead of completing a stop.
        long aid = progressUpdate.getLongObjByName("activity_id");
        Long stopId = progressUpdate.getLongObjByName("path_stop_id");
        int completedCount = progressUpdate.getIntByName("activity_forms_completed_count");
        if (stopId != null) {
            // The whole update is serialized and kept with the completed stop, alongside the
            // completed-forms count.
            store.completePathStop(aid, stopId, true, completedCount, progressUpdate.toCompactString(true));
        } else {
            store.setFormsCompletedCount(aid, completedCount);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        store = new PlannedTaskDatabase(getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Close before nulling so the database is released; later calls fail fast on the null
        // store.
        store.close();
        store = null;
    }

    public void addItem(DatabaseHelper.Refreshable item) {
        store.addListener(item);
    }

    /**
     * Returns the ids from the scouting-path query in cursor order; an empty cursor gives an empty
     * list.
     */
    public List<Long> getActivityIds() {
        Cursor data = store.queryScoutingPathIds();
        List<Long> activityIds = new ArrayList<Long>();
        try {
            if (data.moveToFirst()) {
                do {
                    activityIds.add(PlannedTaskDatabase.getScoutingPathId(data));
                } while (data.moveToNext());
            }
        } finally {
            data.close();
        }
        return activityIds;
    }

    public PlannedActivity[] getAllEntries() {
        return getSortedEntries(true, true, false, true);
    }

    /**
     * Returns null, not an empty array, when the table has no rows, so callers must check for
     * null.
     */
    public PlannedActivity[] getSortedEntries(boolean ascending, boolean setTask,
                                              boolean createStops, boolean createForm) {
        List<PlannedActivity> result = new ArrayList<PlannedActivity>(5);
        GisDataService gisSource = ServiceManager.getInstance().getModule(GisDataService.class);
        Cursor data = queryAll();
        try {
            // Returns null when the query has no rows; the finally block still closes the cursor.
            if (data.getCount() == 0) {
                return null;
            }
            DateFormat df = android.text.format.DateFormat.getDateFormat(TaskerApp.getInstance());
            Resources resources = TaskerApp.getInstance().getResources();
            if (data.moveToFirst()) {
                do {
                    PlannedActivity entry;
                    try {
                        // A row that fails to build is logged and skipped, so the result may hold
                        // fewer entries than the cursor has rows.
                        entry = createEntry(data, gisSource, df, resources, setTask, createStops, createForm);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        continue;
                    }
                    // insert keeping the list ordered by time
                    int index = 0;
                    for (; index < result.size(); ++index) {
                        if (ascending ? result.get(index).time > entry.time
                                : result.get(index).time < entry.time) {
                            break;
                        }
                    }
                    result.add(index, entry);
                } while (data.moveToNext());
            }
            return result.toArray(new PlannedActivity[result.size()]);
        } finally {
            data.close();
        }
    }

    public Cursor queryActivity(long aid) {
        return store.queryActivity(aid);
    }

    public Cursor queryAll() {
        return store.queryAllActivities();
    }

    public Cursor queryByStop(long stopId) {
        return store.queryPathStopsForActivity(stopId);
    }

    /**
     * Builds from the cursor without moving it first; an empty or unknown id throws a cursor
     * exception, which PlanExecuteLayer.onResume catches.
     */
    public PlannedActivity loadEntry(long aid, boolean createForm) {
        Cursor data = queryActivity(aid);
        try {
            DateFormat df = android.text.format.DateFormat.getDateFormat(TaskerApp.getInstance());
            // The createForm argument goes into the createStops slot and form creation is always
            // off; setTask is off as well.
            return createEntry(data, ServiceManager.getInstance().getModule(GisDataService.class),
                    df, TaskerApp.getInstance().getResources(), false, createForm, false);
        } finally {
            data.close();
        }
    }

    public void updateItem(DatabaseHelper.Refreshable item) {
        store.removeListener(item);
    }

    @Override
    public void onComplete() {
        store.refreshAll();
    }

    @Override
    public void onProgress(DataElement progressUpdate) {
        long activityId = progressUpdate.getLongObjByName("activity_id");
        store.setMarkedCompleted(activityId);
    }

    /**
     * Reconciles local activities with the server list: handleChange is applied to each received
     * PlannedTask, stored ids missing from the list are removed, and listeners are notified once
     * at the end.
     * <p>
     * Form the sync delivers (agreed with the sync side): the server's element text holds one
     * {@code plnex(...)} element (app.plan.Plan), parsed with
     * {@code new ElementParser(new TagLibrary(new ElementRegistry()))}; its child list
     * ({@code plan.getChildren()}) is passed here. Each child is {@code plnex_pt(...)} (PlannedTask) or
     * {@code plnex_et(...)} (ExecutionTask) with the attributes val (activity id), activity_type
     * ("executionTask" for an execution task), lbl, img, time (epoch ms), tz_offset (ms),
     * location_id or location_code, is_completed, col, status ("INSERT_OR_UPDATE"), task_code,
     * scouting_path_id, notes, task_type, form_path, assigned_by; plnex_et adds agtrack_activity,
     * is_editable and agtracl_res_id and may hold plnex_rm, plnex_measurement_props_list and
     * stopReasonDynamicProp. The first two data(...) children are the task's data root and temp
     * data root. Example: {@code plnex(plnex_pt(val:1001, activity_type:'scouting', lbl:'Scout',
     * time:1765500000000, tz_offset:0, location_code:'P-12', status:'INSERT_OR_UPDATE',
     * form_path:'scout', data(ptm:0), data()))}
     */
    @Override
    public void onResult(ElementList<Element> elements) {


        Cursor cursor = this.store.queryActivityIds();
        List<Long> storedActivitys = new ArrayList<Long>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    storedActivitys.add(PlannedTaskDatabase.getActivityId(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // Crop ids are read once and shared by every handleChange call.
        FileNameInfo[] cropIds = Record.listCropIds();

        for (Element elem : elements.getElements()) {
            if (elem instanceof PlannedTask) {
                PlannedTask entry = (PlannedTask) elem;
                // indexOf(Object) is used here, not remove(int), so the entry is matched by value.
                // Only the first match is dropped, so a duplicate stored id stays and is removed
                // below.
                int index = storedActivitys.indexOf(entry.getValue());
                if (index != -1) {
                    storedActivitys.remove(index);
                }
                store.handleChange(entry, cropIds);
            }
        }
        // Anything still left was not in this result and is deleted locally.
        for (Long activityId : storedActivitys) {
            store.removeActivity(activityId);
        }
        this.store.refreshAll();
    }

}
