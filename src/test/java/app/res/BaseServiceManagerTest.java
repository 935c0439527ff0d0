package app.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.format.Logger;
import app.http.RequestManager;
import app.tracking.LogCleaner;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServiceManager keeps one module per class and starts and stops the modules with the app. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceManagerTest {

    @Test
    public void modulesAreRegisteredOnceAndFollowTheAppLifecycle() {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "Test", Logger.WTF, "http://127.0.0.1:1/log", null);
        // ServiceManager is a singleton; its modules are stopped first so the start below begins
        // from a stopped state.
        ServiceManager services = ServiceManager.getInstance();
        services.init(RuntimeEnvironment.getApplication());
        services.stopModules();

        services.addModule(LogCleaner.class);
        // A second add of the same class is refused with false.
        assertFalse(services.addModule(LogCleaner.class));
        LogCleaner cleaner = services.getModule(LogCleaner.class);
        assertSame(cleaner, services.getModule(LogCleaner.class));

        services.startModules();
        assertTrue(cleaner.isStarted());
        services.addModule(RequestManager.class);
        assertTrue("a module added after the start starts at once",
                services.getModule(RequestManager.class).isStarted());

        // Stopping reaches the late module as well.
        services.stopModules();
        assertFalse(cleaner.isStarted());
        assertFalse(services.getModule(RequestManager.class).isStarted());
    }
}
