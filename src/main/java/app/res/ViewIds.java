/*
 * Int identifiers for views, one public static final field per name, read elsewhere as
 * ViewIds.name. Fields are declared in character-code order of their names: capitals come before
 * lower case, and digits and underscores sort by their codes. The values rise strictly with that
 * order, from 2131361792 at ALT to 2131362804 at wrap_content, so no two fields share a value.
 * Runs of consecutive values alternate with gaps that no field holds, so neither a field's
 * position nor its neighbour's value predicts its own. There are no methods and no mutable state;
 * every member is a literal-initialized constant.
 */
package app.res;

/**
 * No instance field or method is declared, so the implicit public constructor yields an object
 * with nothing to hold. Every field is a static final int set from a literal, so each is a
 * constant variable that javac copies into the classes that use it. Editing a value here reaches
 * those classes only once they are recompiled. Because the values are distinct constant
 * expressions, any of them may serve as a case label in one switch.
 */
public final class ViewIds {
  /**
   * Capitalized names sort ahead of every lower-case one, and these six take the unbroken run
   * 2131361792 to 2131361797 in the order ALT, CTRL, FUNCTION, META, SHIFT, SYM.
   */
  public static final int ALT = 2131361792;

  public static final int CTRL = 2131361793;

  public static final int FUNCTION = 2131361794;

  public static final int META = 2131361795;

  public static final int SHIFT = 2131361796;

  public static final int SYM = 2131361797;

  /**
   * No field here holds the three values 2131361798 to 2131361800 between SYM and this field. From
   * 2131361801 the run continues without a gap through accessibility_custom_action_9 at
   * 2131361833.
   */
  public static final int accessibility_action_clickable_span = 2131361801;

  /**
   * Suffixes are ordered as text, not as numbers: _0, _1, _10 to _19, _2, _20 to _29, _3, _30,
   * _31, then _4 to _9, and the values follow that text order. Deriving a field from its suffix by
   * offset therefore lands elsewhere: _0 is 2131361802, and 2131361802 + 2 = 2131361804, which is
   * _10, while _2 sits at 2131361814.
   */
  public static final int accessibility_custom_action_0 = 2131361802;

  public static final int accessibility_custom_action_1 = 2131361803;

  public static final int accessibility_custom_action_10 = 2131361804;

  public static final int accessibility_custom_action_11 = 2131361805;

  public static final int accessibility_custom_action_12 = 2131361806;

  public static final int accessibility_custom_action_13 = 2131361807;

  public static final int accessibility_custom_action_14 = 2131361808;

  public static final int accessibility_custom_action_15 = 2131361809;

  public static final int accessibility_custom_action_16 = 2131361810;

  public static final int accessibility_custom_action_17 = 2131361811;

  public static final int accessibility_custom_action_18 = 2131361812;

  public static final int accessibility_custom_action_19 = 2131361813;

  /**
   * _2 comes after _19 (2131361813) because the character 2 sorts after 1 no matter how many
   * digits trail it.
   */
  public static final int accessibility_custom_action_2 = 2131361814;

  public static final int accessibility_custom_action_20 = 2131361815;

  public static final int accessibility_custom_action_21 = 2131361816;

  public static final int accessibility_custom_action_22 = 2131361817;

  public static final int accessibility_custom_action_23 = 2131361818;

  public static final int accessibility_custom_action_24 = 2131361819;

  public static final int accessibility_custom_action_25 = 2131361820;

  public static final int accessibility_custom_action_26 = 2131361821;

  public static final int accessibility_custom_action_27 = 2131361822;

  public static final int accessibility_custom_action_28 = 2131361823;

  public static final int accessibility_custom_action_29 = 2131361824;

  public static final int accessibility_custom_action_3 = 2131361825;

  public static final int accessibility_custom_action_30 = 2131361826;

  public static final int accessibility_custom_action_31 = 2131361827;

  public static final int accessibility_custom_action_4 = 2131361828;

  public static final int accessibility_custom_action_5 = 2131361829;

  public static final int accessibility_custom_action_6 = 2131361830;

