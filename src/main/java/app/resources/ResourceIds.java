/*
 * Holds 1389 named int constants in a final class that cannot be instantiated, so other code reads
 * them as ResourceIds.NAME and gets back a fixed number. Nothing here is computed at run time:
 * every value is a literal, there is no mutable state, and there is no call order to respect.
 * Values run from 2131427328 for ALT to 2131428716 for zoom and rise by one per declaration, so a
 * field's value is 2131427328 plus its zero-based position in the list. Java names are
 * case-sensitive, so look-alike names such as next_btn and next_Btn are separate constants with
 * different numbers.
 */
package app.resources;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated and serves purely as a namespace for the constants. Because every field is a static
 * final int with a constant initializer, each is a compile-time constant. The Java compiler copies
 * such values into the class files of code that uses them, so changing a number here has no effect
 * on already-compiled callers until they are recompiled too. It also means any of these names can
 * be used as a case label in a switch, and because no two values are equal, any set of them can
 * share one switch without a duplicate-label error.
 */
public final class ResourceIds {
  /**
   * ALT has the smallest value in the class and is the base for the position rule: a field at
   * zero-based position n holds 2131427328 + n. For example, BOTTOM_END is second (n = 1) and
   * holds 2131427329, and CTRL is fourth (n = 3) and holds 2131427331. All values stay well below
   * the int maximum of 2147483647, so they are positive and never wrap.
   */
  public static final int ALT = 2131427328;

  /**
   * BOTTOM_END precedes BOTTOM_START because the list is ordered by name text, not by meaning, so
   * the "end" value is one less than the "start" value: 2131427329 versus 2131427330. TOP_END
   * (2131427340) and TOP_START (2131427341) follow the same pattern. Code must not assume that a
   * start/end pair forms a range or that end is greater than start.
   */
  public static final int BOTTOM_END = 2131427329;

  public static final int BOTTOM_START = 2131427330;

  public static final int CTRL = 2131427331;

  public static final int FUNCTION = 2131427332;

  public static final int META = 2131427333;

  public static final int NO_DEBUG = 2131427334;

  public static final int SHIFT = 2131427335;

  public static final int SHOW_ALL = 2131427336;

  public static final int SHOW_PATH = 2131427337;

  public static final int SHOW_PROGRESS = 2131427338;

  public static final int SYM = 2131427339;

  public static final int TOP_END = 2131427340;

  public static final int TOP_START = 2131427341;

  /**
   * WriteRecycler sits after the all-capital names and before accelerate because upper-case
   * letters sort before lower-case ones in character-code order. Its value, 2131427342, is one
   * below accelerate (2131427343). A new constant inserted by name at this point would shift every
   * later value by one if the numbers are regenerated in sequence, and callers compiled against
   * the old numbers would then hold stale values.
   */
  public static final int WriteRecycler = 2131427342;

  public static final int accelerate = 2131427343;

  public static final int accessibility_action_clickable_span = 2131427344;

  /**
   * The 32 accessibility_custom_action_N constants run from 2131427345 to 2131427376 but are
   * ordered as text, not as numbers: _0, _1, _10 through _19, _2, _20 through _29, _3, _30, _31,
   * _4 to _9. So the value for index k is not accessibility_custom_action_0 + k. For example, _2
   * is 2131427357, which is _0 + 12, and _10 is 2131427347, which is _0 + 2. Code that needs the
   * k-th action should use an explicit table of these names rather than arithmetic on _0.
   */
  public static final int accessibility_custom_action_0 = 2131427345;

  public static final int accessibility_custom_action_1 = 2131427346;

  public static final int accessibility_custom_action_10 = 2131427347;

  public static final int accessibility_custom_action_11 = 2131427348;

  public static final int accessibility_custom_action_12 = 2131427349;

  public static final int accessibility_custom_action_13 = 2131427350;

  public static final int accessibility_custom_action_14 = 2131427351;

  public static final int accessibility_custom_action_15 = 2131427352;

  public static final int accessibility_custom_action_16 = 2131427353;

  public static final int accessibility_custom_action_17 = 2131427354;

  public static final int accessibility_custom_action_18 = 2131427355;

  public static final int accessibility_custom_action_19 = 2131427356;

  public static final int accessibility_custom_action_2 = 2131427357;

  public static final int accessibility_custom_action_20 = 2131427358;

  public static final int accessibility_custom_action_21 = 2131427359;

  public static final int accessibility_custom_action_22 = 2131427360;

  public static final int accessibility_custom_action_23 = 2131427361;

  public static final int accessibility_custom_action_24 = 2131427362;

  public static final int accessibility_custom_action_25 = 2131427363;

  public static final int accessibility_custom_action_26 = 2131427364;

  public static final int accessibility_custom_action_27 = 2131427365;

  public static final int accessibility_custom_action_28 = 2131427366;

  public static final int accessibility_custom_action_29 = 2131427367;

  public static final int accessibility_custom_action_3 = 2131427368;

  public static final int accessibility_custom_action_30 = 2131427369;

  public static final int accessibility_custom_action_31 = 2131427370;

  public static final int accessibility_custom_action_4 = 2131427371;

  public static final int accessibility_custom_action_5 = 2131427372;

  public static final int accessibility_custom_action_6 = 2131427373;

  public static final int accessibility_custom_action_7 = 2131427374;

  public static final int accessibility_custom_action_8 = 2131427375;

  public static final int accessibility_custom_action_9 = 2131427376;

  public static final int action0 = 2131427377;

  public static final int actionDown = 2131427378;

  public static final int actionDownUp = 2131427379;

  public static final int actionUp = 2131427380;

  public static final int action_bar = 2131427381;

  public static final int action_bar_activity_content = 2131427382;

  public static final int action_bar_container = 2131427383;

  public static final int action_bar_root = 2131427384;

  public static final int action_bar_spinner = 2131427385;

  public static final int action_bar_subtitle = 2131427386;

  public static final int action_bar_title = 2131427387;

  public static final int action_btn = 2131427388;

  public static final int action_container = 2131427389;

  public static final int action_context_bar = 2131427390;

  public static final int action_divider = 2131427391;

  public static final int action_image = 2131427392;

  public static final int action_menu_divider = 2131427393;

  public static final int action_menu_presenter = 2131427394;

  public static final int action_mode_bar = 2131427395;

  public static final int action_mode_bar_stub = 2131427396;

  public static final int action_mode_close_button = 2131427397;

  public static final int action_text = 2131427398;

  public static final int actions = 2131427399;

  public static final int activity_chooser_view_content = 2131427400;

  public static final int activity_row = 2131427401;

  public static final int activity_title = 2131427402;

  public static final int activity_title_bg = 2131427403;

  public static final int ad_background_image_view = 2131427404;

  public static final int ad_container = 2131427405;

  public static final int ad_image_view = 2131427406;

  public static final int ad_in_progress_label = 2131427407;

  public static final int ad_label = 2131427408;

  public static final int ad_skip_button = 2131427409;

  public static final int ad_skip_text = 2131427410;

  public static final int add = 2131427411;

  public static final int adjust_height = 2131427412;

  public static final int adjust_width = 2131427413;

  public static final int album_title = 2131427414;

  public static final int alertTitle = 2131427415;

  public static final int aligned = 2131427416;

  public static final int all = 2131427417;

  public static final int allStates = 2131427418;

  public static final int alphabets_text = 2131427419;

  public static final int always = 2131427420;

  public static final int amazon_btn = 2131427421;

  public static final int androidx_window_activity_scope = 2131427422;

  public static final int animView = 2131427423;

  public static final int animateToEnd = 2131427424;

  public static final int animateToStart = 2131427425;

  public static final int antiClockwise = 2131427426;

  public static final int anticipate = 2131427427;

  public static final int apple_btn = 2131427428;

  public static final int arc = 2131427429;

  public static final int arrow = 2131427430;

  public static final int asConfigured = 2131427431;

  public static final int async = 2131427432;

  public static final int audio_list_view = 2131427433;

  public static final int auto = 2131427434;

  public static final int autoComplete = 2131427435;

  public static final int autoCompleteToEnd = 2131427436;

  public static final int autoCompleteToStart = 2131427437;

  public static final int back_btn = 2131427438;

  public static final int back_start = 2131427439;

  public static final int back_top = 2131427440;

  public static final int background_hook = 2131427441;

  public static final int background_image_view = 2131427442;

  public static final int background_place_holder_image_view = 2131427443;

  public static final int badge = 2131427444;

  public static final int barrier = 2131427445;

  public static final int baseline = 2131427446;

  public static final int beginOnFirstDraw = 2131427447;

  public static final int beginning = 2131427448;

  public static final int bestChoice = 2131427449;

  public static final int bg = 2131427450;

  public static final int bg_image = 2131427451;

  public static final int bg_lyt = 2131427452;

  public static final int blocking = 2131427453;

  public static final int blurred_background_image_view = 2131427454;

  public static final int border_white = 2131427455;

  public static final int bottom = 2131427456;

  public static final int bottomLayout = 2131427457;

  public static final int bounce = 2131427458;

  public static final int bounceBoth = 2131427459;

  public static final int bounceEnd = 2131427460;

  public static final int bounceStart = 2131427461;

  public static final int btn_close = 2131427462;

  public static final int btn_layout = 2131427463;

  public static final int btn_negative = 2131427464;

  public static final int btn_neutral = 2131427465;

  public static final int btn_open = 2131427466;

  public static final int btn_positive = 2131427467;

  public static final int btns_layout = 2131427468;

  public static final int button = 2131427469;

  public static final int buttonPanel = 2131427470;

  /**
   * button_0 to button_3 are consecutive here (2131427471 to 2131427474), so button_0 + k gives
   * button_k for k from 0 to 3 only. The next field, button_parent, is 2131427475, so button_0 + 4
   * lands on it rather than on any numbered button.
   */
  public static final int button_0 = 2131427471;

  public static final int button_1 = 2131427472;

