package com.welretix.tms.droid.tasker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import app.service.base.BaseService;

/**
 * Robolectric uses this class in place of TaskerApplication (its Test-prefixed name) in the tests and the launcher,
 * to do first what Android does for the app and Robolectric doesn't:
 * - Firebase's init provider from the library's manifest starts Firebase from the app's resources (Robolectric
 *   starts no content providers);
 * - binding to a service of the manifest creates it and hands its binder to the connection (Robolectric's
 *   bindService connects with no service).
 */
public class TestTaskerApplication extends TaskerApplication
{
    @Override
    public void onCreate()
    {
        // Runs before anything registers, so this app's modules go into an empty registry.
        freshProcess();
        // Firebase keeps its apps for the process, so it is only started when this app has none.
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this);
        try {
            ServiceInfo[] services = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SERVICES).services;
            // services is null when the manifest declares none.
            for (ServiceInfo info : services != null ? services : new ServiceInfo[0]) {
                Class<?> type = Class.forName(info.name);
                // Only BaseService subclasses are hooked up this way; other services are left to
                // Robolectric.
                if (!BaseService.class.isAssignableFrom(type))
                    continue;
                Intent intent = new Intent(this, type);
                ServiceController<? extends Service> service =
                        Robolectric.buildService(type.asSubclass(Service.class), intent);
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(this, type), service.get().onBind(intent));
                // created on the main looper before the connection that binding posts there, once the app's
                // own start (logging) has run, as Android creates a service before it connects
                new Handler(getMainLooper()).post(service::create);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A manifest service whose class can't be loaded stops the app's start.
            throw new IllegalStateException(e);
        }
        // Runs last, so the app's own start finds Firebase and the service bindings in place.
        super.onCreate();
    }

    /**
     * Each test is a new process on Android, but Robolectric keeps the app's static state between tests: the module
     * registry starts empty again, so no module keeps the context of an earlier test's application.
     */
    public static void freshProcess()
    {
        try {
            // ServiceManager's constructor is private, so reflection builds the new instance that
            // replaces the static one.
            java.lang.reflect.Constructor<app.res.ServiceManager> create =
                    app.res.ServiceManager.class.getDeclaredConstructor();
            create.setAccessible(true);
            java.lang.reflect.Field instance = app.res.ServiceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, create.newInstance());
            // FileProvider keeps its folders for the process, while each test has its own data folder
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // the click throttle's last click is on an earlier test's clock, which Robolectric starts again
            java.lang.reflect.Field lastClick = app.camera.capture.ClickThrottle.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero puts the last click far enough back that a test's first click is not throttled.
            lastClick.setLong(null, 0);
            // an AsyncTask of an earlier test may wait for ever for that test's UI thread (the map's overlay batches),
            // holding a thread of the tasks' pool: the tasks (the login's request, the map's) run one after the
            // other on a thread of this test's own
            java.lang.reflect.Field tasks = android.os.AsyncTask.class.getDeclaredField("sDefaultExecutor");
            tasks.setAccessible(true);
            // A single thread runs the tasks strictly in order. It is a daemon, so a stuck task
            // cannot keep the test JVM alive.
            tasks.set(null, java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "AsyncTask");
                thread.setDaemon(true);
                return thread;
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
