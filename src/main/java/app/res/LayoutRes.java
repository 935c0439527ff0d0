package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class LayoutRes
{
    public static final int button_primary = R.layout.button_primary;
    public static final int button_secondary = R.layout.button_secondary;
    public static final int date_picker_layout = R.layout.date_picker_layout;
    public static final int login_screen_ng = R.layout.login_screen_ng;
    public static final int settings_activity = R.layout.settings_activity;
    public static final int toolbar_layout = R.layout.toolbar_layout;
}
