package com.welretix.tms.droid.tasker;

/**
 * The style resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Styles
{
    /**
     * Style resource ids from R, which can differ between builds. A theme passed to setTheme only
     * affects views inflated after the call, so apply it before setContentView.
     */
    public static final int AttachImagesDialogAnimation = R.style.AttachImagesDialogAnimation;
    public static final int BioBest_Light = R.style.BioBest_Light;
    public static final int BioBest_NoActionBar = R.style.BioBest_NoActionBar;
    public static final int Hzpc_Light = R.style.Hzpc_Light;
    public static final int Hzpc_NoActionBar = R.style.Hzpc_NoActionBar;
    public static final int PlnexAggregationDialogAnimation = R.style.PlnexAggregationDialogAnimation;
    public static final int Tasker_Dark = R.style.Tasker_Dark;
    public static final int Tasker_Hint = R.style.Tasker_Hint;
    public static final int Tasker_Large = R.style.Tasker_Large;
    public static final int Tasker_Light = R.style.Tasker_Light;
    public static final int Tasker_Light_NoActionBar = R.style.Tasker_Light_NoActionBar;
    public static final int Tasker_Normal = R.style.Tasker_Normal;
    public static final int Tasker_Normal_Bold = R.style.Tasker_Normal_Bold;
    public static final int Tasker_Small_7p5 = R.style.Tasker_Small_7p5;
    public static final int agrilever = R.style.agrilever;
    public static final int datePicker = R.style.datePicker;
    public static final int hzpc = R.style.hzpc;
    public static final int jarvis = R.style.jarvis;
    public static final int royal_exchange = R.style.royal_exchange;
    public static final int scor = R.style.scor;
}
