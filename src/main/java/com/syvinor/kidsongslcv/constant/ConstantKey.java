/*
 * Gathers the app's shared constants in one interface: preference and bundle key strings, playlist
 * and category names, home icon identifiers, request and result codes passed between screens,
 * dialog delays and on/off state values. Interface fields are implicitly public static final, so
 * each literal here is a compile-time constant that the compiler copies into the classes that read
 * it. The broadcast action string is the one field computed at run time, when the interface is
 * initialized.
 */
package com.syvinor.kidsongslcv.constant;

import androidx.annotation.Keep;

import com.syvinor.kidsongslcv.application.AppController;

@Keep
public interface ConstantKey {
    /**
     * Lower-case "videoid" is a different string from VideoId and YoutubeId, which both hold
     * "YoutubeId", so the two spellings address different entries.
     */
    String videoid_lower = "videoid";
    String SearchTag = "SearchTags";
    String popularvideolist = "PopularVideoList";
    String trendingvideolist = "TrendingVideoList";
    String recommendvideolist = "RecommendVideoList";
    String storytimevideolist = "StorytimeVideoList";
    String BG_FROM_VP_AND_CLR_THE_APP = "BG_FROM_VP_AND_CLR_THE_APP";

    /**
     * Changing any of these key strings means a lookup with the new string no longer finds values
     * saved under the old one.
     */
    String CATEGORY_FIRST_TIME_KEY = "CategoryFirstTime";
    String WHATS_NEW_LEARNING_PACKS_LAST_SHOWN_TIME_KEY = "whats_new_learning_packs_dialog_shown_key";
    String WHATS_NEW_LEARNING_ACTIVITIES_LAST_SHOWN_TIME_KEY = "whats_new_learning_activities_dialog_shown_key";
    String CATEGORY_VIDEO_FIRST_TIME_KEY = "CategoryVideoFirstTime";
    String SETTINGS_FIRST_TIME_KEY = "SettingsFirstTime";
    String VIDEO_PLAYER_FIRST_TIME_KEY = "VideoPlayerFirstTime";
    String DEMO_PLAY_FIRST_TIME_KEY = "DemoFirstTime";
    String FRAME_ANIMATION_FIRST_KEY = "ActionFirstTime";
    String WELCOME_SCREEN_ALREADY_EXISTS_KEY = "isAlreadyExists";

    /**
     * These are literal titles; spaces and capitalisation are part of each value.
     */
    String CHRISTMAS_PLAYLIST = "Christmas Songs";
    String HALLOWEENS_PLAYLIST = "Halloweens Songs";
    String CLASSICS_PLAYLIST = "Classics";

    String STORYTIME_PLAYLIST = "STORYTIME";
    String BABY_TAKU_PLAYLIST = "BABY TAKU & FAMILY";
    String CAST_SUBTITLE = "Sample Channel Nursery Rhymes & Kids Songs";

    String RECOMMENDED_PLAYLIST = "Recommended";
    String POPULAR_PLAYLIST = "Popular";
    String All = "All";
    String FAVORITE_PLAYLIST = "Favorites";
    String DANCE_PLAYLIST = "Dance Party";
    String CREATE_PLAYLIST = "createList";
    String Search = "Search";
    /**
     * The asterisks and ampersands are part of each key, so readers and writers must use these
     * constants rather than retyping the text.
     */
    String POPULAR_API_TIME_STAMP_KEY = "***popularapitimestamkey*&&&*";
    String TRACK_ACTIVITY_TIME_STAMP_KEY = "***trackactivitytimestamkey*&&&*";
    String VIEWED_COUNT_TIME_STAMP_KEY = "***viewedcounttimestamkey*&&&*";
    String SEARCH_VIDEO_TIME_STAMP_KEY = "***searchvideotimestamkey*&&&*";
    String ANALYTICS_TIME_STAMP_KEY = "***analyticstimestamkey*&&&*";
    /**
     * Holds the same string as POPULAR_PLAYLIST, so an equals test against either constant matches
     * the same input.
     */
    String Popular = "Popular";
    String Recent = "Recent";
    String TRENDING_PLAYLIST = "Trending";
    String FREE_PLAYLIST = "Free";
    int LOCAL_NOTIFY_HIDE_VIDEO_OOPS_MSG_CODE = 30012018;
    int LOCAL_NOTIFY_VIDEO_OOPS_MSG_CODE = 29012018;
    int LOCAL_VIDEO_NOTIFY_CODE = 12122017;
    String LOCAL_NOTIFY_VIDEO_ID_KEY = "local_notify_video_id";
    String LOCAL_NOTIFY_VIDEO_SAVED_VERSION_KEY = "saved_local_video_notify_version";
    String LOCAL_NOTIFY_VIDEO_TYPE_KEY = "local_notify_video_type";
    String LOCAL_NOTIFY_VIDEO_LAST_UPDATED_TIME_KEY = "local_notify_video_updated_time";
    int PREMIUM_VIDEO_OOPS_MSG_CODE = 30012019;
    String SearchKeyWords = "search_key_words";
    String MSG_LANGUAGE_KEY = "language";
    String EMPTY_STRING = "";
    String PLIST_VERSION_KEY = "version";
    String PLIST_VERSION_NEW_KEY = "version_new";

