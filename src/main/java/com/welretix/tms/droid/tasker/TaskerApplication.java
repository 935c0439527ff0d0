package com.welretix.tms.droid.tasker;

/**
 * The app's Application, the one the manifest names: TaskerApp with what it leaves to the build.
 */
public class TaskerApplication extends TaskerApp {

    /** The package name: also the FileProvider authority and a preferences file name. */
    @Override
    public String getFlavorName() {
        // getPackageName returns the build's applicationId, so this value differs for each build
        // with another applicationId.
        return getPackageName();
    }

    /** The root preferences XML, whose defaults AppSettings loads and the settings screen shows. */
    @Override
    public int getCacheDays() {
        return R.xml.preferences;
    }
}
