package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class LayoutRes
{
    public static final int login_screen_ng = R.layout.login_screen_ng;
}