    String PLIST_NEW_VIDEO_VERSION_KEY = "new_video_version";
    String PLIST_NEW_LEARNING_VERSION_KEY = "learning_new_version";
    String plistDeletedForEveryUpdate = "APP_VERSION_21";
    String VIEWED_COUNT_KEY = "NO_OF_TIMES_VIEWED";
    String SHOW_PREFERENCE_DIALOG_KEY = "show preference dialog checkbox";
    String SHOW_DOWNLOAD_QUALITY_DIALOG_KEY = "show_download_dialog_preference_key";
    String SAVED_VIDEO_QUALITY_KEY = "@selected_video_quality";
    /**
     * Quality labels are upper-case strings, and String.equals is case-sensitive, so "hd" would
     * not equal SAVE_VIDEO_QUALITY_HD.
     */
    String SAVE_VIDEO_QUALITY_HD = "HD";
    String SAVE_VIDEO_QUALITY_SD = "SD";
    String SAVE_VIDEO_QUALITY_LD = "LD";
    String PREFERENCE_DATA_GAME_MUSIC_KEY = "Game_music_key";
    String PREFERENCE_DATA_GAME_SOUND_KEY = "Game_sound_key";
    String PREFERENCE_DATA_PLAYLIST_KEY = "video_playlist_key";
    String PREFERENCE_DATA_DELETED_PLAYLIST_KEY = "deleted_video_playlist_key";

    /**
     * Built from the package name returned through AppController.getInstance(), so that instance
     * must exist before this field is first read. Reading only the literal constants does not
     * trigger interface initialization, because they are inlined; the first read of this field
     * does.
     */
    String BROAD_CAST_RECEIVER_ACTION_CODE = AppController.getInstance().getPackageName() + ".USER_ACTION";
    String BROAD_CAST_RECEIVER_TYPE_KEY = "local_broad_msg";
    String BROAD_CAST_MSG_KEY = "downloaded_video_name";
    String BROAD_CAST_MSG_TYPE_KEY = "snack_display_name_type";

    /**
     * The constant names and their values do not always match, for example VideoId maps to
     * "YoutubeId", so search by value when tracing where an entry is read.
     */
    String DisplayName = "DisplayName";
    String VideoCategoryName = "VideoCategoryName";
    String VideoLength = "VideoLength";
    String VideoSizes = "VideoSizes";
    String ThumbnailName = "ThumbnailName";
    String SubtitleUrl = "SubtitleUrl";
    String VideoLanguage = "VideoLanguage";
    String VideoUrl = "VideoUrl";
    String VideoId = "YoutubeId";
    String VideoListing = "VideoListing";
    String FreeVideos = "FreeVideos";
    String LanguageList = "languageScreen";
    String LanguageIdList = "languageIdScreen";
    String FreeVideosDetails = "FreeVideosDetails";
    String CatDisplayName = "CatDisplayName";
    String CatDisplayNames = "CatDisplayNames";
    String CategoriesId = "CategoriesId";
    String CategoriesName = "CategoriesName";
    String CategoriesVideos = "CategoriesVideos";
    String CompilationYoutubeId = "CompilationYoutubeId";
    String CAT_SEL_POS = "SelectedCatPos";
    String CAT_LANG_DROP_DOWN_OPEN_KEY = "cat_lang_drop_down_key";
    String MANAGE_SELECTED_CAT_NAME_FROM_CATEGORY = "manage_selected_key_from_category";

