package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    public static final int layout_border_stroke_color = R.color.layout_border_stroke_color;
    public static final int lightish_blue = R.color.lightish_blue;
    public static final int radio_button_gray = R.color.radio_button_gray;
    public static final int side_nav_edit_txt = R.color.side_nav_edit_txt;
    public static final int tasks_progress_done = R.color.tasks_progress_done;
    public static final int transparent = R.color.transparent;
    public static final int transparent_gray = R.color.transparent_gray;
}
