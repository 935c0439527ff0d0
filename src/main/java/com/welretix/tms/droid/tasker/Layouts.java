package com.welretix.tms.droid.tasker;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class Layouts
{
    public static final int ag_track_layout = R.layout.ag_track_layout;
    public static final int ag_track_summary_layout = R.layout.ag_track_summary_layout;
    public static final int attach_pictures_select_method_dialog = R.layout.attach_pictures_select_method_dialog;
    public static final int attach_pictures_show_image_dialog = R.layout.attach_pictures_show_image_dialog;
    public static final int collapsible_layout = R.layout.collapsible_layout;
    public static final int collapsible_layout_ii = R.layout.collapsible_layout_ii;
    public static final int drive_info_layout = R.layout.drive_info_layout;
    public static final int execution_activity_edit_resource_item = R.layout.execution_activity_edit_resource_item;
    public static final int execution_activity_edit_resource_layout = R.layout.execution_activity_edit_resource_layout;
    public static final int execution_activity_main_layout = R.layout.execution_activity_main_layout;
    public static final int extra_names_popup = R.layout.extra_names_popup;
    public static final int map_plan_and_execute_ui_layer = R.layout.map_plan_and_execute_ui_layer;
    public static final int plnex_aggregation_dialog = R.layout.plnex_aggregation_dialog;
    public static final int plnex_aggregation_plot_item = R.layout.plnex_aggregation_plot_item;
    public static final int task_images_add_item_layout = R.layout.task_images_add_item_layout;
    public static final int tasks_list = R.layout.tasks_list;
    public static final int tasks_list_card_item = R.layout.tasks_list_card_item;
    public static final int tasks_list_list_item = R.layout.tasks_list_list_item;
    public static final int tasks_no_activities = R.layout.tasks_no_activities;
    public static final int text_field_layout = R.layout.text_field_layout;
}
