/*
 * Base activity that keeps a process-wide record of internet reachability, reacts to connectivity,
 * date/time and in-app timer broadcasts, and shows at most one timed snack-bar popup. Connectivity
 * broadcasts update static fields shared by every activity and may start a background reachability
 * check, which receives this activity as its NetworkListener; OnNetworkChanged then syncs the
 * per-activity state. Lifecycle callbacks pair the receivers: date/time from onCreate to
 * onDestroy, internet from onResume to onPause, and timer from onStart/onResume to onPause/onStop.
 * attachBaseContext chooses the locale on first launch before any resources are loaded.
 */
package com.syvinor.kidsongslcv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.PopupWindow;

import com.syvinor.kidsongslcv.AsyncTask.ActiveInternetTask;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.model.AppConfig;
import com.syvinor.kidsongslcv.model.LanguageDataLoader;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.SnackBarHelper;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;

import app.core.AnalyticsManager;
import app.core.LocaleContextWrapper;
import app.core.NavigationManager;
import app.drawable.ResourceManager;
import app.log.Logger;
import state.AppState;
import subscription.DeviceTimeState;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses inherit the receivers and the snack bar and may override OnNetworkChanged,
 * OnDateTimeChanged and onTimerFinished; an override of OnNetworkChanged has to call the base
 * version, or activityLastInternetState never catches up with the app-wide state.
 */
