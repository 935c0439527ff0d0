package app.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** LogCleaner deletes the location logs older than a week and keeps the newer ones. */
@RunWith(RobolectricTestRunner.class)
public class BaseLogCleanerTest {

    @Test
    public void deletesLocationLogsOlderThanAWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidLogger.init(app, "Test", Logger.WTF, "http://127.0.0.1:1/log", null);
        // The files go in the directory LogCleaner reports, which is the one it cleans.
        File dir = LogCleaner.getLogDirectory(app);
        File old = new File(dir, "track_old.log");
        File recent = new File(dir, "track_recent.log");
        assertTrue(old.createNewFile());
        assertTrue(recent.createNewFile());
        // One day either side of the one-week cut: 8 days is 691,200,000 ms back, 6 days is
        // 518,400,000 ms.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        recent.setLastModified(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);

        LogCleaner.deleteOldLogs(app);

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
