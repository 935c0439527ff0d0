package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Planned tasks from the sync: a later sync keeps the tasks the server's plans then hold, with their new titles, and
 * drops the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PlnexSyncTest
{
    @Test
    public void aLaterSyncKeepsTheServersTasksOnly() throws Exception
    {
        MainActivity main = PlnexTaskListTest.dashboard();
        File plans = new File(StandInServerApp.data, "plans.txt");
        // The synced plans are kept so that the finally block can write them back for the other
        // tests that read the same file.
        byte[] synced = Files.readAllBytes(plans.toPath());
        // (?s) lets the lazy .*? run across lines, so the match ends at the first "data()),\n" and
        // removes only the 1001 entry.
        try {
            // the server no longer plans the scouting task and renames the execution task
            Files.write(plans.toPath(), new String(synced, StandardCharsets.UTF_8)
                    .replaceFirst("(?s)  plnex_pt\\(val:1001.*?data\\(\\)\\),\n", "")
                    .replace("lbl:'Spray plot P-13'", "lbl:'Spray plot P-13 again'").getBytes(StandardCharsets.UTF_8));
            PlnexTaskListTest.nextSync((TaskerApp) RuntimeEnvironment.getApplication());

            List<String> titles = new ArrayList<>();
            for (View row : PlnexTaskListTest.rows(PlnexTaskListTest.taskList(main)))
                titles.add(PlnexTaskListTest.text(row, ResourceIds.task_title));
            // The dropped task is gone, the renamed one shows its new title, and the order is
            // kept.
            assertEquals(Arrays.asList("Spray plot P-13 again", "Mow plot P-14"), titles);
        } finally {
            // Restored even when the assertion fails.
            Files.write(plans.toPath(), synced);
        }
    }
}
