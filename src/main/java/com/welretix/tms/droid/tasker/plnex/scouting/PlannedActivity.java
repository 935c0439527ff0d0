/*
 * Builds a read-only view of one planned activity from the current cursor row. It resolves the
 * row's location and scouting path through GisDataService, loads the path stops with a second
 * query from PlanActivityRepository, and formats a display label in the row's time zone.
 * saveActivity takes either the activity's own start and end forms or a stop's copies, stamps
 * progress attributes on the start form and navigates the current flow to the activity's form
 * step. markDone stamps completion attributes on a given element and stores it by putting it in
 * place of the flow root's "dDone" child for a short time. PathStop carries each stop's forms and
 * completion flag.
 */
package com.welretix.tms.droid.tasker.plnex.scouting;

import android.content.res.Resources;
import android.database.Cursor;

import app.action.GotoAction;
import app.action.StoreCommand;
import app.base.PermissionActivity;
import app.convert.Attribute;
import app.convert.Element;
import app.convert.ElementRegistry;
import app.convert.ExpressionContext;
import app.convert.ParserHandler;
import app.flow.ScreenContext;
import app.flow.StepDescriptor;
import app.format.CodeParser;
import app.messages.DataElement;
import app.plan.MeasurementPropsList;
import app.plan.ResourceListGroup;
import app.plan.StopReasonProp;

