package utils.mobile.integrations.camera;

import android.app.Application;

import app.base.AppConfig;
import app.host.UserInfo;

import com.welretix.tms.droid.tasker.R;

/**
 * The application settings ToolbarActivity screens read (theme, tag), for tests that run before
 * the manifest names the app's own Application class.
 */
public class ScannerTestApplication extends Application implements AppConfig {
    @Override
    public String getTag() {
        return "test";
    }

    @Override
    public int getThemeId() {
        return R.style.Tasker_Light_NoActionBar;
    }

    @Override
    public int getCacheDays() {
        return 0;
    }

    @Override
    public int getThemeVariant() {
        return 0;
    }

    @Override
    public UserInfo getSettings() {
        return null;
    }
}
