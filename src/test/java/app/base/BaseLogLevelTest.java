package app.base;

import static org.junit.Assert.assertEquals;

import app.format.Logger;
import app.res.StringIds;

import com.welretix.droid.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The log level comes from the settings; a stored value that is no level name falls back to the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BaseLogLevelTest {

    /**
     * With no stored value the level is INFO, and at INFO debug logging is off. A stored "WARN" is
     * read back as WARN. The empty string, a made-up name, two names joined by a space and
     * lowercase "warn" all fall back to INFO, so matching is exact and case-sensitive.
     */
    @Test
    public void levelFromSettingsWithDefaultForUnknownValues() {
        BaseTestApplication app = (BaseTestApplication) RuntimeEnvironment.getApplication();
        assertEquals(Logger.INFO, ContextHelper.getLogLevel(app));
        assertEquals(false, Logger.isDebugEnabled());

        AppSettings.getInstance().putString(StringIds.pref_log_level_id, "WARN");
        assertEquals(Logger.WARN, ContextHelper.getLogLevel(app));
        for (String unknown : new String[] { "", "RACE", "DEBUG INFO", "warn" }) {
            AppSettings.getInstance().putString(StringIds.pref_log_level_id, unknown);
            // The stored value is the assertion message, so a failure names the input that was not
            // mapped to INFO.
            assertEquals(unknown, Logger.INFO, ContextHelper.getLogLevel(app));
        }
    }
}
