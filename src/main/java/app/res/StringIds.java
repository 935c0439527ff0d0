/*
 * Holds int identifiers as public static final fields and has no methods. Most fields get their
 * value in the declaration, which makes them constant variables: Java copies the number into each
 * class that reads them, reading them does not initialize this class, and they may be used as
 * switch case labels. The rest are blank finals that the static block at the end assigns once,
 * when this class is initialized. Reads of those go through this class at run time, and they
 * cannot be case labels. Moving a field from one style to the other changes all three of these
 * things for every class that reads it.
 */
package app.res;

/**
 * The class is final and has no explicit constructor, so Java gives it a default public one; an
 * instance would carry no state, and all access goes through the static fields.
 */
public final class StringIds {

    /**
     * Both fields are blank finals. The static block below assigns camera 2131886204 and
     * scan_barcode 2131886889, and a class reading either field sees its value only once StringIds
     * has been initialized.
     */
    public static final int camera;
    public static final int scan_barcode;

    /**
     * These three roboto_ fields are blank finals, but roboto_extra_bold further down is
     * initialized inline. Only that one can appear as a case label, and a switch that needs all
     * four fonts has to use if/else.
     */
    public static final int roboto_regular;
    public static final int roboto_medium;
    public static final int roboto_light;

    /**
     * Values in this run do not follow declaration order: the label is 2131887127 and the hint is
     * 2131887126. Nothing here allows deriving one id from a neighbour by adding or subtracting.
     */
    public static final int utils_username_label = 2131887127;
    public static final int utils_username_hint = 2131887126;
    public static final int utils_password_label = 2131887066;
    public static final int utils_password_hint = 2131887065;
    public static final int utils_login_dialog_title = 2131887057;
    public static final int utils_login_dialog_text = 2131887056;
    public static final int utils_menu_item_settings = 2131887059;
    /**
     * ok, no and yes are blank finals, while cancel, close, send and the other buttons below are
     * inline constants. A switch over button ids can list cancel (2131887004) as a case but not ok
     * (assigned 2131887013 in the static block).
     */
    public static final int utils_button_ok_text;
    public static final int utils_button_no_text;
    public static final int utils_button_yes_text;
    public static final int utils_button_cancel_text = 2131887004;
    public static final int utils_button_close_text = 2131887006;
    public static final int utils_button_send_text = 2131887017;
    public static final int utils_button_export_text = 2131887011;
    public static final int utils_button_delete_text = 2131887008;
    public static final int utils_button_delete_all_text = 2131887007;
    public static final int utils_button_save_text = 2131887016;
    public static final int utils_button_done_text = 2131887009;
    public static final int utils_button_edit_text = 2131887010;
    public static final int utils_button_revert_text = 2131887015;
    public static final int utils_button_clear_text = 2131887005;
    public static final int utils_button_refresh = 2131887014;
    /**
     * Every field from here down to utils_no_password_error is a blank final, assigned
     * alphabetically in the static block, for example utils_login_error_title = 2131887058.
     * Removing the matching assignment stops the class from compiling, because each blank static
     * final must be definitely assigned once.
     */
    public static final int utils_login_error_title;
    public static final int utils_error_invalid_username_password;
    public static final int utils_error_no_access_rights;
    public static final int utils_network_error_text;
    public static final int utils_connectivity_not_available_error;
    public static final int utils_insufficientExternalMemory_error;
    public static final int utils_insufficientInternalMemory_error;
    public static final int utils_no_username_error;
    public static final int utils_no_password_error;
    /**
     * This locInfo run is all inline constants, with values between 2131887033 and 2131887054, so
     * any of them can be a case label.
     */
    public static final int utils_locInfo_dialog_title = 2131887035;
    public static final int utils_locInfo_location_name = 2131887044;
    public static final int utils_locInfo_refresh_button_text = 2131887047;
    public static final int utils_locInfo_notAvailable = 2131887046;
    public static final int utils_locInfo_longitude_label = 2131887045;
    public static final int utils_locInfo_latitude_label = 2131887041;
    public static final int utils_locInfo_accuracy_label = 2131887033;
    public static final int utils_locInfo_altitude_label = 2131887034;
    public static final int utils_locInfo_direction_label = 2131887036;
    public static final int utils_locInfo_speed_label = 2131887049;
    public static final int utils_locInfo_satellites_label = 2131887048;
    public static final int utils_locInfo_lastReading_label = 2131887040;
    public static final int utils_locInfo_lastFixTime_label = 2131887039;
    public static final int utils_locInfo_from_center_label = 2131887038;
    public static final int utils_locInfo_from_best_fix_time_label = 2131887037;
    public static final int utils_locInfo_track_running_time_label = 2131887051;
    public static final int utils_locInfo_track_options_label = 2131887050;
    public static final int utils_locInfo_track_updates_label = 2131887052;
    public static final int utils_locInfo_warmup_fixes_value = 2131887054;
    public static final int utils_locInfo_warmup_fixes_label = 2131887053;
    public static final int utils_locInfo_location_age_part = 2131887042;
    public static final int utils_locInfo_location_inside = 2131887043;
    public static final int utils_login_button_label = 2131887055;
    /**
     * The exit title and text are blank finals, while utils_dialog_exit_execution_text is an
     * inline constant (2131887020). The static block assigns the text 2131887021 and the title
     * 2131887022, so the three exit ids are consecutive numbers even though they use two styles.
     */
    public static final int utils_dialog_exit_title;
    public static final int utils_dialog_exit_text;
    public static final int utils_dialog_exit_execution_text = 2131887020;
    /**
     * All three gps dialog fields are blank finals, assigned 2131887023 to 2131887025 in the
     * static block in the order allow, enable, title.
     */
    public static final int utils_dialog_gps_title;
    public static final int utils_dialog_gps_enable_text;
    public static final int utils_dialog_gps_allow_text;
    /**
     * Distance and time unit ids are inline constants; _m under dist (2131887027) and _m under
     * time (2131887124) are separate entries with distinct values.
     */
    public static final int utils_dist_unit_m = 2131887027;
    public static final int utils_dist_unit_km = 2131887026;
    public static final int utils_time_unit_s = 2131887125;
    public static final int utils_time_unit_m = 2131887124;
    public static final int utils_time_unit_h = 2131887123;
    public static final int utils_na_cap = 2131887060;
    public static final int utils_na_low = 2131887061;
    /**
     * All six area unit fields are blank finals. The static block assigns them in alphabetical
     * order, from acre = 2131886998 to sqm = 2131887003, which is not the declaration order here.
     */
    public static final int utils_area_unit_sqm;
    public static final int utils_area_unit_are;
    public static final int utils_area_unit_decare;
    public static final int utils_area_unit_hectare;
    public static final int utils_area_unit_acre;
    public static final int utils_area_unit_rai;
    /**
     * Blank final, assigned 2131887028 in the static block.
     */
    public static final int utils_errorLog_title;
    /**
     * The utils_pref_ fields through utils_pref_about_version are all inline constants. In each
     * title/desc pair the desc value is the title value minus one, for example url_base title
     * 2131887116 and desc 2131887115. That relation holds only within this group, not across the
     * file.
     */
    public static final int utils_pref_value_network = 2131887120;
    public static final int utils_pref_value_gps = 2131887119;
    public static final int utils_pref_url_base_title = 2131887116;
    public static final int utils_pref_url_base_desc = 2131887115;
    public static final int utils_pref_url_login_title = 2131887118;
    public static final int utils_pref_url_login_desc = 2131887117;
    public static final int utils_pref_category_urls = 2131887073;
    public static final int utils_pref_log_level_title = 2131887083;
    public static final int utils_pref_log_level_desc = 2131887082;
    public static final int utils_pref_log_url_title = 2131887087;
    public static final int utils_pref_log_url_desc = 2131887086;
    public static final int utils_pref_log_communication_title = 2131887081;
    public static final int utils_pref_log_communication_desc = 2131887080;
    public static final int utils_pref_log_location_fixes_title = 2131887085;
    public static final int utils_pref_log_location_fixes_desc = 2131887084;
    public static final int utils_pref_category_logging = 2131887070;
    public static final int utils_pref_error = 2131887076;
    public static final int utils_pref_warn = 2131887121;
    public static final int utils_pref_info = 2131887078;
    public static final int utils_pref_debug = 2131887074;
    public static final int utils_pref_trace = 2131887090;
    public static final int utils_pref_wtf = 2131887122;
    public static final int utils_pref_ui_language_title = 2131887109;
    public static final int utils_pref_ui_language_desc = 2131887108;
    public static final int utils_pref_english = 2131887075;
    public static final int utils_pref_hebrew = 2131887077;
    public static final int utils_pref_ui_theme_title = 2131887114;
    public static final int utils_pref_ui_theme_desc = 2131887111;
    public static final int utils_pref_ui_theme_def = 2131887110;
    public static final int utils_pref_ui_theme_name_light = 2131887113;
    public static final int utils_pref_ui_theme_name_dark = 2131887112;
    public static final int utils_pref_ui_font_size_title = 2131887107;
    public static final int utils_pref_ui_font_size_desc = 2131887106;
    public static final int utils_pref_ui_font_size_def = 2131887105;
    public static final int utils_pref_category_ui = 2131887072;
    public static final int utils_pref_small = 2131887089;
    public static final int utils_pref_medium = 2131887088;
    public static final int utils_pref_large = 2131887079;
    public static final int utils_pref_track_interval_title = 2131887096;
    public static final int utils_pref_track_interval_desc = 2131887095;
    public static final int utils_pref_track_acc_threshold_title = 2131887092;
    public static final int utils_pref_track_acc_threshold_desc = 2131887091;
    public static final int utils_pref_track_heartbeat_interval_title = 2131887094;
    public static final int utils_pref_track_heartbeat_interval_desc = 2131887093;
    public static final int utils_pref_track_providers_title = 2131887100;
    public static final int utils_pref_track_providers_desc = 2131887099;
    public static final int utils_pref_track_sync_interval_title = 2131887102;
    public static final int utils_pref_track_sync_interval_desc = 2131887101;
    public static final int utils_pref_track_sync_url_title = 2131887104;
    public static final int utils_pref_track_sync_url_desc = 2131887103;
    public static final int utils_pref_category_about = 2131887069;
    public static final int utils_pref_about_android = 2131887067;
    public static final int utils_pref_about_version = 2131887068;
    /**
     * Inline constants; off (2131887128) is one below on (2131887129).
     */
    public static final int v7_preference_on = 2131887129;
    public static final int v7_preference_off = 2131887128;
    /**
     * pref_ui_theme_id (2131886832) is a separate entry from utils_pref_ui_theme_title
     * (2131887114), and the two ids are not interchangeable.
     */
    public static final int pref_ui_theme_id = 2131886832;
    /**
     * Blank final; the static block assigns 2131886847.
     */
    public static final int pref_url_login_id;
    public static final int powered_by_text = 2131886759;
    /**
     * The two welcome-message fields have distinct values, 2131886195 and 2131886576, so each one
     * must be read by its own name.
     */
    public static final int biobest_login_message_welcome = 2131886195;
    public static final int login_message_welcome = 2131886576;