  public static final int button_2 = 2131427473;

  public static final int button_3 = 2131427474;

  public static final int button_parent = 2131427475;

  public static final int button_play_pause_toggle = 2131427476;

  public static final int cache_measures = 2131427477;

  public static final int callMeasure = 2131427478;

  public static final int cancel_action = 2131427479;

  public static final int cancel_button = 2131427480;

  public static final int cancel_txt = 2131427481;

  public static final int card_view = 2131427482;

  public static final int carryVelocity = 2131427483;

  public static final int cast_button_type_closed_caption = 2131427484;

  public static final int cast_button_type_custom = 2131427485;

  public static final int cast_button_type_empty = 2131427486;

  public static final int cast_button_type_forward_30_seconds = 2131427487;

  public static final int cast_button_type_mute_toggle = 2131427488;

  public static final int cast_button_type_play_pause_toggle = 2131427489;

  public static final int cast_button_type_rewind_30_seconds = 2131427490;

  public static final int cast_button_type_skip_next = 2131427491;

  public static final int cast_button_type_skip_previous = 2131427492;

  public static final int cast_device_chooser_learn_more = 2131427493;

  public static final int cast_device_chooser_list = 2131427494;

  public static final int cast_device_chooser_progress_bar = 2131427495;

  public static final int cast_device_chooser_search_status = 2131427496;

  public static final int cast_device_chooser_searching = 2131427497;

  public static final int cast_device_chooser_title = 2131427498;

  public static final int cast_device_chooser_zero_devices = 2131427499;

  public static final int cast_device_chooser_zero_devices_status = 2131427500;

  public static final int cast_featurehighlight_help_text_body_view = 2131427501;

  public static final int cast_featurehighlight_help_text_header_view = 2131427502;

  public static final int cast_featurehighlight_view = 2131427503;

  public static final int cast_notification_id = 2131427504;

  public static final int cast_seek_bar = 2131427505;

  public static final int cat_root = 2131427506;

  public static final int categoryIcon_recycler = 2131427507;

  public static final int cb_assets_download_container = 2131427508;

  public static final int cb_coloring_main_layout = 2131427509;

  public static final int cb_container = 2131427510;

  public static final int cb_download_percentage_progress = 2131427511;

  public static final int cb_downloading_txt = 2131427512;

  public static final int cb_home_header = 2131427513;

  public static final int cb_home_header_layer = 2131427514;

  public static final int cb_list_paint_layout = 2131427515;

  public static final int cb_pack_header = 2131427516;

  public static final int cb_pack_main_content_area = 2131427517;

  public static final int cb_pack_page_title = 2131427518;

  public static final int cb_temp_anim_view = 2131427519;

  public static final int center = 2131427520;

  public static final int centerCrop = 2131427521;

  public static final int centerInside = 2131427522;

  public static final int center_horizontal = 2131427523;

  public static final int center_vertical = 2131427524;

  public static final int chain = 2131427525;

  public static final int chain2 = 2131427526;

  public static final int chains = 2131427527;

  public static final int checkbox = 2131427528;

  public static final int checkbox_layout = 2131427529;

  public static final int checkbox_txt = 2131427530;

  public static final int checked = 2131427531;

  public static final int childRecycler = 2131427532;

  public static final int child_layout = 2131427533;

  public static final int chronometer = 2131427534;

  public static final int circle_center = 2131427535;

  public static final int clear_text = 2131427536;

  public static final int clip_horizontal = 2131427537;

  public static final int clip_vertical = 2131427538;

  public static final int clockwise = 2131427539;

  public static final int close_btn = 2131427540;

  public static final int closest = 2131427541;

  public static final int cloud_bg = 2131427542;

  public static final int collapseActionView = 2131427543;

  public static final int common_header_layout = 2131427544;

  public static final int compress = 2131427545;

  public static final int confirm_button = 2131427546;

  public static final int constraint = 2131427547;

  public static final int container = 2131427548;

  public static final int container_all = 2131427549;

  public static final int container_current = 2131427550;

  public static final int content = 2131427551;

  public static final int contentPanel = 2131427552;

  public static final int content_area = 2131427553;

  public static final int content_bg = 2131427554;

  public static final int content_layout = 2131427555;

  public static final int contiguous = 2131427556;

  public static final int continuousVelocity = 2131427557;

  public static final int controllers = 2131427558;

  public static final int controls_container = 2131427559;

  public static final int coordinator = 2131427560;

  public static final int cos = 2131427561;

  public static final int counterclockwise = 2131427562;

  public static final int cradle = 2131427563;

  public static final int currentState = 2131427564;

  public static final int custom = 2131427565;

  public static final int customPanel = 2131427566;

  public static final int custom_action_left_button = 2131427567;

  public static final int custom_action_right_button = 2131427568;

  public static final int cut = 2131427569;

  public static final int dark = 2131427570;

  public static final int date_picker_actions = 2131427571;

  public static final int date_txt = 2131427572;

  public static final int decelerate = 2131427573;

  public static final int decelerateAndComplete = 2131427574;

  public static final int decor_content_parent = 2131427575;

  public static final int defLabel = 2131427576;

  public static final int default_activity_button = 2131427577;

  public static final int delete_btn = 2131427578;

  public static final int deltaRelative = 2131427579;

  public static final int demo_container = 2131427580;

  public static final int demo_play_btn = 2131427581;

  public static final int dependency_ordering = 2131427582;

  public static final int desc = 2131427583;

  public static final int design_bottom_sheet = 2131427584;

  public static final int design_menu_item_action_area = 2131427585;

  public static final int design_menu_item_action_area_stub = 2131427586;

  public static final int design_menu_item_text = 2131427587;

  public static final int design_navigation_view = 2131427588;

  public static final int dialog_button = 2131427589;

  public static final int dimensions = 2131427590;

  public static final int direct = 2131427591;

  public static final int disableHome = 2131427592;

  public static final int disableIntraAutoTransition = 2131427593;

  public static final int disablePostScroll = 2131427594;

  public static final int disableScroll = 2131427595;

  public static final int disjoint = 2131427596;

  /**
   * div0, div1, and div2 hold 2131427597, 2131427598, and 2131427599, and the next field, divider,
   * holds 2131427600. With single digits the text order matches numeric order, so div0 + k works
   * for k = 0..2.
   */
  public static final int div0 = 2131427597;

  public static final int div1 = 2131427598;

  public static final int div2 = 2131427599;

  public static final int divider = 2131427600;

  public static final int done_btn = 2131427601;

  public static final int down_txt = 2131427602;

  public static final int download_container = 2131427603;

  public static final int download_icon = 2131427604;

  public static final int download_layout = 2131427605;

  public static final int download_progress = 2131427606;

  public static final int download_txt = 2131427607;

  public static final int downloading_txt = 2131427608;

  public static final int dragAnticlockwise = 2131427609;

  public static final int dragClockwise = 2131427610;

  public static final int dragDown = 2131427611;

  public static final int dragEnd = 2131427612;

  public static final int dragLeft = 2131427613;

  public static final int dragRight = 2131427614;

  public static final int dragStart = 2131427615;

  public static final int dragUp = 2131427616;

  public static final int drop_shadow_bottom = 2131427617;

  public static final int drop_shadow_top = 2131427618;

  public static final int dropdown_menu = 2131427619;

  public static final int dummy_manage_txt = 2131427620;

  public static final int dummy_total_lyt = 2131427621;

  public static final int duration = 2131427622;

  public static final int easeIn = 2131427623;

  public static final int easeInOut = 2131427624;

  public static final int easeOut = 2131427625;

  public static final int east = 2131427626;

  public static final int edit_query = 2131427627;

  public static final int elastic = 2131427628;

  public static final int embed = 2131427629;

  public static final int emboss_img = 2131427630;

  /**
   * end is 2131427631, while start is 2131428550, far later because the list is ordered by name.
   * The two share no arithmetic relation, and endToStart (2131427632) and startToEnd (2131428552)
   * likewise sit next to their own prefixes rather than next to each other.
   */
  public static final int end = 2131427631;

  public static final int endToStart = 2131427632;

  public static final int end_padder = 2131427633;

  public static final int end_text = 2131427634;

  public static final int end_text_container = 2131427635;

  public static final int enterAlways = 2131427636;

  public static final int enterAlwaysCollapsed = 2131427637;

  public static final int error_txt = 2131427638;

  public static final int exitUntilCollapsed = 2131427639;

  public static final int exo_ad_overlay = 2131427640;

  public static final int exo_artwork = 2131427641;

  public static final int exo_audio_track = 2131427642;

  public static final int exo_basic_controls = 2131427643;

  public static final int exo_bottom_bar = 2131427644;

  public static final int exo_buffering = 2131427645;

  public static final int exo_center_controls = 2131427646;

  public static final int exo_check = 2131427647;

  public static final int exo_content_frame = 2131427648;

  public static final int exo_controller = 2131427649;

  public static final int exo_controller_placeholder = 2131427650;

  public static final int exo_controls_background = 2131427651;

  public static final int exo_duration = 2131427652;

  public static final int exo_error_message = 2131427653;

  public static final int exo_extra_controls = 2131427654;

  public static final int exo_extra_controls_scroll_view = 2131427655;

  public static final int exo_ffwd = 2131427656;

  public static final int exo_ffwd_with_amount = 2131427657;

  public static final int exo_fullscreen = 2131427658;

  public static final int exo_icon = 2131427659;

  public static final int exo_main_text = 2131427660;

  public static final int exo_minimal_controls = 2131427661;

  public static final int exo_minimal_fullscreen = 2131427662;

  public static final int exo_next = 2131427663;

  public static final int exo_overflow_hide = 2131427664;

  public static final int exo_overflow_show = 2131427665;

  public static final int exo_overlay = 2131427666;

  public static final int exo_pause = 2131427667;

  public static final int exo_play = 2131427668;

  public static final int exo_play_pause = 2131427669;

  public static final int exo_playback_speed = 2131427670;

