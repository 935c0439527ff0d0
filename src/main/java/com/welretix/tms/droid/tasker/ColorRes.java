package com.welretix.tms.droid.tasker;

/**
 * The color resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class ColorRes
{
    /**
     * Each value is a color resource id, not a color. Resolve it with ContextCompat.getColor or
     * Resources.getColor before drawing, because passing the id where a color int is expected
     * draws an arbitrary color. The value is copied from R at class load, and R ids can differ
     * between builds, so never persist these ints. Renaming or removing the color resource stops
     * the build at its field here, so keep each field name equal to its resource name and the
     * fields in name order.
     */
    public static final int action_bar_button_badge_color = R.color.action_bar_button_badge_color;
    public static final int alert_background = R.color.alert_background;
    public static final int alert_decoration_normal = R.color.alert_decoration_normal;
    public static final int alert_decoration_urgent = R.color.alert_decoration_urgent;
    public static final int alert_decoration_warn = R.color.alert_decoration_warn;
    public static final int alert_light_gray = R.color.alert_light_gray;
    public static final int alert_text = R.color.alert_text;
    public static final int app_black = R.color.app_black;
    public static final int app_blue = R.color.app_blue;
    public static final int app_blue_transparent40 = R.color.app_blue_transparent40;
    public static final int app_brown_gray = R.color.app_brown_gray;
    public static final int app_white = R.color.app_white;
    public static final int app_white_transparent80 = R.color.app_white_transparent80;
    public static final int bay_dash = R.color.bay_dash;
    public static final int bay_line_separator = R.color.bay_line_separator;
    public static final int bay_selection_color = R.color.bay_selection_color;
    public static final int black = R.color.black;
    public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    public static final int content_text = R.color.content_text;
    public static final int corridor_text_background = R.color.corridor_text_background;
    public static final int corridor_text_color = R.color.corridor_text_color;
    public static final int darker_transparent_white = R.color.darker_transparent_white;
    public static final int divider_color = R.color.divider_color;
    public static final int error = R.color.error;
    public static final int greenhouse_corridor = R.color.greenhouse_corridor;
    public static final int greenhouse_gutter = R.color.greenhouse_gutter;
    public static final int greenhouse_passage_even = R.color.greenhouse_passage_even;
    public static final int greenhouse_passage_odd = R.color.greenhouse_passage_odd;
    public static final int greenhouse_type_info_text = R.color.greenhouse_type_info_text;
    public static final int greenhouse_type_info_text_selected = R.color.greenhouse_type_info_text_selected;
    public static final int greenhouse_vertical_grid_bg = R.color.greenhouse_vertical_grid_bg;
    public static final int greenhouse_vertical_grid_circle = R.color.greenhouse_vertical_grid_circle;
    public static final int light_gray_text = R.color.light_gray_text;
    public static final int light_gray_text2 = R.color.light_gray_text2;
    public static final int lightish_blue = R.color.lightish_blue;
    public static final int line_width_text = R.color.line_width_text;
    public static final int map_layers_auto_download_switch_bg = R.color.map_layers_auto_download_switch_bg;
    public static final int map_layers_auto_download_switch_unchecked_bg = R.color.map_layers_auto_download_switch_unchecked_bg;
    public static final int map_layers_selected_text_color = R.color.map_layers_selected_text_color;
    public static final int navigation_path_color = R.color.navigation_path_color;
    public static final int next_step_disabled = R.color.next_step_disabled;
    public static final int next_step_enabled = R.color.next_step_enabled;
    public static final int post_number_background_color = R.color.post_number_background_color;
    public static final int selected_color_state = R.color.selected_color_state;
    public static final int selection_rect = R.color.selection_rect;
    public static final int side_nav_bg_selected = R.color.side_nav_bg_selected;
    public static final int side_nav_separator = R.color.side_nav_separator;
    public static final int side_nav_txt_selected = R.color.side_nav_txt_selected;
    public static final int speedometer_background = R.color.speedometer_background;
    public static final int speedometer_stroke = R.color.speedometer_stroke;
    public static final int task_date_text_future = R.color.task_date_text_future;
    public static final int task_date_text_overdue = R.color.task_date_text_overdue;
    /**
     * task_polygon_color and tasks_polygon_color are separate resources, as are task_ and tasks_
     * elsewhere, so pick by the exact name.
     */
    public static final int task_polygon_color = R.color.task_polygon_color;
    public static final int task_text_lighter = R.color.task_text_lighter;
    public static final int tasks_path_color = R.color.tasks_path_color;
    public static final int tasks_polygon_color = R.color.tasks_polygon_color;
    public static final int tasks_progress_done = R.color.tasks_progress_done;
    public static final int tasks_progress_stop_done = R.color.tasks_progress_stop_done;
    public static final int timeline_border = R.color.timeline_border;
    public static final int timeline_progressing = R.color.timeline_progressing;
    public static final int timeline_stopped = R.color.timeline_stopped;
    public static final int transparent = R.color.transparent;
    public static final int transparent_gray = R.color.transparent_gray;
    public static final int transparent_white = R.color.transparent_white;
    public static final int typesUndoDeleteActionTextColor = R.color.typesUndoDeleteActionTextColor;
    public static final int typesUndoDeleteBackgroundColor = R.color.typesUndoDeleteBackgroundColor;
    public static final int typesUndoDeleteMessageTextColor = R.color.typesUndoDeleteMessageTextColor;
    public static final int very_light_pink = R.color.very_light_pink;
    public static final int white = R.color.white;
}
