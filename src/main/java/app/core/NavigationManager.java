/*
 * Builds and fires the Android Intents that move the app between its screens, sends one in-process
 * broadcast, and opens system pages such as settings, the store and the share sheet. Callers reach
 * it through the lazily created singleton and pass the current Activity, which serves as both
 * launcher and Context. Most screens are started for a result with a fixed request code, so the
 * caller's onActivityResult can tell which screen returned. Several methods set shared AppState
 * flags or a preference before launching, and some finish the calling Activity. Every method but
 * openBrowser, rateIntentForUrl and settingsIntent is synchronized on the instance, so these calls
 * run one at a time.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.ConfigDataActivity;
import com.syvinor.kidsongslcv.activity.ForceUpdateActivity;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.ManageSettingsActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.SplashVideoActivity;
import com.syvinor.kidsongslcv.activity.YTHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.constant.ConstantKey;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.games.activity.MatchingGameActivity;
import com.syvinor.kidsongslcv.games.activity.MemoryGameActivity;
import com.syvinor.kidsongslcv.learning.activity.LearningCBActivity;
import com.syvinor.kidsongslcv.learning.activity.LearningActivity;
import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;
import com.syvinor.kidsongslcv.learning.activity.LearnParentActivity;
import com.syvinor.kidsongslcv.learning.activity.MyActivitiesFragment;
import com.syvinor.kidsongslcv.learning.activity.ProgressReportActivity;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.LActCBObj;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LActWriteObj;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.spotify.SpotifyLoginActivity;
import com.syvinor.kidsongslcv.timer.AppTimerActivity;
import com.syvinor.kidsongslcv.timer.ParentalControlActivity;
import com.syvinor.kidsongslcv.timer.TimesUpActivity;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity;

import app.log.Logger;
import state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class NavigationManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NavigationManager mInstance;

    /**
     * Static synchronized locks on the class, so two threads racing on the first call still get
     * one shared instance.
     */
    public static synchronized NavigationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationManager();
        }

        return mInstance;
    }

    /**
     * The fixed NextScreen extra lets the previous screen's onActivityResult tell this return path
     * apart. The result must be set before finish, because finish is what hands it back to the
     * caller.
     */
    public synchronized void setActivityResult(Activity activity, int resultCode) {
        Intent data = new Intent();
        data.putExtra("NextScreen", 20183);
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Same as above, but the caller supplies the result Intent, which may carry any extras.
     */
    public synchronized void setActivityResult(Activity activity, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Relaunches the splash screen only when the plist data has not been loaded. When it is
     * already present, nothing is started and the caller keeps running.
     */
    public synchronized void reDirectSplashActivity(Activity activity, String LocalNotifyVideoID) {
        Intent intent = new Intent(activity, SplashActivity.class);
        if (!AppUtils.isNullOrEmpty(LocalNotifyVideoID))
            intent.putExtra("local_notify_video_id", LocalNotifyVideoID);
        // CLEAR_TOP with SINGLE_TOP brings back an existing splash instance and removes the
        // screens above it. The caller is then finished so it does not stay behind the splash.
        if (AppDataStore.getInstance().getPlistData() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Starts ConfigDataActivity, not the splash, under request code 20181.
     */
    public synchronized void setSplashScreenActivity(Activity activity) {
        Intent intent = new Intent(activity, ConfigDataActivity.class);
        activity.startActivityForResult(intent, 20181);
    }

    /**
     * The four values travel as extras and are read by ForceUpdateActivity; the result comes back
     * under code 20191.
     */
    public synchronized void setForceUpdateActivity(Activity activity, int appUpdateCode,
                                                    String appCurrentVersion,
                                                    String currentAppUpdateMessage,
                                                    String currentAppUpdateTitle) {
        Intent intent = new Intent(activity, ForceUpdateActivity.class);
        intent.putExtra("UpdateCode", appUpdateCode);
        intent.putExtra("VersionName", appCurrentVersion);
        intent.putExtra("CurrentAppUpdateMessage", currentAppUpdateMessage);
        intent.putExtra("CurrentAppUpdateTitle", currentAppUpdateTitle);
        activity.startActivityForResult(intent, 20191);
    }

    /**
     * The result comes back under code 20201.
     */
    public synchronized void setSpotifyLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, SpotifyLoginActivity.class);
        activity.startActivityForResult(intent, 20201);
    }

    /**
     * Notes whether the parental control screen is on top before showing the times-up screen. If
     * it is, AppState.isTimesUpScreenCalled is set, and setParentalActivity later reads that flag
     * to choose its launch flags.
     */
    public synchronized void setTimeUpActivity(Activity activity, boolean showParentLogin) {
        String className = null;
        // Find the activity currently on top of this app's task
        try {
            // Any failure here is caught and only printed, for example an empty task list making
            // get(0) throw. className then stays null and the flag is left unchanged.
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null)
                className = mActivityManager.getAppTasks().get(0).getTaskInfo().topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches on a substring of the fully qualified class name, so any class name containing
        // that text also sets the flag.
        if (!AppUtils.isNullOrEmpty(className) && className.contains("ParentalControlActivity"))
            AppState.isTimesUpScreenCalled = true;
        Intent intent = new Intent(activity, TimesUpActivity.class);
        intent.putExtra("showParentLogin", showParentLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // showParentLogin is passed through for TimesUpActivity to read; the result comes back
        // under code 20199.
        activity.startActivityForResult(intent, 20199);
    }

    public synchronized void setSplashVideoActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashVideoActivity.class);
        activity.startActivityForResult(intent, 20182);
    }

    /**
     * The current category index is read from AppState.catSelectPos at call time, and
     * mAppBgUnPause is set before the home screen opens. CLEAR_TOP removes the screens above an
     * existing instance in the task.
     */
    public synchronized void setCategoryActivity(Activity activity, boolean backKeyCatLangDropDown) {
        AppState.mAppBgUnPause = true;
        Intent intent = new Intent(activity, YTHomeActivity.class);
        intent.putExtra("SelectedCatPos", AppState.catSelectPos);
        intent.putExtra("cat_lang_drop_down_key", backKeyCatLangDropDown);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 20187);
    }

    public synchronized void setCloseActivity(Activity activity) {
    }

    public synchronized void setSubscriptionActivity(Activity activity, boolean fromPlaylist) {
        Logger.info("NavigationManager", "ActivityResultFor setSubscriptionActivity IsSubscribeScreenFromPlaylist " + fromPlaylist);
    }

    /**
     * Background music is stopped first so it does not play over the video. The caller's bundle is
     * nested whole under "player_property". overridePendingTransition(0,0), called right after the
     * start, suppresses the transition animation together with NO_ANIMATION.
     */
    public synchronized void setVideoPlayerActivity(Activity activity, Bundle bundle, Boolean isFrom) {
        BackgroundMusicPlayer.getInstance().stopMusic();
        Intent intent = new Intent(activity, YTPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("player_property", bundle);
        activity.startActivityForResult(intent, 202);
        activity.overridePendingTransition(0,0);
    }

    /**
     * Resets the IsAppFromBackgroundSettings preference to 0 and sets mAppBgUnPause before opening
     * settings, under request code 203.
     */
    public synchronized void setSettingsActivity(Activity activity) {
        PreferenceData.getInstance().setData("IsAppFromBackgroundSettings", 0);
        AppState.mAppBgUnPause = true;
        Intent intent = new Intent(activity, ManageSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 203);
    }

    /**
     * The string is parsed as a URI without checks. If no app handles it, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    public void openBrowser(Activity activity, String urlKey) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlKey)));
    }

    public void rateIntentForUrl(Activity activity, boolean isFromSubscription) {
        try {
            String urlKey = "market://details";
            if (isFromSubscription) {
                urlKey = "https://play.google.com/store/account/subscriptions";
            }
            // Locale.ENGLISH keeps the formatted URL independent of the device locale.
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH,
                    "%s?id=%s", urlKey, activity.getPackageName())));
            Logger.info("appurl", "->" + Uri.parse(String.format(Locale.ENGLISH,
                    "%s?id=%s", urlKey, activity.getPackageName())));
            // The store opens as a separate document task and is not kept in history, so returning
            // leaves the app's own back stack unchanged.
            appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(appStoreIntent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * The same flag controls two things: it is passed as mShowCongButtons, and when it is false
     * the calling screen is finished right after the launch.
     */
    public synchronized void setCongratulation(Activity activity, int noofStars, boolean isfromPackAcitivity) {
        AppState.mAppBgUnPause = true;
        Intent intent = new Intent(activity, CongratulationActivity.class);
        intent.putExtra("mNoOfStars", noofStars);
        intent.putExtra("mShowCongButtons", isfromPackAcitivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 904);
        if (!isfromPackAcitivity) {
            activity.finish();
        }
    }

    /**
     * A null Activity is ignored; otherwise the timer screen opens with CLEAR_TOP under code 905.
     */
    public synchronized void setTimerActivity(Activity activity) {
        if(activity == null)
        return;
        Intent intent = new Intent(activity, AppTimerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 905);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for the
     * ConstantKey action get it. The Activity is used only as a Context.
     */
    public synchronized void setBroadcastDialog(Activity activity, String downloadedVideoName,
                                                int snackDisplayNameType) {
        Intent in = new Intent(ConstantKey.BROAD_CAST_RECEIVER_ACTION_CODE);
        in.putExtra("downloaded_video_name", downloadedVideoName);
        in.putExtra("snack_display_name_type", snackDisplayNameType);
        in.putExtra("local_broad_msg", "local_broad_msg");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(in);
    }

    /**
     * Replaces the caller with the home screen; no result is expected.
     */
    public synchronized void setHomeScreenActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Page codes 1800 to 1803 add screenFrom=true and use request code 20192. Any other code goes
     * out under AppState.PARENTAL_RESULT. Either way, the page code itself is passed as
     * parental_screen_from; the boolean parameter is only logged.
     */
    public synchronized void setParentalActivity(Activity activity, boolean screenFrom, int screenFrompage) {
        Intent intent = new Intent(activity, ParentalControlActivity.class);
        // Set by setTimeUpActivity when the parental screen was on top. In that case an existing
        // parental instance is brought back instead of stacking a new one.
        if (AppState.isTimesUpScreenCalled) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        Logger.info("noHistory","->"+screenFrom);
        if (screenFrompage == 1800
                || screenFrompage == 1802
                || screenFrompage == 1801
                || screenFrompage == 1803) {
            intent.putExtra("screenFrom", true);
            intent.putExtra("parental_screen_from", screenFrompage);
            activity.startActivityForResult(intent, 20192);
        } else {
            intent.putExtra("parental_screen_from", screenFrompage);
            activity.startActivityForResult(intent, AppState.PARENTAL_RESULT);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * Opens LearningActivity under code 20193. setLParentActivity uses the same code, so request
     * code alone does not tell the two apart.
     */
    public synchronized void setLearnChildActivity(Activity activity) {
        Intent intent = new Intent(activity, LearningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 20193);
    }

    public synchronized void setLParentActivity(Activity activity) {
        Intent intent = new Intent(activity, LearnParentActivity.class);
        activity.startActivityForResult(intent, 20193);
    }

    /**
     * A null Activity is ignored; otherwise the system Wi-Fi picker opens.
     */
    public synchronized void setNavigation2wifiSettings(Activity activity) {
        if(activity == null)
            return;
        Intent wifiintent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        activity.startActivity(wifiintent);
    }

    /**
     * NEW_TASK runs the add-account screen in its own task. The types extra limits the offered
     * accounts to the one listed type.
     */
    public synchronized void setNavigation2AccountSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen as setSettingsActivity, but under code 20194 and without touching the
     * preference or AppState.
     */
    public synchronized void setManageSettingsActivity(Activity activity) {
        Intent intent = new Intent(activity, ManageSettingsActivity.class);
        activity.startActivityForResult(intent, 20194);
    }

    /**
     * The pack object goes in as an extra, so FenlaTraObj must match a Serializable or Parcelable
     * putExtra overload. A position of 0 leaves the integer_id extra out, so the receiver sees its
     * default. actionType doubles as the request code.
     */
    public synchronized void setWriteActivity(Activity activity, FenlaTraObj fenlaTraObj, int mLActionPos, int actionType) {
        if(activity == null)
            return;
        Intent intent = new Intent(activity, WriteLetterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("learn_pack_obj", fenlaTraObj);
        if (mLActionPos != 0)
            intent.putExtra("com.syvinor.kidsongslcv.constant.key.integer_id", mLActionPos);
        activity.startActivityForResult(intent, actionType);
    }

    /**
     * Delegates with mLastAction 0, which means no integer_id extra is sent.
     */
    public synchronized void setLearnChildPacksActivity(Activity activity, FenlaTraObj fenlaTraObj, int actionType, String ScreenType) {
        setLearnChildPacksActivity(activity, fenlaTraObj, 0, actionType, ScreenType);
    }

    /**
     * ScreenType is forwarded as "screenType"; the pack, last-action and request-code rules match
     * setWriteActivity.
     */
    public synchronized void setLearnChildPacksActivity(Activity activity, FenlaTraObj fenlaTraObj, int mLastAction, int actionType, String ScreenType) {
        if(activity == null)
            return;
        Intent intent = new Intent(activity, LearnChildActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("learn_pack_obj", fenlaTraObj);
        intent.putExtra("screenType", ScreenType);
        if (mLastAction != 0)
            intent.putExtra("com.syvinor.kidsongslcv.constant.key.integer_id", mLastAction);
        activity.startActivityForResult(intent, actionType);
    }

    public synchronized void setProgressActivity(Activity activity) {
        if(activity == null)
            return;
        Intent intent = new Intent(activity, ProgressReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 20196);
    }

    /**
     * Returns result code 5 with no data Intent and closes the caller.
     */
    public synchronized void setPackDeleteResult(Activity activity) {
        if(activity == null)
            return;
        activity.setResult(5);
        activity.finish();
    }

    /**
     * MyActivitiesFragment is started as an Activity under code 20198.
     */
    public synchronized void setMyActivities(Activity activity) {
        Intent intent = new Intent(activity, MyActivitiesFragment.class);
        activity.startActivityForResult(intent, 20198);
    }

    public synchronized void setSnowActivity(Activity activity, LActWriteObj learnActObj, int sLastAction, int actionType) {
    }

    /**
     * Free draw and coloring share LearningCBActivity and the "learn_activity_obj" key. This path
     * sends no pack type and uses the caller's request code.
     */
    public synchronized void setLearnFreeDrawActivity(Activity activity, LActFreeDrawObj mFreeDrawObj, int actionType, String packColor) {
        Intent intent = new Intent(activity, LearningCBActivity.class);
        intent.putExtra("learn_activity_obj", mFreeDrawObj);
        intent.putExtra("learn_cb_pack_color", packColor);
        activity.startActivityForResult(intent, actionType);
    }

    /**
     * Adds learn_pack_type and uses fixed request code 902.
     */
    public synchronized void setLearnCbActivity(Activity activity, String packType, LActCBObj cbActivityObj, String packColor) {
        Intent intent = new Intent(activity, LearningCBActivity.class);
        intent.putExtra("learn_activity_obj", cbActivityObj);
        intent.putExtra("learn_pack_type", packType);
        intent.putExtra("learn_cb_pack_color", packColor);
        activity.startActivityForResult(intent, 902);
    }

    /**
     * Matching and memory games send identical extras and request code 904, the same code
     * setCongratulation uses. onActivityResult therefore needs more than the code to tell them
     * apart.
     */
    public synchronized void setMatchingGameActivity(Activity activity, LActGameObj learnActivityObj,
                                                     ArrayList<String> imagesList, ArrayList<String> mMatchedList) {
        AppState.mAppBgUnPause = true;
        Intent intent = new Intent(activity, MatchingGameActivity.class);
        intent.putExtra("learn_activity_obj", learnActivityObj);
        intent.putExtra("ImageList", imagesList);
        intent.putExtra("UsedList", mMatchedList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 904);
    }

    public synchronized void setMemoryGameActivity(Activity activity, LActGameObj learnActivityObj,
                                                   ArrayList<String> imagesList, ArrayList<String> mMatchedList) {
        AppState.mAppBgUnPause = true;
        Intent intent = new Intent(activity, MemoryGameActivity.class);
        intent.putExtra("learn_activity_obj", learnActivityObj);
        intent.putExtra("ImageList", imagesList);
        intent.putExtra("UsedList", mMatchedList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 904);
    }

    /**
     * CLEAR_TOP reuses an existing coloring-book home in the task; the result comes back under
     * code 20188.
     */
    public synchronized void setCBHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, CBHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 20188);
    }

    /**
     * getUriForFile uses the authority from R.string.file_provider and throws
     * IllegalArgumentException if the file is outside that provider's configured paths. The file
     * name goes in as the subject, and shareSubject becomes the chooser title.
     */
    public synchronized void shareFile(Activity activity, File ImagePath, String shareFileName, String shareSubject, String shareMessage) {
        if(activity == null)
            return;
        Uri uriToImage = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), ImagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setDataAndType(uriToImage, "image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareFileName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Grants the receiving app read access to the content URI; without it, the target could
        // not open the file.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, shareSubject));
    }

    /**
     * Only builds the Intent for this app's system details page; the caller decides how to start
     * it.
     */
    public Intent settingsIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        return intent;
    }
}