    String IS_VIDEO_LANGUAGE = "Is_video_language";
    String IS_HELP_SCREEN = "Is_help_screen";

    String ScreenList = "helpScreen";
    String LocalStock = "LocalStock";
    String DeepLinkInAppEvent = "deeplink_inappeventTitle";
    String GAME_LOCK_kEY = "game_lock";
    String PARENTAL_kEY = "parental_control";
    String UNLOCK_KEY = "unlock_type";
    String ParentalControlType = "ParentalControlType";
    String LocalStockUpload = "LocalStockUpload";
    String GlobalStock = "GlobalStock";
    String ReferCode = "refercode";
    String NotifyImageUrl = "notifyImageUrl";
    String InApp_EventImageFolder = "proappappevents/";
    String INAPPEVENT_VERSION = "inappevent_version";
    String NEXT_SCREEN_KEY = "NextScreen";
    String LatestVideoId = "latest_video_id";
    String YoutubeId = "YoutubeId";
    String CallFrom = "CallFromNotify";
    String PARENTAL_SCREEN_FROM_KEY = "parental_screen_from";
    String WHATS_NEW_KEY = "WhatsNew_create_play_list";
    String WHATS_NEW_VIDEO_KEY = "WhatsNewVideoShown";
    String WHATS_NEW_VIDEO_LAST_SHOWN_TIME_KEY = "whats_new_video_dialog_shown_key";
    String LatestLearning = "latest_learning";
    String LatestLearningNeedToShow = "latest_learning_need_to_show";
    String ROOM_DB_NAME = "borrow_db";
    String NOTIFICATION_PREFRENCES_KEY = "NotificationPreferences";

    String TRENDING_VIDEO_LIST_UPDATE_KEY = "trending_video_list_updated_time";
    String HOME_VIDEO_ICON = "VIDEO";
    String HOME_MUSIC_ICON = "MUSIC";
    String HOME_DESIGN_PACK_ICON = "DESIGN_PACK";
    String HOME_FREE_DRAW_ICON = "FREE_DRAW";
    String HOME_FUN_LEARNING_ICON = "FUN_LEARNING";
    String HOME_FUN_COLORING_ICON = "FUN_COLORING";
    /**
     * A key=value fragment with no leading separator, so a caller appending it to a URL must
     * supply the ? or & itself.
     */
    String mLocalNotifyApi = "reqId=28";
    /**
     * In the two downloading suffixes, "-%-downloading-mb" is a prefix of "-%-downloading-mb-int".
     * A startsWith or contains test on the shorter one therefore also matches the longer one,
     * while an endsWith test does not.
     */
    String ORIGINAL_VIDEO_PERCENTAGE_DOWNLOAD_KEY_ = "-%-original";
    String ORIGINAL_VIDEO_DOWNLOADING_MB_KEY = "-%-downloading-mb";
    String ORIGINAL_VIDEO_DOWNLOADING_MB_INT_KEY = "-%-downloading-mb-int";
    String category_top_h = "category_top_h";

    /**
     * Parental control state is an int: 1 means on and 0 means off, and any other value matches
     * neither constant.
     */
    int PARENTAL_STATE_ON = 1;
    int PARENTAL_STATE_OFF = 0;

    /**
     * This is a compile-time false constant, so the compiler may drop code inside if
     * (isPinpointTrack) blocks. Changing it requires rebuilding every class that reads it.
     */
    boolean isPinpointTrack = false;

    /**
     * Both delays are in milliseconds: 1000 is one second before an info dialog shows, and 3000 is
     * three seconds before a notify dialog hides.
     */
    int INFO_DIALOG_SHOW_DELAY_IN_MS = 1000;
    int NOTIFY_DIALOG_HIDE_AFTER_DELAY_IN_MS = 3000;

