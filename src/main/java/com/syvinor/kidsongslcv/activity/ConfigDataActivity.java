/*
 * Runs the startup loading screen: while a bundled loading video plays, it checks storage
 * permission, fetches the remote configuration when online, and finally sets result 20181 through
 * NavigationManager. After permission is granted, configPlistAPI does one of two things. Online,
 * it sends the config request, whose reply ConfigAPIJSON applies before downloading a new plist
 * zip, merging new videos or reusing the saved plist. Offline, it goes straight to
 * AccessDataFromSource, which reads the saved plist file or the bundled raw copy. ParsePlistData
 * turns the chosen plist into AppDataStore and AppConfig data and then calls
 * CallNavigationToActivity, while isScreenON, isCompletion and the dataFetched preference let the
 * delayed navigation and onResume share a once-only result.
 */
package com.syvinor.kidsongslcv.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.AsyncTask.NewVideosPlistUpdater;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.constant.ConstantKey;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.model.AppConfig;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.LanguageDataLoader;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.player.PlayerManager;
import com.syvinor.kidsongslcv.player.VideoPlayerController;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.InAppEvent;
import com.syvinor.kidsongslcv.utility.InAppEventHolder;
import com.syvinor.kidsongslcv.utility.NetworkUtil;
import com.syvinor.kidsongslcv.utility.PlistParser;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.StoragePermissions;
import com.syvinor.kidsongslcv.utility.StrictModeHelper;
import com.syvinor.kidsongslcv.volley.ResponseHolder;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import app.core.AppFileManager;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.Logger;

import listener.DialogClickListener;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import state.AppState;
import crypto.EncryptDecryptHelper;

/**
 * Serves as its own callback for the config request, the plist download, the permission dialog,
 * the loading player and the new-video merge, so those results land in the methods below.
 */
public class ConfigDataActivity extends AppBaseActivity implements VolleyRequestManager.VolleyCallback, DialogClickListener, PlayerManager.PlayerStateListener, NewVideosPlistUpdater.OnVideosUpdatedListener{
    private static final String LOG = "SplashScreenActivity";
    /**
     * Static flag set true in onCreate and not cleared in this class, so it only tells that this
     * screen has started at least once in the process.
     */
    public static boolean isSessionStarted;

    /**
     * Values of responseAPI that OnSuccessResponse and OnErrorResponse switch on: 1 for the config
     * JSON reply, 2 for a finished plist zip download.
     */
    private final int CHECK_PLIST_UPDATED = 1;
    private final int CHECK_PLIST_DOWNLOADED = 2;

    private final int CHECK_YOUTUBE_API = 3;
    private final int CHECK_TRENDING_API = 4;
    private final int CHECK_GLOBAL_API = 5;
    private final int CHECK_INAPPEVENT_API = 6;

    private final int RequestTimeOutInMS = 1000;

      /**
       * Used both as the runtime permission request code and as the request code of the settings
       * screen, so onActivityResult can recheck permissions on return.
       */
      private final int REQUEST_PERMISSIONS = 20;
    /**
     * Keys read from the config JSON in ConfigAPIJSON and from its saved copy in
     * ReadPlistApiFromFileFolder.
     */
    private final String mFlag = "flag", mInfo = "info", mJSONInfo = "json_info", mZIPInfo = "zip_info", mList = "list";
    private final String mSecretData = "data";
    private final String mVersion = "version";
    private final String mVideo_Version = "new_video_version";
    private final String mLearning_New_Version = "learning_whats_new_version";
    private final String mStatusCode = "status_code";
    private final String mThumbnail = "thumb_url";
    private final String mYT_thumb_url = "YTThumbUrl";
    private final String mGameUrl = "game_url";
    private final String mActivityCBUrl = "activities_cb_url";
    private final String mLearningUrl = "learning_url";
    private final String mLearningZipInfoUrl = "learning_zip_info";
    private final String mNotification_version = "notification_version";
    private final String mLearning_version = "learning_version";
    private final String mInformation = "information";
    /**
     * Preference that is 0 until navigation has been triggered and 1 afterwards; Initialize resets
     * it on each create, and both CallNavigationToActivity and onResume test and set it, so only
     * one of them sets the result.
     */
    private final String PLIST_DATA_FETCHED_KEY = "dataFetched";

    private final String mMoreAppsFlag = "more_apps_flag";
    private final String mMoreApps = "more_apps";

    /**
     * isScreenON goes false in onPause and back to true in Initialize or when
     * CallNavigationToActivity finds the app in the foreground; isCompletion turns true once
     * loading is done, which lets onResume finish a navigation that a paused screen skipped.
     */
    private boolean isScreenON, isCompletion;

    /**
     * Created in Initialize and nulled in onDestroy; its key is set again before each decrypt
     * because bundled data and server data use different keys.
     */
    private EncryptDecryptHelper mEncryptDecrypt = null;