  public static final int exo_position = 2131427671;

  public static final int exo_prev = 2131427672;

  public static final int exo_progress = 2131427673;

  public static final int exo_progress_placeholder = 2131427674;

  public static final int exo_repeat_toggle = 2131427675;

  public static final int exo_rew = 2131427676;

  public static final int exo_rew_with_amount = 2131427677;

  public static final int exo_settings = 2131427678;

  public static final int exo_settings_listview = 2131427679;

  public static final int exo_shuffle = 2131427680;

  public static final int exo_shutter = 2131427681;

  public static final int exo_sub_text = 2131427682;

  public static final int exo_subtitle = 2131427683;

  public static final int exo_subtitles = 2131427684;

  public static final int exo_text = 2131427685;

  public static final int exo_time = 2131427686;

  public static final int exo_track_selection_view = 2131427687;

  /**
   * Names that extend a shorter name sort right after it. For example, exo_ffwd is 2131427656 and
   * exo_ffwd_with_amount is 2131427657, and exo_rew and exo_rew_with_amount are 2131427676 and
   * 2131427677. Renaming either member of such a pair would move it elsewhere in the order if
   * values were regenerated.
   */
  public static final int exo_vr = 2131427688;

  public static final int expand_activities_button = 2131427689;

  public static final int expandedListItem = 2131427690;

  public static final int expanded_controller_layout = 2131427691;

  public static final int expanded_image = 2131427692;

  public static final int expanded_menu = 2131427693;

  public static final int extra_views_container = 2131427694;

  public static final int fade = 2131427695;

  public static final int fav_txt = 2131427696;

  public static final int fgelv_tag_changed_visibility = 2131427697;

  public static final int fill = 2131427698;

  public static final int fill_horizontal = 2131427699;

  public static final int fill_vertical = 2131427700;

  public static final int filled = 2131427701;

  public static final int finalAnimLayout = 2131427702;

  public static final int fit = 2131427703;

  public static final int fitCenter = 2131427704;

  public static final int fitEnd = 2131427705;

  public static final int fitStart = 2131427706;

  public static final int fitToContents = 2131427707;

  public static final int fitXY = 2131427708;

  public static final int fixed = 2131427709;

  public static final int fixed_height = 2131427710;

  public static final int fixed_width = 2131427711;

  public static final int flColorBody = 2131427712;

  public static final int flag = 2131427713;

  public static final int flip = 2131427714;

  public static final int floating = 2131427715;

  public static final int force_update_title = 2131427716;

  public static final int forever = 2131427717;

  public static final int frag_find_game = 2131427718;

  public static final int fragment_container_view_tag = 2131427719;

  public static final int frame = 2131427720;

  public static final int free_draw_bg = 2131427721;

  public static final int frost = 2131427722;

  public static final int fullscreen_button = 2131427723;

  public static final int fullscreen_header = 2131427724;

  public static final int gActivityTitleBottom = 2131427725;

  /**
   * The gBtn constants place End before Start within each pair: gBtnNegativeEnd is 2131427726 and
   * gBtnNegativeStart is 2131427727, and the Neutral and Positive pairs follow the same pattern at
   * 2131427728/2131427729 and 2131427730/2131427731. Pair order comes from spelling, so nothing
   * here encodes which guide lies to the left.
   */
  public static final int gBtnNegativeEnd = 2131427726;

  public static final int gBtnNegativeStart = 2131427727;

  public static final int gBtnNeutralEnd = 2131427728;

  public static final int gBtnNeutralStart = 2131427729;

  public static final int gBtnPositiveEnd = 2131427730;

  public static final int gBtnPositiveStart = 2131427731;

  public static final int gCheckBoxContentEnd = 2131427732;

  public static final int gCheckBoxContentStart = 2131427733;

  public static final int gContentBottom = 2131427734;

  public static final int gContentCenter = 2131427735;

  public static final int gContentEnd = 2131427736;

  public static final int gContentStart = 2131427737;

  public static final int gContentTop = 2131427738;

  public static final int gFrameBottom = 2131427739;

  public static final int gFrameEnd = 2131427740;

  public static final int gFrameStart = 2131427741;

  public static final int gFrameTop = 2131427742;

  public static final int gHandBottom = 2131427743;

  public static final int gImageBottom = 2131427744;

  public static final int gImageEnd = 2131427745;

  public static final int gImageStart = 2131427746;

  public static final int gImageTop = 2131427747;

  public static final int gImgEnd = 2131427748;

  public static final int gImgStart = 2131427749;

  public static final int gMiddleEnd = 2131427750;

  public static final int gMiddleStart = 2131427751;

  public static final int gProgressTxtTop = 2131427752;

  public static final int gRecyclerBottom = 2131427753;

  public static final int gRecyclerTop = 2131427754;

  public static final int gThumbEnd = 2131427755;

  public static final int gThumbTop = 2131427756;

  public static final int gTitleBottom = 2131427757;

  public static final int gTitleEnd = 2131427758;

  public static final int gTitleStart = 2131427759;

  public static final int gTitleTop = 2131427760;

  public static final int gTxtEnd = 2131427761;

  public static final int gTxtStart = 2131427762;

  /**
   * g_horizontal_bottom (2131427763) follows gTxtStart (2131427762) because the underscore's
   * character code, 95, is higher than any upper-case letter. That places the underscore-separated
   * g_ names after every camel-case g name, including gBtn and gTitle.
   */
  public static final int g_horizontal_bottom = 2131427763;

  public static final int g_star1_end = 2131427764;

  public static final int g_star1_start = 2131427765;

  public static final int g_star2_end = 2131427766;

  public static final int g_star2_start = 2131427767;

  public static final int g_star3_end = 2131427768;

  public static final int g_star3_start = 2131427769;

  public static final int g_star_bottom = 2131427770;

  public static final int game_root = 2131427771;

  public static final int ghost_view = 2131427772;

  public static final int ghost_view_holder = 2131427773;

  public static final int glide_custom_view_target_tag = 2131427774;

  public static final int gone = 2131427775;

  public static final int graph = 2131427776;

  public static final int graph_wrap = 2131427777;

  public static final int gridHolder = 2131427778;

  public static final int gridId = 2131427779;

  public static final int grid_recycler = 2131427780;

  public static final int grid_row = 2131427781;

  public static final int group_divider = 2131427782;

  public static final int grouping = 2131427783;

  public static final int groups = 2131427784;

  public static final int guideline = 2131427785;

  public static final int guidelineFrameEnd = 2131427786;

  public static final int guidelineFrameLeft = 2131427787;

  public static final int guidelineFrameStart = 2131427788;

  public static final int guidelineLoaderBottom = 2131427789;

  public static final int guidelineLoaderTop = 2131427790;

  public static final int guidelineRecyclerTop = 2131427791;

  public static final int guideline_topChar_bottom = 2131427792;

  public static final int hand_anim = 2131427793;

  public static final int hand_anim_parent = 2131427794;

  /**
   * header (2131427795), headerLyt (2131427796), headerTitle (2131427797), and header_title
   * (2131427798) are four different constants. headerTitle and header_title differ only in
   * spelling style but hold numbers one apart, so swapping one for the other compiles without
   * complaint and yields a different value.
   */
  public static final int header = 2131427795;

  public static final int headerLyt = 2131427796;

  public static final int headerTitle = 2131427797;

  public static final int header_title = 2131427798;

  public static final int header_top_lyt = 2131427799;

  public static final int hideable = 2131427800;

  public static final int home = 2131427801;

  public static final int homeAsUp = 2131427802;

  public static final int home_btn = 2131427803;

  public static final int home_cat_header = 2131427804;

  public static final int home_logo = 2131427805;

  public static final int home_screen = 2131427806;

  public static final int honorRequest = 2131427807;

  public static final int horizontalScroll = 2131427808;

  public static final int horizontal_only = 2131427809;

  public static final int icon = 2131427810;

  public static final int iconImg = 2131427811;

  public static final int iconTxt = 2131427812;

  public static final int icon_group = 2131427813;

  public static final int icon_layout = 2131427814;

  public static final int icon_only = 2131427815;

  public static final int icon_view = 2131427816;

  public static final int idSettingsViewContainer = 2131427817;

  /**
   * id_Lyt_Back (2131427818) and id_Title (2131427819) come before id_access_txt_rlyt (2131427820)
   * because their capital letters sort ahead of lower-case ones. id_Title is a separate constant
   * from id_title, which holds 2131428079, a gap of 260 places in the list.
   */
  public static final int id_Lyt_Back = 2131427818;

  public static final int id_Title = 2131427819;

  public static final int id_access_txt_rlyt = 2131427820;

  public static final int id_active_internet_connect_btn1 = 2131427821;

  public static final int id_active_internet_connect_btn1_txt = 2131427822;

  public static final int id_active_internet_connect_btn2 = 2131427823;

  public static final int id_active_internet_connect_btn_txt2 = 2131427824;

  public static final int id_active_internet_connect_lyt = 2131427825;

  public static final int id_active_internet_frame_lyt = 2131427826;

  public static final int id_active_internet_full_lyt = 2131427827;

  public static final int id_active_internet_inner_content_txt = 2131427828;

  public static final int id_active_internet_inner_lyt = 2131427829;

  public static final int id_active_internet_inner_tittle_txt = 2131427830;

  public static final int id_active_internet_lyt = 2131427831;

  public static final int id_active_internet_tittle_txt = 2131427832;

  public static final int id_alert_bg = 2131427833;

  public static final int id_alert_title = 2131427834;

  public static final int id_animated_indicator = 2131427835;

  public static final int id_app_btn = 2131427836;

  public static final int id_apps_brand_name = 2131427837;

  public static final int id_apps_desc = 2131427838;

  public static final int id_apps_title = 2131427839;

  /**
   * id_back_button is 2131427840 and id_backbutton is 2131427841. The names differ only by an
   * underscore, so a typo between them silently selects the neighbouring value instead of causing
   * a compile error.
   */
  public static final int id_back_button = 2131427840;