    /**
     * These ints act only as identifiers. A code identifies its flow only if no other constant
     * checked in the same handler carries the same number.
     */
    int INTERNET_CONNECT_NOW_CODE = 1027;
    int DIALOG_CLOSE_CODE = 1029;
    int SUBSCRIBE_CODE = 1030;
    int CONFIRM_CODE = 1032;
    int DATA_USAGE_CODE = 1034;
    int SELECT_PREFERENCE_CODE = 1035;
    int PIN_POINT_CODE = 1031;
    int PIN_POINT_DEEP_LINK_CODE = 1039;
    int PROFILE_BACK_CODE = 1037;
    int GOOGLE_ACCOUNT_CONNECT_CODE = 1028;
    int DOWNLOAD_PARENTAL_CONTROL_KEY = 40002;
    int EDIT_OR_DONE_PROFILE_CHANGE_CODE = 4000;
    int DELETE_BUTTON_PLAYLIST = 201812;
    int EDIT_VERIFY_KEY = 40003;
    int LANGUAGE_PARENTAL_CONTROL_KEY = 40003;
    int PARENTAL_CONTROL_SETTINGS = 100;
    int MANAGE_SUBSCRIPTION_CODE = 22052017;

    int RATE_THIS_APP_CODE = 211;
    int PURCHASED_CODE = 213;
    int INAPP_EVENT_CALL_CODE = 214;
    int ADD_LANGUAGE_DIALOG = 211030;
    /**
     * Game state uses the same encoding as the parental state: 1 for on and 0 for off.
     */
    int GAME_STATE_OFF = 0;
    int GAME_STATE_ON = 1;

    int NO_SPACE_CODE = 1044;
    int SUBSCRIBE_EXPIRED_CODE = 1045;
    int SUBSCRIBE_PARENTAL_CONTROL_KEY = 40001;
    int SUBS_NO_THANKS_PARENTAL_CONTROL_KEY = 40004;
    int SUBSCRIBE_MANAGE_AUTO_PARENTAL_CONTROL_KEY = 40005;
    String DONT_SHOW_SUBS_EXP_DIALOG = "DontShowSubsExpDialog";
    String SUBS_EXP_DIALOG_LAST_SHOWN_TIME_KEY = "SubsExpDialogLastShownMilli";
    String actWriteType = "activityType";

    int APP_CLOSE_MANAGE = 107;
    int APP_PLAY_GAME_NOW = 108;
    int DOWNLOAD_LIMIT_EXCEEDED = 109;
    int APP_HOME_CLICK = 110;
    int APP_HOME_CLOSE = 111;
    String APP_LAUNCH_FIRST_TIME = "app_launch_first_time";

    int GAME_MEMORY_SCREEN_RESULT_CODE = 20197;
    int SPLASH_SCREEN_PERMISSION_CODE = 1026;

    String APP_PERMISSION_DENY_CANCEL_KEY = "app_permission_cancel";

    String CurrentAppUpdateTitle = "CurrentAppUpdateTitle";
    String CurrentAppUpdateMessage = "CurrentAppUpdateMessage";
    String AppUpdateCode = "AppUpdateCode";
    String AppCurrentVersion = "AppCurrentVersion";

    String SUBSCRIPTION_MODE_KEY = "SubscriptionMode";
    int SUBS_FREE_DIALOG = 8201;
    int SUBS_MANGE_DIALOG = 8202;
    int SUBS_CONNECT_NOW_DIALOG = 8203;

    /**
     * Values 2 to 7 record which screen opened parent login; the home entry,
     * PARENT_LOGIN_FROM_HOME, appears further down with value 1.
     */
    int PARENT_LOGIN_FROM_TIMESUP = 2;
    int PARENT_LOGIN_FROM_PLAYLIST = 3;
    int PARENT_LOGIN_FROM_CBPACK = 4;
    int PARENT_LOGIN_FROM_CATEGORY = 5;
    int PARENT_LOGIN_FROM_CHILD_ACTIVITY = 6;
    int PARENT_LOGIN_FROM_APP_TIMER = 7;