    /**
     * title_logEntry and title_dialog_chooseLogLevel are blank finals, while lbl_menu_logLevel
     * between them is inline. The static block gives the titles 2131886965 and 2131886964.
     */
    public static final int title_logEntry;
    public static final int lbl_menu_logLevel = 2131886548;
    public static final int title_dialog_chooseLogLevel;
    public static final int close = 2131886218;
    public static final int preference_copied = 2131886860;
    /**
     * The pref_*_id fields in this block are blank finals, except pref_track_interval_id
     * (2131886817), which is inline and can serve as a case label.
     */
    public static final int pref_permission_location_asked_id;
    public static final int pref_about_version_id;
    public static final int pref_track_interval_id = 2131886817;
    public static final int pref_log_level_id;
    public static final int pref_log_url_id;
    public static final int pref_about_android_id;
    public static final int lbl_menu_send = 2131886553;
    public static final int lbl_menu_clear = 2131886546;
    /**
     * Blank finals; the static block assigns the text 2131886960 and the title 2131886961.
     */
    public static final int theme_change_dialog_text;
    public static final int theme_change_dialog_title;
    public static final int pref_ui_language_id;
    /**
     * Here the desc value is one above the title (2131887137 against 2131887136), the opposite of
     * the utils_pref_ pairs above.
     */
    public static final int x_pref_storeTraceInterval = 2131887136;
    public static final int x_pref_storeTraceInterval_desc = 2131887137;

