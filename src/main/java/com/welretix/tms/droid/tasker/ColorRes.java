package com.welretix.tms.droid.tasker;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    public static final int action_bar_button_badge_color = R.color.action_bar_button_badge_color;
    public static final int black = R.color.black;
    public static final int content_text = R.color.content_text;
    public static final int error = R.color.error;
    public static final int speedometer_background = R.color.speedometer_background;
    public static final int speedometer_stroke = R.color.speedometer_stroke;
    public static final int task_date_text_future = R.color.task_date_text_future;
    public static final int task_date_text_overdue = R.color.task_date_text_overdue;
    public static final int task_polygon_color = R.color.task_polygon_color;
    public static final int task_text_lighter = R.color.task_text_lighter;
    public static final int tasks_progress_done = R.color.tasks_progress_done;
    public static final int timeline_border = R.color.timeline_border;
    public static final int timeline_progressing = R.color.timeline_progressing;
    public static final int timeline_stopped = R.color.timeline_stopped;
    public static final int transparent = R.color.transparent;
    public static final int transparent_gray = R.color.transparent_gray;
}
