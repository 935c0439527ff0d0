package com.welretix.droid.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseTestApplication;
import app.format.LogSource;
import app.format.Logger;
import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The log viewer: stored entries newest first with their detail, filtered by level, cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BaseLogViewerTest {

    private static final LogSource SOURCE = new LogSource(4243, "BaseLogViewerTest");

    @Test
    public void listsNewestFirstFiltersByLevelAndClears() throws Exception {
        Logger.info(SOURCE, "first info");
        Logger.warn(SOURCE, "then a warning");
        Logger.error(SOURCE, "last an error");
        LogStore store = AndroidLogger.getInstance().getStore();
        // Records may reach the store after the log calls return, so poll every 100 ms for up to
        // 20 s until the newest summary is the last call's message; otherwise the list below could
        // open without all three entries.
        long deadline = System.currentTimeMillis() + 20000;
        while (store.getSummaries().isEmpty() || !"last an error".equals(store.getSummaries().get(0).getMessage())) {
            assertTrue("records not stored", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }

        LogViewActivity activity = Robolectric.buildActivity(LogViewActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.listView);
        LogDataAdapter adapter = (LogDataAdapter) list.getAdapter();
        assertEquals("last an error", adapter.getItem(0).getMessage());
        assertEquals("then a warning", adapter.getItem(1).getMessage());
        assertEquals(Logger.ERROR, adapter.getItem(0).getLevel());

        // Position 1 is the second newest entry, the warning, so the detail dialog must name WARN.
        list.performItemClick(null, 1, adapter.getItemId(1));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("WARN", ((TextView) detail.findViewById(ViewIds.logEntryLevel)).getText().toString());
        assertEquals("then a warning", ((TextView) detail.findViewById(ViewIds.logEntryMessage)).getText().toString());
        detail.dismiss();

        shadowOf(activity).clickMenuItem(ViewIds.logLevel);
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The level value is passed as both position and id, so the row at position Logger.WARN
        // must be the WARN level.
        levels.getListView().performItemClick(null, Logger.WARN, Logger.WARN);
        // Idling runs the posted work that refilters the list; the count of 2 is the warning and
        // the error, with the info entry filtered out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(ViewIds.logClear);
        assertEquals(0, list.getAdapter().getCount());
        // Clearing empties the shared store as well, not only the adapter.
        assertTrue(store.getSummaries().isEmpty());
    }
}