    /**
     * All five message_log_entries_ fields are blank finals. The static block assigns send_error
     * 2131886642 before send_no_network 2131886643, which is alphabetical order rather than
     * declaration order.
     */
    public static final int message_log_entries_send_no_network;
    public static final int message_log_entries_send_error;
    public static final int message_log_entries_send_request_received;
    public static final int message_log_entries_sent;
    public static final int message_log_entries_sent_no_entries;


    public static final int agritask = 2131886137;


    /**
     * From here through status_bar_notification_info_overflow every field is an inline constant,
     * so all of them are constant variables and can be case labels.
     */
    public static final int summary_collapsed_preference_list = 2131886939;
    public static final int appbar_scrolling_view_behavior = 2131886158;
    public static final int bottom_sheet_behavior = 2131886197;
    public static final int character_counter_pattern = 2131886211;
    public static final int character_counter_content_description = 2131886210;
    public static final int common_google_play_services_enable_button = 2131886220;
    public static final int common_google_play_services_enable_text = 2131886221;
    public static final int common_google_play_services_enable_title = 2131886222;
    public static final int common_google_play_services_install_button = 2131886223;
    public static final int common_google_play_services_install_text = 2131886224;
    public static final int common_google_play_services_install_title = 2131886225;
    public static final int common_google_play_services_notification_ticker = 2131886227;
    public static final int common_google_play_services_notification_channel_name = 2131886226;
    public static final int common_google_play_services_unknown_issue = 2131886228;
    public static final int common_google_play_services_unsupported_text = 2131886229;
    public static final int common_google_play_services_update_button = 2131886230;
    public static final int common_google_play_services_update_text = 2131886231;
    public static final int common_google_play_services_update_title = 2131886232;
    public static final int common_google_play_services_updating_text = 2131886233;
    public static final int common_google_play_services_wear_update_text = 2131886234;
    public static final int common_open_on_phone = 2131886235;
    public static final int common_signin_button_text = 2131886236;
    public static final int common_signin_button_text_long = 2131886237;
    public static final int fab_transformation_scrim_behavior = 2131886410;
    public static final int fab_transformation_sheet_behavior = 2131886411;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886507;
    public static final int maps_API_OUTDATED_WARNING = 2131886618;
    public static final int maps_COMPASS_ALT_TEXT = 2131886619;
    public static final int maps_DIRECTIONS_ALT_TEXT = 2131886620;
    public static final int maps_GOOGLE_MAP = 2131886621;
    public static final int maps_LEVEL_ALT_TEXT = 2131886622;
    public static final int maps_MY_LOCATION_ALT_TEXT = 2131886623;
    public static final int maps_NO_GMM = 2131886624;
    public static final int maps_OPEN_GMM_ALT_TEXT = 2131886625;
    public static final int maps_YOUR_LOCATION = 2131886626;
    public static final int maps_ZOOM_IN_ALT_TEXT = 2131886627;
    public static final int maps_ZOOM_OUT_ALT_TEXT = 2131886628;
    public static final int maps_dav_map_copyrights_full = 2131886629;
    public static final int maps_dav_map_copyrights_google_only = 2131886630;
    public static final int maps_dav_map_copyrights_imagery_only = 2131886631;
    public static final int maps_dav_map_copyrights_map_data_only = 2131886632;
    public static final int maps_invalid_panorama_data = 2131886633;
    public static final int maps_network_unavailable = 2131886634;
    public static final int maps_no_panorama_data = 2131886635;
    public static final int maps_panorama_disabled = 2131886636;
    public static final int maps_service_unavailable = 2131886637;
    public static final int maps_street_range_name_format = 2131886638;
    public static final int maps_unknown_location = 2131886639;
    public static final int maps_waiting_for_network = 2131886640;
    public static final int expand_button_title = 2131886407;
    public static final int status_bar_notification_info_overflow = 2131886933;


