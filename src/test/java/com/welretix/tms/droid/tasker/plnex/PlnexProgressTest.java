package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.messages.DataElement;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/**
 * A synced task's progress from the records the app stores for it: a saved form of the task (ptm 1) counts as one
 * completed form, the task's done record (ptm 2) marks it completed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexProgressTest
{
    @Test
    public void storedRecordsOfATaskReportItsProgress() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp app = TaskerApp.getInstance();
        ElementParser parser = new ElementParser(new TagLibrary(new ElementRegistry()));
        app.getRequestListener().onResult(parser.parseString("plnex(plnex_pt(val:1001, activity_type:scouting, lbl:'Scout',"
                + " time:1765500000000, tz_offset:0, status:INSERT_OR_UPDATE, form_path:'.def.fVisit', data(ptm:0), data()))").getChildren());
        PlanActivityRepository tasks = (PlanActivityRepository) app.getRequestListener();

        Vector<DataElement> records = new Vector<>();
        records.add((DataElement) parser.parseString("data(id:1, activity_id:1001, ptm:1, activity_forms_completed_count:1)"));
        app.getScreenController().validate(records);
        assertEquals(1, tasks.loadEntry(1001, true).getFormsTotal());
        assertFalse(tasks.loadEntry(1001, true).isPlaceholder);

        records.set(0, (DataElement) parser.parseString("data(id:2, activity_id:1001, ptm:2, activity_forms_completed_count:0)"));
        app.getScreenController().validate(records);
        assertTrue(tasks.loadEntry(1001, true).isPlaceholder);
    }
}
