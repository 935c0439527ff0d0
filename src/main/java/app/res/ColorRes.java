package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
}