    int VIDEO_PLAYER_THUMBNAIL_ADAPTER = 3;
    int VIDEO_PLAYER_FULLSCREEN_ADAPTER = 4;

    int PLAYLISTCLICK_DETAIL = 11;
    int CATEGORY_DETAIL = 33;
    int DOWNLOAD_DETAIL = 44;

    int MANAGE_LIST_RESULT_CODE = 201;
    int MANAGE_LIST_RESULT_CODE_SUCCESS = 200;
    int CREATE_PLAYLIST_BACK_CODE = 201814;
    int PARENT_LOGIN_SUBSCRIPTION = 1800;
    int PARENT_LOGIN_HOME = 1801;
    int PARENT_LOGIN_AUTHENTICATE = 1802;
    int PARENT_TIMER_AUTHENTICATE_FAILURE = 1804;
    int PARENT_TIMER_AUTHENTICATE = 1803;
    int PARENT_LOGIN_FROM_HOME = 1;
    int MY_ACTIVITY_SHARE = 1806;
    int PLAYER_SCREEN_RESULT_CODE = 202;
    int DOWNLOAD_ALL_VIDEO_CODE = 210;
    int SETTINGS_REQUEST_CODE = 203;
    int MYPLAYLIST_CREATE_CODE = 201810;
    int MYPLAYLIST_CREATE_PLAYLIST = 201811;

    int EXIT_VIDEOS_CODE = 201813;
    int HOME_LOGIN_BACK_CODE = 201815;
    int PARENTAL_LOGOUT_CODE = 201816;
    int LANGUAGE_DROPDOWN_CLICKED = 201826;
    int VIDEO_ADDIN_PLAYLIST = 22;
    int SHOW_HIDE_MANAGE_SCREEN_CODE = 20190;
    int FORCE_UPDATE_SCREEN_CODE = 20191;
    int CB_HOME_SCREEN_RESULT_CODE = 20188;
    int LEARNING_SCREEN_RESULT_CODE = 20193;
    int LEARNING_PROGRESS_SCREEN_RESULT_CODE = 20196;

    /**
     * Screen result codes here are five-digit values starting at 20181. A new code has to differ
     * from every number already listed in this interface that its handler compares against.
     */
    int CONFIG_SCREEN_RESULT_CODE = 20181;
    int SPLASH_VIDEO_SCREEN_RESULT_CODE = 20182;
    int WELCOME_SCREEN_RESULT_CODE = 20183;
    int HOME_SCREEN_RESULT_CODE = 20185;
    int SETTINGS_SCREEN_RESULT_CODE = 20186;
    int CATEGORY_SCREEN_RESULT_CODE = 20187;
    int PARENT_LOGIN_SCREEN_RESULT_CODE = 20192;
    int SUBSCRIPTION_SCREEN_RESULT_CODE = 20184;

    int FILE_DELETE_RESULT_CODE = 5;
    int LEARNING_RESULT_CODE_FROM_CB_PACK_DOWNLOAD = 20195;
    int LEARNING_CHILD_PACK_SCREEN_RESULT_CODE = 20195;
    int MANAGE_ACTIVITY_RESULT_CODE = 20194;
    /**
     * The music-service codes run from 20200 to 20203, directly after TIMES_UP_SCREEN_RESULT_CODE
     * at 20199.
     */
    int SPOTIFY_SCREEN_RESULT_CODE = 20200;
    int SPOTIFY_LOGIN_SCREEN_RESULT_CODE = 20201;
    int SPOTIFY_APP_INSTALL_CODE = 20202;
    int SPOTIFY_PLAYER_CONTROL_CODE = 20203;
    int AMAZON_SCREEN_RESULT_CODE = 20196;
    int APPLEMUSIC_SCREEN_RESULT_CODE = 20197;
    int MY_ACTIVITY_SCREEN_RESULT_CODE = 20198;
    int YTMUSIC_SCREEN_RESULT_CODE = 20198;
    int TIMES_UP_SCREEN_RESULT_CODE = 20199;
    int SEARCH_RESULT_CODE = 20205;
    int AD_PREMIUM_DIALOG_CODE = 208;
}
