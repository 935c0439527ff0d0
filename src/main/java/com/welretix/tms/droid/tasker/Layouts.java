package com.welretix.tms.droid.tasker;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Layouts
{
    public static final int activity_with_drawer_navigation = R.layout.activity_with_drawer_navigation;
    public static final int confirm_dialog = R.layout.confirm_dialog;
    public static final int help_dialog = R.layout.help_dialog;
    public static final int main_screen = R.layout.main_screen;
    public static final int main_screen_bb = R.layout.main_screen_bb;
    public static final int main_screen_button = R.layout.main_screen_button;
    public static final int main_screen_error = R.layout.main_screen_error;
    public static final int main_screen_sync = R.layout.main_screen_sync;
    public static final int sync_dialog_contents = R.layout.sync_dialog_contents;
}
