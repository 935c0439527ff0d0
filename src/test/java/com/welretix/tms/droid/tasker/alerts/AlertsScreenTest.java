/*
 * Robolectric checks of AlertsActivity over alerts saved in the application's message store before
 * the screen is built, so the screen loads them during setup. alert() wraps a string Bundle in a
 * RemoteMessage to make each AlertItem, and title() or top() lay out the RecyclerView so that its
 * rows exist as child views whose title text can be read. The checks cover newest-first order, a
 * re-sort picked from the bottom sheet, a pin written back to the store, and search filtering.
 * Later checks cover alerts that arrive while a row is open, deletion, undo and a server clear
 * above an open row, and an adapter built with a row limit. Each check starts from the application
 * object Robolectric provides and fills its store first.
 */
package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The alerts screen over the stored alerts: list, sort sheet, pin, search. */
@RunWith(RobolectricTestRunner.class)
public class AlertsScreenTest
{
    /**
     * Every field goes into the Bundle as a string, so dates and priorities are text such as
     * "2000" and "0". The body is derived from the title, e.g. "Frost tonight" gets "Frost tonight
     * body".
     */
    private static AlertItem alert(String id, String date, String priority, String title)
    {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("date", date);
        data.putString("priority", priority);
        data.putString("title", title);
        data.putString("body", title + " body");
        return new AlertItem(new RemoteMessage(data));
    }

    private static String title(RecyclerView list, int row)
    {
        // measure(0, 0) passes UNSPECIFIED specs and layout then gives the list 480 by 1600
        // pixels, so the layout manager attaches row views. Without the layout getChildAt finds no
        // rows. The row argument indexes attached children, which match adapter positions only
        // while the list sits at its top.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.getChildAt(row).findViewById(ResourceIds.alertItemTitle)).getText().toString();
    }

    @Test
    public void alertsAreListedSortedPinnedAndSearched()
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // The Aphids alert is older (1000 against 2000) but has priority "2" against "0", so date
        // order and priority order put the two alerts in opposite places.
        app.getMessageStore().save(alert("1", "1000", "2", "Aphids in plot 4"));
        app.getMessageStore().save(alert("2", "2000", "0", "Frost tonight"));

        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: date 2000 beats 1000, so "Frost tonight" is row 0.
        assertEquals("latest first", "Frost tonight", title(list, 0));

        // sort sheet: by priority
        activity.findViewById(ResourceIds.sortWidget).performClick();
        // The sort widget's click shows a BottomSheetDialog, which is then the latest dialog
        // Robolectric has recorded.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView orders = sheet.findViewById(ResourceIds.sort_list);
        // The sheet's ListView is laid out by hand for the same reason as the RecyclerView, so
        // that its rows exist as children.
        orders.measure(0, 0);
        orders.layout(0, 0, 480, 800);
        // Child 2 is the priority order here; after it the priority "2" alert comes first, so a
        // higher priority value sorts higher.
        orders.getChildAt(2).performClick();
        // The re-sort is posted to the main looper and has to run before the rows are read again.
        ShadowLooper.idleMainLooper();
        assertEquals("Aphids in plot 4", title(list, 0));

        // pin the top row
        list.getChildAt(0).findViewById(ResourceIds.alertPin).performClick();
        // The pin is checked in the store itself, at index 1 of getAll(), not in the adapter.
        assertTrue(app.getMessageStore().getAll().get(1).isFlagged());