  public static final int id_backbutton = 2131427841;

  public static final int id_background = 2131427842;

  public static final int id_backtolevels = 2131427843;

  public static final int id_backview_lyt = 2131427844;

  public static final int id_bg = 2131427845;

  public static final int id_bg_root = 2131427846;

  public static final int id_bg_view = 2131427847;

  public static final int id_bg_view1 = 2131427848;

  public static final int id_black_view = 2131427849;

  public static final int id_bullet_icon = 2131427850;

  public static final int id_button_parent = 2131427851;

  public static final int id_buttonslayout = 2131427852;

  public static final int id_cancel_start_timer_llyt = 2131427853;

  public static final int id_cat_lang_drop_down_bg_lyt = 2131427854;

  public static final int id_center_logo = 2131427855;

  public static final int id_centerstar = 2131427856;

  public static final int id_ch_back = 2131427857;

  public static final int id_ch_left = 2131427858;

  public static final int id_ch_left_end = 2131427859;

  public static final int id_ch_left_end_img = 2131427860;

  public static final int id_ch_left_start = 2131427861;

  public static final int id_ch_left_start_img = 2131427862;

  public static final int id_ch_left_txt = 2131427863;

  public static final int id_ch_logo = 2131427864;

  public static final int id_ch_right = 2131427865;

  public static final int id_ch_right_end = 2131427866;

  public static final int id_ch_right_end_txt = 2131427867;

  public static final int id_ch_right_start = 2131427868;

  public static final int id_ch_right_start_img = 2131427869;

  public static final int id_ch_right_start_txt = 2131427870;

  public static final int id_ch_tittle_txt = 2131427871;

  public static final int id_character_parent = 2131427872;

  public static final int id_check_box_img = 2131427873;

  public static final int id_child_layout = 2131427874;

  public static final int id_child_plus_minus_img = 2131427875;

  public static final int id_circular_progress_bar = 2131427876;

  /**
   * id_close (2131427877), id_close_btn (2131427878), close_btn (2131427540), and btn_close
   * (2131427462) are four distinct constants with unrelated positions, because the list groups by
   * leading characters. Code comparing an incoming number against one of them will not match the
   * others.
   */
  public static final int id_close = 2131427877;

  public static final int id_close_btn = 2131427878;

  public static final int id_colorPallette = 2131427879;

  public static final int id_congrats_txt = 2131427880;

  public static final int id_congratulation_panel = 2131427881;

  public static final int id_connect_btn_bottom = 2131427882;

  public static final int id_connect_btn_top = 2131427883;

  public static final int id_connect_logo_bottom = 2131427884;

  public static final int id_connect_logo_top = 2131427885;

  public static final int id_container = 2131427886;

  public static final int id_controller_parent = 2131427887;

  public static final int id_custom_ads_lyt = 2131427888;

  public static final int id_custom_drawingview = 2131427889;

  public static final int id_delete_digits_img_btn = 2131427890;

  public static final int id_delete_img = 2131427891;

  public static final int id_demo_hand_img = 2131427892;

  public static final int id_download_btn_guide_line = 2131427893;

  public static final int id_download_icon = 2131427894;

  public static final int id_download_sizes_bg = 2131427895;

  public static final int id_download_sizes_head_txt = 2131427896;

  public static final int id_download_sizes_hint = 2131427897;

  public static final int id_download_sizes_lbl = 2131427898;

  public static final int id_drag = 2131427899;

  public static final int id_draw_empty_msg = 2131427900;

  public static final int id_draw_parent_view = 2131427901;

  /**
   * id_enter_txt__rlyt has a double underscore and holds 2131427902, one below
   * id_enter_txt_inner_lyt (2131427903). It sorts first because the second underscore (code 95) is
   * lower than the letter i (code 105). The name must be written exactly as it appears here to
   * refer to this value.
   */
  public static final int id_enter_txt__rlyt = 2131427902;

  public static final int id_enter_txt_inner_lyt = 2131427903;

  public static final int id_facebook_img = 2131427904;

  public static final int id_facebook_img_flyt = 2131427905;

  public static final int id_facebook_img_txt = 2131427906;

  public static final int id_facebook_rlyt = 2131427907;

  public static final int id_faq_answer_txt = 2131427908;

  public static final int id_faq_list_view = 2131427909;

  public static final int id_flood_fill_lyt = 2131427910;

  public static final int id_forgot_pin = 2131427911;

  public static final int id_forgot_pin_lyt = 2131427912;

  /**
   * id_fragment_container is 2131427913 and id_fragment_container1 is 2131427914. A trailing digit
   * sorts directly after the bare name, so the pair is adjacent and differs by exactly one.
   */
  public static final int id_fragment_container = 2131427913;

  public static final int id_fragment_container1 = 2131427914;

  public static final int id_freedraw_parent_bglayout = 2131427915;

  public static final int id_fullscreen_home_btn = 2131427916;

  public static final int id_fullscreen_lock_btn = 2131427917;

  public static final int id_fullscreen_lock_btn1 = 2131427918;

  public static final int id_fullscreen_menu_btn = 2131427919;

  public static final int id_game_cong_root_view = 2131427920;

  public static final int id_game_harlo = 2131427921;

  public static final int id_game_header = 2131427922;

  public static final int id_game_over_txt = 2131427923;

  public static final int id_game_scene = 2131427924;

  public static final int id_game_up_panel = 2131427925;

  public static final int id_gameover_title_lyt = 2131427926;

  public static final int id_gameover_title_txt = 2131427927;

  public static final int id_gmail_flyt = 2131427928;

  public static final int id_gmail_img = 2131427929;

  public static final int id_gmail_rlyt = 2131427930;

  public static final int id_got_id = 2131427931;

  public static final int id_group_layout = 2131427932;

  public static final int id_group_minus_plus = 2131427933;

  public static final int id_group_title = 2131427934;

  public static final int id_growns_ups_rlyt = 2131427935;

  public static final int id_grownups_txt = 2131427936;

  public static final int id_help_screen_close_btn = 2131427937;

  public static final int id_help_screen_img = 2131427938;

  public static final int id_help_screen_pager = 2131427939;

  public static final int id_hint_text = 2131427940;

  public static final int id_hint_text_lyt = 2131427941;

  public static final int id_hintcolorlayout = 2131427942;

  public static final int id_home_img_btn = 2131427943;

  public static final int id_image_holder = 2131427944;

  public static final int id_img_bg = 2131427945;

  public static final int id_img_panel = 2131427946;

  public static final int id_indicator_layout = 2131427947;

  public static final int id_info_access_txt = 2131427948;

  public static final int id_ink_back = 2131427949;

  public static final int id_kinder_app_panel = 2131427950;

  public static final int id_lang_drop_down_txt = 2131427951;

  public static final int id_lang_text_adapter = 2131427952;

  public static final int id_learn_child_panel = 2131427953;

  public static final int id_learn_mixed_game = 2131427954;

  public static final int id_learn_new_ribbon = 2131427955;

  public static final int id_learn_new_ribbon_abc = 2131427956;

  public static final int id_left_background = 2131427957;

  public static final int id_left_controller = 2131427958;

  public static final int id_leftstar = 2131427959;

  public static final int id_limit_txt = 2131427960;

  public static final int id_limts_dialog_close_btn = 2131427961;

  public static final int id_line_left = 2131427962;

  public static final int id_list_content_panel = 2131427963;

  public static final int id_list_panel = 2131427964;

  public static final int id_lite_button = 2131427965;

  public static final int id_logout_btn = 2131427966;

  public static final int id_logout_lyt = 2131427967;

  public static final int id_logout_txt = 2131427968;

  public static final int id_lyt_learning = 2131427969;

  public static final int id_lyt_learning_abc = 2131427970;

  public static final int id_lyt_panel = 2131427971;

  public static final int id_manage_contents = 2131427972;

  public static final int id_manage_icon = 2131427973;

  public static final int id_manage_text = 2131427974;

  public static final int id_media_route_Layout = 2131427975;

  public static final int id_media_route_button = 2131427976;

  public static final int id_message_key_text = 2131427977;

  public static final int id_my_recycler_view_lyt = 2131427978;

  public static final int id_next_prev_parent = 2131427979;

  public static final int id_no_result_found = 2131427980;

  public static final int id_notify_dialog_lyt = 2131427981;

  public static final int id_numbers_txt = 2131427982;

  public static final int id_original_img = 2131427983;

  public static final int id_pack_panel_bg = 2131427984;

  public static final int id_paint_view = 2131427985;

  public static final int id_panelview = 2131427986;

  public static final int id_parent_dd_lyt = 2131427987;

  public static final int id_parental_answer_txt = 2131427988;

  public static final int id_parental_back_btn = 2131427989;

  public static final int id_parental_bg_lyt = 2131427990;

  public static final int id_parental_btn_lyt = 2131427991;

  public static final int id_parental_close_btn = 2131427992;

  public static final int id_parental_control_dialog_bg = 2131427993;

  public static final int id_parental_error_txt = 2131427994;

  public static final int id_parental_full_bg_rlyt = 2131427995;

  public static final int id_parental_option1 = 2131427996;

  public static final int id_parental_option2 = 2131427997;

  public static final int id_parental_option3 = 2131427998;

  public static final int id_parental_question_txt = 2131427999;

  public static final int id_parental_title_txt = 2131428000;

  public static final int id_parental_txt_lyt = 2131428001;

  public static final int id_parental_views_bg_img = 2131428002;

  public static final int id_parental_views_bg_lyt = 2131428003;

  public static final int id_parentcustomlayout = 2131428004;

  public static final int id_parentview = 2131428005;

  public static final int id_play = 2131428006;

  public static final int id_playagain = 2131428007;

  public static final int id_playlist_lyt = 2131428008;

  public static final int id_playnext = 2131428009;

  public static final int id_preference_check_box_img_btn = 2131428010;