public abstract class AppBaseActivity
extends LocaleBaseActivity
implements ActiveInternetTask.NetworkListener {
    private static final String TAG = "AppBaseActivity";
    /**
     * Values held in appLastInternetState; the receiver below compares with the literal 1 and
     * writes the literal 0 instead of using these names.
     */
    public static final int INTERNET_STATE_ACTIVE = 1;
    public static final int INTERNET_STATE_INACTIVE = 0;
    public static final int INTERNET_STATE_UNKNOWN = -1;
    /**
     * Static, so shared by all activities: the extra info of the last active network, or "" when
     * offline, unknown or when the network gave no extra info.
     */
    public static String appLastConnectedNetwork;
    /**
     * Static app-wide reachability, -1 until known; the connectivity receiver drops it to 0 when
     * no network is active.
     */
    public static int appLastInternetState;
    private ActiveInternetTask activeInternetTask;
    /**
     * The state this activity last passed on through the base OnNetworkChanged; it differs from
     * appLastInternetState when another activity saw a change this one missed.
     */
    private int activityLastInternetState;
    /**
     * Only set in the constructor, so date/time receivers are always registered; the internet flag
     * can be cleared through unregisterInternetEvents.
     */
    private boolean canRegisterDateTimeEvents;
    private boolean canRegisterInternetEvents;
    /**
     * Created with the activity and set to null in onDestroy, which is why the snack-bar methods
     * check it for null.
     */
    private Handler mHandler;
    private boolean isActivityInForeground = true;
    private BroadcastReceiver mInternetReceiver = new BroadcastReceiver(){

        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Logger.info(AppBaseActivity.TAG, "onReceive():: " + intent.getAction());
                // Uses the deprecated NetworkInfo API; a missing ConnectivityManager is treated
                // the same as having no active network.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                        Logger.verbose(AppBaseActivity.TAG, "Internet:: extrainfo:: " + activeNetworkInfo.getExtraInfo());
                        Logger.verbose(AppBaseActivity.TAG, "Internet:: isConnectedOrConnecting");
                        // When the app is not already known to be online (-1 or 0),
                        // connected-or-connecting is not trusted and a background check is started
                        // instead; otherwise the network name decides whether this is the same
                        // network or a switch.
                        if (1 != appLastInternetState) {
                            Logger.verbose(AppBaseActivity.TAG, "Internet:: isConnectedOrConnecting -> checking network");
                            AppBaseActivity.this.startBgInternetTask();
                        } else if (activeNetworkInfo.getExtraInfo() == null || AppBaseActivity.appLastConnectedNetwork.equals(activeNetworkInfo.getExtraInfo())) {
                            // Same network and the app is online: notify only if this activity is
                            // behind, e.g. it was created while the state was -1 and the app later
                            // became 1.
                            if (appLastInternetState != AppBaseActivity.this.activityLastInternetState) {
                                Logger.verbose(AppBaseActivity.TAG, "Internet:: Connected -> send OnNetworkChanged(true)");
                                AppBaseActivity.this.OnNetworkChanged(true);
                            } else {
                                Logger.verbose(AppBaseActivity.TAG, "Internet:: Connected -> do nothing");
                            }
                        } else {
                            // Switched to another network: report offline and check reachability again
                            AppBaseActivity.this.OnNetworkChanged(false);
                            AppBaseActivity.this.startBgInternetTask();
                        }
                        AppBaseActivity appBaseActivity = AppBaseActivity.this;
                        // A null extra info is stored as "", so the equals check at the next
                        // broadcast is never called on a null field.
                        String networkName = activeNetworkInfo.getExtraInfo() != null ? activeNetworkInfo.getExtraInfo() : "";
                        appBaseActivity.appLastConnectedNetwork = networkName;
                        return;
                    }
                    // Reached when no network is active or it is neither connected nor connecting.
                    Logger.verbose(AppBaseActivity.TAG, "Internet:: not Connected -> OnNetworkChanged(false)");
                    AppBaseActivity.this.appLastInternetState = 0;
                    AppBaseActivity.this.OnNetworkChanged(false);
                }
            }
        }
    };
    private PopupWindow mSnackBarWindow;
    private BroadcastReceiver mAppTimerReceiver;
    private BroadcastReceiver mDateTimeReceiver;
    public static final int SNACK_BAR_DURATION = 5000;
    /**
     * Posted by showSnackBar and removed by dismissSnackBar; the finishing and destroyed checks
     * keep it from touching the window of a closing activity.
     */
    private Runnable dismissSnackBarRunnable = () -> {
        if (!isFinishing() && !isDestroyed()) {
            this.dismissSnackBar();
        }
    };

    static {
        // Both static values start unknown, so the first connectivity broadcast always starts a
        // reachability check.
        appLastInternetState = -1;
        appLastConnectedNetwork = "";
    }

    /**
     * The Handler is bound to the thread that constructs the activity. The activity copies the
     * current app state so it starts in step and only reports later changes.
     */
    public AppBaseActivity() {
        this.mHandler = new Handler();
        this.activityLastInternetState = appLastInternetState;
        this.canRegisterInternetEvents = true;
        this.canRegisterDateTimeEvents = true;
        this.mSnackBarWindow = null;
        // Receives the app's own timer broadcasts through LocalBroadcastManager, not system
        // broadcasts.
        this.mAppTimerReceiver = new BroadcastReceiver(){

            public void onReceive(Context context, Intent intent) {
                Logger.verbose("111AppTimerAppBaseActivity", "onReceive:: intent.getAction():: " + intent.getAction());
                if (intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case "syvinor.TIME_TICK": {
                        // Both extras default to 0. A tick whose remaining minutes still equal the
                        // start value is skipped, so a timer started at 2 minutes gives no
                        // two-minute warning, while one started at 10 warns when minutes reaches
                        // 2.
                        int startMinutes = intent.getIntExtra("syvinor.param.TIME_START_MINUTES", 0);
                        int minutes = intent.getIntExtra("syvinor.param.TIME_MINUTES", 0);
                        if (startMinutes == minutes) break;
                        // Warn only when two minutes are left
                        if (minutes != 2) break;
                        SoundService.Companion.playSound(context, R.raw.sound_timer_left);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(AppBaseActivity.this.getString(R.string.app_timer_left));
                        stringBuilder.append(": ");
                        stringBuilder.append(minutes);
                        stringBuilder.append(" ");
                        stringBuilder.append(AppBaseActivity.this.getString(R.string.timer_minutes));
                        String message = stringBuilder.toString();
                        AppBaseActivity appBaseActivity = AppBaseActivity.this;
                        appBaseActivity.showSnackBar(message, ContextCompat.getColor(appBaseActivity, LanguageVO.getInstance().mLangGradientColor));
                        break;
                    }
                    // Completion is handed to onTimerFinished, so a subclass override decides what
                    // happens when time runs out.
                    case "syvinor.TIME_COMPLETE": {
                        AppBaseActivity.this.onTimerFinished();
                    }
                }
            }
        };
        // Registered with registerReceiver, because TIME_SET and DATE_CHANGED are system
        // broadcasts; the shared DeviceTimeState flag is set before the hook runs.
        this.mDateTimeReceiver = new BroadcastReceiver(){

            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();
                    switch (action) {
                        case "android.intent.action.TIME_SET": 
                        case "android.intent.action.DATE_CHANGED": 
                            DeviceTimeState.isDeviceTimeChanged = true;
                            AppBaseActivity.this.OnDateTimeChanged();
                            break;
                    }
                }
            }
        };
    }

    private void pauseResumeSpotifyMusic(boolean pause) {
    }

    // Uploads pending watch counts once the device comes back online
    private void updateWatchCountWhileCameOnline(boolean isOnline) {
        // This runs before OnNetworkChanged copies the app state, so it fires only on a change to
        // online: an activity whose last state was 0 or -1 that now receives true.
        if (this.activityLastInternetState != 1 && isOnline) {
            // In per-session mode, pending watch counts are uploaded at most once per session; if
            // that is already done or nothing is stored, the learning-analytics flag is set
            // instead.
            if (AppConfig.getInstance().isVideoAnanlyticsBySession()) {
                if (!AppState.mEverySessionWatchCountUpdated && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                    AppState.mEverySessionWatchCountUpdated = true;
                    VolleyRequestManager.getInstance().sendWatchCountToServer();
                } else if (!AppState.mEverySessionLearningAnalyticsUpdated) {
                    AppState.mEverySessionLearningAnalyticsUpdated = true;
                }
            } else {
                // In the other mode, uploads are limited by day: days is elapsed milliseconds
                // divided by 86400000 and rounded down, so 30 hours gives 1 and uploads, while 20
                // hours gives 0 and returns. If no timestamp is stored, days stays 0 and nothing
                // is sent.
                boolean hasTimestamp = PreferenceData.getInstance().IsKeyContains("***viewedcounttimestamkey*&&&*");
                long days = 0;
                if (hasTimestamp) {
                    days = (System.currentTimeMillis() - PreferenceData.getInstance().getTimeStamp("***viewedcounttimestamkey*&&&*")) / 86400000L;
                }
                if (days <= 0) return;
                VolleyRequestManager.getInstance().sendWatchCountToServer();
                return;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Runs only while no localization language has been saved, which in practice is the first
        // launch.
        if (!PreferenceData.getInstance().IsKeyContains("com.syvinor.nurseryrhymespro.app_localization_lang")) {
            // The device language is used if it is one of the loaded codes; otherwise the first
            // LocalizationCode is used, e.g. a device language that is missing from the list falls
            // back to entry 0.
            List<String> list = Arrays.asList(LanguageVO.getInstance().LoadedLocalizationCode);
            String language = Locale.getDefault().getLanguage();
            if (list.contains(language)) {
                ActiveUserType.setLocaleLanguage(language);
            } else {
                ActiveUserType.setLocaleLanguage(LanguageVO.getInstance().LocalizationCode[0]);
            }
            // The video language is derived from the locale only if the user has not saved one
            // yet.
            if (!PreferenceData.getInstance().IsKeyContains(ActiveUserType.LANGUAGE_kEY)) {
                ActiveUserType.setLanguage(LanguageDataLoader.getInstance().getLanguageIFromLocalizationCode(ActiveUserType.getLocaleLanguage()));
            }
            // languageIdsList is read at the index found in LocalizationCode, so the two arrays
            // are treated as parallel.
            int index = Arrays.asList(LanguageVO.getInstance().LocalizationCode).indexOf(ActiveUserType.getLocaleLanguage());
            String languageId = LanguageVO.getInstance().languageIdsList[index];
            AnalyticsManager.Companion.getInstance().setEventName("AppLanguage").setId(languageId).setVariant("App First Launch").startTracking();
            AnalyticsManager.Companion.getInstance().setEventName("VideoLanguage").setId(ActiveUserType.getLanguage()).setVariant("App First Launch").startTracking();
        }
        Logger.verbose(TAG, "attachBaseContext:: " + ActiveUserType.getLanguage() + ", " + ActiveUserType.getLocaleLanguage());
        AppState.isLocaleCBAndLearning = false;
        // The context is wrapped here, before the activity loads any resources, so every getString
        // call in this activity uses the chosen locale.
        super.attachBaseContext(LocaleContextWrapper.refreshLocale(context, ActiveUserType.getLocaleLanguage()));
    }

    public void OnDateTimeChanged() {
    }

    @Override
    public void OnNetworkChanged(boolean isConnected) {
        Logger.info(TAG, "Internet:: base -> " + isConnected);
        this.updateWatchCountWhileCameOnline(isConnected);
        if (!isConnected) {
            // Clearing the name means that after a reconnect, a named network no longer equals the
            // stored one, so the receiver takes the network-switch path.
            appLastConnectedNetwork = "";
        }
        this.activityLastInternetState = appLastInternetState;
    }

    private void registerAppTimerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("syvinor.TIME_TICK");
        intentFilter.addAction("syvinor.TIME_COMPLETE");
        // LocalBroadcastManager is one singleton per process, so this registration and the
        // unregister in onPause, which passes the activity instead, use the same instance.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.mAppTimerReceiver, intentFilter);
    }

    private void registerDateTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter is built either way, but the receiver is registered only when the flag allows
        // it, and unregisterDateTimeReceiver checks the same flag.
        if (this.canRegisterDateTimeEvents) {
            intentFilter.addAction("android.intent.action.TIME_SET");
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            this.registerReceiver(this.mDateTimeReceiver, intentFilter);
        }
    }

    private void registerInternetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        if (this.canRegisterInternetEvents) {
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.registerReceiver(this.mInternetReceiver, intentFilter);
        }
    }

    private void unregisterAppTimerReceiver() {
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.mAppTimerReceiver);
    }

    private void unregisterDateTimeReceiver() {
        if (this.canRegisterDateTimeEvents) {
            this.unregisterReceiver(this.mDateTimeReceiver);
        }
    }

    private void unregisterInternetReceiver() {
        if (this.canRegisterInternetEvents) {
            // Android throws IllegalArgumentException when a receiver is not registered; it is
            // caught so onPause cannot crash on an unpaired call.
            try {
                this.unregisterReceiver(this.mInternetReceiver);
            }
            catch (IllegalArgumentException illegalArgumentException) {
                illegalArgumentException.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with showSnackBar and isSnackBarShowing. Removing the pending runnable first
     * stops an old auto-dismiss from closing a later bar.
     */
    public synchronized void dismissSnackBar() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacks(this.dismissSnackBarRunnable);
        }
        if (this.mSnackBarWindow != null && this.mSnackBarWindow.isShowing()) {
            this.mSnackBarWindow.dismiss();
            this.mSnackBarWindow = null;
            return;
        }
    }

    public boolean isActivityInForeground() {
        return this.isActivityInForeground;
    }

    public synchronized boolean isSnackBarShowing() {
        PopupWindow popupWindow = this.mSnackBarWindow;
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * If a loader with this id exists it is destroyed and restarted, then initLoader is called;
     * forceLoad starts loading at once instead of waiting for content changes.
     */
    public void loader(int id, Bundle bundle, LoaderManager.LoaderCallbacks<Object> loaderCallbacks) {
        if (LoaderManager.getInstance(this).getLoader(id) != null) {
            LoaderManager.getInstance(this).destroyLoader(id);
            LoaderManager.getInstance(this).restartLoader(id, bundle, loaderCallbacks).forceLoad();
        }
        LoaderManager.getInstance(this).initLoader(id, bundle, loaderCallbacks).forceLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.verbose("111AppTimerAppBaseActivity", "onActivityResult:: requestCode:: " + requestCode + "\tresultCode:: " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // The activity becomes current again after a child activity returns.
        AppController.getInstance().setCurrentActivity(this);
        // A result without a data intent is ignored, even for the timer request codes.
        if (intent == null) {
            return;
        }
        // For request 20192, result 1804 opens the time-up screen and 1803 opens the timer screen;
        // other results do nothing.
        if (requestCode == 20192) {
            if (resultCode == 1804) {
                Logger.verbose("111AppTimerAppBaseActivity", "setTimeUpActivity onActivityResult:: requestCode:: " + requestCode + "\tresultCode:: " + resultCode);
                NavigationManager.getInstance().setTimeUpActivity(this, true);
                return;
            } else if (resultCode == 1803) {
                NavigationManager.getInstance().setTimerActivity(this);
            }
        } else if (requestCode == 20199) {
            // lang_ref is a string resource, so it reflects the locale the resources were loaded
            // in; if that differs from the chosen locale, the locale is refreshed.
            if (!this.getString(R.string.lang_ref).equals(ActiveUserType.getLocaleLanguage())) {
                LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage());
            }
            if (resultCode == 1802) {
                NavigationManager.getInstance().setParentalActivity(this, false, 1803);
                return;
            }
        } else if (intent.getAction() != null && requestCode == 905) {
            if (resultCode == -1) {
                int minutes;
                String message;
                // Unknown actions keep 4, which falls to the default case and shows no message,
                // but the music call below still runs.
                int timerAction = 4;
                String action = intent.getAction();
                switch (action) {
                    case "com.syvinor.CHANGE_TIMER": {
                        timerAction = 1;
                        break;
                    }
                    case "com.syvinor.STOP_TIMER": {
                        timerAction = 2;
                        break;
                    }
                    case "com.syvinor.START_TIMER": {
                        timerAction = 0;
                        break;
                    }
                    case "com.syvinor.BACK_PRESSED": {
                        timerAction = 3;
                        break;
                    }
                }
                switch (timerAction) {
                    default: {
                        break;
                    }
                    case 2: {
                        Logger.verbose(TAG, "onActivityResult:: requestCode:: " + requestCode + "\tresultCode:: " + resultCode);
                        message = this.getString(R.string.app_timer_stopped);
                        this.showSnackBar(message, ContextCompat.getColor(this, LanguageVO.getInstance().mLangGradientColor));
                        break;
                    }
                    case 0: 
                    case 1: {
                        // Start and change need the minutes extra; without it the method returns
                        // before the music call. Example: START_TIMER with 15 gives "<started
                        // text>: 15 <minutes text>", and 1 or less uses the singular label.
                        if (intent.getExtras() == null) return;
                        if (!intent.getExtras().containsKey("syvinor.param.TIME_MINUTES")) return;
                        minutes = intent.getExtras().getInt("syvinor.param.TIME_MINUTES", 0);
                        String minuteLabel = minutes <= 1 ? this.getString(R.string.timer_minute) : this.getString(R.string.timer_minutes);
                        int timerStatusRes;
                        if (intent.getAction().equals("com.syvinor.START_TIMER")) {
                            timerStatusRes = R.string.app_timer_started;
                        } else {
                            timerStatusRes = R.string.app_timer_updated;
                        }
                        String timerStatus = this.getString(timerStatusRes);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(timerStatus);
                        stringBuilder.append(": ");
                        stringBuilder.append(minutes);
                        stringBuilder.append(" ");
                        stringBuilder.append(minuteLabel);
                        message = stringBuilder.toString();
                        this.showSnackBar(message, ContextCompat.getColor(this, LanguageVO.getInstance().mLangGradientColor));
                    }
                }
                this.pauseResumeSpotifyMusic(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregisterDateTimeReceiver in onDestroy, so date changes are seen even while
        // the activity is in the background.
        this.registerDateTimeReceiver();
        AppController.getInstance().setCurrentActivity(this);
        AppController.getInstance().getDeviceMetrics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending snack-bar dismissals and focus callbacks are dropped before the Handler is set
        // to null.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler = null;
        this.unregisterDateTimeReceiver();
        // Stops a reachability check that would otherwise report back to a destroyed activity.
        if (this.activeInternetTask != null && !this.activeInternetTask.isCancelled()) {
            this.activeInternetTask.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        this.isActivityInForeground = false;
        super.onPause();
        AppState.IsAppInForeground = false;
        // Delayed so that a following activity can mark the app as foreground before music is paused
        ThreadHelper.invokeOnUiThread(() -> {
            Logger.info(TAG, "onPause ConstantData.IsStartBgMusic:: " + AppState.IsStartBgMusic + ", " + AppState.IsAppInForeground);
            if (!AppState.IsAppInForeground || !AppState.IsStartBgMusic) {
                BackgroundMusicPlayer.getInstance().pauseMusic();
            }
        }, 100L);
        // Internet and timer receivers stop while paused; onResume registers both again.
        this.unregisterInternetReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mAppTimerReceiver);
    }

    @Override
    protected void onResume() {
        this.isActivityInForeground = true;
        super.onResume();
        Logger.info(TAG, "onResume " + AppState.IsStartBgMusic);
        Logger.info(TAG, "orientaion:: bfr " + this.getResources().getConfiguration().orientation);
        // Configuration orientation 2 is landscape; any other value requests sensor landscape (6).
        if (this.getResources().getConfiguration().orientation != 2) {
            Logger.info(TAG, "orientaion:: afr " + this.getResources().getConfiguration().orientation);
            this.setRequestedOrientation(6);
        }
        AppController.getInstance().hideSystemUI(this.getWindow().getDecorView());
        // Setting this before the 100 ms pause check of the previous activity runs keeps the music
        // playing across screen changes.
        AppState.IsAppInForeground = true;
        AppController.getInstance().setCurrentActivity(this);
        if (AppState.IsStartBgMusic) {
            BackgroundMusicPlayer.getInstance().resumeMusic(this);
        }
        this.registerInternetReceiver();
        // onPause drops the timer receiver; register it once again here without duplicating it.
        this.unregisterAppTimerReceiver();
        this.registerAppTimerReceiver();
        // A timer expiry left in the shared flag while this activity was not listening is handled
        // as soon as it returns.
        if (AppState.IS_APP_TIMER_EXPIRED) {
            this.onTimerFinished();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onResume later removes and adds the same receiver, so registering here does not lead to
        // a duplicate.
        this.registerAppTimerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterAppTimerReceiver();
        // The popup window belongs to this activity, so it is closed once the activity is no
        // longer visible.
        this.dismissSnackBar();
    }

    public void onTimerFinished() {
        // Navigation is skipped for an activity that is closing.
        if (this.isFinishing()) return;
        if (this.isDestroyed()) return;
        this.pauseResumeSpotifyMusic(true);
        // The flag is cleared before navigating so the next onResume does not open the time-up
        // screen again.
        AppState.IS_APP_TIMER_EXPIRED = false;
        NavigationManager.getInstance().setTimeUpActivity(this, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.verbose(TAG, "onWindowFocusChanged:: " + hasFocus);
        if (hasFocus && this.getWindow() != null && this.getWindow().getDecorView() != null) {
            // The system UI is hidden again 200 ms after focus returns, e.g. after a dialog
            // closes; the checks skip it if the activity is closing by then.
            this.mHandler.postDelayed(() -> {
                if (this.isFinishing()) return;
                if (this.isDestroyed()) return;
                AppController.getInstance().hideSystemUI(this.getWindow().getDecorView());
            }, 200L);
        }
    }

    /**
     * Uses the language's primary color, resolved through ResourceManager, and the default 5000 ms
     * duration.
     */
    public synchronized void showSnackBar(String message) {
        ResourceManager.Companion companion = ResourceManager.companion;
        LanguageVO languageVO = LanguageVO.getInstance();
        int color = languageVO.mLangPrimaryColor;
        this.showSnackBar(message, companion.getColor(this, color), SNACK_BAR_DURATION);
    }

    public synchronized void showSnackBar(String message, int color) {
        this.showSnackBar(message, color, SNACK_BAR_DURATION);
    }

    /**
     * The old bar is dismissed first, so at most one window exists. If the Handler is already null
     * after onDestroy, no auto-dismiss is scheduled.
     */
    public synchronized void showSnackBar(String message, int color, int duration) {
        this.dismissSnackBar();
        this.mSnackBarWindow = SnackBarHelper.Companion.createAndShowSnackBar(this, message, color);
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.postDelayed(this.dismissSnackBarRunnable, (long)duration);
        }
    }

    /**
     * At most one check runs at a time: an earlier one is cancelled, and a new task is created
     * each time because an AsyncTask instance can be executed only once.
     */
    public void startBgInternetTask() {
        if (this.activeInternetTask != null && !this.activeInternetTask.isCancelled()) {
            this.activeInternetTask.cancel(true);
        }
        this.activeInternetTask = new ActiveInternetTask(this);
        this.activeInternetTask.execute(new Void[0]);
    }

    /**
     * Takes effect at the next onResume. Because onPause checks the same flag, call it before the
     * receiver is registered so that registering and unregistering stay paired.
     */
    public void unregisterInternetEvents() {
        this.canRegisterInternetEvents = false;
    }

}
