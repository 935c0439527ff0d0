/*
 * Maps each drawable name to a fixed int id through public static final fields, with no methods,
 * so other code can name a drawable instead of writing its raw number. Most fields are
 * compile-time constants set in their declarations. A smaller group is declared blank and filled
 * in by the static initializer at the end, which runs when the class is first initialized. Across
 * both kinds the ids rise strictly in declaration order, and that order follows the names
 * alphabetically. There are gaps where numbers are skipped, and no two fields share a value.
 */
package app.res;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one, but an instance would hold no state because every field is
 * static.
 */
public final class DrawableResources {
    /**
     * A field initialized with a literal is a constant variable. javac copies 2131230737 into each
     * class that reads it, so a caller compiled earlier keeps the old number until it is
     * recompiled.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public final static int abc_action_bar_item_background_material = 2131230738;
    public final static int abc_btn_borderless_material = 2131230739;
    /**
     * abc_btn_check_material sorts before abc_btn_check_material_anim because a name that is a
     * prefix of another comes first. The ids agree: 2131230740, then 2131230741.
     */
    public final static int abc_btn_check_material = 2131230740;
    public final static int abc_btn_check_material_anim = 2131230741;
    /**
     * Names that differ only in a numeric suffix such as _000 and _015 are separate ids. They
     * follow name order: 2131230742, then 2131230743.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public final static int abc_btn_colored_material = 2131230744;
    public final static int abc_btn_default_mtrl_shape = 2131230745;
    public final static int abc_btn_radio_material = 2131230746;
    public final static int abc_btn_radio_material_anim = 2131230747;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230749;
    /**
     * _00001 sorts before _00012 because names compare character by character, and the ids agree:
     * 2131230750, then 2131230751.
     */
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
    public final static int abc_cab_background_internal_bg = 2131230752;
    public final static int abc_cab_background_top_material = 2131230753;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230754;
    public final static int abc_control_background_material = 2131230755;
    public final static int abc_dialog_material_background = 2131230756;
    public final static int abc_edit_text_material = 2131230757;
    public final static int abc_ic_ab_back_material = 2131230758;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230759;
    public final static int abc_ic_clear_material = 2131230760;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
    public final static int abc_ic_go_search_api_material = 2131230762;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230764;
    public final static int abc_ic_menu_overflow_material = 2131230765;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230768;
    public final static int abc_ic_search_api_material = 2131230769;
    /**
     * The digits in a size suffix also compare as characters. star_black_16dp, 36dp and 48dp take
     * 2131230770 to 2131230772, and the star_half_ variants follow from 2131230773, since 'b'
     * sorts before 'h'.
     */
    public final static int abc_ic_star_black_16dp = 2131230770;
    public final static int abc_ic_star_black_36dp = 2131230771;
    public final static int abc_ic_star_black_48dp = 2131230772;
    public final static int abc_ic_star_half_black_16dp = 2131230773;
    public final static int abc_ic_star_half_black_36dp = 2131230774;
    public final static int abc_ic_star_half_black_48dp = 2131230775;
    public final static int abc_ic_voice_search_api_material = 2131230776;
    /**
     * Each _dark name precedes its _light twin by one, for example 2131230777 and 2131230778,
     * because 'd' sorts before 'l'.
     */
    public final static int abc_item_background_holo_dark = 2131230777;
    public final static int abc_item_background_holo_light = 2131230778;
    public final static int abc_list_divider_material = 2131230779;
    public final static int abc_list_divider_mtrl_alpha = 2131230780;
    public final static int abc_list_focused_holo = 2131230781;
    public final static int abc_list_longpressed_holo = 2131230782;
    public final static int abc_list_pressed_holo_dark = 2131230783;
    public final static int abc_list_pressed_holo_light = 2131230784;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230785;
    public final static int abc_list_selector_background_transition_holo_light = 2131230786;
    public final static int abc_list_selector_disabled_holo_dark = 2131230787;
    public final static int abc_list_selector_disabled_holo_light = 2131230788;
    public final static int abc_list_selector_holo_dark = 2131230789;
    public final static int abc_list_selector_holo_light = 2131230790;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
    public final static int abc_popup_background_mtrl_mult = 2131230792;
    public final static int abc_ratingbar_indicator_material = 2131230793;
    public final static int abc_ratingbar_material = 2131230794;
    public final static int abc_ratingbar_small_material = 2131230795;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230796;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230799;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230800;
    public final static int abc_seekbar_thumb_material = 2131230801;
    public final static int abc_seekbar_tick_mark_material = 2131230802;
    public final static int abc_seekbar_track_material = 2131230803;
    public final static int abc_spinner_mtrl_am_alpha = 2131230804;
    public final static int abc_spinner_textfield_background_material = 2131230805;
    public final static int abc_switch_thumb_material = 2131230806;
    public final static int abc_switch_track_mtrl_alpha = 2131230807;
    public final static int abc_tab_indicator_material = 2131230808;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230809;
    public final static int abc_text_cursor_material = 2131230810;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230811;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230812;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230813;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230814;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230815;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230816;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230817;
    public final static int abc_textfield_default_mtrl_alpha = 2131230818;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public final static int abc_textfield_search_material = 2131230821;
    /**
     * This is the last of the constant run that starts at 2131230737. From 2131230737 to
     * 2131230822 every number is used: 86 ids with no gap.
     */
    public final static int abc_vector_test = 2131230822;
    /**
     * This is the first field declared without a value. A blank final is not a constant
     * expression, so it cannot be a case label in a switch or an annotation element value. Its
     * number, 2131230823 in the static block, continues straight on from abc_vector_test.
     */
    public final static int action_bar_actions;
    public final static int action_bar_actions_pressed;
    public final static int action_bar_back;
    public final static int action_bar_back_clicked;
    public final static int action_bar_cancel;
    public final static int action_bar_cancel_clicked;
    public final static int action_bar_history;
    public final static int action_bar_history_pressed;
    public final static int action_bar_menu;
    public final static int action_bar_menu_clicked;
    /**
     * action_bar_search ends the action_bar run at 2131230833. The next field gets 2131230843,
     * which leaves nine numbers unused, so the ids are ordered but not contiguous.
     */
    public final static int action_bar_search;
    public final static int agrilever_logo;
    /**
     * Constant and blank fields share one alphabetical list. 2131230848 here is larger than the
     * 2131230843 the static block gives the field above, so the ascending order holds across both
     * kinds.
     */
    public final static int avd_hide_password = 2131230848;
    public final static int avd_show_password = 2131230849;
    /**
     * avd_show_password is 2131230849 and this field is 2131230859, so nine values are skipped. An
     * id cannot be derived from its neighbour by adding a fixed offset.
     */
    public final static int btn_checkbox_checked_mtrl = 2131230859;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230860;
    public final static int btn_checkbox_unchecked_mtrl = 2131230861;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230862;
    public final static int btn_radio_off_mtrl = 2131230866;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131230867;
    public final static int btn_radio_on_mtrl = 2131230868;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131230869;
    public final static int circle_background_white_with_selected_border = 2131230881;
    public final static int circular_normal = 2131230882;
    public final static int common_full_open_on_phone = 2131230886;
    /**
     * The sign-in button ids run without a gap from 2131230887 to 2131230904. That is eighteen
     * values, one for each field in this group.
     */
    public final static int common_google_signin_btn_icon_dark = 2131230887;
    public final static int common_google_signin_btn_icon_dark_focused = 2131230888;
    public final static int common_google_signin_btn_icon_dark_normal = 2131230889;
    public final static int common_google_signin_btn_icon_dark_normal_background = 2131230890;
    public final static int common_google_signin_btn_icon_disabled = 2131230891;
    public final static int common_google_signin_btn_icon_light = 2131230892;
    public final static int common_google_signin_btn_icon_light_focused = 2131230893;
    public final static int common_google_signin_btn_icon_light_normal = 2131230894;
    public final static int common_google_signin_btn_icon_light_normal_background = 2131230895;
    public final static int common_google_signin_btn_text_dark = 2131230896;
    public final static int common_google_signin_btn_text_dark_focused = 2131230897;
    public final static int common_google_signin_btn_text_dark_normal = 2131230898;
    public final static int common_google_signin_btn_text_dark_normal_background = 2131230899;
    public final static int common_google_signin_btn_text_disabled = 2131230900;
    public final static int common_google_signin_btn_text_light = 2131230901;
    public final static int common_google_signin_btn_text_light_focused = 2131230902;
    public final static int common_google_signin_btn_text_light_normal = 2131230903;
    public final static int common_google_signin_btn_text_light_normal_background = 2131230904;
    /**
     * The jump from 2131230904 to 2131231008 is the widest gap so far: 103 numbers between the
     * previous field and this one are unused.
     */
    public final static int design_bottom_navigation_item_background = 2131231008;
    public final static int design_fab_background = 2131231009;
    public final static int design_ic_visibility = 2131231010;
    public final static int design_ic_visibility_off = 2131231011;
    public final static int design_password_eye = 2131231012;
    public final static int design_snackbar_background = 2131231013;
    /**
     * Here the _clicked variant is one above its base name, 2131231015 and 2131231016. That
     * pairing is not a rule: ic_close_blue is 2131231120 and ic_close_pressed is 2131231125.
     */
    public final static int dialog_ok_btn = 2131231015;
    public final static int dialog_ok_btn_clicked = 2131231016;
    public final static int googleg_disabled_color_18 = 2131231068;
    public final static int googleg_standard_color_18 = 2131231069;
    public final static int hzpc_logo;
    public final static int ic_agritask = 2131231082;
    public final static int ic_arrow_down_24dp = 2131231085;
    public final static int ic_biobest_login_photo = 2131231093;
    /**
     * ic_close_black is blank and set to 2131231119, while its neighbour ic_close_blue is the
     * constant 2131231120. Whether a field is blank or constant changes how callers read it, not
     * where its number falls in the sequence.
     */
    public final static int ic_close_black;
    public final static int ic_close_blue = 2131231120;
    public final static int ic_close_gray = 2131231122;
    public final static int ic_close_pressed;
    public final static int ic_expand;
    public final static int ic_login_arrow = 2131231182;
    public final static int ic_mtrl_chip_checked_black = 2131231204;
    public final static int ic_mtrl_chip_checked_circle = 2131231205;
    public final static int ic_mtrl_chip_close_circle = 2131231206;
    public final static int ic_plus = 2131231240;
    public final static int ic_plus_pressed = 2131231242;
    public final static int ic_pointing_triangle = 2131231244;
    public final static int ic_search_bar = 2131231252;
    /**
     * This field is blank and set to 2131231257. ic_settings_clicked follows at 2131231259, two
     * higher, so even a pair filled in the static block is not always adjacent.
     */
    public final static int ic_settings;
    public final static int ic_settings_clicked;
    public final static int ic_symbol = 2131231262;
    public final static int ic_transparent_bg_color;
    public final static int ic_user_icon = 2131231307;
    public final static int ic_wait = 2131231309;
    public final static int jarvis_logo;
    /**
     * The six log_ fields are all blank. The static block gives them the contiguous run 2131231319
     * to 2131231324, in the same alphabetical order as declared here.
     */
    public final static int log_debug;
    public final static int log_high_hazard;
    public final static int log_info;
    public final static int log_med_hazard;
    public final static int log_trace;
    public final static int log_warning;
    /**
     * map_side_bar_icon_bg sorts before every maps_ name. After the shared "map", '_' (code 95) is
     * less than 's' (code 115), so this field takes 2131231382, ahead of maps_blue_dot at
     * 2131231390.
     */
    public final static int map_side_bar_icon_bg = 2131231382;
    public final static int maps_blue_dot = 2131231390;
    public final static int maps_btn_left = 2131231391;
    public final static int maps_btn_left_normal = 2131231392;
    public final static int maps_btn_left_pressed = 2131231393;
    public final static int maps_btn_middle = 2131231394;
    public final static int maps_btn_middle_normal = 2131231395;
    public final static int maps_btn_middle_pressed = 2131231396;
    public final static int maps_btn_myl = 2131231397;
    public final static int maps_btn_myl_normal = 2131231398;
    public final static int maps_btn_myl_pressed = 2131231399;
    public final static int maps_btn_myl_wear = 2131231400;
    public final static int maps_btn_myl_wear_normal = 2131231401;
    public final static int maps_btn_myl_wear_pressed = 2131231402;
    public final static int maps_btn_right = 2131231403;
    public final static int maps_btn_right_normal = 2131231404;
    public final static int maps_btn_right_pressed = 2131231405;
    public final static int maps_btn_standalone = 2131231406;
    public final static int maps_btn_standalone_normal = 2131231407;
    public final static int maps_btn_standalone_pressed = 2131231408;
    /**
     * For zoom_down, the base name and the _disabled, _normal and _pressed variants take
     * 2131231409 to 2131231412 in alphabetical order. The _wear set then repeats the same four
     * suffixes at 2131231413 to 2131231416.
     */
    public final static int maps_btn_zoom_down = 2131231409;
    public final static int maps_btn_zoom_down_disabled = 2131231410;
    public final static int maps_btn_zoom_down_normal = 2131231411;
    public final static int maps_btn_zoom_down_pressed = 2131231412;
    public final static int maps_btn_zoom_down_wear = 2131231413;
    public final static int maps_btn_zoom_down_wear_disabled = 2131231414;
    public final static int maps_btn_zoom_down_wear_normal = 2131231415;
    public final static int maps_btn_zoom_down_wear_pressed = 2131231416;
    public final static int maps_btn_zoom_up = 2131231417;
    public final static int maps_btn_zoom_up_disabled = 2131231418;
    public final static int maps_btn_zoom_up_normal = 2131231419;
    public final static int maps_btn_zoom_up_pressed = 2131231420;
    public final static int maps_btn_zoom_up_wear = 2131231421;
    public final static int maps_btn_zoom_up_wear_disabled = 2131231422;
    public final static int maps_btn_zoom_up_wear_normal = 2131231423;
    public final static int maps_btn_zoom_up_wear_pressed = 2131231424;
    public final static int maps_button_compass = 2131231425;
    public final static int maps_button_compass_highlighted = 2131231426;
    public final static int maps_button_compass_selector = 2131231427;
    public final static int maps_chevron = 2131231428;
    public final static int maps_dav_background_grid = 2131231429;
    public final static int maps_dav_colored_polyline = 2131231430;
    public final static int maps_dav_dashed_highlight_16_256 = 2131231431;
    public final static int maps_dav_drop_shadow_gradient = 2131231432;
    public final static int maps_dav_one_way_16_256 = 2131231433;
    /**
     * The road names sort by characters, not by the numbers in them. road_10_128 comes first at
     * 2131231434, and road_8_128 comes last at 2131231445, after road_56_128.
     */
    public final static int maps_dav_road_10_128 = 2131231434;
    public final static int maps_dav_road_12_128 = 2131231435;
    public final static int maps_dav_road_14_128 = 2131231436;
    public final static int maps_dav_road_22_128 = 2131231437;
    public final static int maps_dav_road_32_128 = 2131231438;
    /**
     * 32_128 comes before 32_64 for the same reason, since '1' sorts before '6'. That gives
     * 2131231438 and 2131231439.
     */
    public final static int maps_dav_road_32_64 = 2131231439;
    public final static int maps_dav_road_40_128 = 2131231440;
    public final static int maps_dav_road_44_64 = 2131231441;
    public final static int maps_dav_road_48_128 = 2131231442;
    public final static int maps_dav_road_48_64 = 2131231443;
    public final static int maps_dav_road_56_128 = 2131231444;
    public final static int maps_dav_road_8_128 = 2131231445;
    public final static int maps_dav_road_hybrid_6_32_high_zoom = 2131231446;
    public final static int maps_dav_road_hybrid_6_32_low_zoom = 2131231447;
    public final static int maps_dav_traffic_bg = 2131231448;
    public final static int maps_dav_traffic_fill = 2131231449;
    public final static int maps_default_marker = 2131231450;
    public final static int maps_floorpicker_bar = 2131231451;
    public final static int maps_floorpicker_bg_selected = 2131231452;
    public final static int maps_ic_compass_needle = 2131231453;
    public final static int maps_icon_direction = 2131231454;
    public final static int maps_icon_gmm = 2131231455;
    public final static int maps_info_window = 2131231456;
    /**
     * maps_info_window is 2131231456 and this field is 2131231459, so 2131231457 and 2131231458
     * are unused: a two-number gap inside the maps run.
     */
    public final static int maps_sv_error_icon = 2131231459;
    public final static int maps_watermark_color = 2131231460;
    public final static int maps_watermark_light = 2131231461;
    public final static int mtrl_snackbar_background = 2131231462;
    public final static int mtrl_tabs_default_indicator = 2131231463;
    public final static int navigation_empty_icon = 2131231471;
    /**
     * The notification fields and notify_panel_notification_icon_bg form one gapless run from
     * 2131231474 to 2131231485, twelve ids for twelve fields.
     */
    public final static int notification_action_background = 2131231474;
    public final static int notification_bg = 2131231475;
    public final static int notification_bg_low = 2131231476;
    public final static int notification_bg_low_normal = 2131231477;
    public final static int notification_bg_low_pressed = 2131231478;
    public final static int notification_bg_normal = 2131231479;
    public final static int notification_bg_normal_pressed = 2131231480;
    public final static int notification_icon_background = 2131231481;
    public final static int notification_template_icon_bg = 2131231482;
    public final static int notification_template_icon_low_bg = 2131231483;
    public final static int notification_tile_bg = 2131231484;
    public final static int notify_panel_notification_icon_bg = 2131231485;
    public final static int places_autocomplete_toolbar_shadow = 2131231490;
    public final static int places_ic_clear = 2131231491;
    public final static int places_ic_search = 2131231492;
    public final static int places_powered_by_google_dark = 2131231493;
    public final static int places_powered_by_google_light = 2131231494;
    public final static int powered_by_google_dark = 2131231515;
    public final static int powered_by_google_light = 2131231516;
    public final static int preference_list_divider_material = 2131231517;
    public final static int progress_drawable = 2131231518;
    /**
     * The four quantum_ ids, 2131231519 to 2131231522, continue directly from progress_drawable at
     * 2131231518.
     */
    public final static int quantum_ic_arrow_back_grey600_24 = 2131231519;
    public final static int quantum_ic_clear_grey600_24 = 2131231520;
    public final static int quantum_ic_cloud_off_vd_theme_24 = 2131231521;
    public final static int quantum_ic_search_grey600_24 = 2131231522;
    public final static int round_border_blue_bg = 2131231526;
    public final static int round_border_blue_bg_pressed = 2131231527;
    /**
     * This field is blank, and the static block sets it to 2131231528. That falls exactly between
     * round_border_blue_bg_pressed at 2131231527 and round_solid_blue_bg at 2131231529, because
     * after "round_" the letters 'b', 'r' and 's' sort in that order.
     */
    public final static int round_rec_bg;
    public final static int round_solid_blue_bg = 2131231529;
    public final static int round_solid_blue_bg_pressed = 2131231530;
    /**
     * Every round_ name sorts before rounded_white_bg because '_' (95) is less than 'e' (101) at
     * the sixth character. That is why this field's 2131231537 comes after
     * round_solid_blue_bg_pressed at 2131231530.
     */
    public final static int rounded_white_bg = 2131231537;
    public final static int royal_exchange_logo;
    public final static int scor_logo;
    public final static int searchable_selection_search_info_bg = 2131231541;
    public final static int select_all_button = 2131231542;
    public final static int select_all_button_disabled = 2131231543;
    public final static int select_all_button_pressed = 2131231544;
    public final static int task_card_drop_down_shadow_bg = 2131231552;
    /**
     * tooltip_ names sort before top_ names because 'o' sorts before 'p' at the third character.
     * So 2131231560 and 2131231561 here come just below top_round_rec_bg at 2131231562.
     */
    public final static int tooltip_frame_dark = 2131231560;
    public final static int tooltip_frame_light = 2131231561;
    public final static int top_round_rec_bg;
    public final static int top_shadow_horizontal_scrolling;
    public final static int trash_icon;
    public final static int trash_icon_pressed;
    /**
     * This is the last declared field and holds the highest value in the class, 2131231570, set in
     * the static block. So the largest id is not a compile-time constant.
     */
    public final static int upper_drop_shadow;