  public static final int id_prefs_check_box_txt_lyt = 2131428011;

  public static final int id_premium_button = 2131428012;

  public static final int id_privacy_fragment = 2131428013;

  public static final int id_progress_bar_llyt = 2131428014;

  public static final int id_progress_bar_rlyt = 2131428015;

  public static final int id_progress_max_img_btn = 2131428016;

  public static final int id_progress_min_img_btn = 2131428017;

  /**
   * id_progress_wheel (2131428018) differs from progress_wheel (2131428419), progressWheel
   * (2131428413), progress_wheel1 (2131428420), and id_show_list_progress_wheel (2131428052). All
   * five names are distinct and hold distinct values.
   */
  public static final int id_progress_wheel = 2131428018;

  public static final int id_quality_auto = 2131428019;

  public static final int id_quality_high = 2131428020;

  public static final int id_quality_low = 2131428021;

  public static final int id_quality_medium = 2131428022;

  public static final int id_rectangleseekbar = 2131428023;

  public static final int id_recyclerview = 2131428024;

  public static final int id_remember_my_prefs_txt = 2131428025;

  public static final int id_right_background = 2131428026;

  public static final int id_rightstar = 2131428027;

  /**
   * id_root (2131428028) and id_rootView (2131428029) are adjacent. They are separate from root
   * (2131428453) and rootView (2131428455), which appear much later because names without the id_
   * prefix sort by their own first letters.
   */
  public static final int id_root = 2131428028;

  public static final int id_rootView = 2131428029;

  public static final int id_save_backbtn = 2131428030;

  public static final int id_save_savebtn = 2131428031;

  public static final int id_scan = 2131428032;

  public static final int id_scan_bottom_left_corner = 2131428033;

  public static final int id_scan_bottom_right_corner = 2131428034;

  public static final int id_scan_letter = 2131428035;

  public static final int id_scan_lyt = 2131428036;

  public static final int id_scan_top_left_corner = 2131428037;

  public static final int id_scan_top_right_corner = 2131428038;

  public static final int id_screenlayout = 2131428039;

  public static final int id_search_icon = 2131428040;

  public static final int id_seek_bar_bg = 2131428041;

  public static final int id_set_limits_bg_dialog_img = 2131428042;

  public static final int id_set_time_limit_txt = 2131428043;

  public static final int id_settings_btn_panel = 2131428044;

  public static final int id_settings_help_txt = 2131428045;

  public static final int id_settings_notify_txt = 2131428046;

  public static final int id_settings_text_img = 2131428047;

  public static final int id_settings_vquality_txt = 2131428048;

  public static final int id_share_lyt = 2131428049;

  public static final int id_show_divider = 2131428050;

  public static final int id_show_list_parent_Lyt = 2131428051;

  public static final int id_show_list_progress_wheel = 2131428052;

  public static final int id_show_list_thumb_img = 2131428053;

  public static final int id_show_list_thumb_parent = 2131428054;

  public static final int id_show_list_toggle = 2131428055;

  public static final int id_show_list_video_title = 2131428056;

  public static final int id_show_toggle_text = 2131428057;

  public static final int id_show_total_parent = 2131428058;

  public static final int id_spotify_bottom = 2131428059;

  public static final int id_spotify_bottom_bg = 2131428060;

  public static final int id_spotify_container = 2131428061;

  public static final int id_spotify_controller_container = 2131428062;

  public static final int id_spotify_progress = 2131428063;

  public static final int id_spotify_progress_lyt = 2131428064;

  public static final int id_spotify_top = 2131428065;

  public static final int id_stars_layout = 2131428066;

  public static final int id_start_timer_img_btn = 2131428067;

  public static final int id_stop_timer_img_btn = 2131428068;

  public static final int id_temp_lang_drop_down_bg_lyt = 2131428069;

  public static final int id_thumb_lyt = 2131428070;

  public static final int id_time_is_up_tittle_txt = 2131428071;

  public static final int id_time_is_up_txt = 2131428072;

  public static final int id_time_txt_inner_llyt = 2131428073;

  public static final int id_time_txt_rlyt = 2131428074;

  public static final int id_time_up_rlyt = 2131428075;

  public static final int id_timer_minutes_txt = 2131428076;

  public static final int id_timer_seekbar = 2131428077;

  public static final int id_times_up_lock_btn = 2131428078;

  public static final int id_title = 2131428079;

  public static final int id_title_lyt = 2131428080;

  public static final int id_toggle_parent = 2131428081;

  public static final int id_top_welcome_txt = 2131428082;

  public static final int id_total_click = 2131428083;

  public static final int id_total_digits_inner_llyt = 2131428084;

  public static final int id_total_digits_llyt = 2131428085;

  public static final int id_total_locker_text_rlyt = 2131428086;

  public static final int id_touch_img = 2131428087;

  public static final int id_twitter_flyt = 2131428088;

  public static final int id_twitter_img = 2131428089;

  public static final int id_twitter_rlyt = 2131428090;

  public static final int id_unlock_header_lyt = 2131428091;

  public static final int id_version_text = 2131428092;

  public static final int id_version_text_parent = 2131428093;

  public static final int id_video_help = 2131428094;

  public static final int id_video_notification_Whats_new_common_img = 2131428095;

  public static final int id_video_notification_language_text = 2131428096;

  public static final int id_video_notification_notification_on_off_txt = 2131428097;

  public static final int id_video_notification_notification_settings_txt = 2131428098;

  public static final int id_video_notification_notification_txt = 2131428099;

  public static final int id_video_notification_save_btn = 2131428100;

  public static final int id_video_title = 2131428101;

  public static final int id_video_view = 2131428102;

  public static final int id_view_line = 2131428103;

  public static final int id_view_parent = 2131428104;

  public static final int id_vp_fullscreen_thumb_Frame_lyt = 2131428105;

  public static final int id_vp_header_lyt = 2131428106;

  public static final int id_vp_lock_btn = 2131428107;

  public static final int id_welcome_bg = 2131428108;

  public static final int id_whatsapp_flyt = 2131428109;

  public static final int id_whatsapp_img = 2131428110;

  public static final int id_whatsapp_rlyt = 2131428111;

  public static final int id_whole_set_limits_rlyt = 2131428112;

  public static final int id_won_the_level_txt = 2131428113;

  public static final int id_yt_edit_text_lyt = 2131428114;

  public static final int id_yt_search_clear_img_btn = 2131428115;

  public static final int id_yt_search_edit = 2131428116;

  public static final int id_yt_search_lyt = 2131428117;

  public static final int idseekbarid = 2131428118;

  public static final int ifRoom = 2131428119;

  public static final int ignore = 2131428120;

  public static final int ignoreRequest = 2131428121;

  public static final int image = 2131428122;

  public static final int img = 2131428123;

  public static final int imgLogoHead = 2131428124;

  public static final int img_bg = 2131428125;

  public static final int img_bg_root = 2131428126;

  public static final int img_blend_bg = 2131428127;

  public static final int img_frame = 2131428128;

  public static final int immediateStop = 2131428129;

  public static final int included = 2131428130;

  public static final int indeterminate = 2131428131;

  public static final int indicator = 2131428132;

  public static final int info = 2131428133;

  public static final int info_btn = 2131428134;

  public static final int initialLoader_progress = 2131428135;

  public static final int initialanim_root = 2131428136;

  public static final int innerBG = 2131428137;

  public static final int inner_container = 2131428138;

  public static final int intialLoader_txt = 2131428139;

  public static final int invisible = 2131428140;

  public static final int invisibleView = 2131428141;

  public static final int invisible_txt = 2131428142;

  public static final int inward = 2131428143;

  public static final int is_pooling_container_tag = 2131428144;

  public static final int italic = 2131428145;

  public static final int itemView = 2131428146;

  public static final int item_root = 2131428147;

  public static final int item_touch_helper_previous_elevation = 2131428148;

  public static final int jumpToEnd = 2131428149;

  public static final int jumpToStart = 2131428150;

  public static final int kids_img_txt = 2131428151;

  public static final int kids_txt = 2131428152;

  public static final int kids_txt_layout = 2131428153;

  public static final int labeled = 2131428154;

  public static final int lang_header_img = 2131428155;

  public static final int lang_header_txt = 2131428156;

  public static final int lang_panel_lyt = 2131428157;

  public static final int layout = 2131428158;

  public static final int learn_back = 2131428159;

  public static final int learn_custom_image_view = 2131428160;

  public static final int left = 2131428161;

  /**
   * leftB (2131428162) and leftT (2131428163) are adjacent because B sorts before T, and rightB
   * (2131428445) and rightT (2131428446) follow the same pattern. Each pair differs by one, but
   * the left and right pairs are 283 positions apart.
   */
  public static final int leftB = 2131428162;

  public static final int leftT = 2131428163;

  public static final int leftToRight = 2131428164;

  public static final int left_image = 2131428165;

  public static final int left_img = 2131428166;

  public static final int legacy = 2131428167;

  public static final int light = 2131428168;

  /**
   * line3 directly follows line1, so line3 holds 2131428170, which is line1 + 1, not line1 + 2. A
   * suffix digit in these names therefore cannot be used to compute an offset from line1.
   */
  public static final int line1 = 2131428169;

  public static final int line3 = 2131428170;

  public static final int linear = 2131428171;

  public static final int listMode = 2131428172;

  public static final int list_item = 2131428173;

  public static final int live_indicator_dot = 2131428174;

  public static final int live_indicator_text = 2131428175;

  public static final int live_indicators = 2131428176;

  public static final int live_video_indicator = 2131428177;

  public static final int loading_indicator = 2131428178;

  public static final int locale = 2131428179;

  public static final int lock_btn = 2131428180;

  public static final int lock_btn_long_press = 2131428181;

  public static final int ltr = 2131428182;

  public static final int lyt_btn_list = 2131428183;

  public static final int m3_side_sheet = 2131428184;