  public static final int accessibility_custom_action_7 = 2131361831;

  public static final int accessibility_custom_action_8 = 2131361832;

  /**
   * _9 closes the 32 custom action fields at 2131361833, which is 2131361802 + 31, so the 32
   * suffixes fill their span exactly with no other field in between.
   */
  public static final int accessibility_custom_action_9 = 2131361833;

  /**
   * action0 precedes action_bar because the digit 0 has a lower character code than the
   * underscore. No field here holds 2131361834 or 2131361835, the two values between the last
   * custom action and this one.
   */
  public static final int action0 = 2131361836;

  /**
   * action_bar and its six longer extensions take the consecutive values 2131361839 to 2131361845,
   * each extension placed after the shorter name it begins with.
   */
  public static final int action_bar = 2131361839;

  public static final int action_bar_activity_content = 2131361840;

  public static final int action_bar_container = 2131361841;

  public static final int action_bar_root = 2131361842;

  public static final int action_bar_spinner = 2131361843;

  public static final int action_bar_subtitle = 2131361844;

  public static final int action_bar_title = 2131361845;

  /**
   * From here values step by uneven amounts, such as 2131361849, 2131361850, then 2131361852, so a
   * field's value cannot be computed from its neighbour's.
   */
  public static final int action_container = 2131361849;

  public static final int action_context_bar = 2131361850;

  public static final int action_divider = 2131361852;

  public static final int action_image = 2131361855;

  public static final int action_menu_divider = 2131361856;

  public static final int action_menu_presenter = 2131361857;

  public static final int action_mode_bar = 2131361859;

  public static final int action_mode_bar_stub = 2131361860;

  public static final int action_mode_close_button = 2131361861;

  public static final int action_text = 2131361864;

  public static final int actions = 2131361865;

  public static final int activity_chooser_view_content = 2131361866;

  /**
   * add at 2131361867 is followed by adjust_height at 2131361884, a gap of 17 values that no field
   * here holds.
   */
  public static final int add = 2131361867;

  public static final int adjust_height = 2131361884;

  public static final int adjust_width = 2131361885;

  public static final int afterLogin = 2131361887;

  public static final int alertTitle = 2131361903;

  public static final int always = 2131361914;

  public static final int async = 2131361922;

  public static final int auto = 2131361925;

  public static final int back_button_id = 2131361930;

  public static final int base_dialog_main = 2131361933;

  public static final int beginning = 2131361940;

  public static final int bimage = 2131361942;

  public static final int blocking = 2131361943;

  public static final int bottom = 2131361947;

  public static final int branded_animation_logo = 2131361954;

  public static final int btitle = 2131361959;

  /**
   * button and buttonPanel hold the adjacent values 2131361963 and 2131361964; the shorter name
   * sorts first because it is a prefix of the longer.
   */
  public static final int button = 2131361963;

  public static final int buttonPanel = 2131361964;

  public static final int cancel = 2131361966;

  public static final int cancel_action = 2131361968;

  public static final int center = 2131361974;

  public static final int center_map_button_id = 2131361976;

  public static final int center_vertical = 2131361977;

  public static final int checkbox = 2131361980;

  public static final int checked = 2131361981;

  public static final int chronometer = 2131361984;

  public static final int clear_icon = 2131361986;

  public static final int close = 2131361989;

  public static final int close_button_id = 2131361992;

  /**
   * collapseActionView sorts before collapse_able_side_bar_button_id because capital A has a lower
   * code than the underscore. Both come before collapsible because e precedes i, and the three
   * take consecutive values 2131361993 to 2131361995.
   */
  public static final int collapseActionView = 2131361993;

  public static final int collapse_able_side_bar_button_id = 2131361994;

  public static final int collapsible = 2131361995;

  public static final int container = 2131362002;

  public static final int content = 2131362003;

  public static final int contentPanel = 2131362004;

  public static final int coordinator = 2131362007;

  public static final int custom = 2131362014;

  public static final int customPanel = 2131362015;

  public static final int customToolbar = 2131362016;

  public static final int dark = 2131362019;

