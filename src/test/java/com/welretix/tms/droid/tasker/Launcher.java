package com.welretix.tms.droid.tasker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as Android would, with the Application class the manifest names and the
 * launcher activity, prints the texts on the screen and saves a screenshot PNG.
 *
 * mvn -B test-compile exec:java -Dexec.mainClass=com.welretix.tms.droid.tasker.Launcher -Dexec.classpathScope=test
 *
 * System properties: launcher.screenshot (PNG path, default target/screenshot.png).
 */
public class Launcher
{
    public static void main(String[] args) throws Exception
    {
        // Set before JUnitCore starts the Robolectric runner, which reads these properties when it
        // builds its sandbox. A maven.repo.local given on the command line is kept.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("maven.repo.local") == null)
            System.setProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository");
        // A relative default is resolved against the working directory at launch, so the path
        // printed at the end is absolute.
        if (System.getProperty("launcher.screenshot") == null)
            System.setProperty("launcher.screenshot", new File("target/screenshot.png").getAbsolutePath());
        // Started before the test, so the app's first requests find a server.
        startServer();
        Result result = JUnitCore.runClasses(Start.class);
        // JUnitCore.runClasses prints nothing itself. The exit code is 0 only when every test
        // passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in server on 127.0.0.1:8765, where the app's URL settings point; one already running is used. */
    static void startServer() throws java.io.IOException
    {
        // A BindException means the port is taken, and it is read as a server already running
        // there. Whatever holds the port then answers the app.
        try {
            standin.server.TaskerServer server = new standin.server.TaskerServer(standin.server.TaskerServer.DEFAULT_PORT,
                    new File("stubs/standin/server/data"), new File("target/server-store")).start();
            System.out.println("Stand-in server: " + server.getBaseUrl());
        } catch (java.net.BindException e) {
            System.out.println("Stand-in server already running on port " + standin.server.TaskerServer.DEFAULT_PORT);
        }
    }

    /** The app's start inside the Robolectric sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start
    {
        @Test
        public void start() throws Exception
        {
            android.content.Context context = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + context.getClass().getName());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With no launcher activity, or one not built yet (below), the test returns and so
            // counts as passed.
            if (launch == null) {
                System.out.println("The manifest names no launcher activity.");
                return;
            }
            Class<? extends Activity> launcher;
            try {
                // asSubclass throws ClassCastException when the named class is not an Activity.
                launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("The launcher activity " + launch.getComponent().getClassName() + " is not built yet.");
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
            Activity activity = controller.setup().get();
            // Runs the work that onCreate and onResume posted, so an activity started from it
            // shows as the next started intent.
            ShadowLooper.idleMainLooper();
            // an activity that finishes at once hands over to the one it started (the dashboard to the login)
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // Stops at the first activity that stays, that started nothing, or whose next intent
            // names no component.
            while (activity.isFinishing() && next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                ShadowLooper.idleMainLooper();
                next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Activity: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            saveScreenshot(root, new File(System.getProperty("launcher.screenshot")));
        }
    }

    static void printTexts(View view)
    {
        // Skips INVISIBLE and GONE subtrees alike.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                System.out.println("  text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i));
        }
    }

    static void saveScreenshot(View root, File file) throws Exception
    {
        // Before layout the root is 0 by 0, which Bitmap.createBitmap rejects; such a root gives a
        // 1 by 1 image.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
