package com.welretix.tms.droid.tasker;

/**
 * The dimen resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Dimens
{
    public static final int extra_x_x_x_high_padding = R.dimen.extra_x_x_x_high_padding;
    public static final int mid_padding = R.dimen.mid_padding;
    public static final int min_2dp_padding = R.dimen.min_2dp_padding;
    public static final int min_padding = R.dimen.min_padding;
    public static final int small_text_16 = R.dimen.small_text_16;
}
