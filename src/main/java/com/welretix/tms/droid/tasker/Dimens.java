package com.welretix.tms.droid.tasker;

/**
 * The dimen resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Dimens
{
    /**
     * Each value is a dimen resource id, not a size. Use Resources.getDimensionPixelSize for a
     * rounded pixel int or getDimension for a float, and both scale with the screen density. The
     * id is copied from R at class load and may differ between builds, so never store it. A
     * renamed or removed dimen resource stops the build at its field, so keep field names equal to
     * resource names, in name order.
     */
    public static final int baseline_text_size = R.dimen.baseline_text_size;
    public static final int bay_dash_length = R.dimen.bay_dash_length;
    public static final int bay_dash_width = R.dimen.bay_dash_width;
    public static final int bay_line_separator_height = R.dimen.bay_line_separator_height;
    public static final int bay_line_separator_width = R.dimen.bay_line_separator_width;
    public static final int bays_gap_width = R.dimen.bays_gap_width;
    public static final int bays_width_text_padding = R.dimen.bays_width_text_padding;
    public static final int bays_width_text_size = R.dimen.bays_width_text_size;
    public static final int date_item_height = R.dimen.date_item_height;
    public static final int date_item_large = R.dimen.date_item_large;
    public static final int date_item_small = R.dimen.date_item_small;
    public static final int divider_text_padding = R.dimen.divider_text_padding;
    public static final int divider_text_size = R.dimen.divider_text_size;
    public static final int extra_x_x_x_high_padding = R.dimen.extra_x_x_x_high_padding;
    public static final int greenhouse_baseline_width = R.dimen.greenhouse_baseline_width;
    public static final int greenhouse_corner_delta_size = R.dimen.greenhouse_corner_delta_size;
    public static final int greenhouse_corner_size = R.dimen.greenhouse_corner_size;
    public static final int greenhouse_corner_text_size = R.dimen.greenhouse_corner_text_size;
    public static final int greenhouse_line_width = R.dimen.greenhouse_line_width;
    public static final int greenhouse_padding = R.dimen.greenhouse_padding;
    public static final int hot_spot_location_inner_radius = R.dimen.hot_spot_location_inner_radius;
    public static final int hot_spot_location_mid_radius = R.dimen.hot_spot_location_mid_radius;
    public static final int hot_spot_location_outer_radius = R.dimen.hot_spot_location_outer_radius;
    public static final int line_corridor_height = R.dimen.line_corridor_height;
    public static final int line_corridor_marker_radius = R.dimen.line_corridor_marker_radius;
    public static final int lines_selection_border_width = R.dimen.lines_selection_border_width;
    public static final int main_screen_button_border = R.dimen.main_screen_button_border;
    public static final int map_bottom_action_bar_half_height = R.dimen.map_bottom_action_bar_half_height;
    public static final int map_bottom_action_bar_height = R.dimen.map_bottom_action_bar_height;
    public static final int medium_icon_size = R.dimen.medium_icon_size;
    public static final int mid_padding = R.dimen.mid_padding;
    public static final int mid_text = R.dimen.mid_text;
    public static final int min_2dp_padding = R.dimen.min_2dp_padding;
    public static final int min_half_padding = R.dimen.min_half_padding;
    public static final int min_padding = R.dimen.min_padding;
    /**
     * The double underscore is part of the resource name, so the field must match it exactly.
     */
    public static final int navigation__destination_marker_icon_size = R.dimen.navigation__destination_marker_icon_size;
    public static final int one_dp = R.dimen.one_dp;
    public static final int posts_number_display_corner_width = R.dimen.posts_number_display_corner_width;
    public static final int posts_number_display_width = R.dimen.posts_number_display_width;
    public static final int posts_number_text_size = R.dimen.posts_number_text_size;
    public static final int small_text = R.dimen.small_text;
    public static final int small_text_12 = R.dimen.small_text_12;
    public static final int small_text_16 = R.dimen.small_text_16;
    public static final int two_sp = R.dimen.two_sp;
    public static final int user_location_icon_inner_radius = R.dimen.user_location_icon_inner_radius;
    public static final int user_location_icon_mid_radius = R.dimen.user_location_icon_mid_radius;
    public static final int user_location_icon_outer_radius = R.dimen.user_location_icon_outer_radius;
}