  /**
   * mBg1Duplicate is placed between mBg1 and mBg2, so the values interleave: mBg1 2131428185,
   * mBg1Duplicate 2131428186, mBg2 2131428187, mBg2Duplicate 2131428188, mBg3 2131428189,
   * mBg3Duplicate 2131428190. mBgN is therefore mBg1 + 2*(N-1) for N from 1 to 3, not mBg1 + N -
   * 1.
   */
  public static final int mBg1 = 2131428185;

  public static final int mBg1Duplicate = 2131428186;

  public static final int mBg2 = 2131428187;

  public static final int mBg2Duplicate = 2131428188;

  public static final int mBg3 = 2131428189;

  public static final int mBg3Duplicate = 2131428190;

  public static final int mainRecycler = 2131428191;

  public static final int main_container = 2131428192;

  public static final int marquee = 2131428193;

  public static final int masked = 2131428194;

  public static final int match_constraint = 2131428195;

  public static final int match_parent = 2131428196;

  public static final int material_clock_display = 2131428197;

  public static final int material_clock_display_and_toggle = 2131428198;

  public static final int material_clock_face = 2131428199;

  public static final int material_clock_hand = 2131428200;

  public static final int material_clock_level = 2131428201;

  public static final int material_clock_period_am_button = 2131428202;

  public static final int material_clock_period_pm_button = 2131428203;

  public static final int material_clock_period_toggle = 2131428204;

  public static final int material_hour_text_input = 2131428205;

  public static final int material_hour_tv = 2131428206;

  public static final int material_label = 2131428207;

  public static final int material_minute_text_input = 2131428208;

  public static final int material_minute_tv = 2131428209;

  public static final int material_textinput_timepicker = 2131428210;

  public static final int material_timepicker_cancel_button = 2131428211;

  public static final int material_timepicker_container = 2131428212;

  public static final int material_timepicker_mode_button = 2131428213;

  public static final int material_timepicker_ok_button = 2131428214;

  public static final int material_timepicker_view = 2131428215;

  public static final int material_value_index = 2131428216;

  public static final int matrix = 2131428217;

  public static final int max_min_txt = 2131428218;

  public static final int media_actions = 2131428219;

  public static final int media_controller_compat_view_tag = 2131428220;

  public static final int menuHead = 2131428221;

  public static final int menuTxtHead = 2131428222;

  public static final int menu_button = 2131428223;

  public static final int menu_root = 2131428224;

  public static final int message = 2131428225;

  public static final int middle = 2131428226;

  public static final int middle_container = 2131428227;

  public static final int mini = 2131428228;

  public static final int minus_btn = 2131428229;

  public static final int mixed_frame = 2131428230;

  public static final int mixed_pack_img = 2131428231;

  public static final int month_grid = 2131428232;

  public static final int month_navigation_bar = 2131428233;

  public static final int month_navigation_fragment_toggle = 2131428234;

  public static final int month_navigation_next = 2131428235;

  public static final int month_navigation_previous = 2131428236;

  public static final int month_title = 2131428237;

  public static final int motion_base = 2131428238;

  public static final int move_hand_img = 2131428239;

  public static final int mr_art = 2131428240;

  public static final int mr_cast_checkbox = 2131428241;

  public static final int mr_cast_close_button = 2131428242;

  public static final int mr_cast_divider = 2131428243;

  public static final int mr_cast_group_icon = 2131428244;

  public static final int mr_cast_group_name = 2131428245;

  public static final int mr_cast_group_progress_bar = 2131428246;

  public static final int mr_cast_header_name = 2131428247;

  public static final int mr_cast_list = 2131428248;

  public static final int mr_cast_meta_art = 2131428249;

  public static final int mr_cast_meta_background = 2131428250;

  public static final int mr_cast_meta_black_scrim = 2131428251;

  public static final int mr_cast_meta_subtitle = 2131428252;

  public static final int mr_cast_meta_title = 2131428253;

  public static final int mr_cast_mute_button = 2131428254;

  public static final int mr_cast_route_icon = 2131428255;

  public static final int mr_cast_route_name = 2131428256;

  public static final int mr_cast_route_progress_bar = 2131428257;

  public static final int mr_cast_stop_button = 2131428258;

  public static final int mr_cast_volume_layout = 2131428259;

  public static final int mr_cast_volume_slider = 2131428260;

  public static final int mr_chooser_list = 2131428261;

  public static final int mr_chooser_route_desc = 2131428262;

  public static final int mr_chooser_route_icon = 2131428263;

  public static final int mr_chooser_route_name = 2131428264;

  public static final int mr_chooser_route_progress_bar = 2131428265;

  public static final int mr_chooser_title = 2131428266;

  public static final int mr_close = 2131428267;

  public static final int mr_control_divider = 2131428268;

  public static final int mr_control_playback_ctrl = 2131428269;

  public static final int mr_control_subtitle = 2131428270;

  public static final int mr_control_title = 2131428271;

  public static final int mr_control_title_container = 2131428272;

  public static final int mr_custom_control = 2131428273;

  public static final int mr_default_control = 2131428274;

  public static final int mr_dialog_area = 2131428275;

  public static final int mr_expandable_area = 2131428276;

  public static final int mr_group_expand_collapse = 2131428277;

  public static final int mr_group_volume_route_name = 2131428278;

  public static final int mr_media_main_control = 2131428279;

  public static final int mr_name = 2131428280;

  public static final int mr_picker_close_button = 2131428281;

  public static final int mr_picker_header_name = 2131428282;

  public static final int mr_picker_list = 2131428283;

  public static final int mr_picker_route_icon = 2131428284;

  public static final int mr_picker_route_name = 2131428285;

  public static final int mr_picker_route_progress_bar = 2131428286;

  public static final int mr_playback_control = 2131428287;

  public static final int mr_title_bar = 2131428288;

  public static final int mr_volume_control = 2131428289;

  public static final int mr_volume_group_list = 2131428290;

  public static final int mr_volume_item_icon = 2131428291;

  public static final int mr_volume_slider = 2131428292;

  public static final int mtrl_anchor_parent = 2131428293;

  public static final int mtrl_calendar_day_selector_frame = 2131428294;

  public static final int mtrl_calendar_days_of_week = 2131428295;

  public static final int mtrl_calendar_frame = 2131428296;

  public static final int mtrl_calendar_main_pane = 2131428297;

  public static final int mtrl_calendar_months = 2131428298;

  public static final int mtrl_calendar_selection_frame = 2131428299;

  public static final int mtrl_calendar_text_input_frame = 2131428300;

  public static final int mtrl_calendar_year_selector_frame = 2131428301;

  public static final int mtrl_card_checked_layer_id = 2131428302;

  public static final int mtrl_child_content_container = 2131428303;

  public static final int mtrl_internal_children_alpha_tag = 2131428304;

  public static final int mtrl_motion_snapshot_view = 2131428305;

  public static final int mtrl_picker_fullscreen = 2131428306;

  public static final int mtrl_picker_header = 2131428307;

  public static final int mtrl_picker_header_selection_text = 2131428308;

  public static final int mtrl_picker_header_title_and_selection = 2131428309;

  public static final int mtrl_picker_header_toggle = 2131428310;

  public static final int mtrl_picker_text_input_date = 2131428311;

  public static final int mtrl_picker_text_input_range_end = 2131428312;

  public static final int mtrl_picker_text_input_range_start = 2131428313;

  public static final int mtrl_picker_title_text = 2131428314;

  public static final int mtrl_view_tag_bottom_padding = 2131428315;

  public static final int multiply = 2131428316;

  /**
   * music_bar1 to music_bar5 are consecutive, from 2131428317 to 2131428321, so music_bar1 + (k -
   * 1) gives music_bar_k for k from 1 to 5. The single-digit suffixes keep text order and numeric
   * order the same here.
   */
  public static final int music_bar1 = 2131428317;

  public static final int music_bar2 = 2131428318;

  public static final int music_bar3 = 2131428319;

  public static final int music_bar4 = 2131428320;

  public static final int music_bar5 = 2131428321;

  public static final int nav_controller_view_tag = 2131428322;

  public static final int nav_host_fragment_container = 2131428323;

  public static final int navigation_bar_item_active_indicator_view = 2131428324;

  public static final int navigation_bar_item_icon_container = 2131428325;

  public static final int navigation_bar_item_icon_view = 2131428326;

  public static final int navigation_bar_item_labels_group = 2131428327;

  public static final int navigation_bar_item_large_label_view = 2131428328;

  public static final int navigation_bar_item_small_label_view = 2131428329;

  public static final int navigation_header_container = 2131428330;

  public static final int nestedRecyclerView = 2131428331;

  public static final int nestedTitleTextView = 2131428332;

  public static final int never = 2131428333;

  public static final int neverCompleteToEnd = 2131428334;

  public static final int neverCompleteToStart = 2131428335;

  public static final int new_tag = 2131428336;

  /**
   * The next family takes six adjacent slots: next 2131428337, next_Btn 2131428338, next_btn
   * 2131428339, next_button 2131428340, next_button_bg 2131428341, next_img 2131428342. next_Btn
   * sorts before next_btn because upper-case B precedes lower-case b, and the two are different
   * constants.
   */
  public static final int next = 2131428337;

  public static final int next_Btn = 2131428338;

  public static final int next_btn = 2131428339;

  public static final int next_button = 2131428340;

  public static final int next_button_bg = 2131428341;

  public static final int next_img = 2131428342;

  /**
   * noButton (2131428343) and yesButton (2131428708) are far apart, and so are off (2131428357)
   * and on (2131428358), where off comes first only because it sorts earlier. None of these pairs
   * can be derived from each other.
   */
  public static final int noButton = 2131428343;

  public static final int noScroll = 2131428344;

  public static final int noState = 2131428345;

  public static final int no_data_txt = 2131428346;

  public static final int none = 2131428347;

  public static final int normal = 2131428348;

  public static final int north = 2131428349;

  public static final int notification_background = 2131428350;

