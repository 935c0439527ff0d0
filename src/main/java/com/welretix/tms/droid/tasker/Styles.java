package com.welretix.tms.droid.tasker;

/**
 * The style resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Styles
{
    public static final int AttachImagesDialogAnimation = R.style.AttachImagesDialogAnimation;
    public static final int PlnexAggregationDialogAnimation = R.style.PlnexAggregationDialogAnimation;
}
