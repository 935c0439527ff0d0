package com.welretix.tms.droid.tasker;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    public static final int white = R.color.white;
}