  public static final int notification_layout = 2131428351;

  public static final int notification_main_column = 2131428352;

  public static final int notification_main_column_container = 2131428353;

  public static final int numbersLayout = 2131428354;

  public static final int numbersRowOne = 2131428355;

  public static final int numbersRowTwo = 2131428356;

  public static final int off = 2131428357;

  public static final int on = 2131428358;

  public static final int onInterceptTouchReturnSwipe = 2131428359;

  public static final int one = 2131428360;

  public static final int original_txt = 2131428361;

  public static final int original_txt_layout = 2131428362;

  public static final int outline = 2131428363;

  public static final int outward = 2131428364;

  public static final int overshoot = 2131428365;

  public static final int packBg = 2131428366;

  public static final int packTitle = 2131428367;

  public static final int pack_progress = 2131428368;

  public static final int pack_progress_txt = 2131428369;

  public static final int pack_thumb = 2131428370;

  public static final int packed = 2131428371;

  public static final int paintView = 2131428372;

  public static final int panel = 2131428373;

  public static final int panel_img = 2131428374;

  public static final int panel_img_lyt = 2131428375;

  public static final int panel_indicator = 2131428376;

  public static final int parallax = 2131428377;

  public static final int parent = 2131428378;

  public static final int parentPanel = 2131428379;

  public static final int parentRelative = 2131428380;

  public static final int parent_btn = 2131428381;

  public static final int parent_matrix = 2131428382;

  public static final int parent_view = 2131428383;

  public static final int parentbg = 2131428384;

  public static final int particle_container = 2131428385;

  public static final int password_toggle = 2131428386;

  public static final int path = 2131428387;

  public static final int pathRelative = 2131428388;

  public static final int pb_loading = 2131428389;

  public static final int peekHeight = 2131428390;

  public static final int percent = 2131428391;

  public static final int pin = 2131428392;

  public static final int play_pause_button = 2131428393;

  public static final int player_controller = 2131428394;

  public static final int player_parent = 2131428395;

  public static final int player_view = 2131428396;

  public static final int playlistPanel = 2131428397;

  public static final int playlist_txt = 2131428398;

  public static final int plist_bg = 2131428399;

  public static final int plist_image_view = 2131428400;

  public static final int plus_btn = 2131428401;

  public static final int pooling_container_listener_holder_tag = 2131428402;

  public static final int pop_up_text = 2131428403;

  public static final int position = 2131428404;

  public static final int postLayout = 2131428405;

  public static final int pressed = 2131428406;

  /**
   * prev (2131428407), prev_btn (2131428408), prev_button (2131428409), and prev_img (2131428410)
   * are adjacent. Unlike the next group, there is no capitalised prev_Btn, so prev_btn and
   * next_btn sit at different offsets within their groups: 1 and 2.
   */
  public static final int prev = 2131428407;

  public static final int prev_btn = 2131428408;

  public static final int prev_button = 2131428409;

  public static final int prev_img = 2131428410;

  /**
   * The progress names fill 2131428411 to 2131428421. progressBar is 2131428412 and progressbar is
   * 2131428421, because a capital B sorts before the underscore names while a lower-case b sorts
   * after them. The two differ only in the case of one letter, but they are nine apart.
   */
  public static final int progress = 2131428411;

  public static final int progressBar = 2131428412;

  public static final int progressWheel = 2131428413;

  public static final int progress_circular = 2131428414;

  public static final int progress_horizontal = 2131428415;

  public static final int progress_layout = 2131428416;

  public static final int progress_title = 2131428417;

  public static final int progress_txt = 2131428418;

  public static final int progress_wheel = 2131428419;

  public static final int progress_wheel1 = 2131428420;

  public static final int progressbar = 2131428421;

  public static final int push_txt = 2131428422;

  public static final int radio = 2131428423;

  public static final int ratio = 2131428424;

  public static final int raw_txt = 2131428425;

  public static final int raw_txt_layout = 2131428426;

  public static final int rectangles = 2131428427;

  /**
   * recycler (2131428428), recyclerView (2131428429), recycler_parent (2131428430), and
   * recycler_view (2131428431) are four separate values. recyclerView and recycler_view are two
   * apart, with recycler_parent between them.
   */
  public static final int recycler = 2131428428;

  public static final int recyclerView = 2131428429;

  public static final int recycler_parent = 2131428430;

  public static final int recycler_view = 2131428431;

  public static final int resId = 2131428432;

  public static final int reset_button = 2131428433;

  public static final int reset_replay = 2131428434;

  public static final int resultStar = 2131428435;

  public static final int resultStarDummy = 2131428436;

  public static final int result_img = 2131428437;

  public static final int result_img_layout = 2131428438;

  public static final int result_layout = 2131428439;

  public static final int resultbox = 2131428440;

  public static final int resultboxtxt = 2131428441;

  public static final int resultlayout = 2131428442;

  public static final int reverseSawtooth = 2131428443;

  public static final int right = 2131428444;

  public static final int rightB = 2131428445;

  public static final int rightT = 2131428446;

  public static final int rightToLeft = 2131428447;

  public static final int right_icon = 2131428448;

  public static final int right_image = 2131428449;

  public static final int right_img = 2131428450;

  public static final int right_side = 2131428451;

  public static final int rlyt_main = 2131428452;

  /**
   * root through rootbg fill 2131428453 to 2131428458 in text order: root, root1, rootView,
   * rootView_game, root_item, rootbg. rootView_game is therefore rootView + 1, and root_item comes
   * after it because the underscore sorts after upper-case V.
   */
  public static final int root = 2131428453;

  public static final int root1 = 2131428454;

  public static final int rootView = 2131428455;

  public static final int rootView_game = 2131428456;

  public static final int root_item = 2131428457;

  public static final int rootbg = 2131428458;

  public static final int rounded = 2131428459;

  public static final int row_index_key = 2131428460;

  public static final int row_items = 2131428461;

  public static final int rtl = 2131428462;

  public static final int save_non_transition_alpha = 2131428463;

  public static final int save_overlay_view = 2131428464;

  public static final int sawtooth = 2131428465;

  public static final int scale = 2131428466;

  public static final int scanAnimLayout = 2131428467;

  public static final int screen = 2131428468;

  public static final int scroll = 2131428469;

  public static final int scrollIndicatorDown = 2131428470;

  public static final int scrollIndicatorUp = 2131428471;

  public static final int scrollView = 2131428472;

  public static final int scrollable = 2131428473;

  public static final int searchLyt = 2131428474;

  public static final int search_back = 2131428475;

  public static final int search_badge = 2131428476;

  public static final int search_bar = 2131428477;

  public static final int search_bar_text_view = 2131428478;

  public static final int search_button = 2131428479;

  public static final int search_close_btn = 2131428480;

  public static final int search_edit_frame = 2131428481;

  public static final int search_go_btn = 2131428482;

  public static final int search_mag_icon = 2131428483;

  public static final int search_plate = 2131428484;

  public static final int search_src_text = 2131428485;

  public static final int search_view_background = 2131428486;

  public static final int search_view_clear_button = 2131428487;

  public static final int search_view_content_container = 2131428488;

  public static final int search_view_divider = 2131428489;

  public static final int search_view_dummy_toolbar = 2131428490;

  public static final int search_view_edit_text = 2131428491;

  public static final int search_view_header_container = 2131428492;

  public static final int search_view_root = 2131428493;

  public static final int search_view_scrim = 2131428494;

  public static final int search_view_search_prefix = 2131428495;

  public static final int search_view_status_bar_spacer = 2131428496;

  public static final int search_view_toolbar = 2131428497;

  public static final int search_view_toolbar_container = 2131428498;

  public static final int search_voice_btn = 2131428499;

  public static final int sectionLayout = 2131428500;

  /**
   * seekBar0 is 2131428501 and seek_bar is 2131428502. They are adjacent but distinct, and
   * idseekbarid (2131428118) and youtube_player_seekbar (2131428710) are further separate
   * constants.
   */
  public static final int seekBar0 = 2131428501;

  public static final int seek_bar = 2131428502;

  public static final int seek_bar_indicators = 2131428503;

  public static final int select_dialog_listview = 2131428504;

  public static final int selected = 2131428505;

  public static final int selectedTxt = 2131428506;

  public static final int selected_image1 = 2131428507;

  public static final int selected_txt1 = 2131428508;

  public static final int selection_type = 2131428509;

  public static final int settDefaultView = 2131428510;

  public static final int settSwitchView = 2131428511;

  public static final int settValueView = 2131428512;

  public static final int shapeTxt = 2131428513;

  public static final int share = 2131428514;

  public static final int sharedValueSet = 2131428515;

  public static final int sharedValueUnset = 2131428516;

  public static final int shortcut = 2131428517;

  public static final int showCustom = 2131428518;

  public static final int showHome = 2131428519;

  public static final int showTitle = 2131428520;

  public static final int side_title = 2131428521;

  public static final int sin = 2131428522;

  public static final int skipCollapsed = 2131428523;

  public static final int skipped = 2131428524;

  public static final int slide = 2131428525;

  public static final int sliding_pane_detail_container = 2131428526;

  public static final int sliding_pane_layout = 2131428527;

  public static final int snackbar_action = 2131428528;

  public static final int snackbar_text = 2131428529;

  public static final int snap = 2131428530;

  public static final int snapMargins = 2131428531;

  public static final int south = 2131428532;

  public static final int spacer = 2131428533;

  public static final int special_effects_controller_view_tag = 2131428534;

  public static final int spherical_gl_surface_view = 2131428535;

  public static final int spline = 2131428536;

  public static final int split_action_bar = 2131428537;

  public static final int spotify_btn = 2131428538;

  public static final int spread = 2131428539;

  public static final int spread_inside = 2131428540;

  public static final int spring = 2131428541;

  public static final int square = 2131428542;

  public static final int src_atop = 2131428543;

  public static final int src_in = 2131428544;

  public static final int src_over = 2131428545;

