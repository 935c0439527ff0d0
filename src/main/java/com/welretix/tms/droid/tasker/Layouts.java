package com.welretix.tms.droid.tasker;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Layouts
{
    public static final int activity_map_layers = R.layout.activity_map_layers;
    public static final int activity_with_drawer_navigation = R.layout.activity_with_drawer_navigation;
    public static final int add_location_property_checkbox_layout = R.layout.add_location_property_checkbox_layout;
    public static final int add_location_property_date_layout = R.layout.add_location_property_date_layout;
    public static final int add_location_property_list_layout = R.layout.add_location_property_list_layout;
    public static final int add_location_property_text_layout = R.layout.add_location_property_text_layout;
    public static final int confirm_dialog = R.layout.confirm_dialog;
    public static final int divider = R.layout.divider;
    public static final int gallery_screen = R.layout.gallery_screen;
    public static final int gps_status_dialog = R.layout.gps_status_dialog;
    public static final int gps_wait_fragment = R.layout.gps_wait_fragment;
    public static final int greenhouse_location = R.layout.greenhouse_location;
    public static final int help_dialog = R.layout.help_dialog;
    public static final int layer_date_item = R.layout.layer_date_item;
    public static final int main_screen = R.layout.main_screen;
    public static final int main_screen_bb = R.layout.main_screen_bb;
    public static final int main_screen_button = R.layout.main_screen_button;
    public static final int main_screen_error = R.layout.main_screen_error;
    public static final int main_screen_sync = R.layout.main_screen_sync;
    public static final int map2 = R.layout.map2;
    public static final int map_add_polygon_layer = R.layout.map_add_polygon_layer;
    public static final int map_bottom_action_bar = R.layout.map_bottom_action_bar;
    public static final int map_crop_info_dialog = R.layout.map_crop_info_dialog;
    public static final int map_crop_info_dialog_greenhouse = R.layout.map_crop_info_dialog_greenhouse;
    public static final int map_crop_info_dialog_greenhouse_ii = R.layout.map_crop_info_dialog_greenhouse_ii;
    public static final int map_crop_info_dialog_list_item = R.layout.map_crop_info_dialog_list_item;
    public static final int map_layers_layer = R.layout.map_layers_layer;
    public static final int map_layers_layer_type = R.layout.map_layers_layer_type;
    public static final int map_search_filter_item = R.layout.map_search_filter_item;
    public static final int map_search_layer = R.layout.map_search_layer;
    public static final int map_search_layer_marker_dialog = R.layout.map_search_layer_marker_dialog;
    public static final int map_search_list_item = R.layout.map_search_list_item;
    public static final int map_side_action_bar = R.layout.map_side_action_bar;
    public static final int map_side_navigation = R.layout.map_side_navigation;
    public static final int map_side_navigation_section = R.layout.map_side_navigation_section;
    public static final int map_side_navigation_sub_item = R.layout.map_side_navigation_sub_item;
    public static final int sync_dialog_contents = R.layout.sync_dialog_contents;
    public static final int viewfinder_screen = R.layout.viewfinder_screen;
}