  /**
   * date follows dark at a distance of 14 (2131362019 to 2131362033). The date-prefixed fields
   * spread across 2131362033 to 2131362043 with gaps between them.
   */
  public static final int date = 2131362033;

  public static final int date_button = 2131362034;

  public static final int date_icon = 2131362036;

  public static final int date_layout = 2131362039;

  public static final int date_picker = 2131362043;

  public static final int decor_content_parent = 2131362045;

  public static final int default_activity_button = 2131362047;

  /**
   * design_bottom_sheet through dialog_title form one unbroken run, 2131362052 to 2131362059,
   * across two different name prefixes.
   */
  public static final int design_bottom_sheet = 2131362052;

  public static final int design_menu_item_action_area = 2131362053;

  public static final int design_menu_item_action_area_stub = 2131362054;

  public static final int design_menu_item_text = 2131362055;

  public static final int design_navigation_view = 2131362056;

  public static final int dialog_button = 2131362057;

  public static final int dialog_text = 2131362058;

  public static final int dialog_title = 2131362059;

  public static final int disableHome = 2131362063;

  public static final int editPassword = 2131362068;

  public static final int editUserName = 2131362069;

  public static final int edit_query = 2131362072;

  public static final int end = 2131362074;

  public static final int end_padder = 2131362075;

  public static final int errorMessage = 2131362080;

  public static final int expand_activities_button = 2131362088;

  public static final int expanded_menu = 2131362090;

  public static final int fill = 2131362098;

  public static final int filled = 2131362104;

  public static final int fixed = 2131362112;

  public static final int forever = 2131362115;

  public static final int fragmentList = 2131362117;

  public static final int fragment_container_view_tag = 2131362118;

  public static final int ghost_view = 2131362123;

  /**
   * The greenhouse-prefixed fields skip 2131362137: the first is 2131362136, and the other four
   * run from 2131362138 to 2131362141.
   */
  public static final int greenhouse_add_hive_button_id = 2131362136;

  public static final int greenhouse_center_side_bar_button_id = 2131362138;

  public static final int greenhouse_edit_side_bar_button_id = 2131362139;

  public static final int greenhouse_selection_side_bar_button_id = 2131362140;

  public static final int greenhouse_share_side_bar_button_id = 2131362141;

  public static final int group_divider = 2131362143;

  public static final int help_button_id = 2131362149;

  public static final int history_button_id = 2131362151;

  /**
   * homeAsUp sorts between home and home_button_id because A has a lower code than the underscore.
   * Counting history_button_id just before them, values 2131362151 to 2131362154 run without a
   * gap.
   */
  public static final int home = 2131362152;

  public static final int homeAsUp = 2131362153;

  public static final int home_button_id = 2131362154;

  public static final int hybrid = 2131362157;

  public static final int icon = 2131362158;

  public static final int icon_frame = 2131362160;

  public static final int icon_group = 2131362161;

  public static final int icon_only = 2131362162;

  public static final int ifRoom = 2131362163;

  public static final int image = 2131362164;

  public static final int imageView = 2131362166;

  public static final int info = 2131362179;

  public static final int input_text = 2131362180;

  public static final int input_text_value = 2131362181;

  public static final int italic = 2131362185;

  public static final int item_selection = 2131362187;

  public static final int item_text = 2131362188;

  public static final int item_touch_helper_previous_elevation = 2131362189;

  public static final int itemsView = 2131362190;

  public static final int labeled = 2131362206;

  public static final int largeLabel = 2131362207;

  public static final int left = 2131362218;

  public static final int legend_action_bar_button_id = 2131362219;

  public static final int light = 2131362221;

  /**
   * line1 and line3 take the adjacent values 2131362222 and 2131362223, with no field named line2
   * declared between them. linearLayout2 follows because digits sort before letters.
   */
  public static final int line1 = 2131362222;

  public static final int line3 = 2131362223;

  public static final int linearLayout2 = 2131362226;

  public static final int listMode = 2131362228;

  public static final int listView = 2131362229;

  public static final int list_item = 2131362230;

