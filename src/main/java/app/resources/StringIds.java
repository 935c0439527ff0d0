/*
 * Declares a fixed table of 303 named int identifiers and has no logic except one static
 * initializer. Every value is a hexadecimal literal beginning 0x7f12, and the values strictly rise
 * from top to bottom, with gaps. All fields except one are compile-time constants, which the Java
 * compiler copies into any class that reads them. pref_permission_camera_asked_id is declared
 * without a value and set in the static block at the end, so callers read it at runtime. After
 * class initialization nothing here changes, so no call order is needed.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed, and it declares no methods or instance fields, so callers
 * only read its static fields. Because values rise in declaration order, a reader can find a
 * number seen in a log by its position. The first and last values, 0x7f120006 and 0x7f120421,
 * differ by 0x41b (1051), so the 303 fields cover only part of that span.
 */
public final class StringIds {
    /**
     * Each field with an initializer here is a constant variable, so javac inlines its literal
     * into the bytecode of every class that reads it. Changing a value below therefore has no
     * effect on classes compiled earlier until they are recompiled. Every value is below
     * 0x7fffffff and so positive as a Java int: 0x7f120006 prints in decimal as 2131886086, and
     * signed comparisons order the fields the same way as the hex digits.
     */
    public static final int abc_action_bar_home_description = 0x7f120006;
    public static final int abc_action_bar_up_description = 0x7f120007;
    /**
     * The abc_ block runs without a gap from 0x7f120006 to 0x7f120020, which is 0x20 - 0x06 + 1 =
     * 27 values for the 27 fields in that block. Inserting a field here would mean renumbering its
     * neighbours to keep the order.
     */
    public static final int abc_action_menu_overflow_description = 0x7f120008;
    public static final int abc_action_mode_done = 0x7f120009;
    public static final int abc_activity_chooser_view_see_all = 0x7f12000a;
    public static final int abc_activitychooserview_choose_application = 0x7f12000b;
    public static final int abc_capital_off = 0x7f12000c;
    public static final int abc_capital_on = 0x7f12000d;
    public static final int abc_menu_alt_shortcut_label = 0x7f12000e;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000f;
    public static final int abc_menu_delete_shortcut_label = 0x7f120010;
    public static final int abc_menu_enter_shortcut_label = 0x7f120011;
    public static final int abc_menu_function_shortcut_label = 0x7f120012;
    public static final int abc_menu_meta_shortcut_label = 0x7f120013;
    public static final int abc_menu_shift_shortcut_label = 0x7f120014;
    public static final int abc_menu_space_shortcut_label = 0x7f120015;
    public static final int abc_menu_sym_shortcut_label = 0x7f120016;
    public static final int abc_prepend_shortcut_label = 0x7f120017;
    public static final int abc_search_hint = 0x7f120018;
    public static final int abc_searchview_description_clear = 0x7f120019;
    public static final int abc_searchview_description_query = 0x7f12001a;
    public static final int abc_searchview_description_search = 0x7f12001b;
    public static final int abc_searchview_description_submit = 0x7f12001c;
    public static final int abc_searchview_description_voice = 0x7f12001d;
    public static final int abc_shareactionprovider_share_with = 0x7f12001e;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001f;
    public static final int abc_toolbar_collapse_description = 0x7f120020;
    /**
     * The values jump from 0x7f120020 to 0x7f120039, so the 24 values between them belong to no
     * field in this class. Code must not assume that the value one above or below a field belongs
     * to another field.
     */
    public static final int agritask = 0x7f120039;
    public static final int appbar_scrolling_view_behavior = 0x7f12004e;
    public static final int biobest_login_message_welcome = 0x7f120073;
    public static final int bottom_sheet_behavior = 0x7f120075;
    public static final int camera = 0x7f12007c;
    /**
     * The two character_counter_ fields are consecutive, 0x82 then 0x83, and checkmark follows
     * directly at 0x84.
     */
    public static final int character_counter_content_description = 0x7f120082;
    public static final int character_counter_pattern = 0x7f120083;
    public static final int checkmark = 0x7f120084;
    public static final int close = 0x7f12008a;
    /**
     * The common_google_play_services_ block is contiguous from 0x8c to 0x9d, which is 18 values
     * for 18 fields. The two common_signin_ fields continue the run to 0x9d without a break.
     */
    public static final int common_google_play_services_enable_button = 0x7f12008c;
    public static final int common_google_play_services_enable_text = 0x7f12008d;
    public static final int common_google_play_services_enable_title = 0x7f12008e;
    public static final int common_google_play_services_install_button = 0x7f12008f;
    public static final int common_google_play_services_install_text = 0x7f120090;
    public static final int common_google_play_services_install_title = 0x7f120091;
    public static final int common_google_play_services_notification_channel_name = 0x7f120092;
    public static final int common_google_play_services_notification_ticker = 0x7f120093;
    public static final int common_google_play_services_unknown_issue = 0x7f120094;
    public static final int common_google_play_services_unsupported_text = 0x7f120095;
    public static final int common_google_play_services_update_button = 0x7f120096;
    public static final int common_google_play_services_update_text = 0x7f120097;
    public static final int common_google_play_services_update_title = 0x7f120098;
    public static final int common_google_play_services_updating_text = 0x7f120099;
    public static final int common_google_play_services_wear_update_text = 0x7f12009a;
    public static final int common_open_on_phone = 0x7f12009b;
    public static final int common_signin_button_text = 0x7f12009c;
    public static final int common_signin_button_text_long = 0x7f12009d;
    public static final int copy = 0x7f1200a6;
    /**
     * The names in this stretch read like configuration entries, but each field holds only an int
     * identifier and never the text itself. Getting the text means passing the int to whatever
     * lookup consumes these identifiers.
     */
    public static final int default_web_client_id = 0x7f1200d5;
    public static final int expand_button_title = 0x7f120147;
    /**
     * The two fab_transformation_ fields are adjacent at 0x14a and 0x14b, and 0x14d is unused
     * between fcm_fallback_notification_channel_label at 0x14c and firebase_database_url at 0x14e.
     */
    public static final int fab_transformation_scrim_behavior = 0x7f12014a;
    public static final int fab_transformation_sheet_behavior = 0x7f12014b;
    public static final int fcm_fallback_notification_channel_label = 0x7f12014c;
    public static final int firebase_database_url = 0x7f12014e;
    public static final int gcm_defaultSenderId = 0x7f120158;
    /**
     * The four google_ fields run from 0x17f to 0x182 without a gap, after a jump of 0x27 from
     * gcm_defaultSenderId at 0x158.
     */
    public static final int google_api_key = 0x7f12017f;
    public static final int google_app_id = 0x7f120180;
    public static final int google_crash_reporting_api_key = 0x7f120181;
    public static final int google_storage_bucket = 0x7f120182;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1201ab;
    /**
     * The lbl_menu_ fields are not consecutive (0x1d2, 0x1d4, 0x1d9), so the values between them
     * belong to no field in this class.
     */
    public static final int lbl_menu_clear = 0x7f1201d2;
    public static final int lbl_menu_logLevel = 0x7f1201d4;
    public static final int lbl_menu_send = 0x7f1201d9;
    public static final int login_message_welcome = 0x7f1201f0;
    /**
     * Upper-case names sort before lower-case ones in ASCII, which is why
     * maps_API_OUTDATED_WARNING precedes maps_dav_ and both still follow the rising values. The
     * maps_ block is contiguous from 0x21a to 0x230, which is 23 values for 23 fields.
     */
    public static final int maps_API_OUTDATED_WARNING = 0x7f12021a;
    public static final int maps_COMPASS_ALT_TEXT = 0x7f12021b;
    public static final int maps_DIRECTIONS_ALT_TEXT = 0x7f12021c;
    public static final int maps_GOOGLE_MAP = 0x7f12021d;
    public static final int maps_LEVEL_ALT_TEXT = 0x7f12021e;
    public static final int maps_MY_LOCATION_ALT_TEXT = 0x7f12021f;
    public static final int maps_NO_GMM = 0x7f120220;
    public static final int maps_OPEN_GMM_ALT_TEXT = 0x7f120221;
    public static final int maps_YOUR_LOCATION = 0x7f120222;
    public static final int maps_ZOOM_IN_ALT_TEXT = 0x7f120223;
    public static final int maps_ZOOM_OUT_ALT_TEXT = 0x7f120224;
    public static final int maps_dav_map_copyrights_full = 0x7f120225;
    public static final int maps_dav_map_copyrights_google_only = 0x7f120226;
    public static final int maps_dav_map_copyrights_imagery_only = 0x7f120227;
    public static final int maps_dav_map_copyrights_map_data_only = 0x7f120228;
    public static final int maps_invalid_panorama_data = 0x7f120229;
    public static final int maps_network_unavailable = 0x7f12022a;
    public static final int maps_no_panorama_data = 0x7f12022b;
    public static final int maps_panorama_disabled = 0x7f12022c;
    public static final int maps_service_unavailable = 0x7f12022d;
    public static final int maps_street_range_name_format = 0x7f12022e;
    public static final int maps_unknown_location = 0x7f12022f;
    public static final int maps_waiting_for_network = 0x7f120230;
    /**
     * The message_log_entries_ fields run from 0x232 to 0x236 after one skipped value, 0x231,
     * following the maps_ block.
     */
    public static final int message_log_entries_send_error = 0x7f120232;
    public static final int message_log_entries_send_no_network = 0x7f120233;
    public static final int message_log_entries_send_request_received = 0x7f120234;
    public static final int message_log_entries_sent = 0x7f120235;
    public static final int message_log_entries_sent_no_entries = 0x7f120236;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120242;
    public static final int not_set = 0x7f120261;
    public static final int notes = 0x7f120262;
    public static final int password_toggle_content_description = 0x7f120268;
    /**
     * The four path_password_ fields are consecutive from 0x26a to 0x26d. Each differs from the
     * others only in its name suffix, so a typo in that suffix selects a different identifier
     * without any compile error if the mistyped name also exists.
     */
    public static final int path_password_eye = 0x7f12026a;
    public static final int path_password_eye_mask_strike_through = 0x7f12026b;
    public static final int path_password_eye_mask_visible = 0x7f12026c;
    public static final int path_password_strike_through = 0x7f12026d;
    /**
     * The place_ and places_ prefixes are separate groups: place_ ends at 0x270 and places_ begins
     * at 0x272, leaving 0x271 unused.
     */
    public static final int place_autocomplete_clear_button = 0x7f12026f;
    public static final int place_autocomplete_search_hint = 0x7f120270;
    public static final int places_autocomplete_clear_button = 0x7f120272;
    public static final int places_autocomplete_label = 0x7f120273;
    public static final int places_autocomplete_no_results_for_query = 0x7f120274;
    public static final int places_autocomplete_search_hint = 0x7f120275;
    public static final int places_cancel = 0x7f120276;
    public static final int places_powered_by_google = 0x7f120277;
    public static final int places_search_error = 0x7f120278;
    public static final int places_try_again = 0x7f120279;
    public static final int please_notice = 0x7f120285;
    public static final int powered_by_text = 0x7f1202a7;
    /**
     * Several pref_ names come in _def and _id forms with distinct values, such as
     * pref_log_level_def at 0x2c1 and pref_log_level_id at 0x2c3. Swapping one for the other
     * compiles but yields a different identifier.
     */
    public static final int pref_about_android_id = 0x7f1202a9;
    public static final int pref_about_version_id = 0x7f1202ab;
    public static final int pref_log_communication_id = 0x7f1202bf;
    public static final int pref_log_level_def = 0x7f1202c1;
    public static final int pref_log_level_id = 0x7f1202c3;
    public static final int pref_log_location_fixes_id = 0x7f1202c5;
    public static final int pref_log_url_id = 0x7f1202c7;
    /**
     * A blank final: it has no initializer, so it is not a constant variable and is not inlined
     * into readers. Reading it makes the JVM initialize this class, which runs the static block
     * first. It also cannot be used as a switch case label or annotation element, since those
     * require constant expressions; compare it with == or if chains instead.
     */
    public static final int pref_permission_camera_asked_id;
    /**
     * This field and the next sit at 0x2d9 and 0x2da, just above the 0x2d8 assigned in the static
     * block, so the order still rises once initialization has run.
     */
    public static final int pref_permission_location_asked_id = 0x7f1202d9;
    public static final int pref_permission_storage_asked_id = 0x7f1202da;
    /**
     * The pref_track_ block is contiguous from 0x2de to 0x2e9, which is 12 values for 12 fields.
     * pref_track_providers_def sits at 0x2e6 directly below pref_track_providers_id at 0x2e7.
     */
    public static final int pref_track_acc_threshold_id = 0x7f1202de;
    public static final int pref_track_attemptsTillWarning_id = 0x7f1202df;
    public static final int pref_track_heartbeat_interval_id = 0x7f1202e0;
    public static final int pref_track_interval_id = 0x7f1202e1;
    public static final int pref_track_keep_hot_acc_threshold_id = 0x7f1202e2;
    public static final int pref_track_keep_hot_interval_id = 0x7f1202e3;
    public static final int pref_track_keep_hot_timeout_id = 0x7f1202e4;
    public static final int pref_track_max_location_age_id = 0x7f1202e5;
    public static final int pref_track_providers_def = 0x7f1202e6;
    public static final int pref_track_providers_id = 0x7f1202e7;
    public static final int pref_track_sync_interval_id = 0x7f1202e8;
    public static final int pref_track_sync_url_id = 0x7f1202e9;
    public static final int pref_ui_font_size_id = 0x7f1202eb;
    public static final int pref_ui_language_id = 0x7f1202ee;
    public static final int pref_ui_theme_id = 0x7f1202f0;
    /**
     * pref_url_base_default at 0x2f1 and pref_url_base_id at 0x2f3 are not adjacent.
     * pref_url_login_id then jumps to 0x2ff.
     */
    public static final int pref_url_base_default = 0x7f1202f1;
    public static final int pref_url_base_id = 0x7f1202f3;
    public static final int pref_url_login_id = 0x7f1202ff;
    /**
     * The pref_user_ fields form a contiguous run from 0x301 to 0x309, nine values for nine
     * fields.
     */
    public static final int pref_user_consent = 0x7f120301;
    public static final int pref_user_data = 0x7f120302;
    public static final int pref_user_device_id = 0x7f120303;
    public static final int pref_user_id = 0x7f120304;
    public static final int pref_user_last_login_id = 0x7f120305;
    public static final int pref_user_password_id = 0x7f120306;
    public static final int pref_user_real_name_id = 0x7f120307;
    public static final int pref_user_roles_id = 0x7f120308;
    public static final int pref_user_username_id = 0x7f120309;
    public static final int preference_copied = 0x7f12030c;
    public static final int project_id = 0x7f120316;
    /**
     * The four roboto_ fields are consecutive from 0x321 to 0x324.
     */
    public static final int roboto_extra_bold = 0x7f120321;
    public static final int roboto_light = 0x7f120322;
    public static final int roboto_medium = 0x7f120323;
    public static final int roboto_regular = 0x7f120324;
    public static final int scan_barcode = 0x7f120329;
    public static final int search = 0x7f120336;
    public static final int search_menu_title = 0x7f120339;
    public static final int status_bar_notification_info_overflow = 0x7f120355;
    public static final int submit = 0x7f120359;
    public static final int summary_collapsed_preference_list = 0x7f12035b;
    public static final int theme_change_dialog_text = 0x7f120370;
    public static final int theme_change_dialog_title = 0x7f120371;
    public static final int title_dialog_chooseLogLevel = 0x7f120374;
    public static final int title_logEntry = 0x7f120375;
    /**
     * From here to utils_pref_category_logging, the values run without a gap from 0x396 to 0x3de,
     * which is 0x49, or 73, values for 73 fields.
     */
    public static final int utils_area_unit_acre = 0x7f120396;
    public static final int utils_area_unit_are = 0x7f120397;
    public static final int utils_area_unit_decare = 0x7f120398;
    public static final int utils_area_unit_hectare = 0x7f120399;
    public static final int utils_area_unit_rai = 0x7f12039a;
    public static final int utils_area_unit_sqm = 0x7f12039b;
    /**
     * The utils_button_ block covers 0x39c to 0x3aa, 15 fields. utils_button_refresh at 0x3a6
     * lacks the _text suffix that its neighbours have, so code looking names up by pattern must
     * allow for it.
     */
    public static final int utils_button_cancel_text = 0x7f12039c;
    public static final int utils_button_clear_text = 0x7f12039d;
    public static final int utils_button_close_text = 0x7f12039e;
    public static final int utils_button_delete_all_text = 0x7f12039f;
    public static final int utils_button_delete_text = 0x7f1203a0;
    public static final int utils_button_done_text = 0x7f1203a1;
    public static final int utils_button_edit_text = 0x7f1203a2;
    public static final int utils_button_export_text = 0x7f1203a3;
    public static final int utils_button_no_text = 0x7f1203a4;
    public static final int utils_button_ok_text = 0x7f1203a5;
    public static final int utils_button_refresh = 0x7f1203a6;
    public static final int utils_button_revert_text = 0x7f1203a7;
    public static final int utils_button_save_text = 0x7f1203a8;
    public static final int utils_button_send_text = 0x7f1203a9;
    public static final int utils_button_yes_text = 0x7f1203aa;
    public static final int utils_connectivity_not_available_error = 0x7f1203ab;
    public static final int utils_dialog_exit_execution_text = 0x7f1203ac;
    public static final int utils_dialog_exit_text = 0x7f1203ad;
    public static final int utils_dialog_exit_title = 0x7f1203ae;
    public static final int utils_dialog_gps_allow_text = 0x7f1203af;
    public static final int utils_dialog_gps_enable_text = 0x7f1203b0;
    public static final int utils_dialog_gps_title = 0x7f1203b1;
    public static final int utils_dist_unit_km = 0x7f1203b2;
    public static final int utils_dist_unit_m = 0x7f1203b3;
    public static final int utils_errorLog_title = 0x7f1203b4;
    public static final int utils_error_invalid_username_password = 0x7f1203b5;
    public static final int utils_error_no_access_rights = 0x7f1203b6;
    public static final int utils_insufficientExternalMemory_error = 0x7f1203b7;
    public static final int utils_insufficientInternalMemory_error = 0x7f1203b8;
    /**
     * The utils_locInfo_ fields run from 0x3b9 to 0x3ce. The _label, _value, _part and _name
     * suffixes are separate fields with their own values.
     */
    public static final int utils_locInfo_accuracy_label = 0x7f1203b9;
    public static final int utils_locInfo_altitude_label = 0x7f1203ba;
    public static final int utils_locInfo_dialog_title = 0x7f1203bb;
    public static final int utils_locInfo_direction_label = 0x7f1203bc;
    public static final int utils_locInfo_from_best_fix_time_label = 0x7f1203bd;
    public static final int utils_locInfo_from_center_label = 0x7f1203be;
    public static final int utils_locInfo_lastFixTime_label = 0x7f1203bf;
    public static final int utils_locInfo_lastReading_label = 0x7f1203c0;
    public static final int utils_locInfo_latitude_label = 0x7f1203c1;
    public static final int utils_locInfo_location_age_part = 0x7f1203c2;
    public static final int utils_locInfo_location_inside = 0x7f1203c3;
    public static final int utils_locInfo_location_name = 0x7f1203c4;
    public static final int utils_locInfo_longitude_label = 0x7f1203c5;
    public static final int utils_locInfo_notAvailable = 0x7f1203c6;
    public static final int utils_locInfo_refresh_button_text = 0x7f1203c7;
    public static final int utils_locInfo_satellites_label = 0x7f1203c8;
    public static final int utils_locInfo_speed_label = 0x7f1203c9;
    public static final int utils_locInfo_track_options_label = 0x7f1203ca;
    public static final int utils_locInfo_track_running_time_label = 0x7f1203cb;
    public static final int utils_locInfo_track_updates_label = 0x7f1203cc;
    public static final int utils_locInfo_warmup_fixes_label = 0x7f1203cd;
    public static final int utils_locInfo_warmup_fixes_value = 0x7f1203ce;
    public static final int utils_login_button_label = 0x7f1203cf;
    public static final int utils_login_dialog_text = 0x7f1203d0;
    public static final int utils_login_dialog_title = 0x7f1203d1;
    public static final int utils_login_error_title = 0x7f1203d2;
    public static final int utils_menu_item_settings = 0x7f1203d3;
    /**
     * utils_na_cap and utils_na_low are distinct adjacent values, 0x3d4 and 0x3d5, so choosing one
     * over the other selects a different identifier.
     */
    public static final int utils_na_cap = 0x7f1203d4;
    public static final int utils_na_low = 0x7f1203d5;
    public static final int utils_network_error_text = 0x7f1203d6;
    public static final int utils_no_password_error = 0x7f1203d7;
    public static final int utils_no_username_error = 0x7f1203d8;
    public static final int utils_password_hint = 0x7f1203d9;
    public static final int utils_password_label = 0x7f1203da;
    public static final int utils_pref_about_android = 0x7f1203db;
    public static final int utils_pref_about_version = 0x7f1203dc;
    public static final int utils_pref_category_about = 0x7f1203dd;
    public static final int utils_pref_category_logging = 0x7f1203de;
    /**
     * 0x3df is unused between utils_pref_category_logging and this field, ending the contiguous
     * utils_ run that began at 0x396.
     */
    public static final int utils_pref_category_ui = 0x7f1203e0;
    public static final int utils_pref_category_urls = 0x7f1203e1;
    public static final int utils_pref_debug = 0x7f1203e2;
    public static final int utils_pref_english = 0x7f1203e3;
    public static final int utils_pref_error = 0x7f1203e4;
    public static final int utils_pref_hebrew = 0x7f1203e5;
    public static final int utils_pref_info = 0x7f1203e6;
    public static final int utils_pref_large = 0x7f1203e7;
    public static final int utils_pref_log_communication_desc = 0x7f1203e8;
    public static final int utils_pref_log_communication_title = 0x7f1203e9;
    /**
     * In the _desc and _title pairs here, the desc name sorts first and so takes the lower value,
     * as with log_level at 0x3ea and 0x3eb.
     */
    public static final int utils_pref_log_level_desc = 0x7f1203ea;
    public static final int utils_pref_log_level_title = 0x7f1203eb;
    public static final int utils_pref_log_location_fixes_desc = 0x7f1203ec;
    public static final int utils_pref_log_location_fixes_title = 0x7f1203ed;
    public static final int utils_pref_log_url_desc = 0x7f1203ee;
    public static final int utils_pref_log_url_title = 0x7f1203ef;
    public static final int utils_pref_medium = 0x7f1203f0;
    public static final int utils_pref_small = 0x7f1203f1;
    public static final int utils_pref_trace = 0x7f1203f2;
    public static final int utils_pref_track_acc_threshold_desc = 0x7f1203f3;
    public static final int utils_pref_track_acc_threshold_title = 0x7f1203f4;
    public static final int utils_pref_track_heartbeat_interval_desc = 0x7f1203f5;
    public static final int utils_pref_track_heartbeat_interval_title = 0x7f1203f6;
    public static final int utils_pref_track_interval_desc = 0x7f1203f7;
    public static final int utils_pref_track_interval_title = 0x7f1203f8;
    /**
     * Two values, 0x3f9 and 0x3fa, are unused between utils_pref_track_interval_title at 0x3f8 and
     * this field at 0x3fb.
     */
    public static final int utils_pref_track_providers_desc = 0x7f1203fb;
    public static final int utils_pref_track_providers_title = 0x7f1203fc;
    public static final int utils_pref_track_sync_interval_desc = 0x7f1203fd;
    public static final int utils_pref_track_sync_interval_title = 0x7f1203fe;
    public static final int utils_pref_track_sync_url_desc = 0x7f1203ff;
    public static final int utils_pref_track_sync_url_title = 0x7f120400;
    /**
     * utils_pref_ui_font_size_def, _desc and _title occupy 0x401, 0x402 and 0x403 in that order.
     * The ui_theme group follows the same pattern from 0x406, with its two theme name fields
     * between _desc and _title.
     */
    public static final int utils_pref_ui_font_size_def = 0x7f120401;
    public static final int utils_pref_ui_font_size_desc = 0x7f120402;
    public static final int utils_pref_ui_font_size_title = 0x7f120403;
    public static final int utils_pref_ui_language_desc = 0x7f120404;
    public static final int utils_pref_ui_language_title = 0x7f120405;
    public static final int utils_pref_ui_theme_def = 0x7f120406;
    public static final int utils_pref_ui_theme_desc = 0x7f120407;
    public static final int utils_pref_ui_theme_name_dark = 0x7f120408;
    public static final int utils_pref_ui_theme_name_light = 0x7f120409;
    public static final int utils_pref_ui_theme_title = 0x7f12040a;
    public static final int utils_pref_url_base_desc = 0x7f12040b;
    public static final int utils_pref_url_base_title = 0x7f12040c;
    public static final int utils_pref_url_login_desc = 0x7f12040d;
    public static final int utils_pref_url_login_title = 0x7f12040e;
    public static final int utils_pref_value_gps = 0x7f12040f;
    public static final int utils_pref_value_network = 0x7f120410;
    public static final int utils_pref_warn = 0x7f120411;
    public static final int utils_pref_wtf = 0x7f120412;
    /**
     * The utils_time_unit_ fields run from 0x413 to 0x415. utils_time_unit_m at 0x414 and
     * utils_dist_unit_m at 0x3b3 share a suffix but are separate identifiers.
     */
    public static final int utils_time_unit_h = 0x7f120413;
    public static final int utils_time_unit_m = 0x7f120414;
    public static final int utils_time_unit_s = 0x7f120415;
    public static final int utils_username_hint = 0x7f120416;
    public static final int utils_username_label = 0x7f120417;
    /**
     * v7_preference_off and v7_preference_on are the adjacent values 0x418 and 0x419.
     */
    public static final int v7_preference_off = 0x7f120418;
    public static final int v7_preference_on = 0x7f120419;
    /**
     * The values jump from 0x419 to 0x420, leaving six unused, and the last two fields take 0x420
     * and 0x421.
     */
    public static final int x_pref_storeTraceInterval = 0x7f120420;
    public static final int x_pref_storeTraceInterval_desc = 0x7f120421;

    static {
        // Runs once, when the JVM initializes the class. Reading any of the inlined constants
        // above does not start that initialization, but reading this field does. 0x2d8 falls
        // between pref_log_url_id at 0x2c7 and pref_permission_location_asked_id at 0x2d9, keeping
        // the rising order.
        pref_permission_camera_asked_id = 0x7f1202d8;
    }
}