import com.welretix.tms.droid.tasker.PluralResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.ResourceMessageProvider;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.store.PlannedTaskDatabase;
import com.welretix.tms.droid.tasker.records.TaskPolygons;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PlannedActivity {
	public final long activityId;
	public final String type;
	/**
	 * Read from the marked-completed column. When true, the relative label reads as executed plus
	 * the absolute date, and isAllStopsDone returns true without checking stops.
	 */
	public final boolean isPlaceholder;
	public final String title;
	public final long time;
	public final String label;
	public final long planId;
	/**
	 * Null when no location matches planId. The subtitle, category and code then fall back to the
	 * localized general and n/a strings, and no polygons are built.
	 */
	public final GisLocation plan;
	public final int sequence;
	public final String subtitle;
	public final String category;
	public final String code;
    public final String status;
    public final String description;
	public final String formId;
	public final String notes;
	public final int formsTotal;
	public final boolean synced;
	public final boolean hasTask;
	public final StopReasonProp task;
	public final long taskId;
	public final ResourceListGroup execution;
	public final MeasurementPropsList executionForm;
	private final DataElement startForm;
	private final DataElement endForm;
	private final ScoutingPath path;
    private final PathStop[] stops;
	public final TaskPolygons pathView;
	/**
	 * Not set by the constructor, so it stays 0 until a caller assigns it.
	 */
	public double distance;
	public final String activityName;
	public final boolean isExecution;

    public PlannedActivity(Cursor cursor, GisDataService db, PlanActivityRepository actDb, DateFormat dateFormat, Resources resources, boolean loadTaskPolygons, boolean getExecutionTask, boolean getRelativeTimeFormat) {
		// A freshly queried cursor sits before its first row; any other position is read as it
		// stands, so a caller walking several rows positions the cursor itself.
		if (cursor.isBeforeFirst())
			cursor.moveToFirst();
		activityId = PlannedTaskDatabase.getActivityId(cursor);
		type = PlannedTaskDatabase.getActivityType(cursor);
		isPlaceholder = PlannedTaskDatabase.isMarkedCompleted(cursor);
		title = PlannedTaskDatabase.getTitle(cursor);
		time = PlannedTaskDatabase.getTime(cursor);
		int tzOffset = PlannedTaskDatabase.getTimeZone(cursor);
		// Relative labels apply only on request; absolute dates use the given formatter in the
		// row's time zone offset.
		if (getRelativeTimeFormat) {
			if (isPlaceholder)
				label = TaskerApp.getInstance().getResources().getString(StringIds.executed) + " " + formatDate(time, tzOffset, dateFormat);
			else
				label = formatRelativeDate(time, tzOffset, dateFormat);
		}
		else {
			label = formatDate(time, tzOffset, dateFormat);
		}
		String iconId = PlannedTaskDatabase.getImg(cursor);
		ResourceMessageProvider.getResourceId(iconId);
		planId = PlannedTaskDatabase.getLocationId(cursor);
		plan = db.findLocationById(planId);
		sequence = PlannedTaskDatabase.getCropIconId(cursor);
		long pathId = PlannedTaskDatabase.getScoutingPathId(cursor);
		path = db.findPathById(pathId);
		if (plan != null) {
			subtitle = plan.getFieldInfo().getTitle();
			category = plan.getTitle();
			code = plan.getCode();
		}
		else {
			subtitle = category = TaskerApp.getInstance().getResources().getString(StringIds.general);
			code = TaskerApp.getInstance().getResources().getString(StringIds.n_a);
		}
		status = PlannedTaskDatabase.getTaskCode(cursor);
        description = PlannedTaskDatabase.getTaskType(cursor);
		formId = PlannedTaskDatabase.getFormPath(cursor);
		notes = PlannedTaskDatabase.getAssignedBy(cursor);
		formsTotal = PlannedTaskDatabase.getFormsCompletedCount(cursor);
		synced = PlannedTaskDatabase.isEditable(cursor);
		hasTask = PlannedTaskDatabase.isAgtrack(cursor);
		// Stop reason properties and the resource id are read only for rows flagged by isAgtrack;
		// otherwise task is null and taskId is -1.
		if (hasTask) {
			task = PlannedTaskDatabase.getStopReasonsProp(cursor);
			taskId = PlannedTaskDatabase.getAgtrackResId(cursor);
		}
		else {
			task = null;
			taskId = -1;
		}
		isExecution = type.equals("executionTask");
		// Execution resources and dynamic form properties are parsed only when the caller asks for
		// them and the type is exactly executionTask.
		if (getExecutionTask && isExecution) {
			execution = PlannedTaskDatabase.getResources(cursor);
			executionForm = PlannedTaskDatabase.getDynamicProps(cursor);
		}
		else {
			execution = null;
			executionForm = null;
		}
		startForm = PlannedTaskDatabase.getDataRoot(cursor);
		endForm = PlannedTaskDatabase.getDataRootTemp(cursor);
		List<PathStop> tmpStops = new ArrayList<>();
        // Stops come from a separate query keyed by activity id and keep its row order; with no
        // rows the array is empty, not null. That cursor is closed here because nothing keeps it.
        Cursor cursorByPath = actDb.queryByStop(activityId);
        if (cursorByPath.moveToFirst()) {
            do {
                tmpStops.add(new PathStop(
                     PlannedTaskDatabase.getPathStopId(cursorByPath)
                    ,PlannedTaskDatabase.getPathDataRoot(cursorByPath)
                    ,PlannedTaskDatabase.getPathDataRootTemp(cursorByPath)
                    ,PlannedTaskDatabase.isCompleted(cursorByPath)
                ));
            } while (cursorByPath.moveToNext());
        }
        cursorByPath.close();
        stops = tmpStops.toArray(new PathStop[tmpStops.size()]);
		// Polygons are built after the stops are loaded because the stops are passed to
		// TaskPolygons.build, and building needs a resolved plan location.
		if (loadTaskPolygons && plan != null) {
			String polygonsColor = PlannedTaskDatabase.getPolygonsColor(cursor);
			pathView = TaskPolygons.build(plan, activityId, path, stops, polygonsColor, resources);
		}
		else
			pathView = null;
		activityName = PlannedTaskDatabase.getNotes(cursor);
	}

	/**
	 * TimeZone.getAvailableIDs takes a raw offset in milliseconds. The first matching zone id is
	 * used, or the device default when no zone has that offset.
	 */
	private String formatDate(long timeMillis, int timeZoneOffset, DateFormat formatter) {
		String[] ids = TimeZone.getAvailableIDs(timeZoneOffset);
		TimeZone tz;
		if (ids == null || ids.length == 0)
			tz = TimeZone.getDefault();
		else
			tz = TimeZone.getTimeZone(ids[0]);
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(timeMillis);
		return formatter.format(cal.getTime());
	}

	private String formatRelativeDate(long timeMillis, int timeZoneOffset, DateFormat fallbackFormatter) {
		String[] ids = TimeZone.getAvailableIDs(timeZoneOffset);
		TimeZone tz = ids == null || ids.length == 0 ? TimeZone.getDefault() : TimeZone.getTimeZone(ids[0]);
		Calendar now = Calendar.getInstance(tz);
		Calendar activity = Calendar.getInstance(tz);
		activity.setTimeInMillis(timeMillis);
		int nowYear = now.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int nowDate = now.get(Calendar.DAY_OF_MONTH);
		// The day difference is approximated with 365-day years and 30-day months. Example: today
		// the 10th and the activity on the 7th of the same month gives -3, formatted with the
		// days_ago plural for 3. A difference of 0 gives the today string, and any later date
		// falls back to formatDate.
		int diff = (activity.get(Calendar.YEAR) - nowYear) * 365 
				+ (activity.get(Calendar.MONTH) - nowMonth) * 30 
				+ (activity.get(Calendar.DAY_OF_MONTH) - nowDate);
		if (diff < 0) {
			int days = diff * -1;
			return String.format(
					TaskerApp.getInstance().getResources().getQuantityString(PluralResources.days_ago, days)
					,days
			);
		}
		else if (diff == 0)
			return TaskerApp.getInstance().getResources().getString(StringIds.today);
		else {
			return formatDate(timeMillis, timeZoneOffset, fallbackFormatter);
		}
	}

    /**
     * The current activity must be a PermissionActivity for the final navigation cast. With a
     * stop, its start and end forms must be non-null because they are cloned and tagged with
     * path_stop_id.
     */
    public static void saveActivity(PlannedActivity activity, PathStop stop, boolean markDone) {
        ScreenContext screen = TaskerApp.getInstance().getCurrentFlow();
        TaskerApp.getInstance().setCurrentNode(null); // reset the step the flow screen would run
        DataElement startForm;
        DataElement endForm;
        if (stop != null) {
            startForm = stop.stopStartForm.clone();
            endForm = stop.stopEndForm.clone();
            startForm.setLongAttribute("path_stop_id", stop.stopId);
            endForm.setLongAttribute("path_stop_id", stop.stopId);
        }
        else {
            startForm = activity.getStartForm();
            endForm = activity.getEndForm();
        }
        Integer ptmValue = null;
        int formsTotal;
        // ptm is read only when the caller did not force completion. A temporary empty registry
        // lets the lookup run, and the registry is cleared afterwards whether or not one was set
        // before. A ptm of 2 counts as done.
        if (!markDone) {
            if (startForm.getRegistry() == null)
                startForm.setRegistry(new ElementRegistry());
            ptmValue = startForm.getIntegerByName("ptm");
            markDone = ptmValue != null && ptmValue == 2;
            startForm.setRegistry(null);
        }
        // A missing or zero ptm becomes 1. When markDone was passed as true, ptmValue stays null,
        // so ptm is written as 1 there too.
        if (ptmValue == null || ptmValue == 0)
            startForm.setLongAttribute("ptm", 1L);
        formsTotal = activity.getFormsTotal();
        formsTotal++;
        // the group index drops to 0 when this save completes the activity
        int groupIndex = formsTotal;
        // Completing without a stop also closes a MapActivity2 screen. In the stop branch, 3 stops
        // with 2 already completed gives 2 + 1 == 3, so the group index is 0; otherwise a stored
        // count of 4 gives 5.
        if (markDone && stop == null) {
            groupIndex = 0;
            if (TaskerApp.getInstance().getCurrentActivity() instanceof MapActivity2)
                TaskerApp.getInstance().getCurrentActivity().finish();
        }
        else {
            if (stop != null) {
                int stopsCompleted = activity.completedStopCount() + 1;
                if (activity.getStopCount() == stopsCompleted)
                    groupIndex = 0;
            }
        }
        startForm.setLongAttribute("activity_id", activity.activityId);
        startForm.setLongAttribute("activity_forms_completed_count", formsTotal);
        // The new group_id is built by CodeParser from the existing group_id resource and the
        // group index.
        String gridSerial = startForm.getResourceByName("group_id");
        startForm.setStringAttribute("group_id", new CodeParser(gridSerial, groupIndex).toString());
        StepDescriptor activityStep = new StepDescriptor(new GotoAction(activity.formId));
        activityStep.setScreens(startForm, endForm);
        // An activity without a plan location has no control to take options from.
        StepDescriptor origStep = TaskerApp.getInstance().getCurrentFlow().findControl(activity.plan != null ? activity.plan.getTitle() : null);
        // Options of the control named after the plan location are copied to the step. Each option
        // attribute is added to the start form only where that name is missing, so values already
        // on the form win.
        if (origStep != null && origStep.hasOptions()) {
            activityStep.setOptions(origStep.getOptions());
            for (Attribute attr : origStep.getOptions().getAttributes().getElements()) {
                Attribute curr = startForm.getAttributeByName(attr.getName());
                if (curr == null)
                    startForm.addAttribute(attr.getName(), attr.getValue());
            }
        }
        TaskerApp.getInstance().navigateToNode(activityStep, (PermissionActivity)TaskerApp.getInstance().getCurrentActivity());
    }

    /**
     * Stamps ptm 2, a zero forms count and a group index of 0, then renames the element to dDone
     * so it can fill the flow data's dDone slot for the store command.
     */
    public void markDone(DataElement activityContext) {
        activityContext.setLongAttribute("ptm", 2L);
        activityContext.setLongAttribute("activity_id", activityId);
        activityContext.setLongAttribute("activity_forms_completed_count", 0L);
        String gridSerial = activityContext.getResourceByName("group_id");
        activityContext.setStringAttribute("group_id", new CodeParser(gridSerial, 0L).toString());
        activityContext.setRefName("dDone");
        ExpressionContext screen = TaskerApp.getInstance().getCurrentFlow().getFlowContext();
        Element source = screen.getRoot();
        ParserHandler registry = screen.getRoot().getRegistry();
        // The flow root must already hold a dDone child that is a DataElement. It is taken out,
        // and a clone merged with the given element stands in for it while the StoreCommand runs.
        DataElement origin = (DataElement)source.removeChildByRef("dDone");
        Element destination = origin.clone();
        destination.mergeInto(activityContext, false, registry.getFactory());
        source.addChild(destination);
        registry.putElement(destination.getRefName(), destination);
        StoreCommand storeCommand = new StoreCommand(destination.getRefName());
        TaskerApp.getInstance().getCurrentFlow().execute(storeCommand, screen);
        source.removeChildByRef("dDone");
        source.addChild(origin);
        registry.putElement(origin.getRefName(), origin);
    }

    public int getFormsTotal() {
		return formsTotal;
	}

	/**
	 * Counts stops whose completed flag, fixed when the stop was loaded, is true.
	 */
	public int completedStopCount() {
		int result = 0;
		if (stops != null) {
			for (PathStop stop: stops) {
				if (stop.isCompleted())
					++result; 
			}
		}
		return result;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException when the activity has no stops.
	 */
	public PathStop firstStop() {
		return stops[0];
	}
	/**
	 * Linear search by stop id; returns null when no stop matches.
	 */
	public PathStop findStop(long stopId) {
		for (int i = 0; i < stops.length; i++) {
			if (stops[i].stopId == stopId)
				return stops[i];
		}
		return null;
	}

    public int getStopCount() {
        return stops.length;
    }

    /**
     * Returns the scouting path's id; throws NullPointerException if the path lookup in the
     * constructor found nothing.
     */
    public long getPathTime() {
		return path.getId();
	}

	/**
	 * Each call returns a fresh clone of the start form loaded from the row, which saveActivity
	 * then edits.
	 */
	public DataElement getStartForm() {
		return startForm.clone();
	}

	public DataElement getEndForm() {
		return endForm.clone();
	}

	public boolean hasStops() {
		return stops != null;
	}

    /**
     * Placeholder activities count as done. Otherwise every stop must be completed, and an
     * activity with no stops also returns true.
     */
    public boolean isAllStopsDone() {
        if (isPlaceholder)
            return true;
        for (PathStop stop : stops) {
            if (!stop.isCompleted())
                return false;
        }
        return true;
    }

    public boolean isPlacebo() {
        // Throws NullPointerException when the path was not found or has a null type.
        return path.getType().equals("plnex_placebo_scouting_path");
    }

    /**
     * Inner class, so each stop is created through a PlannedActivity instance; only the
     * constructor sets its completion flag.
     */
    public class PathStop {
        public final long stopId;
        final DataElement stopStartForm;
        final DataElement stopEndForm;
        private boolean completed;

        public PathStop(long id, DataElement dataRoot, DataElement dataRootTemp, boolean completedStatus) {
            stopId = id;
            stopStartForm = dataRoot;
            stopEndForm = dataRootTemp;
            completed = completedStatus;
        }

        public boolean isCompleted() {
            return completed;
        }
    }
}