  /**
   * From logClear to logoVideo, eighteen fields fill 2131362248 to 2131362265 without a gap.
   * logSend precedes loginButton because capital S sorts before i, and logoImage1 follows
   * logoImage as its extension.
   */
  public static final int logClear = 2131362248;

  public static final int logEntryClose = 2131362249;

  public static final int logEntryDialogMain = 2131362250;

  public static final int logEntryLevel = 2131362251;

  public static final int logEntryMessage = 2131362252;

  public static final int logEntryTime = 2131362253;

  public static final int logLevel = 2131362254;

  public static final int logSend = 2131362255;

  public static final int loginButton = 2131362256;

  public static final int loginDetails = 2131362257;

  public static final int loginLayout = 2131362258;

  public static final int loginSyncMessage = 2131362259;

  public static final int loginSyncPercentage = 2131362260;

  public static final int loginSyncProgressBar = 2131362261;

  public static final int logoImage = 2131362262;

  public static final int logoImage1 = 2131362263;

  public static final int logoText = 2131362264;

  public static final int logoVideo = 2131362265;

  public static final int mainItemView = 2131362268;

  public static final int main_layout = 2131362280;

  public static final int main_searchable_selection_view = 2131362281;

  public static final int map_layers_button_id = 2131362294;

  public static final int map_search_button_id = 2131362295;

  public static final int masked = 2131362297;

  public static final int media_actions = 2131362298;

  public static final int message = 2131362300;

  public static final int middle = 2131362301;

  public static final int mini = 2131362302;

  public static final int mtrl_child_content_container = 2131362308;

  public static final int mtrl_internal_children_alpha_tag = 2131362309;

  public static final int multiply = 2131362310;

  public static final int nav_home_button = 2131362314;

  public static final int navigation_header_container = 2131362325;

  public static final int navigation_side_bar_button_id = 2131362326;

  /**
   * none at 2131362335 comes eight values after never's 2131362327. normal through
   * notification_main_column_container then follow consecutively up to 2131362339.
   */
  public static final int never = 2131362327;

  public static final int none = 2131362335;

  public static final int normal = 2131362336;

  public static final int notification_background = 2131362337;

  public static final int notification_main_column = 2131362338;

  public static final int notification_main_column_container = 2131362339;

  public static final int off = 2131362342;

  public static final int okButton = 2131362343;

  public static final int on = 2131362344;

  public static final int outline = 2131362346;

  public static final int parallax = 2131362352;

  public static final int parentPanel = 2131362355;

  public static final int parent_matrix = 2131362356;

  /**
   * pin at 2131362361 starts a run of 27 consecutive values that ends at
   * places_autocomplete_try_again_progress with 2131362387.
   */
  public static final int pin = 2131362361;

  /**
   * Every place_autocomplete field precedes the places_autocomplete ones because the underscore
   * sorts before s. The first group takes 2131362362 to 2131362369, and the second continues
   * straight on from 2131362370.
   */
  public static final int place_autocomplete_clear_button = 2131362362;

  public static final int place_autocomplete_powered_by_google = 2131362363;

  public static final int place_autocomplete_prediction_primary_text = 2131362364;

  public static final int place_autocomplete_prediction_secondary_text = 2131362365;

  public static final int place_autocomplete_progress = 2131362366;

  public static final int place_autocomplete_search_button = 2131362367;

  public static final int place_autocomplete_search_input = 2131362368;

  public static final int place_autocomplete_separator = 2131362369;

  public static final int places_autocomplete_back_button = 2131362370;

  public static final int places_autocomplete_clear_button = 2131362371;

  public static final int places_autocomplete_content = 2131362372;

  public static final int places_autocomplete_error_message = 2131362373;

  public static final int places_autocomplete_list = 2131362374;

  public static final int places_autocomplete_powered_by_google = 2131362375;

  public static final int places_autocomplete_powered_by_google_separator = 2131362376;

  public static final int places_autocomplete_prediction_primary_text = 2131362377;

  public static final int places_autocomplete_prediction_secondary_text = 2131362378;

