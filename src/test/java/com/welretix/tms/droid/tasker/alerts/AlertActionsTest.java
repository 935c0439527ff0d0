package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.flow.StepDescriptor;
import app.host.MessageItem;

import com.google.firebase.messaging.RemoteMessage;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.plnex.PlnexActivity;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The alerts of the started app: the toolbar badge, a row's actions, delete with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class AlertActionsTest
{
    /**
     * The body repeats the title and the priority is always "1"; actions may be null.
     */
    private static void save(TaskerApp app, String id, String date, String title, String actions)
    {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("date", date);
        data.putString("priority", "1");
        data.putString("title", title);
        data.putString("body", title);
        data.putString("actions", actions);
        app.getMessageStore().save(new AlertItem(new RemoteMessage(data)));
    }

    private static View row(RecyclerView list, int position)
    {
        // Unspecified measure, then a fixed 480 x 1600 layout, so the list creates its rows. The
        // child index matches the alert's position only while the list is not scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /** The next started activity of the given class, passing over the login a logged-out app opens on the way. */
    private static String started(Activity activity, Class<?> type)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Consumes the started intents up to the match; returns null if none matches.
        while (next != null && !type.getName().equals(next.getComponent().getClassName()))
            next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }


    @Test
    public void dashboardBadgeCountsTheUnreadAlertsAndOpensThem() throws Exception
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        save(app, "1", "1000", "Aphids in plot 4", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClickableTagButton icon = StartSyncTest.actionIcon(main.getWindow().getDecorView(), DrawableResources.ic_alerts);
        assertNotNull(icon);
        // One unread alert, so the badge reads "1".
        assertEquals("1", ReflectionHelpers.getField(icon, "badgeText"));
        Thread.sleep(510);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point: a tap sent as touch events.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(AlertsActivity.class.getName(), started(main, AlertsActivity.class));
    }

    @Test
    public void rowActionsOpenTasksAndDeleteCanBeUndone() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp app = TaskerApp.getInstance();
        save(app, "1", "1000", "Frost tonight", null);
        // getAll lists the latest first, so this alert (date 2000) is row 0 and "Frost tonight" is
        // row 1.
        save(app, "2", "2000", "Scout plot P-12", "[{\"title\":\"Tasks\",\"parameters\":{\"type\":\"tasks\"}}]");
        ActivityController<AlertsActivity> screen = Robolectric.buildActivity(AlertsActivity.class).setup();
        AlertsActivity activity = screen.get();
        RecyclerView list = activity.findViewById(ResourceIds.alertsRecyclerView);

        // the unfolded row's action, and back: the row is still unfolded, and its arrow folds it
        row(list, 0).findViewById(ResourceIds.alertGroupIndicator).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 is the only alert with an action; type tasks opens the task list.
        row(list, 0).findViewById(ResourceIds.alertAction1).performClick();
        assertEquals(PlnexActivity.class.getName(), started(activity, PlnexActivity.class));
        // Leaving the screen and coming back must keep the row unfolded.
        screen.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(ResourceIds.alertExpanded).getVisibility());
        row(list, 0).findViewById(ResourceIds.alertGroupIndicator).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(list, 0).findViewById(ResourceIds.alertExpanded).getVisibility());

        // the trash behind the swiped row deletes, the snackbar's undo puts it back
        ((ViewGroup) row(list, 1)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // Five seconds let the snackbar time out, so the second delete is final.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ((ViewGroup) row(list, 1)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only "Frost tonight" ends CLEARED; the other alert keeps its state.
        for (MessageItem alert : app.getMessageStore().getAll())
            assertEquals(alert.getTitle(), alert.getTitle().equals("Frost tonight"),
                    alert.getState() == MessageItem.MessageState.CLEARED);
    }

    /** The started app with the stand-in's flow, its plot and its planned task, as the first sync brings them. */
    private static TaskerApp synced() throws Exception
    {
        TaskerApp app = StartSyncTest.loginAndSync();
        // Polls at most 200 x 50 ms = 10 s for the loaded flow.
        for (int i = 0; i < 200 && (app.getCurrentFlow() == null || !((FlowController) app.getCurrentFlow()).isLoaded()); i++)
            Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return app;
    }

    @Test
    public void screenActionOpensTheFlowScreenWithThePlotsOptions() throws Exception
    {
        TaskerApp app = synced();
        // A screen action naming the flow screen, the plot by its code and the data to pass on.
        save(app, "1", "1000", "Aphids in AL11", "[{\"title\":\"Visit\",\"id\":\"7\",\"parameters\":{\"type\":\"screen\","
                + "\"screenName\":\"fVisit\",\"locCode\":\"AL11\",\"dTemp\":\"data(pest:aphid)\",\"dDone\":\"data(ptm:0)\"}}]");
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        row(activity.findViewById(ResourceIds.alertsRecyclerView), 0).findViewById(ResourceIds.alertAction1).performClick();
        assertEquals(FlowActivity.class.getName(), started(activity, FlowActivity.class));
        // the plot's item in the flow hands its options to the screen's records
        StepDescriptor step = app.getCurrentNode();
        assertEquals("AL11", step.getToScreen().getResourceByName("plotPath"));
        assertEquals("North plot", step.getToScreen().getResourceByName("plotLabel"));
        // alert_id takes the action's id "7", not the alert's id "1".
        assertEquals("7", step.getFromScreen().getResourceByName("alert_id"));
    }

    @Test
    public void taskActionOpensTheTasksMap() throws Exception
    {
        synced();
        // Arrives through the messaging service, as a push does, and not through the store
        // directly.
        Robolectric.buildService(MessagingServiceImpl.class).create().get().handleIntent(PushAlertTest.receive(
                "id", "53", "date", "1000", "priority", "1", "title", "Scout plot P-12", "body", "Scout plot P-12",
                "actions", "[{\"title\":\"Task\",\"id\":\"8\",\"parameters\":{\"type\":\"task\",\"id\":\"1001\"}}]"));
        ShadowLooper.idleMainLooper();
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        row(activity.findViewById(ResourceIds.alertsRecyclerView), 0).findViewById(ResourceIds.alertAction1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity2.class.getName(), opened.getComponent().getClassName());

        // the map with the plan layer on the task: its plot and the three stops of its scouting path
        MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(map.getLayer(PlanExecuteLayer.class.getName()));
        assertEquals("P-12", ((TextView) map.findViewById(ResourceIds.plot_id)).getText().toString());
        // Three stops on the path, none done yet.
        assertEquals("0/3", ((TextView) map.findViewById(ResourceIds.progress_count)).getText().toString());
    }

    @Test
    @Config(application = StandInServerApp.class)
    public void taskActionOnATaskTheSyncDidNotBringOffersTheResync() throws Exception
    {
        TaskerApp app = StartSyncTest.loginAndSync("demo", () -> app().getFlowState().getSource() != null);
        // Task 9999 is not among the tasks the sync brought, so the action shows a warning instead
        // of the map.
        Robolectric.buildService(MessagingServiceImpl.class).create().get().handleIntent(PushAlertTest.receive(
                "id", "52", "date", "1000", "priority", "1", "title", "Scout block 9", "body", "Scout block 9",
                "actions", "[{\"title\":\"Task\",\"id\":\"9\",\"parameters\":{\"type\":\"task\",\"id\":\"9999\"}}]"));
        ShadowLooper.idleMainLooper();
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        row(activity.findViewById(ResourceIds.alertsRecyclerView), 0).findViewById(ResourceIds.alertAction1).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(StringIds.No_task_warning_title),
                ((TextView) dialog.findViewById(ResourceIds.tv_dialog_title)).getText().toString());
        // its cancel opens the task list
        dialog.findViewById(ResourceIds.cancel).performClick();
        assertEquals(PlnexActivity.class.getName(), started(activity, PlnexActivity.class));
    }

    private static TaskerApp app()
    {
        return (TaskerApp) RuntimeEnvironment.getApplication();
    }
}
