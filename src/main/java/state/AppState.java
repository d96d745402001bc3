package state;

/**
 * App-wide runtime state shared by the screens, kept in public static fields for the life of the
 * process. Nothing here is persisted; every flag starts false, every count at 0 and every text
 * null until a screen sets it.
 */
public class AppState {

    /**
     * Request code of the parental screen for every page outside 1800-1803 (those use 20192).
     */
    public static final int PARENTAL_RESULT = 20189;

    /**
     * Half a GiB in bytes, the memory threshold StorageUtils compares against.
     */
    public static final long HALFGBSize = 512L * 1024L * 1024L;

    public static boolean IsAppInForeground;
    public static boolean IsStartBgMusic;
    public static boolean isLocaleCBAndLearning;
    public static boolean mAppBgUnPause;
    public static boolean isActivityStopped;
    public static boolean isTimesUpScreenCalled;
    public static boolean mInternetDialogIsShown;
    public static boolean mEverySessionWatchCountUpdated;
    public static boolean mEverySessionLearningAnalyticsUpdated;
    public static boolean IS_APP_TIMER_EXPIRED;
    public static boolean isNetworkDialogOpened;
    public static boolean isDownloadVideoEncryption;
    public static boolean IsDownloading;
    public static boolean DeepLinkInAppEventNeedToShow;
    public static boolean FIRST_TIME_CALL;
    public static boolean PinPointBgRefresh;
    public static boolean Times_up;
    public static boolean mLocalNotificationShown;
    public static boolean mCurrentSessionPlayerCalled;

    /**
     * Video opened from a push or local notification; LocalNotificationVideoType is "1" or "2".
     */
    public static String LocalNotificationVideoId;
    public static String LocalNotificationVideoLanguage;
    public static String LocalNotificationVideoType;
    public static String PushTitle;
    public static String SubPushTitle;
    public static String PushMessage;
    public static String DownloadedVideoName;

    public static int catSelectPos;
    public static int dropDownItemPos;
    public static int mDownloadedVideoCount;
}