    private int mTries = 0;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED; askNotificationPermission launches it, and the callback
     * only shows a toast.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Toast.makeText(this, "Notifications permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "FCM can't post notifications without POST_NOTIFICATIONS permission", Toast.LENGTH_LONG).show();
                }
            });

    private StyledPlayerView playerView;
    private VideoPlayerController player;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int granted = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            List<String> per = Arrays.asList(permissions);
            for (String permission : permissions) {
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    // indexOf gives this permission's position, and its result sits at the same
                    // index in grantResults.
                    granted = grantResults[per.indexOf(permission)];
                }
            }
        } else {
            for (int per : grantResults) {
                granted += per;
            }
        }
        if (grantResults.length > 0 && granted == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        } else {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(ConfigDataActivity.this, this.getString(R.string.al_permission_title), "",
                    this.getResources().getString(R.string.al_permission_storage_msg), getString(R.string.cancel_btn), this.getString(R.string.al_enable_btn),
                    this, 1026);

        }
    }

    /**
     * Sums checkSelfPermission over all requested permissions; because PERMISSION_GRANTED is 0 and
     * PERMISSION_DENIED is -1, the sum stays 0 only when every one is held. Example: two held and
     * one missing gives 0 + 0 - 1 = -1, so the system request is shown, while all held goes
     * straight to onPermissionsGranted.
     */
    public void requestAppPermissions(String[] requestedPermissions,
                                      int requestCode) {

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck
                    + ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onCancelBtnClickListener(int buttonFlag) {
        if (buttonFlag == 1026) {
            Intent intent = new Intent();
            intent.putExtra("app_permission_cancel", true);
            NavigationManager.getInstance().setActivityResult(this, 20181, intent);
        }
    }
    /**
     * Resets per-launch preference flags, applies the theme for the active language and, on a
     * first install, seeds the version preferences at 1.0 for getServerUrl to send. It also
     * creates mEncryptDecrypt, which every later decrypt step uses, so it has to run before
     * loading starts.
     */
    private void Initialize(){
        isScreenON = true;
        isCompletion = false;
        PreferenceData.getInstance().setData("partical", 0);
        // Clearing dataFetched arms the once-only navigation guard for this launch.
        PreferenceData.getInstance().setData("dataFetched", 0);
        PreferenceData.getInstance().setData("parental_control", 1);
        LanguageVO.getInstance().initTheme(this, ActiveUserType.getLanguage());
        if(!PreferenceData.getInstance().IsKeyContains("show_download_dialog_preference_key")){
            PreferenceData.getInstance().setBooleanData("show_download_dialog_preference_key",true);
        }

        // Runs only when app_launch_first_time has never been stored, so later launches keep the
        // versions the server has written since.
        if(!PreferenceData.getInstance().IsKeyContains("app_launch_first_time")){
            PreferenceData.getInstance().setBooleanData("app_launch_first_time",true);
            PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown",false);
            PreferenceData.getInstance().setVersionData("version_new", 1.0f);
            PreferenceData.getInstance().setVersionData("new_video_version", 1.0f);
            PreferenceData.getInstance().setVersionData("learning_new_version", 1.0f);
        }

        mEncryptDecrypt = new EncryptDecryptHelper();

    }

    /**
     * Parses plist text into a map, publishes it to AppDataStore, rebuilds the language
     * categories, applies the Configuration section and then starts navigation. Null input
     * restarts the fetch through configPlistAPI instead of navigating, and a parse exception still
     * navigates, so bad data does not hold the screen open.
     */
    private void ParsePlistData(String plistData) {

            try {
                if(plistData != null) {
                    PlistParser mPlistParser = new PlistParser();
                    LinkedHashMap<String, Object> mPlistDataMap = mPlistParser.getData(plistData);
                    AppDataStore.getInstance().setPlistData(mPlistDataMap);
                    LanguageDataLoader.getInstance().ResetCategories(ActiveUserType.getLanguage());
                    setConfigurationData(mPlistDataMap);

                    mPlistDataMap = null;
                    mPlistParser = null;

                } else {
                    configPlistAPI();
                    return;
                }

                CallNavigationToActivity();

            } catch (Exception e) {
                Logger.info("saveViewCountResponse", "Exception>> " + e.getLocalizedMessage());
                e.printStackTrace();
                CallNavigationToActivity();
            }
    }

    /**
     * Used when no saved plist exists: reads the bundled raw resource and writes it out as the
     * saved plist file, so later offline launches take the file path, then sets the thumbnail URL
     * from the built-in key and parses the data.
     */
    private void ReadPlistFromRawFolder() {
        try {
            Logger.info(LOG, "ReadPlistFromRawFolder Case I");
            InputStream inStream = getResources().openRawResource(R.raw.data);
            int size = inStream.available();
            byte[] buffer = new byte[size];
            inStream.read(buffer);
            String data = new String(buffer);
            AppFileManager.getInstance().writePlistFile(this, data, AppFileManager.getInstance().mPlistFileName);
            inStream.close();

            // Bundled data goes with the built-in key, so the thumbnail base URL is set from it
            // before parsing.
            SetEncryptedURL();
            ParsePlistData(data);

            // Seeds version_new at 1.0 when absent, so the next online request has a version to
            // send.
            if(!PreferenceData.getInstance().IsKeyContains("version_new")) {
                PreferenceData.getInstance().setVersionData("version_new", 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decrypts the built-in thumbnail base URL with the fixed key and stores it in AppDataStore.
     * The first time, it also sets learning_zip_info_avail, so a later config response that
     * carries a learning zip URL downloads it.
     */
    private void SetEncryptedURL() {
        try {
            Logger.info(LOG, "SetEncryptedURL ");
            mEncryptDecrypt.SetSecretKey("YOUR_SECRET_KEY");
            String thumb_url = "8d94378f6e93cfeebdf43dd0df8599bb82d708533306ee0c58c645e300c59883806fa255e66572f22fb282cddf13929c";
            byte[] thumbbyetes = mEncryptDecrypt.decrypt(thumb_url);
            thumb_url = new String(thumbbyetes);
            AppDataStore.getInstance().setmBaseYT_thumb_url(thumb_url);

            if(!PreferenceData.getInstance().IsKeyContains("learning_zip_info_avail")) {
                PreferenceData.getInstance().setBooleanData("learning_zip_info_avail", true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears pending Volley state and marks completion. After the 1500 delay given to
     * ThreadHelper, it sets result 20181 on the UI thread if the screen is shown and dataFetched
     * is still 0. If the screen was paused, the runnable does nothing, and onResume does the same
     * step later because isCompletion is already true.
     */
    private void CallNavigationToActivity() {

        VolleyRequestManager.getInstance().setClearInstance();
        isCompletion = true;
        // Treats the screen as shown again when the app is in the foreground, so a pause that has
        // already ended does not block navigation.
        if(AppState.IsAppInForeground){
            isScreenON = true;
        }

        Logger.info(LOG, "NavigationManager called while no internet connections1 isScreenON "+isScreenON);
        Logger.info(LOG, "NavigationManager called while no internet connections1 PLIST_DATA_FETCHED_KEY "+PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY));
        ThreadHelper.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(isScreenON && PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY) == 0) {
                    PreferenceData.getInstance().setData(PLIST_DATA_FETCHED_KEY, 1);
                    Logger.info(LOG, "NavigationManager called while no internet connections ");
                    releasePlayer(2);
                    NavigationManager.getInstance().setActivityResult(ConfigDataActivity.this, 20181, null);
                }
            }
        },1500 );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                requestAppPermissions(StoragePermissions.Companion.getPERMISSIONS_STORAGE(), REQUEST_PERMISSIONS);
                break;
        }
    }

    @Override
    public void onDialogDownloadBtnClickListener(int buttonFlag) {
        if (buttonFlag == 1026) {
            Intent intent = NavigationManager.getInstance().settingsIntent(this);

            startActivityForResult(intent, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.unregisterInternetEvents();
        StrictModeHelper.setStrictModeThreadPolicy();

        setContentView( R.layout.activity_splash_video);
        // ANDROID_ID is stored only on a launch where it has not been saved before.
        if(!PreferenceData.getInstance().IsKeyContains("androidId")) {
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            PreferenceData.getInstance().setStringData("androidId", android_id);
            Logger.info(LOG, "androidId " + android_id);
        }
        isSessionStarted = true;
        Initialize();
        getFcmToken();

        runOnUiThread(this::initExoPlayerView);

        if (AppState.PinPointBgRefresh){
            AppState.PinPointBgRefresh = false;
        }
        if(AppState.FIRST_TIME_CALL) {
            final Intent intent = getIntent();
            final String action = intent.getAction();

            // check app launching from icon or not
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                // Relaunch from the icon while FIRST_TIME_CALL is set: the loading video is
                // released and pending requests are cleared before finishing, without loading any
                // data.
                releasePlayer(0);
                VolleyRequestManager.getInstance().setClearInstance();
                NavigationManager.getInstance().setActivityResult(this, 20181, null);
            } else {
                requestAppPermissions(StoragePermissions.Companion.getPERMISSIONS_STORAGE(), REQUEST_PERMISSIONS);
            }
        } else {
            AppState.FIRST_TIME_CALL = true;
            requestAppPermissions(StoragePermissions.Companion.getPERMISSIONS_STORAGE(), REQUEST_PERMISSIONS);
        }

    }

    /**
     * Asks for POST_NOTIFICATIONS only on Android 13 and above, where it is a runtime permission,
     * and only when it is not yet granted.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Requests the Firebase messaging token and only logs whether fetching it succeeded; the token
     * itself is not kept here.
     */
    private void getFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Logger.verbose("getFcmToken", "Fetching FCM registration token failed");
                    return;
                }
                Logger.verbose("jdoe", "FCM registration token received");
            }
        });
    }

    /**
     * Starts the data load once storage access is held. It records the installation time once,
     * then runs a one-time step guarded by APP_VERSION_21 that deletes the saved plist and resets
     * the version preferences to 1.0, so the next request reports the lowest versions.
     * AppDataStore is cleared before configPlistAPI, so no data from an earlier load remains.
     */
    public void onPermissionsGranted() {
        if(!PreferenceData.getInstance().IsKeyContains("InstallationDate")){
            PreferenceData.getInstance().setTimeStamp("InstallationDate",System.currentTimeMillis());
        }
        if(PreferenceData.getInstance().IsKeyContains("app_launch_first_time") && !PreferenceData.getInstance().IsKeyContains("APP_VERSION_21")){
            AppFileManager.getInstance().deletePlistFile(this);
            PreferenceData.getInstance().setBooleanData("APP_VERSION_21",true);
            PreferenceData.getInstance().setVersionData("version_new", 1.0F);
            PreferenceData.getInstance().setVersionData("new_video_version", 1.0F);
            PreferenceData.getInstance().setVersionData("learning_new_version", 1.0F);
            // A stored language of english is replaced by the first entry of languageIdsList, and
            // an empty locale by the first LocalizationCode.
            if(ActiveUserType.getLanguage().equalsIgnoreCase("english")){
                ActiveUserType.setLanguage(LanguageVO.getInstance().languageIdsList[0]);
            }
            if(ActiveUserType.getLocaleLanguage().equalsIgnoreCase("")){
                ActiveUserType.setLocaleLanguage(LanguageVO.getInstance().LocalizationCode[0]);
            }

            Logger.verbose(LOG,"attachBaseContext:: "+ActiveUserType.getLanguage()+", "+ActiveUserType.getLocaleLanguage());
        }
        AppDataStore.getInstance().clearInstance();

        configPlistAPI();
    }

    /**
     * Online, sends the config request, whose answer reaches OnSuccessResponse or OnErrorResponse;
     * offline, loads the saved or bundled plist at once.
     */
    private void configPlistAPI() {
        try {
            if(checkNetworkAvailable()) {
                String URL = "http://media.example/kidsong/freeytapirequest.php?";

                Logger.info(LOG, "configPlistAPI net on "+isScreenON+", "+isCompletion);
                 getServerUrl(URL);
            } else {
                Logger.info(LOG, "configPlistAPIchk net on "+isScreenON+", "+isCompletion);

                /**Reading saved plist data**/
                AccessDataFromSource();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback for offline and failure cases: the saved plist file is preferred, and the bundled
     * raw copy is used only when no saved file exists.
     */
    private void AccessDataFromSource() {
    /**Reading saved plist data**/
        if(AppFileManager.getInstance().checkPlistIsAvailable(this, AppFileManager.getInstance().mPlistFileName)) {
            Logger.info(LOG, "OnErrorResponse configPlistAPI from file "+isScreenON+", "+isCompletion);

            ReadPlistFromFileFolder();
        } else {
            Logger.info(LOG, "OnErrorResponse configPlistAPI from raw folder "+isScreenON+", "+isCompletion);
            ReadPlistFromRawFolder();
        }
    }

    /**
     * Sends the stored plist, video and learning versions with the app's version name; any stored
     * version of 0 or below is sent as 1.0, so a stored 0 goes out as "1.0".
     */
    private void getServerUrl(String serverUrl) {
        try {
            Logger.info(LOG, "getServerUrl Case III");

            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

            int vcode = info.versionCode;
            String vname = info.versionName;
            float mVersion = PreferenceData.getInstance().getVersionData("version_new");
            if(mVersion <= 0) {
                mVersion = 1.0f;
            }
            float mVideo_Version = PreferenceData.getInstance().getVersionData("new_video_version");
            if(mVideo_Version <= 0) {
                mVideo_Version = 1.0f;
            }
            float mLearning_Version = PreferenceData.getInstance().getVersionData("learning_new_version");
            if(mLearning_Version <= 0) {
                mLearning_Version = 1.0f;
            }
            Logger.info(LOG, "mVersion " + mVersion + ", " + vname + ", mVideo_Version " + mVideo_Version);

            VolleyRequestManager.getInstance().StringRequest(serverUrl, String.valueOf(mVersion), vname,String.valueOf(mVideo_Version), String.valueOf(mLearning_Version), this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void OnSuccessResponse(final String response, int responseAPI) {
        try {
            Logger.info(LOG,"OnSuccessResponse "+ responseAPI +" ,"+response);
            switch (responseAPI){
                case CHECK_PLIST_UPDATED: //1

                    ConfigAPIJSON(response);
                    break;
                case CHECK_PLIST_DOWNLOADED: //2
                    String data = AppFileManager.getInstance().readPlistDataFromFile(this , AppFileManager.getInstance().mPlistFileName);
                    // Set before parsing, so the thumbnail base URL matches the freshly downloaded
                    // plist.
                    SetEncryptedUrlFromJsonResponse();
                    ParsePlistData(data);
                    break;
                case 9:
                    Logger.info(LOG, "response 9 success"+response);
                    break;
            }
        } catch (Exception exception){
            exception.printStackTrace();
            /**Reading saved plist data**/
            AccessDataFromSource();
            Logger.info(LOG, "configPlistAPIchk2 net on "+isScreenON+", "+isCompletion);

        }
    }

    /**
     * Decrypts the thumbnail base URL last stored in ResponseHolder, using a key made of the
     * server's data field plus a fixed suffix; the result replaces the built-in URL in
     * AppDataStore.
     */
    private void SetEncryptedUrlFromJsonResponse() {
        try {
            mEncryptDecrypt.SetSecretKey(ResponseHolder.getInstance().getData() + "YOUR_KEY_SUFFIX");
            String thumb_url = ResponseHolder.getInstance().getYt_thumb_url();
            byte[] thumbbyetes = mEncryptDecrypt.decrypt(thumb_url);
            thumb_url = new String(thumbbyetes);
            AppDataStore.getInstance().setmBaseYT_thumb_url(thumb_url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * code only labels the log line; the player is released for every caller.
     */
    private void releasePlayer(int code) {
        Logger.info(LOG, "onResume releasePlayer " +code);

        if(player!= null) {
            player.releasePlayer();
        }

    }
    /**
     * The raw JSON is saved first, so an offline launch can restore the key and thumbnail URL from
     * it. With status 200 it stores the data field and the learning, app update, latest video,
     * search keyword and in-app event settings. It then picks one plist path: flag 1 downloads a
     * new plist zip, new video details are merged into the saved plist, or else the saved plist is
     * used as is. Any other status goes straight to stored data, and thrown exceptions reach the
     * fallback in OnSuccessResponse.
     */
    private void ConfigAPIJSON(final String response) throws  Exception {
            JSONObject mConfigJsonObject = new JSONObject(response);
            Logger.info(LOG, "mConfigJsonObject " + mConfigJsonObject.toString());
            AppFileManager.getInstance().writePlistFile(this, response, AppFileManager.getInstance().mPlistAPIFileName);

            if (mConfigJsonObject.optInt(mStatusCode) == 200) {
                ResponseHolder.getInstance().setData(mConfigJsonObject.optString(mSecretData));

                // existVersion is read before the preference is overwritten, so the comparison is
                // old against new. Example: stored 1.0 and response "1.5" sets
                // learning_zip_info_avail, while a response without the key stores 0 and does not
                // set it.
                float existVersion = PreferenceData.getInstance().getVersionData(mLearning_version);
                float _currentVersion = 0.f;

                if (mConfigJsonObject.has(mLearning_version) && !AppUtils.isNullOrEmpty(mConfigJsonObject.optString(mLearning_version))) {
                    _currentVersion = Float.parseFloat(mConfigJsonObject.optString(mLearning_version));
                    PreferenceData.getInstance().setVersionData(mLearning_version, _currentVersion);
                } else {
                    _currentVersion = 0.f;
                    PreferenceData.getInstance().setVersionData(mLearning_version, _currentVersion);
                }
                Logger.info("LearningActivity", "mLearningVersion " + _currentVersion + ", " + existVersion);
                if (_currentVersion > existVersion) {
                    PreferenceData.getInstance().setBooleanData("learning_zip_info_avail", true);
                }
                // While newer learning data is pending, its zip (URL sent encrypted like zip_info)
                // is fetched into the learning data file; the flag clears once that file is there.
                if (PreferenceData.getInstance().getBooleanData("learning_zip_info_avail") && !AppUtils.isNullOrEmpty(mConfigJsonObject.optString(mLearningZipInfoUrl))) {
                    mEncryptDecrypt.SetSecretKey(ResponseHolder.getInstance().getData() + "YOUR_KEY_SUFFIX");
                    String learningZipUrl = new String(mEncryptDecrypt.decrypt(mConfigJsonObject.optString(mLearningZipInfoUrl)));
                    // The learning download has its own callback, so its result bypasses this
                    // activity's responseAPI switch. The flag is cleared only when the learning
                    // file exists afterwards, so a failed download leaves it set and a later
                    // response with a URL tries again.
                    VolleyRequestManager.getInstance().PlistZibRequest(learningZipUrl, new VolleyRequestManager.VolleyCallback() {
                        @Override
                        public void OnSuccessResponse(String result, int Api) {
                            if (AppFileManager.getInstance().checkPlistIsAvailable(ConfigDataActivity.this, AppFileManager.getInstance().mLearningFileName))
                                PreferenceData.getInstance().setBooleanData("learning_zip_info_avail", false);
                        }

                        @Override
                        public void OnErrorResponse(int Api) {
                        }

                        @Override
                        public int OnTimeOutResponse() {
                            // Same timeout value as the activity's own OnTimeOutResponse.
                            return 5000;
                        }
                    }, AppFileManager.getInstance().mLearningFileName);
                }

                 // A response without an information object fails here with an exception, which
                 // sends OnSuccessResponse to the stored-data fallback.
                 JSONObject _infoObj = mConfigJsonObject.optJSONObject(mInformation);
                ResponseHolder.getInstance().setVersion(_infoObj.optString(mVersion));
                ResponseHolder.getInstance().setYt_thumb_url(_infoObj.optString(mYT_thumb_url));

                // latest_learning is removed each time, so a response without it drops the earlier
                // entry; latest_learning_need_to_show is only set in this method, never cleared.
                if(PreferenceData.getInstance().IsKeyContains("latest_learning")){
                    PreferenceData.getInstance().removeKey("latest_learning");
                }
                if(mConfigJsonObject.has("latest_learning") && mConfigJsonObject.optJSONObject("latest_learning") != null){
                    PreferenceData.getInstance().setStringData("latest_learning", mConfigJsonObject.optJSONObject("latest_learning").toString());
                    if(mConfigJsonObject.optJSONObject("latest_learning").optInt("flag") == 1){
                        PreferenceData.getInstance().setBooleanData("latest_learning_need_to_show", true);
                    }
                }

                // The update entry (code 2 = mandatory) is kept for Home's update check.
                JSONObject appUpdate = mConfigJsonObject.optJSONObject("app_update");
                if (appUpdate != null) {
                    PreferenceData.getInstance().setData(ConstantKey.AppUpdateCode, appUpdate.optInt("code"));
                    PreferenceData.getInstance().setStringData(ConstantKey.AppCurrentVersion, appUpdate.optString("version"));
                    PreferenceData.getInstance().setStringData(ConstantKey.CurrentAppUpdateMessage, appUpdate.optString("message"));
                    PreferenceData.getInstance().setStringData(ConstantKey.CurrentAppUpdateTitle, appUpdate.optString("title"));
                }

                // isPresent here means the stored entry must be removed: a missing node, a value
                // that is not an array, or an empty array all clear latest_video_id, while a
                // non-empty array replaces it.
                boolean hasLatestIdsNode = mConfigJsonObject.has("latest_video_id");
                boolean isPresent = false;
                if(hasLatestIdsNode){
                    JSONArray arr = mConfigJsonObject.optJSONArray("latest_video_id");
                    if(arr!=null && arr.length()>0) {
                        PreferenceData.getInstance().setStringData("latest_video_id",arr.toString()+"");
                    } else {
                        isPresent = true;
                    }
                }else {
                    isPresent = true;
                }

                if(isPresent){
                    if(PreferenceData.getInstance().IsKeyContains("latest_video_id")){
                        PreferenceData.getInstance().removeKey("latest_video_id");
                    }
                }

                // Same rule for search_key_words, except the value must be a JSON object; any
                // other or missing value removes the stored copy.
                boolean hasKeyWordsNode = mConfigJsonObject.has("search_key_words");
                isPresent = false;
                if(hasKeyWordsNode){
                    JSONObject arr = mConfigJsonObject.optJSONObject("search_key_words");
                    if(arr!=null) {
                        PreferenceData.getInstance().setStringData("search_key_words",arr.toString()+"");
                    } else {
                        isPresent = true;
                    }
                }else {
                    isPresent = true;
                }

                if(isPresent){
                    if(PreferenceData.getInstance().IsKeyContains("search_key_words")){
                        PreferenceData.getInstance().removeKey("search_key_words");
                    }
                }

                // version_new is updated only when the information object carries a non-empty
                // version; a non-numeric value throws and takes the fallback.
                if(_infoObj.has(mVersion) && !AppUtils.isNullOrEmpty(_infoObj.optString(mVersion))) {
                    float ver= Float.parseFloat(_infoObj.optString(mVersion));
                    PreferenceData.getInstance().setVersionData("version_new", ver);
                }

                // The list object is required, and its flag decides below whether the plist itself
                // is downloaded again.
                JSONObject _infoJsonObj = _infoObj.optJSONObject(mList);
                ResponseHolder.getInstance().setFlag(_infoJsonObj.optInt(mFlag));
                ResponseHolder.getInstance().setZipInfo(_infoJsonObj.optString(mZIPInfo));

                int moreAppsFlag = _infoJsonObj.optInt(mMoreAppsFlag);
                // The more apps array is written to its file only when more_apps_flag is 1 and the
                // array is non-empty; otherwise the earlier file is left as it was.
                if(moreAppsFlag == 1){
                    JSONArray array = _infoJsonObj.optJSONArray(mMoreApps);
                    if(array.length()>0){
                        AppFileManager.getInstance().writePlistFile(this, _infoJsonObj.optString(mMoreApps) , AppFileManager.getInstance().mMoreAppsFileName);
                    }
                }

                // The in-app event is read only when online. It is queued only when showevent is 1
                // with a playlist name, and either showEveryLaunch is 1 or its version is above
                // the stored inappevent_version. Then the playlist title is saved and its videos
                // are requested, with the name URL-encoded as UTF-8.
                if(mConfigJsonObject.has("inappevent")){
                    if (checkNetworkAvailable()) {
                        InAppEventHolder.INSTANCE.setInAppEventDetails(new Gson().fromJson(mConfigJsonObject.optString("inappevent"), InAppEvent.class));
                        if (InAppEventHolder.INSTANCE.getInAppEventDetails().getShowevent() == 1 && !AppUtils.isNullOrEmpty(InAppEventHolder.INSTANCE.getInAppEventDetails().getPlaylistName())) {
                            // A link's playlist that waits to be shown is not replaced by the config's event.
                            if (!AppState.DeepLinkInAppEventNeedToShow && (InAppEventHolder.INSTANCE.getInAppEventDetails().getShowEveryLaunch() == 1 || (Float.parseFloat(InAppEventHolder.INSTANCE.getInAppEventDetails().getVersion()) > PreferenceData.getInstance().getVersionData("inappevent_version")))) {
                                AppState.DeepLinkInAppEventNeedToShow = true;
                                PreferenceData.getInstance().setStringData("deeplink_inappeventTitle", InAppEventHolder.INSTANCE.getInAppEventDetails().getPlaylistName());
                                VolleyRequestManager.getInstance().InAppEventRequest("http://media.example/kidsong/freeytapirequest.php" + "?reqId=42&type=2&&appLanguage=All&PlayListName=" + URLEncoder.encode(InAppEventHolder.INSTANCE.getInAppEventDetails().getPlaylistName(), "UTF-8"));
                            }
                        }
                    }
                }

                // Flag 1 means a newer plist is offered: its zip URL is decrypted with the server
                // key and saved as the plist file, with this activity as callback, so the finished
                // download comes back through OnSuccessResponse or OnErrorResponse.
                if (ResponseHolder.getInstance().getFlag() == 1) {
                    mEncryptDecrypt.SetSecretKey(ResponseHolder.getInstance().getData() + "YOUR_KEY_SUFFIX");
                    String zipInfo = ResponseHolder.getInstance().getZipInfo();
                    String url = new String(mEncryptDecrypt.decrypt(zipInfo));
                    Logger.info(LOG, "ParsePlistData ConfigAPIJSON mZipInfoUrl " + url);
                    VolleyRequestManager.getInstance().PlistZibRequest(url, this ,AppFileManager.getInstance().mPlistFileName);

                } else {
                    Logger.info(LOG, "ParsePlistData ConfigAPIJSON 200 flag not 1");
                    // NewVideosPlistUpdater gets the information object and reports back through
                    // VideosUpdatedToPlistFile, which then loads the saved plist.
                    if (_infoObj.has("newvideodetails") && _infoObj.optJSONArray("newvideodetails").length() > 0) {
                        new NewVideosPlistUpdater(false, this).execute(_infoObj);
                    } else {
                        Logger.info(LOG, "configPlistAPIchk4 net on "+isScreenON+", "+isCompletion);

                        AccessDataFromSource();
                    }
                    _infoJsonObj = null;
                    _infoObj = null;
                }
            } else {
                Logger.info(LOG, "ParsePlistData ConfigAPIJSON not 200");
                Logger.info(LOG, "configPlistAPIchk5 net on "+isScreenON+", "+isCompletion);

                /**Reading saved plist data**/
                AccessDataFromSource();
            }
    }

    @Override
    public int OnTimeOutResponse() {
        return 5000;
    }

    /**
     * Restores the server key and thumbnail URL from the saved config response, so offline data is
     * decrypted with the key it was fetched with. A missing file, a status other than 200, or a
     * read or parse error falls back to the built-in URL.
     */
    private void ReadPlistApiFromFileFolder() {
        try {
            String data = AppFileManager.getInstance().readPlistDataFromFile(this, AppFileManager.getInstance().mPlistAPIFileName);
            JSONObject _infoJsonObj = null;
            if(data != null) {
                _infoJsonObj = new JSONObject(data);
                Logger.info(LOG, "ReadPlistApiFromFileFolderInfoJsonObj " + _infoJsonObj.toString());
            }
                // The data check keeps _infoJsonObj from being used while it is still null.
                if (data != null && _infoJsonObj.optInt("status_code") == 200) {
                    ResponseHolder.getInstance().setData(_infoJsonObj.optString("data"));
                    JSONObject _infoObj = _infoJsonObj.optJSONObject(mInformation);
                    Logger.info(LOG, "mInfoJsonObj thumb urls " + _infoObj.toString());
                    ResponseHolder.getInstance().setVersion(_infoObj.optString(mVersion));
                    ResponseHolder.getInstance().setYt_thumb_url(_infoObj.optString(mYT_thumb_url));
                    SetEncryptedUrlFromJsonResponse();
                } else {
                    SetEncryptedURL();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SetEncryptedURL();
            }
    }

    /**
     * Turns the ID list into JSON array text and writes it to the named file; failures are only
     * logged.
     */
    private void StoreAsJsonArray(ArrayList<String> videoIdsArray, String appFileName) {
        try {
            JSONArray jsonArray = new JSONArray(videoIdsArray);
            AppFileManager.getInstance().writeVideoIdArrayFile(this, jsonArray.toString(), appFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the thumbnail base URL from the saved config response before the saved plist is
     * parsed, so both come from the same fetch.
     */
    private void ReadPlistFromFileFolder() {
        try {
            Logger.info(LOG, "ReadPlistFromFileFolder Case II");
            String data = AppFileManager.getInstance().readPlistDataFromFile(this , AppFileManager.getInstance().mPlistFileName);

            if(data != null) {
                ReadPlistApiFromFileFolder();

                ParsePlistData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Language code of the first locale in the device's default locale list.
     */
    private String getSystemLocale() {
        return LocaleList.getDefault().get(0).getLanguage();
    }

    /**
     * Delegates to NetworkUtil; both the config request and the in-app event request depend on
     * this check.
     */
    private boolean checkNetworkAvailable() {
        return NetworkUtil.getInstance().checkInternetConnection(this);
    }

    /**
     * Copies the plist's Configuration section into AppConfig and AppDataStore: the privacy URL,
     * the learning and activity base URLs, and session-based video analytics when the value is
     * exactly YES. A missing PrivacyUrl throws and is caught, which skips the remaining settings.
     */
    private void setConfigurationData(LinkedHashMap<String, Object> PlistDataMap) {
        try
        {
            if(PlistDataMap.containsKey("Configuration"))
            {
                AppConfig.getInstance().setIsConfigurationEnable(true);

                LinkedHashMap<String, Object> configurationData = (LinkedHashMap<String, Object>) PlistDataMap.get("Configuration");
                String strPrivacyUrl = configurationData.get("PrivacyUrl").toString();
                AppConfig.getInstance().setPrivacyUrl(strPrivacyUrl);
                AppDataStore.getInstance().setmBaseLearningUrl((String) configurationData.get(mLearningUrl));
                AppDataStore.getInstance().setmBaseActivityCBUrl((String) configurationData.get(mActivityCBUrl));

                if(configurationData.containsKey("VideoAnanlyticsBySession")){
                    String removeLoopTimeUsage = configurationData.get("VideoAnanlyticsBySession").toString();
                    if(!AppUtils.isNullOrEmpty(removeLoopTimeUsage)){
                        if(removeLoopTimeUsage.equals("YES")){
                            AppConfig.getInstance().setVideoAnanlyticsBySession(true);
                        }
                    }
                }
            }
            else
            {
                // Configuration is marked enabled even when the plist has no Configuration
                // section.
                AppConfig.getInstance().setIsConfigurationEnable(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        Logger.info(LOG, "onStart ");

        super.onStart();

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    protected void onResume() {

        AppState.IsStartBgMusic = false;
        super.onResume();

        // Keeps the display on while the loading video plays and data loads.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Logger.info(LOG, "onResume "+isScreenON+", "+isCompletion);

        if(!isScreenON && isCompletion && PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY) == 0) {
            PreferenceData.getInstance().setData(PLIST_DATA_FETCHED_KEY, 1);
            releasePlayer(1);
            VolleyRequestManager.getInstance().setClearInstance();
            NavigationManager.getInstance().setActivityResult(this, 20181, null);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Marking the screen hidden stops the delayed navigation from firing while paused.
        isScreenON = false;
    }

    @Override
    protected void onDestroy() {

        Logger.info(LOG, "onDestroy NavigationManager");

        mEncryptDecrypt = null;
        releasePlayer(3);
        if(playerView != null) {
            playerView.removeAllViews();
        }
        playerView = null;
        super.onDestroy();
        Logger.info(LOG, "onDestroy");

    }

    /**
     * Sizes the player view to the screen width at 16:9; a width of 1080 gives 1080 / 16 * 9 =
     * 607.5, truncated to 607. Then it sets the bundled loading video asset as the source, with
     * this activity receiving the player's state changes.
     */
    private void initExoPlayerView() {
        try {
            int device_width = AppController.getInstance().getResources().getDisplayMetrics().widthPixels;
            playerView = (StyledPlayerView) findViewById(R.id.player_view);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(playerView, device_width, (int) ((float) device_width / 16.0f * 9.0f));

            player = new VideoPlayerController(ConfigDataActivity.this, playerView);
            player.setCallBackListener(this);
            player.setVideoSourcePath(ConfigDataActivity.this, "asset:///loadingvideo.mp4", true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnPlayerStateReady() {
    }

    @Override
    public void OnPlayerStateEnd(){}

    @Override
    public void OnPlayerStateIdle() {

    }

    @Override
    public void OnPlayerStateBuffering() {

    }

    @Override
    public void OnErrorResponse(int responseAPI) {
        try {
            Logger.info(LOG, "OnErrorResponse "+responseAPI);

            switch (responseAPI) {
                case CHECK_PLIST_UPDATED:
                case CHECK_PLIST_DOWNLOADED:
                    Logger.info(LOG, "configPlistAPIchk3 net on "+isScreenON+", "+isCompletion);

                    AccessDataFromSource();
                    break;
                case 9:
                    Logger.info(LOG, "response 9 error " + responseAPI);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void VideosUpdatedToPlistFile(){
        Logger.info(LOG, "configPlistAPIchk6 net on "+isScreenON+", "+isCompletion);

        AccessDataFromSource();
    }

}