        // search
        SearchView search = activity.findViewById(ResourceIds.searchView);
        assertEquals("Search alerts", String.valueOf(search.getQueryHint()));
        // Passing true submits the query. The lowercase "frost" still finds "Frost tonight", so
        // the match ignores case for this input.
        search.setQuery("frost", true);
        ShadowLooper.idleMainLooper();
        // Of the two alerts only one title holds "frost".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Frost tonight", title(list, 0));
    }

    /** The title of the list's top row, the list laid out 800 high. */
    private static String top(RecyclerView list)
    {
        // EXACTLY specs fix the list at 480 by 800, unlike title()'s unspecified measure. An
        // 800-high viewport shows only part of a long list, so child 0 is the first visible row
        // wherever the list has been scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(ResourceIds.alertItemTitle)).getText().toString();
    }

    @Test
    public void alertsQueuedWhileARowIsOpenComeInAboveItWhenItCloses()
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // Alerts 1 to 40 with dates "1000" to "40000", all priority "0", so newest first puts
        // Alert 40 at position 0 and Alert 1 at position 39.
        for (int i = 1; i <= 40; i++)
            app.getMessageStore().save(alert("" + i, i + "000", "0", "Alert " + i));
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(10, 0);
        // Position 10 counted from Alert 40 is Alert 40 - 10 = Alert 30.
        assertEquals("Alert 30", top(list));
        // The group indicator opens the top row, Alert 30.
        list.getChildAt(0).findViewById(ResourceIds.alertGroupIndicator).performClick();
        for (int i = 41; i <= 43; i++)
            activity.onAlertUpdated(alert("" + i, i + "000", "0", "Alert " + i), 0);
        // Only the layout pass is wanted here, so that child 0 is again Alert 30's current row
        // view.
        top(list);
        // closing the row shows the three queued alerts above it, the row staying on top
        list.getChildAt(0).findViewById(ResourceIds.alertGroupIndicator).performClick();
        assertEquals("Alert 30", top(list));
        // 40 stored alerts plus the 3 held ones give 43 rows once the row closes.
        assertEquals(43, list.getAdapter().getItemCount());
    }

    /** The alerts screen over "Alert 3", "Alert 2" and "Alert 1", with "Alert 2" opened. */
    private static AlertsActivity threeAlertsWithTheSecondOpen()
    {
        // Dates 1000 to 3000 give the order Alert 3, Alert 2, Alert 1 on screen.
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 3; i++)
            app.getMessageStore().save(alert("" + i, i + "000", "0", "Alert " + i));
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);
        // The result is ignored; the call only lays the list out so that child 1 exists.
        top(list);
        // Child 1 is Alert 2, the middle row.
        list.getChildAt(1).findViewById(ResourceIds.alertGroupIndicator).performClick();
        return activity;
    }

    @Test
    public void deletingARowAboveTheOpenRowKeepsThatRowOpen()
    {
        AlertsActivity activity = threeAlertsWithTheSecondOpen();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);
        top(list);
        // the trash behind row 0 deletes "Alert 3": "Alert 2", now on top, stays the open row
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        // The deletion is posted and has to run before the list is laid out again.
        ShadowLooper.idleMainLooper();
        assertEquals("Alert 2", top(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(ResourceIds.alertExpanded).getVisibility());
        // The expanded part is visible only on the open row; Alert 1 below it stays closed.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(ResourceIds.alertExpanded).getVisibility());
        // undo puts "Alert 3" back above it, and the open row moves down with it
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        top(list);
        // Alert 3 is back at row 0, so the open Alert 2 is now row 1.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(ResourceIds.alertExpanded).getVisibility());
    }

    @Test
    public void anAlertTheServerClearsAboveTheOpenRowKeepsThatRowOpen()
    {
        AlertsActivity activity = threeAlertsWithTheSecondOpen();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);
        // A fresh messaging service handles a push built by PushAlertTest.receive with id "3" and
        // clear "1"; the checks below show it takes Alert 3 off the screen.
        Robolectric.buildService(MessagingServiceImpl.class).create().get().handleIntent(PushAlertTest.receive("id", "3", "clear", "1"));
        // The screen's update from the service is posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("Alert 2", top(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(ResourceIds.alertExpanded).getVisibility());
    }

    @Test
    public void adapterWithALimitFlushesPendingAlertsTwice()
    {
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        // The adapter is built directly with false and a limit of 2, apart from the one the
        // activity shows.
        AlertsAdapter adapter = new AlertsAdapter(activity, new LinearLayoutManager(activity), false, 2);
        for (String id : new String[] {"1", "2", "3"})
        {
            // Each of the three alerts goes in as an update and is flushed straight away, yet only
            // two rows remain, so the limit caps the count.
            adapter.updateAlert(alert(id, id + "000", "1", "Alert " + id), 0);
            adapter.flushPending(true);
        }
        assertEquals(2, adapter.getItemCount());
    }
}