    /**
     * Inline constant 2131886689.
     */
    public static final int not_set = 2131886689;

    public static final int notes = 2131886690;
    public static final int copy = 2131886246;
    public static final int checkmark = 2131886212;


    /**
     * Unlike the other roboto_ fields this one is inline, so it is a constant variable and reading
     * it does not trigger the static block.
     */
    public static final int roboto_extra_bold = 2131886881;


    /**
     * place_autocomplete_clear_button (2131886703) and places_autocomplete_clear_button
     * (2131886706) are distinct fields with distinct values, and so are the two search-hint
     * fields.
     */
    public static final int place_autocomplete_clear_button = 2131886703;
    public static final int place_autocomplete_search_hint = 2131886704;
    public static final int search = 2131886902;
    /**
     * Its value 2131886104 falls between abc_prepend_shortcut_label (2131886103) and
     * abc_searchview_description_clear (2131886105) further down, so the abc_ values form one
     * unbroken run only when this field is counted with them.
     */
    public static final int abc_search_hint = 2131886104;
    public static final int search_menu_title = 2131886905;
    public static final int submit = 2131886937;
    /**
     * The pref_track_ ids from here on are inline constants; pref_track_providers_def (2131886822)
     * is one below pref_track_providers_id (2131886823).
     */
    public static final int pref_track_heartbeat_interval_id = 2131886816;
    public static final int pref_track_acc_threshold_id = 2131886814;
    public static final int pref_track_providers_id = 2131886823;
    public static final int pref_track_providers_def = 2131886822;
    public static final int pref_log_communication_id = 2131886783;
    public static final int pref_track_sync_interval_id = 2131886824;
    public static final int pref_track_sync_url_id = 2131886825;
    public static final int pref_log_location_fixes_id = 2131886789;
    public static final int pref_track_max_location_age_id = 2131886821;
    public static final int pref_track_keep_hot_timeout_id = 2131886820;
    public static final int pref_track_keep_hot_interval_id = 2131886819;
    public static final int pref_track_keep_hot_acc_threshold_id = 2131886818;
    public static final int pref_track_attemptsTillWarning_id = 2131886815;
    public static final int pref_ui_font_size_id = 2131886827;
    /**
     * pref_url_base_id is a blank final (2131886835 from the static block), while
     * pref_url_base_default beside it is inline (2131886833).
     */
    public static final int pref_url_base_id;
    public static final int pref_url_base_default = 2131886833;
    /**
     * pref_user_consent and pref_user_data are blank finals, while the other pref_user_ fields
     * after them are inline. Only the inline ones can be case labels.
     */
    public static final int pref_user_consent;
    public static final int pref_user_data;
    public static final int pref_user_id = 2131886852;
    public static final int pref_user_device_id = 2131886851;
    public static final int pref_user_username_id = 2131886857;
    public static final int pref_user_password_id = 2131886854;
    public static final int pref_user_real_name_id = 2131886855;
    public static final int pref_user_last_login_id = 2131886853;
    public static final int pref_user_roles_id = 2131886856;
    /**
     * Blank final; the static block assigns 2131886785, two below pref_log_level_id (2131886787).
     */
    public static final int pref_log_level_def;
    public static final int project_id = 2131886870;
    public static final int fcm_fallback_notification_channel_label = 2131886412;
    public static final int firebase_database_url = 2131886414;
    public static final int gcm_defaultSenderId = 2131886424;
    public static final int google_api_key = 2131886463;
    public static final int google_app_id = 2131886464;
    public static final int google_crash_reporting_api_key = 2131886465;
    public static final int google_storage_bucket = 2131886466;
    public static final int default_web_client_id = 2131886293;
    /**
     * The abc_ fields below are inline constants with values 2131886086 to 2131886112, declared in
     * nearly that order.
     */
    public static final int abc_action_mode_done = 2131886089;
    public static final int abc_action_bar_home_description = 2131886086;
    public static final int abc_action_bar_up_description = 2131886087;
    public static final int abc_action_menu_overflow_description = 2131886088;
    public static final int abc_activity_chooser_view_see_all = 2131886090;
    public static final int abc_activitychooserview_choose_application = 2131886091;
    public static final int abc_capital_off = 2131886092;
    public static final int abc_capital_on = 2131886093;
    public static final int abc_menu_alt_shortcut_label = 2131886094;
    public static final int abc_menu_ctrl_shortcut_label = 2131886095;
    public static final int abc_menu_delete_shortcut_label = 2131886096;
    public static final int abc_menu_enter_shortcut_label = 2131886097;
    public static final int abc_menu_function_shortcut_label = 2131886098;
    public static final int abc_menu_meta_shortcut_label = 2131886099;
    public static final int abc_menu_shift_shortcut_label = 2131886100;
    public static final int abc_menu_space_shortcut_label = 2131886101;
    public static final int abc_menu_sym_shortcut_label = 2131886102;
    public static final int abc_prepend_shortcut_label = 2131886103;
    public static final int abc_searchview_description_clear = 2131886105;
    public static final int abc_searchview_description_query = 2131886106;
    public static final int abc_searchview_description_search = 2131886107;
    public static final int abc_searchview_description_submit = 2131886108;
    public static final int abc_searchview_description_voice = 2131886109;
    public static final int abc_shareactionprovider_share_with = 2131886110;
    public static final int abc_shareactionprovider_share_with_application = 2131886111;
    public static final int abc_toolbar_collapse_description = 2131886112;
    public static final int mtrl_chip_close_icon_content_description = 2131886658;
    public static final int password_toggle_content_description = 2131886696;
    public static final int path_password_eye = 2131886698;
    public static final int path_password_eye_mask_strike_through = 2131886699;
    public static final int path_password_eye_mask_visible = 2131886700;
    public static final int path_password_strike_through = 2131886701;
    public static final int places_autocomplete_clear_button = 2131886706;
    public static final int places_autocomplete_label = 2131886707;
    public static final int places_autocomplete_no_results_for_query = 2131886708;
    public static final int places_autocomplete_search_hint = 2131886709;
    public static final int places_cancel = 2131886710;
    public static final int places_powered_by_google = 2131886711;
    public static final int places_search_error = 2131886712;
    public static final int places_try_again = 2131886713;
    public static final int please_notice = 2131886725;