    // Assigned at class initialization so these ids are not inlined as compile-time constants
    static {
        // Each blank final above must be assigned exactly once in this block. The compiler rejects
        // the class if one is missed or assigned twice, so adding or removing a blank field means
        // editing both its declaration and this block.
        action_bar_actions = 2131230823;
        // These assignments run in textual order during class initialization. A read from another
        // class normally triggers that initialization first, so it sees the assigned value rather
        // than the default 0.
        action_bar_actions_pressed = 2131230824;
        action_bar_back = 2131230825;
        action_bar_back_clicked = 2131230826;
        action_bar_cancel = 2131230827;
        action_bar_cancel_clicked = 2131230828;
        action_bar_history = 2131230829;
        action_bar_history_pressed = 2131230830;
        action_bar_menu = 2131230831;
        action_bar_menu_clicked = 2131230832;
        action_bar_search = 2131230833;
        agrilever_logo = 2131230843;
        hzpc_logo = 2131231077;
        ic_close_black = 2131231119;
        ic_close_pressed = 2131231125;
        ic_expand = 2131231137;
        ic_settings = 2131231257;
        ic_settings_clicked = 2131231259;
        ic_transparent_bg_color = 2131231290;
        jarvis_logo = 2131231316;
        // The log_ assignments keep declaration order, 2131231319 through 2131231324, with no gap
        // between them.
        log_debug = 2131231319;
        log_high_hazard = 2131231320;
        log_info = 2131231321;
        log_med_hazard = 2131231322;
        log_trace = 2131231323;
        log_warning = 2131231324;
        round_rec_bg = 2131231528;
        royal_exchange_logo = 2131231538;
        scor_logo = 2131231539;
        top_round_rec_bg = 2131231562;
        top_shadow_horizontal_scrolling = 2131231564;
        trash_icon = 2131231566;
        trash_icon_pressed = 2131231567;
        // This is the last assignment. The values set in this block rise in the same order as the
        // declarations, from 2131230823 first to 2131231570 last.
        upper_drop_shadow = 2131231570;
    }
}
