package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StartLoginSyncTest;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.gis.db.TrackingManager;
import com.welretix.tms.droid.tasker.plnex.views.SpeedometerView;

import app.res.ServiceManager;
import lib.shared.sync.client.SyncBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.TaskerServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drive tracking from the stand-in server's drive-tracked task: its report starts the drive info screen, which takes
 * the machine, hour meter and implement width and starts the GPS track screen; the device's GPS fixes move the
 * speedometer and the average speed, a standstill asks for the stop's reason, finalize shows the drive's summary (drawn,
 * with its driving time) and the next sync sends the drive's events. The track screen sends the drive's GPS track as
 * it goes; a sync on it sends what the server did not get, each sample once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlnexDriveTrackingTest
{
    private static View findText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void click(Activity activity, String text) throws InterruptedException
    {
        // past the 500 ms click throttle (wall-clock) of the click before
        Thread.sleep(600);
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView))
            view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Two frames of the screen as the device draws them: the looper runs the layout and the decor view draws into a
     * bitmap; what the first frame places (the summary's buttons) the second shows. The last is kept as target/NAME.png.
     */
    public static void frame(Activity activity, String name) throws IOException
    {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            decor.draw(new Canvas(frame));
        }
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A finger's tap on the view's middle, which lies on the screen. */
    static void tap(Activity activity, View view) throws InterruptedException
    {
        Thread.sleep(600);
        View decor = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " at " + y, view.getHeight() > 0 && y < decor.getHeight());
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The input tapped, then the text typed on the device's keys. */
    private static void type(Activity activity, EditText input, String text) throws InterruptedException
    {
        tap(activity, input);
        assertTrue(input.hasFocus());
        for (char c : text.toCharArray()) {
            int key = c == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + c - '0';
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        ShadowLooper.idleMainLooper();
    }

    private static int seconds(Activity activity, int id)
    {
        String[] clock = ((TextView) activity.findViewById(id)).getText().toString().split(":");
        return Integer.parseInt(clock[0]) * 3600 + Integer.parseInt(clock[1]) * 60 + Integer.parseInt(clock[2]);
    }

    /** A fix of the device's GPS at the given speed (m/s), a second after the one before, as the location manager hands it on. */
    private static void gpsFix(double latitude, float speed) throws InterruptedException
    {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location fix = StartSyncTest.fixAt(latitude, 5.131);
        fix.setSpeed(speed);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** The speed the dial shows, as it draws it. */
    private static String dial(SpeedometerView speedometer)
    {
        List<String> texts = new ArrayList<>();
        speedometer.draw(new Canvas(Bitmap.createBitmap(speedometer.getWidth(), speedometer.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts.get(texts.size() - 2);
    }

    /**
     * From the login to the track screen: the drive-tracked task's Start opens the drive form, where the machine field
     * opens the machines, the hour meter (whole hours) and the implement width take what is typed, Start starts the
     * drive.
     */
    private static Intent startDrive() throws Exception
    {
        MainActivity main = PlnexTaskListTest.dashboard();
        // the synced flow's track asks for the location on the dashboard: the user allows it
        StartSyncTest.allowGps(main);
        PlnexActivity tasks = PlnexTaskListTest.taskList(main);
        ExecutionActivity report = Robolectric.buildActivity(ExecutionActivity.class,
                PlnexTaskListTest.openTask(tasks, "Mow plot P-14")).setup().get();
        click(report, report.getString(StringIds.start));
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(DriveInfoActivity.class.getName(), opened.getComponent().getClassName());

        DriveInfoActivity info = Robolectric.buildActivity(DriveInfoActivity.class, opened).setup().get();
        frame(info, "drive-info");
        tap(info, info.findViewById(ResourceIds.resources));
        click(info, "Tractor 2");
        EditText hourMeter = info.findViewById(ResourceIds.hour_meter).findViewById(ResourceIds.text_field);
        type(info, hourMeter, "2310.5");
        assertEquals("23105", hourMeter.getText().toString());
        type(info, info.findViewById(ResourceIds.implement_width).findViewById(ResourceIds.text_field), "3");
        tap(info, info.findViewById(ResourceIds.bt_complete));
        Intent drive = shadowOf(info).getNextStartedActivity();
        assertEquals(AgTrackActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(23105, drive.getIntExtra("startHourMeter", -1));
        return drive;
    }

    @Test
    public void driveFromTheTaskShowsItsSpeedStopsAndSummaryAndReachesTheServer() throws Exception
    {
        Intent drive = startDrive();
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
        String started = clock.format(new Date());
        AgTrackActivity track = Robolectric.buildActivity(AgTrackActivity.class, drive).setup().get();
        StartLoginSyncTest.waitFor("the GPS", () -> app.getLocationProvider().isEnabled());
        // the screen's first frames, as the device draws them: the timeline sizes itself to its hours and starts its
        // driving bar
        frame(track, "drive-track");
        frame(track, "drive-track");
        // its hour labels read: 10 px high or more, the first inside the view, each clear of the one before
        List<float[]> labels = new ArrayList<>();
        View timeline = track.findViewById(ResourceIds.timeline);
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(new float[] {x, x + paint.measureText(text), paint.getTextSize()});
            }
        });
        assertTrue(labels.size() > 1);
        for (int i = 0; i < labels.size(); i++)
            assertTrue(labels.get(i)[2] + " px at " + labels.get(i)[0], labels.get(i)[2] >= 10
                    && labels.get(i)[0] >= (i == 0 ? 0 : labels.get(i - 1)[1]));
        SpeedometerView speedometer = track.findViewById(ResourceIds.speedometer);
        TextView average = track.findViewById(ResourceIds.avg_speed);

        // driving at 5 m/s, then 3.75 m/s
        gpsFix(52.130, 5);
        assertEquals("18", dial(speedometer));
        assertEquals("18.0", average.getText().toString());
        gpsFix(52.131, 3.75f);
        assertEquals("13", dial(speedometer));
        assertEquals("15.75", average.getText().toString());

        // standing for over a second is a stop, whose reason the app asks for
        gpsFix(52.132, 0);
        Thread.sleep(1100);
        long stopFrom = System.currentTimeMillis();
        gpsFix(52.132, 0);
        assertEquals(track.getString(StringIds.resume), dial(speedometer));
        assertNotNull(findText(track.getWindow().getDecorView(), track.getString(StringIds.choose_stop_reason)));
        frame(track, "drive-stop");
        click(track, "Fueling");
        Thread.sleep(1100);
        gpsFix(52.133, 5);
        long stopTo = System.currentTimeMillis();
        assertEquals("18", dial(speedometer));
        assertEquals("16.5", average.getText().toString());

        // Back asks to resume or finalize; finalize opens the drive's summary
        track.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.cancel).performClick();
        ShadowLooper.idleMainLooper();
        String ended = clock.format(new Date());
        Intent summaryIntent = shadowOf(track).getNextStartedActivity();
        assertEquals(AgTrackSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        assertTrue(track.isFinishing());
        AgTrackSummaryActivity summary = Robolectric.buildActivity(AgTrackSummaryActivity.class, summaryIntent).setup().get();
        // drawn, as the device draws it
        frame(summary, "drive-summary");
        assertEquals("Tractor 2", ((TextView) summary.findViewById(ResourceIds.machine)).getText().toString());
        String start = ((TextView) summary.findViewById(ResourceIds.start_time)).getText().toString();
        String end = ((TextView) summary.findViewById(ResourceIds.end_time)).getText().toString();
        assertTrue(start + " - " + end, started.compareTo(start) <= 0 && start.compareTo(end) <= 0 && end.compareTo(ended) <= 0);
        // the stop's bar, from the second standing fix to the moving one: over the second waited, within the time taken
        int stopped = seconds(summary, ResourceIds.stopped_duration);
        assertTrue(stopped + " s", stopped >= 1 && stopped <= (stopTo - stopFrom) / 1000);
        assertEquals("16.5 km/h", ((TextView) summary.findViewById(ResourceIds.avg_speed)).getText().toString());
        // driving from the timeline's start to the stop and after it: the drive's duration less the stop (each read
        // truncated to the second)
        int driving = seconds(summary, ResourceIds.progressed_duration);
        assertTrue(driving + " s", driving >= 1
                && Math.abs(seconds(summary, ResourceIds.duration) - seconds(summary, ResourceIds.stopped_duration) - driving) <= 2);
        click(summary, summary.getString(StringIds.utils_button_done_text));
        assertTrue(summary.isFinishing());

        // the drive's events: started, stopped for fueling (104), moving again, finished
        PlnexTaskListTest.nextSync(app);
        String sent = PlnexTaskListTest.serverRecords();
        for (String event : new String[] {"pest:AY2260", "stop_exit_reasons:104", "pest:AY2263", "pest:AY2262"})
            assertTrue(event + " in " + sent, sent.contains(event));
    }

    /** Moving fixes of the drive on from the one before; the track screen saves its samples every ten. */
    private static void drive(int from, int to) throws InterruptedException
    {
        for (int i = from; i <= to; i++)
            gpsFix(52.130 + i * 0.0001, 5);
    }

    /** The sync as the user starts it from the track screen's drawer; it ends without a failure. */
    private static void syncFromDrawer(AgTrackActivity track, TaskerApp app) throws InterruptedException
    {
        StartSyncTest.tapDrawerItem(track, ResourceIds.nav_resync);
        StartLoginSyncTest.waitFor("the sync", () -> !((SyncBase) app.getFlowState()).hasPendingSync());
        ShadowLooper.idleMainLooper();
        assertEquals(0, app.getFlowState().getStep());
    }

    /** The track samples the stand-in server got from the demo user: each its list's machine, hour meter and implement, its id. */
    private static List<String> serverTrack() throws IOException
    {
        List<String> samples = new ArrayList<>();
        File file = new File(StandInServerApp.server().getStoreDir(), "gps_1001.txt");
        for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
            TaskerServer.Node list = new TaskerServer.Parser(line).parse();
            for (TaskerServer.Node sample : list.children)
                samples.add(list.attrs.get("resourceId") + " " + list.attrs.get("startHourMeter") + " "
                        + list.attrs.get("implement") + " " + sample.attrs.get("item_id"));
        }
        return samples;
    }

    /** The drive's first samples at the server once each, with the machine (Tractor 2), hour meter and implement typed. */
    private static void assertServerTrack(int samples) throws Exception
    {
        List<String> track = serverTrack();
        for (int i = 0; i < 50 && track.size() < samples; i++) {
            Thread.sleep(100);
            track = serverTrack();
        }
        assertEquals(track.toString(), samples, new HashSet<>(track).size());
        assertEquals(samples, track.size());
        for (String sample : track)
            assertTrue(sample, sample.startsWith("72 23105 3 "));
    }

    @Test
    public void aDrivesTrackReachesTheServerOnceWithSyncsOnTheTrackScreen() throws Exception
    {
        AgTrackActivity track = Robolectric.buildActivity(AgTrackActivity.class, startDrive()).setup().get();
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        StartLoginSyncTest.waitFor("the GPS", () -> app.getLocationProvider().isEnabled());
        // the screen saves and sends at each tenth fix it counts, the empty one its location request starts with
        // among them: at fixes 9, 19 and 29; its save copies the samples when it runs, so the drive waits for each
        drive(1, 9);
        assertServerTrack(9);
        drive(10, 19);
        assertServerTrack(19);
        drive(20, 25);
        syncFromDrawer(track, app);
        drive(26, 29);
        assertServerTrack(29);
        drive(30, 35);
        // nothing new to send: the samples after the last save wait for the next
        syncFromDrawer(track, app);
        assertServerTrack(29);
    }

    @Test
    public void aTrackTheServerDidNotGetGoesOnceAtTheNextSyncOnTheTrackScreen() throws Exception
    {
        ActivityController<AgTrackActivity> screen = Robolectric.buildActivity(AgTrackActivity.class, startDrive()).setup();
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        StartLoginSyncTest.waitFor("the GPS", () -> app.getLocationProvider().isEnabled());
        String base = AppSettings.getInstance().getBaseUrl();
        StartSyncTest.changeSetting(screen, StringIds.pref_url_base_id, "http://127.0.0.1:1/");
        // the save at fix 9 finds no server (refused at once) and keeps its samples unsent
        drive(1, 9);
        Thread.sleep(1000);
        assertServerTrack(0);
        StartSyncTest.changeSetting(screen, StringIds.pref_url_base_id, base);
        syncFromDrawer(screen.get(), app);
        assertServerTrack(9);
        // marked sent once the server took them: the next sync sends them no more
        syncFromDrawer(screen.get(), app);
        assertServerTrack(9);
    }

    @Test
    public void aSaveLeftRunningWhenTheTrackerStopsGoesWithTheFirstSaveAfterItStartsAgain() throws Exception
    {
        Robolectric.buildActivity(AgTrackActivity.class, startDrive()).setup();
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        StartLoginSyncTest.waitFor("the GPS", () -> app.getLocationProvider().isEnabled());
        TrackingManager tracker = ServiceManager.getInstance().getModule(TrackingManager.class);
        // the save at fix 9 waits on the flow's lock until the tracker has stopped
        synchronized (app.getFlowState()) {
            drive(1, 9);
            tracker.stop();
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        tracker.start(app);
        drive(10, 19);
        assertServerTrack(19);
    }

    @Test
    public void aSyncTappedWhileASaveWaitsOnASlowNetworkStartsAtOnce() throws Exception
    {
        ActivityController<AgTrackActivity> screen = Robolectric.buildActivity(AgTrackActivity.class, startDrive()).setup();
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        StartLoginSyncTest.waitFor("the GPS", () -> app.getLocationProvider().isEnabled());
        String base = AppSettings.getInstance().getBaseUrl();
        // a slow network: each request arrives, and no answer comes before it drops three seconds later
        CountDownLatch trackPosted = new CountDownLatch(1);
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                while (true) {
                    try {
                        Socket request = slow.accept();
                        new Thread(() -> {
                            try (Socket held = request) {
                                if (new BufferedReader(new InputStreamReader(held.getInputStream())).readLine().contains("gps_tracking"))
                                    trackPosted.countDown();
                                Thread.sleep(3000);
                            } catch (Exception dropped) {
                            }
                        }).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            StartSyncTest.changeSetting(screen, StringIds.pref_url_base_id, "http://127.0.0.1:" + slow.getLocalPort() + "/");
            // the save at fix 9 posts the track and waits for its answer; the user taps Sync meanwhile
            drive(1, 9);
            assertTrue(trackPosted.await(5, TimeUnit.SECONDS));
            long tapped = System.currentTimeMillis();
            StartSyncTest.tapDrawerItem(screen.get(), ResourceIds.nav_resync);
            long took = System.currentTimeMillis() - tapped;
            assertTrue("the tap took " + took + " ms", took < 1000);
            StartLoginSyncTest.waitFor("the sync on the slow network", () -> !((SyncBase) app.getFlowState()).hasPendingSync());
        }
        // the track the slow network dropped goes once at the next sync
        StartSyncTest.changeSetting(screen, StringIds.pref_url_base_id, base);
        syncFromDrawer(screen.get(), app);
        assertServerTrack(9);
    }
}