    static {
        // Runs once when the class is initialized, and it must assign each blank final exactly
        // once: a second assignment or a dropped one stops the class from compiling. The
        // assignments appear in alphabetical name order, with values rising from 2131886204 to
        // 2131887064.
        camera = 2131886204;
        message_log_entries_send_error = 2131886642;
        message_log_entries_send_no_network = 2131886643;
        message_log_entries_send_request_received = 2131886644;
        message_log_entries_sent = 2131886645;
        message_log_entries_sent_no_entries = 2131886646;
        pref_about_android_id = 2131886761;
        pref_about_version_id = 2131886763;
        pref_log_level_def = 2131886785;
        pref_log_level_id = 2131886787;
        pref_log_url_id = 2131886791;
        pref_permission_location_asked_id = 2131886809;
        pref_ui_language_id = 2131886830;
        pref_url_base_id = 2131886835;
        pref_url_login_id = 2131886847;
        pref_user_consent = 2131886849;
        pref_user_data = 2131886850;
        // The roboto_ assignments run light, medium, regular, with values 2131886882 to
        // 2131886884.
        roboto_light = 2131886882;
        roboto_medium = 2131886883;
        roboto_regular = 2131886884;
        scan_barcode = 2131886889;
        theme_change_dialog_text = 2131886960;
        theme_change_dialog_title = 2131886961;
        title_dialog_chooseLogLevel = 2131886964;
        title_logEntry = 2131886965;
        // Area units in alphabetical order, acre 2131886998 through sqm 2131887003.
        utils_area_unit_acre = 2131886998;
        utils_area_unit_are = 2131886999;
        utils_area_unit_decare = 2131887000;
        utils_area_unit_hectare = 2131887001;
        utils_area_unit_rai = 2131887002;
        utils_area_unit_sqm = 2131887003;
        // no, ok and yes get 2131887012, 2131887013 and 2131887018, in alphabetical order.
        utils_button_no_text = 2131887012;
        utils_button_ok_text = 2131887013;
        utils_button_yes_text = 2131887018;
        utils_connectivity_not_available_error = 2131887019;
        utils_dialog_exit_text = 2131887021;
        utils_dialog_exit_title = 2131887022;
        utils_dialog_gps_allow_text = 2131887023;
        utils_dialog_gps_enable_text = 2131887024;
        utils_dialog_gps_title = 2131887025;
        utils_errorLog_title = 2131887028;
        utils_error_invalid_username_password = 2131887029;
        utils_error_no_access_rights = 2131887030;
        utils_insufficientExternalMemory_error = 2131887031;
        utils_insufficientInternalMemory_error = 2131887032;
        utils_login_error_title = 2131887058;
        utils_network_error_text = 2131887062;
        utils_no_password_error = 2131887063;
        // Last assignment in the block; after it every blank final in the class holds its value.
        utils_no_username_error = 2131887064;
    }
}