  public static final int places_autocomplete_progress = 2131362379;

  public static final int places_autocomplete_sad_cloud = 2131362380;

  public static final int places_autocomplete_search_bar = 2131362381;

  public static final int places_autocomplete_search_bar_container = 2131362382;

  public static final int places_autocomplete_search_bar_separator = 2131362383;

  public static final int places_autocomplete_search_button = 2131362384;

  public static final int places_autocomplete_search_input = 2131362385;

  public static final int places_autocomplete_try_again = 2131362386;

  public static final int places_autocomplete_try_again_progress = 2131362387;

  /**
   * pointer at 2131362406 comes 19 values after the last places_autocomplete field.
   */
  public static final int pointer = 2131362406;

  public static final int progress_circular = 2131362417;

  public static final int progress_horizontal = 2131362419;

  public static final int radio = 2131362421;

  public static final int recycler = 2131362427;

  public static final int recycler_view = 2131362428;

  public static final int relContainer = 2131362430;

  public static final int right = 2131362438;

  public static final int right_icon = 2131362439;

  public static final int right_side = 2131362440;

  public static final int rootLayout = 2131362444;

  public static final int root_view = 2131362445;

  public static final int satellite = 2131362447;

  public static final int save_image_matrix = 2131362451;

  public static final int save_non_transition_alpha = 2131362452;

  public static final int save_scale_type = 2131362453;

  public static final int screen = 2131362455;

  public static final int scrollIndicatorDown = 2131362457;

  public static final int scrollIndicatorUp = 2131362458;

  public static final int scrollView = 2131362459;

  public static final int scrollable = 2131362460;

  /**
   * The search-prefixed fields take 2131362467 to 2131362473, skip 2131362474 and 2131362475, then
   * resume at search_go_btn with 2131362476 through 2131362482.
   */
  public static final int search_badge = 2131362467;

  public static final int search_bar = 2131362468;

  public static final int search_bar_parent = 2131362469;

  public static final int search_button = 2131362470;

  public static final int search_button_id = 2131362471;

  public static final int search_close_btn = 2131362472;

  public static final int search_edit_frame = 2131362473;

  public static final int search_go_btn = 2131362476;

  public static final int search_header = 2131362477;

  public static final int search_mag_icon = 2131362478;

  public static final int search_plate = 2131362479;

  public static final int search_results_info_view = 2131362480;

  public static final int search_src_text = 2131362481;

  public static final int search_voice_btn = 2131362482;

  public static final int section_view_fold_button = 2131362488;

  public static final int section_view_title = 2131362489;

  public static final int seekbar = 2131362491;

  public static final int seekbar_value = 2131362492;

  public static final int select_all_search_items_view = 2131362494;

  public static final int select_dialog_listview = 2131362496;

  public static final int select_search_items_number = 2131362497;

  /**
   * selected follows the select_ fields because the underscore sorts before e. Its value
   * 2131362498 directly follows select_search_items_number at 2131362497.
   */
  public static final int selected = 2131362498;

  public static final int sensors_and_trap_button_id = 2131362505;

  public static final int setting_button_id = 2131362508;

  public static final int settings_container = 2131362510;

  public static final int shortcut = 2131362513;

  public static final int showCustom = 2131362514;

  public static final int showHome = 2131362515;

  public static final int showTitle = 2131362516;

  public static final int sideContentLeft = 2131362517;

  public static final int sideContentRight = 2131362518;

  public static final int sideFreeSpace = 2131362519;

  public static final int smallLabel = 2131362523;

  public static final int snackbar_action = 2131362524;

  public static final int snackbar_text = 2131362525;

  public static final int spacer = 2131362534;

  public static final int spinner = 2131362536;

  public static final int split_action_bar = 2131362537;

  /**
   * src_atop, src_in and src_over, together with standard and start, fill 2131362540 to 2131362544
   * without a gap.
   */
  public static final int src_atop = 2131362540;

  public static final int src_in = 2131362541;

  public static final int src_over = 2131362542;

  public static final int standard = 2131362543;

  public static final int start = 2131362544;

