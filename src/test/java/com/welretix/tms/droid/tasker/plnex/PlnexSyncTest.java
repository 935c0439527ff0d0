package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.messages.DataElement;
import app.res.ServiceManager;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.store.PlannedTaskDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Planned tasks from the sync: the server's plnex(...) element as the sync hands its children to the
 * repository (the form stubs/standin/server/data/plans.txt uses), stored in tms_plnex and reconciled by
 * later syncs and progress messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PlnexSyncTest
{
    private PlanActivityRepository repository;

    private static Element parse(String text) throws Exception
    {
        return new ElementParser(new TagLibrary(new ElementRegistry())).parseString(text);
    }

    private static String task(long id, String title, long time)
    {
        return "plnex_pt(val:" + id + ", activity_type:scouting, lbl:'" + title + "', time:" + time
                + ", tz_offset:0, status:INSERT_OR_UPDATE, form_path:'.def.fVisit', data(ptm:0), data())";
    }

    private void sync(String... tasks) throws Exception
    {
        repository.onResult(parse("plnex(" + String.join(", ", tasks) + ")").getChildren());
    }

    private List<String> storedTitles()
    {
        List<String> titles = new ArrayList<>();
        Cursor cursor = repository.queryAll();
        try {
            while (cursor.moveToNext()) {
                titles.add(PlannedTaskDatabase.getTitle(cursor));
            }
        } finally {
            cursor.close();
        }
        return titles;
    }

    private boolean markedCompleted(long id)
    {
        Cursor cursor = repository.queryActivity(id);
        try {
            return cursor.moveToFirst() && PlannedTaskDatabase.isMarkedCompleted(cursor);
        } finally {
            cursor.close();
        }
    }

    @Before
    public void startRepository()
    {
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceManager.getInstance().addModule(PlanActivityRepository.class);
        ServiceManager.getInstance().startModules();
        repository = ServiceManager.getInstance().getModule(PlanActivityRepository.class);
    }

    @Test
    public void syncedTasksAreStoredAndALaterSyncDropsTheMissingOnes() throws Exception
    {
        sync(task(1001, "Scout the north block", 1765500000000L), task(1002, "Scout the south block", 1765600000000L));
        assertEquals(2, storedTitles().size());
        assertTrue(storedTitles().contains("Scout the north block"));

        sync(task(1002, "Scout the south block again", 1765600000000L));

        assertEquals(1, storedTitles().size());
        assertEquals("Scout the south block again", storedTitles().get(0));
    }

    @Test
    public void progressMessagesMarkTheTaskDone() throws Exception
    {
        sync(task(1001, "Scout the north block", 1765500000000L));
        assertFalse(markedCompleted(1001));

        DataElement done = (DataElement) parse("data(activity_id:1001, ptm:2, activity_forms_completed_count:1)");
        repository.onProgress(done);

        assertTrue(markedCompleted(1001));
    }
}
