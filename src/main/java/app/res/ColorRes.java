package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    /**
     * Each field must match a color name in the app resources. Renaming or removing a color there
     * makes its line fail to compile, so a stale name shows up at build time rather than at
     * runtime.
     */
    public static final int disabled_white = R.color.disabled_white;
    public static final int layout_border_stroke_color = R.color.layout_border_stroke_color;
    public static final int light_gray2 = R.color.light_gray2;
    public static final int lightish_blue = R.color.lightish_blue;
    public static final int radio_button_gray = R.color.radio_button_gray;
    public static final int side_nav_edit_txt = R.color.side_nav_edit_txt;
    public static final int side_nav_txt_selected = R.color.side_nav_txt_selected;
    public static final int simple_list_selected = R.color.simple_list_selected;
    public static final int tasks_progress_done = R.color.tasks_progress_done;
    public static final int transparent = R.color.transparent;
    public static final int transparent_black = R.color.transparent_black;
    public static final int transparent_gray = R.color.transparent_gray;
    public static final int transparent_white = R.color.transparent_white;
    public static final int white = R.color.white;
}