  public static final int status_bar_latest_event_content = 2131362548;

  public static final int stretch = 2131362555;

  public static final int submenuarrow = 2131362559;

  public static final int submit = 2131362560;

  public static final int submit_area = 2131362562;

  public static final int switchWidget = 2131362567;

  /**
   * tabMode at 2131362589 is followed by the eight tag-prefixed fields at 2131362590 to
   * 2131362597, one unbroken run of nine values.
   */
  public static final int tabMode = 2131362589;

  public static final int tag_accessibility_actions = 2131362590;

  public static final int tag_accessibility_clickable_spans = 2131362591;

  public static final int tag_accessibility_heading = 2131362592;

  public static final int tag_accessibility_pane_title = 2131362593;

  public static final int tag_screen_reader_focusable = 2131362594;

  public static final int tag_transition_group = 2131362595;

  public static final int tag_unhandled_key_event_manager = 2131362596;

  public static final int tag_unhandled_key_listeners = 2131362597;

  /**
   * terrain sits 43 values above tag_unhandled_key_listeners (2131362640 − 2131362597).
   */
  public static final int terrain = 2131362640;

  public static final int text = 2131362641;

  public static final int text2 = 2131362642;

  public static final int textSpacerNoButtons = 2131362645;

  public static final int textSpacerNoTitle = 2131362646;

  public static final int textWithLogoContainer = 2131362648;

  public static final int textWrapper = 2131362649;

  public static final int text_field = 2131362651;

  public static final int text_field_main = 2131362652;

  public static final int text_input_password_toggle = 2131362653;

  /**
   * textinput_counter follows the text_ fields because the underscore sorts before i. Its
   * 2131362658 skips the four values after text_input_password_toggle's 2131362653.
   */
  public static final int textinput_counter = 2131362658;

  public static final int textinput_error = 2131362659;

  public static final int textinput_helper_text = 2131362660;

  public static final int themedActivityContents = 2131362675;

  public static final int themed_activity_back_button = 2131362676;

  public static final int themed_activity_cancel_button = 2131362677;

  public static final int time = 2131362700;

  public static final int title = 2131362702;

  public static final int titleDividerNoCustom = 2131362703;

  public static final int title_id = 2131362705;

  public static final int title_template = 2131362706;

  public static final int top = 2131362708;

  public static final int topPanel = 2131362709;

  public static final int touch_outside = 2131362712;

  /**
   * The five transition-prefixed fields run from 2131362713 to 2131362717, directly after
   * touch_outside at 2131362712.
   */
  public static final int transition_current_scene = 2131362713;

  public static final int transition_layout_save = 2131362714;

  public static final int transition_position = 2131362715;

  public static final int transition_scene_layoutid_cache = 2131362716;

  public static final int transition_transform = 2131362717;

  /**
   * unchecked at 2131362772 lies 55 above transition_transform, the widest gap between any two
   * neighbouring fields in this class.
   */
  public static final int unchecked = 2131362772;

  public static final int uniform = 2131362773;

  public static final int unlabeled = 2131362774;

  public static final int up = 2131362775;

  public static final int useLogo = 2131362776;

  public static final int userFullNameDrawer = 2131362777;

  public static final int user_location_side_bar_button_id = 2131362778;

  public static final int videoFrame = 2131362792;

  public static final int videoOverlay = 2131362793;

  public static final int view_offset_helper = 2131362796;

  public static final int visible = 2131362797;

  public static final int visible_removing_fragment_view_tag = 2131362798;

  /**
   * waitImage through withText run from 2131362799 to 2131362802, continuing the run that starts
   * at view_offset_helper's 2131362796.
   */
  public static final int waitImage = 2131362799;

  public static final int waitText = 2131362800;

  public static final int wide = 2131362801;

  public static final int withText = 2131362802;

  /**
   * wrap_content sorts after withText because r follows i, and its 2131362804 skips one value. The
   * 367 fields cover 367 of the 1013 values from 2131361792 up to here, and no field here holds
   * the rest.
   */
  public static final int wrap_content = 2131362804;
}
