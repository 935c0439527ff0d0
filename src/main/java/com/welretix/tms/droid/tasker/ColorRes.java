package com.welretix.tms.droid.tasker;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    public static final int tasks_path_color = R.color.tasks_path_color;
    public static final int tasks_polygon_color = R.color.tasks_polygon_color;
    public static final int tasks_progress_stop_done = R.color.tasks_progress_stop_done;
}
