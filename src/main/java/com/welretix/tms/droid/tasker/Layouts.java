package com.welretix.tms.droid.tasker;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Layouts
{
    public static final int activity_map_layers = R.layout.activity_map_layers;
    public static final int activity_with_drawer_navigation = R.layout.activity_with_drawer_navigation;
    public static final int add_location_completed_dialog_layout = R.layout.add_location_completed_dialog_layout;
    public static final int add_location_crop_season = R.layout.add_location_crop_season;
    public static final int add_location_language_plot_name = R.layout.add_location_language_plot_name;
    public static final int add_location_layout = R.layout.add_location_layout;
    public static final int add_location_location_item = R.layout.add_location_location_item;
    public static final int add_location_property_checkbox_layout = R.layout.add_location_property_checkbox_layout;
    public static final int add_location_property_date_layout = R.layout.add_location_property_date_layout;
    public static final int add_location_property_list_layout = R.layout.add_location_property_list_layout;
    public static final int add_location_property_text_layout = R.layout.add_location_property_text_layout;
    public static final int add_remove_bays_layout = R.layout.add_remove_bays_layout;
    public static final int ag_track_layout = R.layout.ag_track_layout;
    public static final int ag_track_summary_layout = R.layout.ag_track_summary_layout;
    public static final int alert_header = R.layout.alert_header;
    public static final int alerts_screen = R.layout.alerts_screen;
    public static final int alerts_sort_item = R.layout.alerts_sort_item;
    public static final int alerts_sort_list = R.layout.alerts_sort_list;
    public static final int attach_pictures_select_method_dialog = R.layout.attach_pictures_select_method_dialog;
    public static final int attach_pictures_show_image_dialog = R.layout.attach_pictures_show_image_dialog;
    public static final int barcode_list_item = R.layout.barcode_list_item;
    public static final int barcode_screen = R.layout.barcode_screen;
    public static final int choose_base_line_layout = R.layout.choose_base_line_layout;
    public static final int collapsible_layout = R.layout.collapsible_layout;
    public static final int collapsible_layout_ii = R.layout.collapsible_layout_ii;
    public static final int confirm_dialog = R.layout.confirm_dialog;
    public static final int data_store_list_item = R.layout.data_store_list_item;
    public static final int data_store_record_screen = R.layout.data_store_record_screen;
    public static final int divider = R.layout.divider;
    public static final int drive_info_layout = R.layout.drive_info_layout;
    public static final int edit_gable_layout = R.layout.edit_gable_layout;
    public static final int execution_activity_edit_resource_item = R.layout.execution_activity_edit_resource_item;
    public static final int execution_activity_edit_resource_layout = R.layout.execution_activity_edit_resource_layout;
    public static final int execution_activity_main_layout = R.layout.execution_activity_main_layout;
    public static final int extra_names_popup = R.layout.extra_names_popup;
    public static final int gallery_screen = R.layout.gallery_screen;
    public static final int gps_status_dialog = R.layout.gps_status_dialog;
    public static final int gps_wait_fragment = R.layout.gps_wait_fragment;
    public static final int greenhouse_define_bay_name_lyout = R.layout.greenhouse_define_bay_name_lyout;
    public static final int greenhouse_define_corridor_layout = R.layout.greenhouse_define_corridor_layout;
    public static final int greenhouse_define_line_name_layout = R.layout.greenhouse_define_line_name_layout;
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
    public static final int map_plan_and_execute_ui_layer = R.layout.map_plan_and_execute_ui_layer;
    public static final int map_search_filter_item = R.layout.map_search_filter_item;
    public static final int map_search_layer = R.layout.map_search_layer;
    public static final int map_search_layer_marker_dialog = R.layout.map_search_layer_marker_dialog;
    public static final int map_search_list_item = R.layout.map_search_list_item;
    public static final int map_side_action_bar = R.layout.map_side_action_bar;
    public static final int map_side_navigation = R.layout.map_side_navigation;
    public static final int map_side_navigation_section = R.layout.map_side_navigation_section;
    public static final int map_side_navigation_sub_item = R.layout.map_side_navigation_sub_item;
    public static final int plnex_aggregation_dialog = R.layout.plnex_aggregation_dialog;
    public static final int plnex_aggregation_plot_item = R.layout.plnex_aggregation_plot_item;
    public static final int report_list_item = R.layout.report_list_item;
    public static final int reports_blank_screen = R.layout.reports_blank_screen;
    public static final int sync_dialog_contents = R.layout.sync_dialog_contents;
    public static final int task_images_add_item_layout = R.layout.task_images_add_item_layout;
    public static final int tasks_list = R.layout.tasks_list;
    public static final int tasks_list_card_item = R.layout.tasks_list_card_item;
    public static final int tasks_list_list_item = R.layout.tasks_list_list_item;
    public static final int tasks_no_activities = R.layout.tasks_no_activities;
    public static final int text_field_layout = R.layout.text_field_layout;
    public static final int viewfinder_screen = R.layout.viewfinder_screen;
}