  public static final int standard = 2131428546;

  /**
   * star1, star2, and star3 hold 2131428547, 2131428548, and 2131428549, so star1 + (k - 1) gives
   * star_k for k from 1 to 3. The next field, start, holds 2131428550, so star1 + 3 returns start
   * rather than a fourth star.
   */
  public static final int star1 = 2131428547;

  public static final int star2 = 2131428548;

  public static final int star3 = 2131428549;

  public static final int start = 2131428550;

  public static final int startHorizontal = 2131428551;

  public static final int startToEnd = 2131428552;

  public static final int startVertical = 2131428553;

  public static final int start_btn = 2131428554;

  public static final int start_text = 2131428555;

  public static final int start_text_container = 2131428556;

  public static final int started = 2131428557;

  public static final int staticLayout = 2131428558;

  public static final int staticPostLayout = 2131428559;

  public static final int status_bar_latest_event_content = 2131428560;

  public static final int status_text = 2131428561;

  /**
   * stop is 2131428562, stop__btn (double underscore) is 2131428563, and stopped is 2131428564.
   * The double underscore sorts before the letter p, which places stop__btn between the other two.
   */
  public static final int stop = 2131428562;

  public static final int stop__btn = 2131428563;

  public static final int stopped = 2131428564;

  public static final int stretch = 2131428565;

  public static final int subject_text_view = 2131428566;

  public static final int submenuarrow = 2131428567;

  public static final int submit_area = 2131428568;

  public static final int subtitle = 2131428569;

  public static final int subtitle_view = 2131428570;

  public static final int supportScrollUp = 2131428571;

  public static final int support_layout = 2131428572;

  public static final int support_view_1 = 2131428573;

  public static final int support_view_2 = 2131428574;

  public static final int surface_view = 2131428575;

  public static final int tabMode = 2131428576;

  public static final int tab_host = 2131428577;

  public static final int tag_accessibility_actions = 2131428578;

  public static final int tag_accessibility_clickable_spans = 2131428579;

  public static final int tag_accessibility_heading = 2131428580;

  public static final int tag_accessibility_pane_title = 2131428581;

  public static final int tag_on_apply_window_listener = 2131428582;

  public static final int tag_on_receive_content_listener = 2131428583;

  public static final int tag_on_receive_content_mime_types = 2131428584;

  public static final int tag_screen_reader_focusable = 2131428585;

  public static final int tag_state_description = 2131428586;

  public static final int tag_transition_group = 2131428587;

  public static final int tag_unhandled_key_event_manager = 2131428588;

  public static final int tag_unhandled_key_listeners = 2131428589;

  public static final int tag_window_insets_animation_callback = 2131428590;

  public static final int teachImg = 2131428591;

  public static final int teachTxt = 2131428592;

  public static final int teach_layout = 2131428593;

  public static final int teachlayout = 2131428594;

  public static final int tempView = 2131428595;

  /**
   * text (2131428596), text1 (2131428597), text1_static (2131428598), and text2 (2131428599) are
   * adjacent. Because text1_static sits between them, text2 is text1 + 2, not text1 + 1.
   */
  public static final int text = 2131428596;

  public static final int text1 = 2131428597;

  public static final int text1_static = 2131428598;

  public static final int text2 = 2131428599;

  public static final int textEnd = 2131428600;

  public static final int textSpacerNoButtons = 2131428601;

  public static final int textSpacerNoTitle = 2131428602;

  public static final int textStart = 2131428603;

  public static final int textTitle = 2131428604;

  public static final int textTop = 2131428605;

  public static final int text_input_end_icon = 2131428606;

  public static final int text_input_error_icon = 2131428607;

  public static final int text_input_start_icon = 2131428608;

  public static final int text_list_view = 2131428609;

  public static final int textinput_counter = 2131428610;

  public static final int textinput_error = 2131428611;

  public static final int textinput_helper_text = 2131428612;

  public static final int textinput_placeholder = 2131428613;

  public static final int textinput_prefix_text = 2131428614;

  public static final int textinput_suffix_text = 2131428615;

  public static final int texture_view = 2131428616;

  public static final int thumb = 2131428617;

  public static final int thumb_container = 2131428618;

  public static final int thumb_img = 2131428619;

  public static final int thumb_layout = 2131428620;

  public static final int thumb_recyclerview = 2131428621;

  public static final int tick = 2131428622;

  public static final int tilesBg = 2131428623;

  public static final int time = 2131428624;

  public static final int timer_minutes_txt = 2131428625;

  public static final int timer_panel_header_divider = 2131428626;

  public static final int timer_panel_header_txt = 2131428627;

  public static final int timer_panel_lyt = 2131428628;

  public static final int timer_progress_lyt = 2131428629;

  public static final int timer_seekbar = 2131428630;

  public static final int timer_txt = 2131428631;

  public static final int timer_txt_layout = 2131428632;

  /**
   * title is 2131428633 and title1 to title3 follow as 2131428634 to 2131428636, so title_k is
   * title + k for k from 1 to 3. titleAnimView (2131428637) comes next, which means title + 4 is
   * not a numbered title.
   */
  public static final int title = 2131428633;

  public static final int title1 = 2131428634;

  public static final int title2 = 2131428635;

  public static final int title3 = 2131428636;

  public static final int titleAnimView = 2131428637;

  public static final int titleDividerNoCustom = 2131428638;

  public static final int titleLayout = 2131428639;

  public static final int title_template = 2131428640;

  public static final int title_txt = 2131428641;

  public static final int title_view = 2131428642;

  public static final int toggle = 2131428643;

  public static final int toolbar = 2131428644;

  public static final int tooltip = 2131428645;

  public static final int tooltip_container = 2131428646;

  public static final int top = 2131428647;

  public static final int topPanel = 2131428648;

  public static final int top_margin = 2131428649;

  public static final int topguideline = 2131428650;

  public static final int total_progress = 2131428651;

  public static final int totalparent = 2131428652;

  public static final int touch_outside = 2131428653;

  public static final int tracingView = 2131428654;

  public static final int transitionToEnd = 2131428655;

  public static final int transitionToStart = 2131428656;

  public static final int transition_current_scene = 2131428657;

  public static final int transition_layout_save = 2131428658;

  public static final int transition_position = 2131428659;

  public static final int transition_scene_layoutid_cache = 2131428660;

  public static final int transition_transform = 2131428661;

  public static final int triangle = 2131428662;

  public static final int txt = 2131428663;

  public static final int txtPlistName = 2131428664;

  public static final int txt_avail_lbl = 2131428665;

  /**
   * unchecked (2131428666) is far from checked (2131427531), and visible (2131428686), invisible
   * (2131428140), and gone (2131427775) are likewise unrelated in value. Sets of state-like names
   * have no arithmetic pattern and must be handled name by name.
   */
  public static final int unchecked = 2131428666;

  public static final int uniform = 2131428667;

  public static final int unlabeled = 2131428668;

  public static final int up = 2131428669;

  public static final int useLogo = 2131428670;

  public static final int vertical_only = 2131428671;

  public static final int videoView = 2131428672;

  public static final int video_current_time = 2131428673;

  public static final int video_decoder_gl_surface_view = 2131428674;

  public static final int video_duration = 2131428675;

  public static final int video_recycler = 2131428676;

  public static final int video_thumb_img = 2131428677;

  public static final int video_title = 2131428678;

  public static final int video_tittle_txt = 2131428679;

  public static final int view_offset_helper = 2131428680;

  public static final int view_transition = 2131428681;

  public static final int view_tree_lifecycle_owner = 2131428682;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131428683;

  public static final int view_tree_saved_state_registry_owner = 2131428684;

  public static final int view_tree_view_model_store_owner = 2131428685;

  public static final int visible = 2131428686;

  public static final int visible_removing_fragment_view_tag = 2131428687;

  public static final int volume_item_container = 2131428688;

  public static final int webView = 2131428689;

  public static final int west = 2131428690;

  public static final int whats_new_desc = 2131428691;

  public static final int whats_new_img = 2131428692;

  public static final int whats_new_lyt = 2131428693;

  public static final int whats_new_panel = 2131428694;

  public static final int whats_new_txt = 2131428695;

  public static final int when_playing = 2131428696;

  public static final int wide = 2131428697;

  public static final int withText = 2131428698;

  public static final int with_icon = 2131428699;

  public static final int withinBounds = 2131428700;

  /**
   * wrap (2131428701), wrap_content (2131428702), and wrap_content_constrained (2131428703) are
   * consecutive because each name extends the one before it, so longer names always land directly
   * after their prefix here.
   */
  public static final int wrap = 2131428701;

  public static final int wrap_content = 2131428702;

  public static final int wrap_content_constrained = 2131428703;

  public static final int write_next = 2131428704;

  public static final int write_repeat = 2131428705;

  /**
   * x_left (2131428706) and x_right (2131428707) are adjacent, which matches both text order and
   * the left-to-right reading. That match comes from the spelling, not from any rule in the class.
   */
  public static final int x_left = 2131428706;

  public static final int x_right = 2131428707;

  public static final int yesButton = 2131428708;

  public static final int youtube_button = 2131428709;

  public static final int youtube_player_seekbar = 2131428710;

  public static final int youtube_player_view = 2131428711;

  public static final int yt_back = 2131428712;

  public static final int yt_home_root = 2131428713;

  public static final int yt_home_root_parent = 2131428714;

  public static final int ytmusic_btn = 2131428715;

  /**
   * zoom is the last field and holds the largest value, 2131428716, which is ALT plus 1388 and so
   * marks position 1388 counting from zero. Any code that checks whether a number falls within
   * this class's range can use ALT and zoom as the inclusive bounds, which cover 1389 values.
   */
  public static final int zoom = 2131428716;

  /**
   * The private constructor is the only constructor, so no code outside this class can create an
   * instance, and the class has no instance members to use anyway. Every access therefore goes
   * through the static fields.
   */
  private ResourceIds() {
  }
}
