/*
 * Acts as the app's home screen: onCreate only fixes a few preference defaults and opens the
 * splash configuration screen, and the home UI is built later, when results come back through
 * onActivityResult. A welcome or splash-video result reaches ActivityResultOpenHomeActivity, which
 * binds the background layout once and runs initialize: header, a horizontal RecyclerView of
 * animated icons, then, after a delay, an update check and the what's-new dialogs. Icon taps
 * arrive through CustomAnimatedView callbacks and end in clickHomeIcons, which navigates through
 * NavigationManager, while dialog buttons come back by numeric code to
 * onDialogDownloadBtnClickListener. The isThumbsDisabled flag, set by enableIcons, is shared by
 * the header's right group and the RecyclerView touch interceptor, and it keeps icons locked from
 * the start of an action until a resume, result or cancel unlocks them. Global state lives in
 * AppState, DeviceTimeState and PreferenceData, which these methods both read and write.
 */
package com.syvinor.kidsongslcv.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import state.AppState
import listener.ButtonClickListener
import listener.DialogClickListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.adapter.CustomAnimatedViewAdapter
import com.syvinor.kidsongslcv.constant.ConstantKey
import com.syvinor.kidsongslcv.customview.CommonHeader
import com.syvinor.kidsongslcv.customview.CustomAnimatedView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2
import com.syvinor.kidsongslcv.dialog.WhatsNewVideoDialogFragment
import com.syvinor.kidsongslcv.fragment.WhatNewReleaseListener
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper
import com.syvinor.kidsongslcv.learning.customview.FrameAnimImageView as LoopImageView
import com.syvinor.kidsongslcv.learning.model.LConfigObj
import com.syvinor.kidsongslcv.learning.util.LinearSmoothScrollManager
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppLinks
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.LockedVideosHelper
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.PushDataUtil
import com.syvinor.kidsongslcv.utility.RecommendedVideo
import com.syvinor.kidsongslcv.utility.TimestampHelper
import com.syvinor.kidsongslcv.volley.ResponseHolder
import app.core.AnalyticsManager
import app.core.AppFileManager
import app.core.DisplayHelper
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.LocaleContextWrapper
import app.core.NavigationManager
import subscription.DeviceTimeState
import app.resources.ResourceIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import com.google.gson.Gson as JsonParser
import listener.DialogDismissListener
import app.log.Logger
import app.notification.LocalNotificationHelper

/**
 * Implements the listener interfaces of the dialogs, the header, the icon views, the RecyclerView
 * and TimestampHelper, so each of them calls back into this one activity instead of into separate
 * handler objects.
 */
class HomeActivity : AppBaseActivity(), ButtonClickListener,
    DialogClickListener,
    WhatsNewVideoDialogFragment.WhatsNewListener, ParentalControlDialog2.SubmitListener,
    ParentalControlDialog.DialogListener, CommonHeader.CommonHeaderCallback,
    WhatNewReleaseListener, CustomAnimatedView.IconAnimateCallback, DialogDismissListener,
    RecyclerView.OnItemTouchListener, TimestampHelper.TimestampCallback {
    /**
     * SystemClock.elapsedRealtime of the last accepted onButtonClick; a tap less than 1000 ms
     * after it is dropped. The elapsed clock is used, so changing the wall clock does not affect
     * the check.
     */
    private var mLastClickTime: Long = 0
    /**
     * Stays null until initBg runs. It doubles as a marker that the home screen is built:
     * ActivityResultOpenHomeActivity builds only while it is null, and onResume plays a pending
     * notification video only once it is set.
     */
    private var mBgLayout: RelativeLayout? = null
    /**
     * Holds the Game_music_key value as read back after the last speaker toggle.
     */
    var isMusicFlag = false
    /**
     * Holds the RecyclerView built by setIconContainer; its children are removed before a rebuilt
     * view is added.
     */
    private var iconParentLayot: RelativeLayout? = null
    /**
     * When true, onInterceptTouchEvent claims every touch, so the icon list neither scrolls nor
     * reacts to taps.
     */
    private var isThumbsDisabled = false
    private var isButtonClicked = false
    /**
     * Delay in milliseconds used twice in a row: once before checkForUpdate and again inside
     * showSubscriptionAlertDialog, so the first dialog appears about 1200 ms after setMediaPlayer.
     */
    private var BOTTOM_NOTIFY_TIME_DELAY = 600
    /**
     * Both are recreated on each setIconContainer call and released in onDestroy.
     */
    private var menurecycleview: RecyclerView? = null
    private var mIconAnimatorAdapter: CustomAnimatedViewAdapter? = null
    private var commonHeaderView: CommonHeader? = null
    /**
     * Tag of the icon whose animation last ended; kept so dialog code 20203 can replay that icon's
     * action, and cleared by clickHomeIcons.
     */
    private var mSelectedTag = ""
    val assetPackList: MutableList<String> = ArrayList()

    override fun OnNetworkChanged(hasInternet: Boolean) {
        super.OnNetworkChanged(hasInternet)
    }

    /**
     * When the device clock changes while the app is in the background, the network dialog is
     * flagged as needed; a change in the foreground clears the flag instead.
     */
    override fun OnDateTimeChanged() {
        Logger.info(TAG, "OnNetworkChanged OnDateTimeChanged 1" + AppState.IsAppInForeground)
        DeviceTimeState.isNetworkDialogNeedToShown = !AppState.IsAppInForeground
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // An install that has launched before and stored SubscriptionMode, but lacks the
        // APP_VERSION_20 marker, loses its stored SubscriptionMode; a first launch, without
        // app_launch_first_time, is left untouched.
        if (PreferenceData.getInstance()
                .IsKeyContains("app_launch_first_time") && PreferenceData.getInstance()
                .IsKeyContains("SubscriptionMode")
        ) {
            if (!PreferenceData.getInstance().IsKeyContains("APP_VERSION_20")) {
                PreferenceData.getInstance().removeKey("SubscriptionMode")
            }
        }
        setSoundEnabledAlways()
        // Nothing visible is built here; the rest of the screen waits for the splash chain to
        // return through onActivityResult.
        NavigateSplashConfigActivity()
    }

    /**
     * Writes true only when a key is absent, so a user's stored false for sound or music survives
     * every launch.
     */
    private fun setSoundEnabledAlways() {
        if (!PreferenceData.getInstance().IsKeyContains("Game_sound_key")) {
            PreferenceData.getInstance().setBooleanData("Game_sound_key", true)
        }
        if (!PreferenceData.getInstance().IsKeyContains("Game_music_key")) {
            PreferenceData.getInstance().setBooleanData("Game_music_key", true)
        }
    }

    private fun NavigateSplashConfigActivity() {
        NavigationManager.getInstance().setSplashScreenActivity(this)
    }

    /**
     * Every result unlocks the icons first. The order of checks matters: request 20201 stops
     * there, request 20192 drops parent mode unless it came back with 1801, and resultCode 20184
     * is handled as a welcome result whatever the request code, before the switch below is
     * reached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info(
            TAG,
            "ActivityResultFor requestCode = $requestCode, resultCode = $resultCode"
        )
        enableIcons(true)
        if (20201 == requestCode) {
            return
        }
        // For example, a RESULT_CANCELED (0) from request 20192 turns parent mode off, while 1801
        // keeps it on and opens manage settings further down.
        if (requestCode == 20192 && resultCode != 1801) {
            if (ActiveUserType.isParentMode()) {
                Logger.info(
                    TAG,
                    "ActivityResultFor sssss = $requestCode, resultCode = $resultCode"
                )
                ActiveUserType.setParentMode(false)
            }
        }
        if (resultCode == 20184) {
            ActivityResultForWelcome(data)
            return
        }
        when (requestCode) {
            // With app_permission_cancel true the activity finishes and the process is killed.
            // With the key present but false, the branch returns without the splash video. Without
            // extras or without the key, the splash video screen opens.
            20181 -> {
                if (data != null && data.extras != null) {
                    if (data.extras!!.containsKey("app_permission_cancel")) {
                        if (data.extras!!.getBoolean("app_permission_cancel")) {
                            finish()
                            Process.killProcess(Process.myPid())
                        }
                        return
                    }
                }
                NavigateSplashVideoActivity()
            }
            20182 -> {
                ActivityResultForSplashVideo()
            }
            20183, 20184 -> {
                ActivityResultForWelcome(data)
            }
            20191 -> {
                LocaleContextWrapper.refreshLocale(baseContext, ActiveUserType.getLocaleLanguage())
            }
            20192 -> {
                Logger.verbose(
                    "111AppTimerAppBaseActivity",
                    "HomeActivity onActivityResult:: requestCode:: " + requestCode + "\tresultCode:: " + resultCode
                )
                // Only resultCode 1801 continues to manage settings. The icons stay locked until
                // the next onResume calls enableIcons(true).
                if (resultCode == 1801) {
                    isThumbsDisabled = true
                    pauseResumeSpotifyMusic(true)
                    NavigateManageSettingsActivity()
                }
            }
            20193 -> {
                LocaleContextWrapper.refreshLocale(baseContext, ActiveUserType.getLocaleLanguage())
                AppState.isLocaleCBAndLearning = false
                pauseResumeSpotifyMusic(true)
                loadImage()
            }
            // Rebuilds the header and the icon RecyclerView after the locale refresh, so both are
            // recreated under the current language.
            20194 -> {
                LocaleContextWrapper.refreshLocale(baseContext, ActiveUserType.getLocaleLanguage())
                isThumbsDisabled = false
                setLogoImage()
                setIconContainer()
                pauseResumeSpotifyMusic(true)
                loadImage()
                Logger.info("ActivityResultForM", "->MANAGE_ACTIVITY_RESULT_CODE")
            }
            // The header is redrawn only on RESULT_OK, but the music resume and the image load run
            // for any result code.
            20188 -> {
                if (resultCode == RESULT_OK) {
                    setLogoImage()
                }
                AppState.isLocaleCBAndLearning = false
                pauseResumeSpotifyMusic(true)
                loadImage()
            }
            20187 -> {
                setLogoImage()
                pauseResumeSpotifyMusic(true)
                loadImage()
            }
            // The delayed update and dialog pass runs only when no notification video is pending;
            // a pending one is left for onResume to play.
            202 -> if (AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                setMediaPlayer()
            }
            else -> {}
        }
    }

    /**
     * Does not call super, so back never finishes this screen. It opens a confirmation dialog that
     * reports back with code 107, and onDialogDownloadBtnClickListener then sends the user to the
     * launcher.
     */
    override fun onBackPressed() {
        Logger.info(TAG, "Home Screen onBackPressed")
        enableIcons(true)
        InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
            this,
            getString(R.string.al_exit_app_title), "",
            getString(R.string.al_exit_msg), getString(R.string.al_yes_btn),
            getString(R.string.al_no_btn), this, 107
        )
    }

    override fun onResume() {
        // Assigned before super.onResume, so the value is already in place when the base class's
        // onResume runs.
        AppState.IsStartBgMusic = canPlayBgMusic
        super.onResume()
        // Paired with the unregister call in onPause, so AppLastActiveTimeStamp updates are
        // requested only while the screen is resumed.
        TimestampHelper.getInstance().setCallbackMethod(this, this)
        enableIcons(true)
        if (isButtonClicked) {
            isButtonClicked = false
        }
        AppState.isActivityStopped = false
        // Resumes the frame animation of each icon in the first adapter row. The lookup assumes
        // each child of icon_layout is a LinearLayout holding a RelativeLayout holding the
        // animated image. Any other shape throws, and the empty catch ends the loop early. If row
        // 0 is not laid out yet, the view holder is null and nothing is resumed.
        try {
            if (mIconAnimatorAdapter != null) {
                if (mIconAnimatorAdapter!!.childCount >= 1) {
                    val viewHolderH = menurecycleview?.findViewHolderForAdapterPosition(0)

                    if (viewHolderH is CustomAnimatedViewAdapter.CustomAnimatedViewHolder) {

                        val icons = viewHolderH.itemView.findViewById<CustomAnimatedView>(ResourceIds.icon_layout)
                        val count = icons?.childCount ?: 1
                        for (i in 0 until count) {
                            val iconLayout = viewHolderH.itemView.findViewById<CustomAnimatedView>(
                                ResourceIds.icon_layout
                            )
                            val icon = ((iconLayout.getChildAt(i) as LinearLayout).getChildAt(0) as RelativeLayout).getChildAt(0) as LoopImageView
                            icon.loopAnimController.resume()
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        Logger.info(TAG, "onResume 1 " + AppState.mAppBgUnPause)
        Logger.info("AppBaseActivity", "onResume 1")
        // Clears the network-dialog flag set by OnDateTimeChanged about 100 ms after resume.
        ThreadHelper.invokeOnUiThread(
            {
                Logger.info(
                    TAG,
                    "isNetworkDialogNeedToShown " + DeviceTimeState.isNetworkDialogNeedToShown
                )
                if (DeviceTimeState.isNetworkDialogNeedToShown) {
                    DeviceTimeState.isNetworkDialogNeedToShown = false
                }
            },
            100L
        )
        // Called on the main thread, so this block runs at once. The notification video id is
        // cleared before playback starts, so a later resume cannot replay it. While mBgLayout is
        // still null, the id stays pending for the next resume.
        runOnUiThread {
            Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching1 ")
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                if (mBgLayout != null) {
                    Logger.info(
                        TAG,
                        "Home Screen OnResume ConstantData.isAppLaunching2 "
                    )
                    val ids: String = AppState.LocalNotificationVideoId
                    AppState.LocalNotificationVideoId = null
                    LocalNotificationHelper.getInstance()
                        .LocalVideoNotifyPlayVideo(ids, false)
                }
            }
        }
    }

    private fun checkAndResetLocalVideoNotify() {}
    private fun loadImage() {}
    fun pauseResumeSpotifyMusic(forResume: Boolean) {}
    /**
     * Undoes the FLAG_NOT_TOUCHABLE that setMediaPlayer puts on the window.
     */
    private fun allowUserTouch() {
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onPause() {
        super.onPause()
        TimestampHelper.getInstance().unregisterOnPauseTimeStampCallback()
        // Read elsewhere as the marker that this screen is stopped; onStart, onResume and
        // setLogoImage set it back to false.
        AppState.isActivityStopped = true
    }

    // The server's date, or the device clock when that can't be had.
    override fun AppLastActiveTimeStamp(timestamp: Long) {
        // Stored globally, so later time comparisons made through TimestampHelper can use it.
        DeviceTimeState.mCurrentTimeStamp = timestamp
    }

    override fun onStart() {
        super.onStart()
        AppState.isActivityStopped = false
    }

    /**
     * Blocks all window touches, then after BOTTOM_NOTIFY_TIME_DELAY runs checkForUpdate(false),
     * which restores touch. If the activity is finishing or destroyed by then, the check is
     * skipped.
     */
    private fun setMediaPlayer() {
        this@HomeActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        ThreadHelper.invokeOnUiThread({
            if (!isFinishing && !isDestroyed) {
                checkForUpdate(false)
            }
        }, BOTTOM_NOTIFY_TIME_DELAY.toLong())
    }

    //DialogDismissListener methods
    override fun onDialogDismissed(isCancelled: Boolean, tag: String?, data: Any?) {
        checkForUpdate(true)
    }

    /**
     * Versions are compared as Float values: a stored "2.5" against an installed "2.4" opens the
     * update screen and skips the dialogs. The default "0" never exceeds a positive installed
     * version, so no update screen opens until a version is stored.
     */
    private fun checkForUpdate(forceToShow: Boolean) {
        allowUserTouch()
        // The server's configuration names a newer app version than this build's: the update
        // screen opens instead of the what's-new dialogs (code 2 makes it mandatory).
        val version = PreferenceData.getInstance().getStringData(ConstantKey.AppCurrentVersion, "0")
        if (version.toFloat() > packageManager.getPackageInfo(packageName, 0).versionName!!.toFloat()) {
            NavigationManager.getInstance().setForceUpdateActivity(
                this, PreferenceData.getInstance().getData(ConstantKey.AppUpdateCode), version,
                PreferenceData.getInstance().getStringData(ConstantKey.CurrentAppUpdateMessage),
                PreferenceData.getInstance().getStringData(ConstantKey.CurrentAppUpdateTitle)
            )
            return
        }
        showSubscriptionAlertDialog(forceToShow)
    }

    /**
     * Delayed a second time and dropped if the screen is no longer in the foreground. On the very
     * first pass, with WhatsNewVideoShown false, no dialog is shown; the flag is only set. On
     * later passes the order is: the learning packs dialog (mode 2), then the learning activities
     * dialog (mode 3) when there are no packs, then the video dialog.
     */
    private fun showSubscriptionAlertDialog(showSubValidationMsg: Boolean) {

        ThreadHelper.invokeOnUiThread({

            allowUserTouch()
            if (!isActivityInForeground()) return@invokeOnUiThread
            if (PreferenceData.getInstance()
                    .getBooleanData("WhatsNewVideoShown")
            ) {
                val latest_learning_json =
                    PreferenceData.getInstance().getStringData("latest_learning", "{}")
                // A missing latest_learning falls back to "{}", which gives an LConfigObj whose
                // fields were not set from any JSON.
                val learningObj = JsonParser().fromJson(latest_learning_json, LConfigObj::class.java)
                PackUtil.removeUnsupportedWhatsNewPacks(learningObj.newPacks)
                PackUtil.removeUnsupportedWhatsNewActivities(learningObj.newActivities)
                val showNeeded: Boolean = PreferenceData.getInstance()
                    .getBooleanData("latest_learning_need_to_show")
                Logger.info(
                    TAG,
                    "showWhatsNewLearning " + JsonParser().toJson(learningObj)
                )
                // Packs win over activities. Each learning dialog removes
                // latest_learning_need_to_show, so it is shown once per time that key is stored.
                if (!showSubValidationMsg && showNeeded && learningObj.newPacks != null && learningObj.newPacks.size > 0) {
                    PreferenceData.getInstance()
                        .removeKey("latest_learning_need_to_show")
                    WhatsNewVideoDialogFragment.geLearningPacksInstance(learningObj.newPacks, 2)
                        .show(supportFragmentManager, "WhatsNewVideoDialogFragment")
                    Logger.info(
                        TAG,
                        "showWhatsNewLearning Activities"
                    )
                    return@invokeOnUiThread
                } else if (!showSubValidationMsg && showNeeded && learningObj.isPacksEmpty() && learningObj.newActivities != null && learningObj.newActivities.size > 0) {
                    PreferenceData.getInstance()
                        .removeKey("latest_learning_need_to_show")
                    WhatsNewVideoDialogFragment.geLearningPacksInstance(
                        learningObj.newActivities,
                        3
                    )
                        .show(supportFragmentManager, "WhatsNewVideoDialogFragment")
                    Logger.info(
                        TAG,
                        "showWhatsNewLearning Packs"
                    )
                    return@invokeOnUiThread
                }
                Logger.info(
                    TAG,
                    "showWhatsNewLearning not"
                )
                // Time the video dialog was last shown; it feeds the seven-unit comparison below.
                val timeStamp = PreferenceData.getInstance()
                    .getTimeStamp("whats_new_video_dialog_shown_key")
                val filteredArrayList = ArrayList<String>()
                // Keeps only ids that AppDataStore accepts, then drops locked ones. For example,
                // five latest ids with two rejected and one locked leave two, and a list of one or
                // more is enough for the dialog.
                for (videoId in ResponseHolder.getInstance().latest_Video) {
                    if (AppDataStore.getInstance()
                            .getVideoPropertyKeyValid(videoId)
                    ) {
                        filteredArrayList.add(videoId)
                    }
                }
                LockedVideosHelper.removeLockedVideos(filteredArrayList)
                // The video dialog also needs compareTwoTimeStamps(timeStamp, 7) to hold, measured
                // against the time TimestampHelper gave on resume. The stored time is reset when the
                // dialog is shown. showSubValidationMsg true suppresses every dialog here.
                if (!showSubValidationMsg
                    && filteredArrayList.size > 0 && TimestampHelper.getInstance()
                        .compareTwoTimeStamps(timeStamp, 7)
                ) {
                    PreferenceData.getInstance().setTimeStamp(
                        "whats_new_video_dialog_shown_key",
                        System.currentTimeMillis()
                    )
                    WhatsNewVideoDialogFragment.getVideoInstance(filteredArrayList)
                        .show(supportFragmentManager, "WhatsNewVideoDialogFragment")
                    Logger.info(
                        TAG,
                        "showWhatsNewVideo"
                    )
                } else {
                    Logger.info(
                        TAG,
                        "showWhatsNewVideo not"
                    )
                }
                return@invokeOnUiThread
            }
            // Reached only on the first pass, so the what's-new dialogs can first appear on the
            // next pass.
            PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown", true)
        }, BOTTOM_NOTIFY_TIME_DELAY.toLong())
    }

    /**
     * Clears the header's children, destroys and detaches the adapter, and removes every pending
     * callback and message on the handler the RecyclerView reports, all before super.onDestroy.
     */
    override fun onDestroy() {
        commonHeaderView?.removeAllViews()

        mIconAnimatorAdapter?.destroy()
        mIconAnimatorAdapter = null

        menurecycleview?.apply {
            adapter = null
            handler.removeCallbacksAndMessages(null)
        }

        super.onDestroy()
    }

    /**
     * Runs once per activity instance, through ActivityResultOpenHomeActivity. Parent mode is
     * turned off before the header is drawn, so the header shows the logged-out state. The update
     * pass starts only when no notification video is pending.
     */
    private fun initialize() {
        ActiveUserType.setParentMode(false)
        setLogoImage()
        setIconContainer()

        checkAndResetLocalVideoNotify()
        if (AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
            setMediaPlayer()
        }

        if (PreferenceData.getInstance().IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
            // Runs on a separate thread. A decoding failure (a RuntimeException from Gson) or a
            // null result drops the stored record. A decoded record is sent as an analytics event
            // and to PushDataUtil, and only then is its key removed.
            val t = Thread {
                val data = try {
                    JsonParser().fromJson(PreferenceData.getInstance()
                        .getStringData("BG_FROM_VP_AND_CLR_THE_APP"), RecommendedVideo.WatchDataFromQuitApp::class.java)
                } catch (e: RuntimeException) {
                    null
                }
                if (data == null) {
                    // Stored data that cannot be decoded is discarded, as in YTHomeActivity.
                    PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP")
                    return@Thread
                }
                // Positional destructuring: the fourth component of WatchDataFromQuitApp is
                // skipped, so reordering that class's properties would change which values are
                // sent.
                val (c_video_id, n_playtime, base_video_playtime, _, source, medium) = data
                Logger.info(
                    TAG,
                    "sendDataToMostViewedCountServer from home screen"
                )
                AnalyticsManager.getInstance().setEventName("Videos_Watched_History")
                    .setId(c_video_id).setCategory(ActiveUserType.getLanguage())
                    .setSource(source).setMedium(medium).setValue(n_playtime)
                    .startTracking()
                PushDataUtil.insertData(c_video_id, n_playtime, base_video_playtime)
                PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP")
            }
            t.start()
        }
    }

    override fun onSubmitBtnClickListener() {
    }

    /**
     * Only resultCode 20186 opens the settings screen; any other code is ignored.
     */
    private fun parentalResult(resultCode: Int) {
        if (resultCode == 20186) {
            NavigateSettingsActivity()
        }
    }

    /**
     * Finds the header again and rebinds its callback on each call. Tablets get the login button
     * in the right group and the speaker on the left, while phones get both on the left. Sizes are
     * fractions of LayoutParamsHelper.iconSize(): with an icon size of 100, the factors 0.9, 1.85,
     * 0.3 and 2.0 give 90, 185, 30 and 200.
     */
    private fun setLogoImage() {
        AppState.isActivityStopped = false

        commonHeaderView = findViewById(R.id.header)
        commonHeaderView?.setLogoVisibility(true)
        commonHeaderView?.callback = this
        val size = LayoutParamsHelper.ytIconSize()
        if (DisplayHelper.isTablet()) {
            commonHeaderView?.setRightIconVisibility(R.drawable.login_home_btn, "", 0, "")
            var layParam = findViewById<ImageView>(ResourceIds.id_ch_right_start_img)
            LayoutParamsHelper.initParams(
                layParam,
                0,
                (LayoutParamsHelper.iconSize() * 0.9f).toInt()
            )
            layParam = findViewById(ResourceIds.id_ch_right_end)
            LayoutParamsHelper.initParams(layParam, 0, size)
            val lp = findViewById<LinearLayout>(ResourceIds.id_ch_right)
            LayoutParamsHelper.initParams(
                lp,
                (LayoutParamsHelper.iconSize() * 1.85f).toInt()
            )
            commonHeaderView?.callback = this
            // The speaker image follows the stored Game_music_key, so the header matches the music
            // state after each rebuild.
            commonHeaderView?.setLeftSoundIconVisibility(
                if (PreferenceData.getInstance().getBooleanData("Game_music_key") == true) R.drawable.speaker_on else R.drawable.speaker_off,
                0,
                ""
            )
            val leftText = findViewById<CustomTextView>(ResourceIds.id_ch_left_txt)
            LayoutParamsHelper.initParams(
                leftText,
                0,
                (LayoutParamsHelper.iconSize() * 0.3f).toInt()
            )
            layParam = findViewById(ResourceIds.id_ch_back)
            LayoutParamsHelper.initParams(
                layParam,
                (LayoutParamsHelper.iconSize() * 2.0f).toInt()
            )
        } else {
            var layParam = findViewById<ImageView>(ResourceIds.id_ch_left_start_img)
            LayoutParamsHelper.initParams(layParam, 0, size)
            val lp = findViewById<LinearLayout>(ResourceIds.id_ch_left_start)
            LayoutParamsHelper.initParams(
                lp,
                (LayoutParamsHelper.iconSize() * 1.85f).toInt()
            )
            commonHeaderView?.setPhoneLeftIconVisibility(
                R.drawable.login_home_btn,
                if (PreferenceData.getInstance().getBooleanData("Game_music_key") == true) R.drawable.speaker_on else R.drawable.speaker_off
            )
            layParam = findViewById(ResourceIds.id_ch_left_end_img)
            LayoutParamsHelper.initParams(
                layParam,
                0,
                (LayoutParamsHelper.iconSize() * 0.9f).toInt()
            )
        }
    }

    /**
     * Sets the flag read by onInterceptTouchEvent and enables or disables the header's right
     * group; on layouts without that group only the flag changes.
     */
    private fun enableIcons(isEnabled: Boolean) {
        isThumbsDisabled = !isEnabled
        if (commonHeaderView != null) {
            val layoutRight: View? = commonHeaderView!!.findViewById(R.id.id_ch_right)
            if (layoutRight != null) layoutRight.isEnabled = isEnabled
        }
    }

    /**
     * Uses 70% of the screen height when the is_mobile resource is true and 50% otherwise, so a
     * 2000 px height gives 1400 or 1000.
     */
    private val iconLayoutHeight: Int
        get() {
            var displayHeight = DeviceScreen.Height.toFloat()
            displayHeight *= if (resources.getBoolean(R.bool.is_mobile)) 0.70f else 0.50f
            return displayHeight.toInt()
        }

    /**
     * Example on a phone: height 2000, icon area 1400 and a logo drawn 300 high give heightRed
     * 1700 and (1700 − 1400) / 3.2 = 93, so the margin is 393. When either of the two extra
     * container views is visible, (1700 − 360 − 1400) / 1.6 = −37, so the margin falls to 263,
     * below the logo height. On tablets both cases use the same formula.
     */
    private fun getIconTopMargin(): Int {
        val heightForIcons = iconLayoutHeight
        val logoWidth = (DeviceScreen.Width * 0.67f).toInt()
        val logoHeight =
            LayoutParamsHelper.heightProportional(this, R.drawable.img_logo, logoWidth)
        val height = DeviceScreen.Height
        val heightRed = (height - logoHeight).toFloat()
        val extraHeightr: Float = if (DisplayHelper.isTablet()) {
            (heightRed - DeviceScreen.Height * 0.20f - heightForIcons) / 2.7f
        } else {
            (heightRed - heightForIcons) / 3.2f
        }
        var val1 = logoHeight + extraHeightr.toInt()
        Logger.info(TAG, "SpotifyMedia iconTopMargin:$val1")
        if (findViewById<View>(R.id.id_spotify_container).visibility == View.VISIBLE
            || findViewById<View>(R.id.id_spotify_controller_container).visibility == View.VISIBLE
        ) {
            val spotifyExtraHeight: Float
            if (DisplayHelper.isTablet()) {
                Logger.info(
                    TAG,
                    "iffff ::::::::;SpotifyMedia iconTopMargin:$val1"
                )
                spotifyExtraHeight = (heightRed - DeviceScreen.Height * 0.20f - heightForIcons) / 2.7f
            } else {
                spotifyExtraHeight = (heightRed - DeviceScreen.Height * 0.18f - heightForIcons) / 1.6f
            }
            val1 = logoHeight + spotifyExtraHeight.toInt()
            Logger.info(
                TAG,
                "else ::::::::;SpotifyMedia iconTopMargin:$val1"
            )
        }
        return val1
    }

    private val getAccessTopMargin: Int
        get() {
            var height = iconLayoutHeight
            var logoWidth: Int
            logoWidth = (DeviceScreen.Width * 0.67f).toInt()
            val lytHeight = LayoutParamsHelper.heightProportional(
                this,
                R.drawable.img_logo,
                logoWidth
            )
            var heightfloat = height.toFloat()
            val heightRed: Float = DeviceScreen.Height - lytHeight - heightfloat
            heightfloat = heightRed / 0.46f
            var val1 = lytHeight + heightfloat.toInt()
            if (findViewById<View>(R.id.id_spotify_container).visibility == View.VISIBLE
                || findViewById<View>(R.id.id_spotify_controller_container).visibility == View.VISIBLE
            ) {
                val1 = lytHeight + (heightRed / 0.575f).toInt()
            }
            Logger.info(TAG, "SpotifyMedia getAccessTopMargin:$val1")
            return val1
        }

    /**
     * Builds a new adapter and RecyclerView on each call, as in initialize and result 20194, and
     * swaps them into the horizontalScroll container. The activity itself is the item touch
     * listener. Removing the item animator stops change animations from running over the icons'
     * own animations.
     */
    private fun setIconContainer() {
        try {
            val iconHeight = iconLayoutHeight
            val linearlayoutmanager = LinearSmoothScrollManager(this, RecyclerView.HORIZONTAL, false)
            mIconAnimatorAdapter = CustomAnimatedViewAdapter(this, this)
            mIconAnimatorAdapter!!.setItemHeight(iconHeight)
            menurecycleview = RecyclerView(this)
            menurecycleview!!.apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                addOnItemTouchListener(this@HomeActivity)
                layoutManager = linearlayoutmanager
                itemAnimator = null
                adapter = mIconAnimatorAdapter
            }

            iconParentLayot?.removeAllViews()
            iconParentLayot = findViewById(R.id.horizontalScroll)
            // Phones use 80% of the computed top margin, so 393 becomes 314.
            val layMarTop = if (DisplayHelper.isTablet()) {
                getIconTopMargin()
            } else {
                (getIconTopMargin() * 0.8).toInt()
            }
            val layMarRight: Int
            val layWidth: Int
            // Holds DeviceScreen.Width. The container is 1.85 times the icon height wide and
            // centred: on a 1600 px wide tablet with a 500 px icon height it is 925 wide with a
            // 337 px side margin.
            val logoHeight = DeviceScreen.Width
            layWidth = (iconHeight * 1.85f).toInt()
            layMarRight = (logoHeight - layWidth) / 2
            LayoutParamsHelper.initParams(
                iconParentLayot, layWidth, iconHeight,
                layMarRight, layMarTop
            )
            iconParentLayot?.addView(menurecycleview)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Guarded by mBgLayout, so a second welcome or splash result on the same instance does not
     * rebuild the screen. The category first-run flags are written only when they are absent.
     */
    private fun ActivityResultOpenHomeActivity() {
        Logger.info(
            TAG,
            "Home Screen ActivityResultOpenHomeActivity ConstantData.isAppLaunching3 "
        )
        if (mBgLayout == null) {
            initBg()
            Logger.info(
                TAG,
                "Home Screen ActivityResultOpenHomeActivity ConstantData.isAppLaunching4 "
            )
            if (!PreferenceData.getInstance().IsKeyContains("CategoryFirstTime")) {
                PreferenceData.getInstance().setBooleanData("CategoryFirstTime", true)
            }
            if (!PreferenceData.getInstance().IsKeyContains("CategoryVideoFirstTime")) {
                PreferenceData.getInstance().setBooleanData("CategoryVideoFirstTime", true)
            }
            initialize()
        }
    }

    private fun initBg() {
        mBgLayout = findViewById(R.id.id_bg)
    }

    /**
     * Proceeds only when the extras carry NextScreen equal to 20185; no extras or any other value
     * leaves the screen as it is.
     */
    private fun ActivityResultForWelcome(data: Intent?) {
        var nextScreen = 0
        if (data != null && data.extras != null) {
            if (data.extras!!.containsKey("NextScreen")) {
                data.extras!!.getBoolean("ScreenOpenFrom")
                nextScreen = data.extras!!.getInt("NextScreen")
            }
        }
        if (nextScreen == 20185) {
            setLogoImage()
            ActivityResultOpenHomeActivity()
        }
    }

    /**
     * PreviousSessionPaid is defaulted to false only when absent and set to true when
     * previousSubsCategoryKey is "PAID"; nothing here resets it to false. Background music is then
     * allowed through the companion flag that onResume copies into AppState.
     */
    private fun ActivityResultForSplashVideo() {
        if (!PreferenceData.getInstance().IsKeyContains("PreviousSessionPaid")) {
            PreferenceData.getInstance().setBooleanData("PreviousSessionPaid", false)
        }
        if (PreferenceData.getInstance().IsKeyContains("previousSubsCategoryKey")) {
            if (PreferenceData.getInstance().getStringData("previousSubsCategoryKey") == "PAID") {
                PreferenceData.getInstance().setBooleanData("PreviousSessionPaid", true)
            }
        }
        canPlayBgMusic = true
        ActivityResultOpenHomeActivity()
    }

    /**
     * Returning true claims the whole gesture, so no item receives it while icons are locked.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return isThumbsDisabled
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}


    override fun onWhatNewReleaseDismissed() {}

    private fun NavigateSplashVideoActivity() {
        NavigationManager.getInstance().setSplashVideoActivity(this)
    }

    override fun OnSubmitBtnClickListener(resultCode: Int) {
        parentalResult(resultCode)
    }

    /**
     * Locks the icons for the length of the animation, so a second icon cannot start while the
     * first one's action is pending.
     */
    override fun onIconAnimateStart(position: Int, tag: String?) {
        enableIcons(false)
        GameSoundPlayer.playSound(R.raw.game_click_memory)
    }

    /**
     * A null tag becomes "", which clickHomeIcons treats as no action.
     */
    override fun onIconAnimateEnd(position: Int, tag: String?) {
        Logger.info(
            "onIconAnimateEnd home_activity",
            "::on icon clicked $position, tagval ->$tag"
        )
        mSelectedTag = tag ?: ""
        clickHomeIcons(mSelectedTag)
    }

    /**
     * Only plays the click sound, at most once per second: a tap at 5000 ms is accepted, one at
     * 5600 is dropped with the stamp still at 5000, and one at 6000 is accepted.
     */
    override fun onButtonClick(viewId: Int) {
        // Prevents double click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
    }

    /**
     * Any dialog cancel unlocks the icons, whatever its code.
     */
    override fun onCancelBtnClickListener(dialogCode: Int) {
        enableIcons(true)
    }

    /**
     * Code 107 brings the launcher to the front instead of finishing, so this task stays in
     * memory. 20202 opens or fetches the other app named in resources. 20203 replays mSelectedTag.
     * 201816 logs the parent out and redraws the header. 22052017 opens the subscriptions page and
     * logs when no activity can handle it.
     */
    override fun onDialogDownloadBtnClickListener(dialogCode: Int) {
        when (dialogCode) {
            107 -> {
                AppState.isActivityStopped = true
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            20202 -> {
                val packageName = this.resources.getString(R.string.spotify_app_package_name)
                AppLinks.openOrDownloadOtherAppNavigation(this, packageName)
            }
            20203 -> clickHomeIcons(mSelectedTag)
            201815 -> NavigationManager.getInstance().setSubscriptionActivity(this, true)
            201816 -> {
                ActiveUserType.setParentMode(false)
                setLogoImage()
                Logger.info("homeScreenFrom", "->Loggout successfuly")
            }
            22052017 -> try {
                startActivity(rateIntentForUrl())
            } catch (e: ActivityNotFoundException) {
                Logger.info(TAG, "No activity found to open subscriptions link")
            }
            else -> {}
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    @SuppressLint("SuspiciousIndentation")
    private fun clickHomeIcons(tagVal: String) {
        // Cleared before dispatch, so a stale tag cannot be replayed by dialog code 20203. Tags
        // other than VIDEO, MUSIC, LEARNING and COLORING do nothing.
        mSelectedTag = ""
        // VIDEO resumes music and records the analytics event before navigating. MUSIC also locks
        // the icons, through LoginSpotify.
        if (tagVal == "VIDEO") {
            pauseResumeSpotifyMusic(true)
            HomeEvent("Category Videos")
            NavigateCategoryActivity(false)
        } else if (tagVal == "MUSIC") {
            LoginSpotify()
        } else if (tagVal == "LEARNING") {
            NavigateLearningActivity()
        } else if (tagVal == "COLORING") {
            NavigateCBHomeActivity()
        }
    }

    /**
     * Every event shares the name Home_UI_Action and the category BaseView, and only the id tells
     * them apart.
     */
    private fun HomeEvent(eventNm: String?) {
        AnalyticsManager.getInstance().setEventName("Home_UI_Action")
            .setId(eventNm).setCategory("BaseView").startTracking()
    }

    private fun NavigateLearningActivity() {
        NavigationManager.getInstance().setLearnChildActivity(this)
    }

    private fun NavigateSettingsActivity() {
        NavigationManager.getInstance().setSettingsActivity(this)
    }

    private fun NavigateManageSettingsActivity() {
        HomeEvent("Parent Section")
        NavigationManager.getInstance().setManageSettingsActivity(this)
    }

    private fun NavigateCategoryActivity(isFromCb: Boolean) {
        NavigationManager.getInstance().setCategoryActivity(this, isFromCb)
    }

    private fun NavigateCBHomeActivity() {
        NavigationManager.getInstance().setCBHomeActivity(this)
    }

    /**
     * Locks the icons before leaving, so no second tap runs while the screen opens.
     */
    private fun LoginSpotify() {
        enableIcons(false)
        NavigationManager.getInstance().setSpotifyLoginActivity(this)
    }

    private fun NavigateParentalControlActivity() {
        NavigationManager.getInstance()
            .setParentalActivity(this, false, 1801)
    }

    /**
     * Flips Game_music_key and reads it back into isMusicFlag. For example, a stored true becomes
     * false, the speaker_off image is set and the music stops. The image view differs by device:
     * id_ch_back on tablets and id_ch_left_end_img on phones.
     */
    override fun onLeftStartIconClicked() {
        Logger.info("Sound", "Sound")
        isMusicFlag = PreferenceData.getInstance().getBooleanData("Game_music_key")
        if (isMusicFlag) {
            PreferenceData.getInstance().setBooleanData("Game_music_key", false)
            findViewById<ImageView>(if (DisplayHelper.isTablet()) ResourceIds.id_ch_back else ResourceIds.id_ch_left_end_img).setImageResource(
                R.drawable.speaker_off
            )
            isMusicFlag = PreferenceData.getInstance().getBooleanData("Game_music_key")
            BackgroundMusicPlayer.getInstance().stopMusic()
        } else {
            PreferenceData.getInstance().setBooleanData("Game_music_key", true)
            findViewById<ImageView>(if (DisplayHelper.isTablet()) ResourceIds.id_ch_back else ResourceIds.id_ch_left_end_img).setImageResource(
                R.drawable.speaker_on
            )
            isMusicFlag = PreferenceData.getInstance().getBooleanData("Game_music_key")
            BackgroundMusicPlayer.getInstance().resumeMusic(this)
        }
    }

    override fun onRightStartIconClicked() {
    }

    /**
     * With a saved PIN and parent mode on, a logout confirmation with code 201816 is shown;
     * otherwise the parental control screen opens. The icons stay locked until a dialog cancel or
     * an activity result.
     */
    override fun onRightEndIconClicked() {
        enableIcons(false)
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        Logger.info(
            "login details",
            "->" + ActiveUserType.getParentSavedPinNumber() + ", " + ActiveUserType.isParentMode()
        )
        if (ActiveUserType.isParentModePinExist() && ActiveUserType.isParentMode()) {
            val alreadyMsg = baseContext.getString(R.string.logout_alert_msg)
            InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                this,
                baseContext.getString(R.string.logout_title), "",
                alreadyMsg, baseContext.getString(R.string.cancel_btn),
                baseContext.getString(R.string.logout_btn), this, 201816
            )
        } else {
            NavigateParentalControlActivity()
        }
    }

    /**
     * Formats the subscriptions URL with Locale.ENGLISH, so the device locale cannot change the
     * text, and appends ?id= with the package name. NO_HISTORY keeps the page off the back stack,
     * and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun rateIntentForUrl(): Intent {
        val inst_url: String = String.format(
            Locale.ENGLISH,
            "%s?id=%s",
            "https://play.google.com/store/account/subscriptions",
            applicationContext.packageName
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(inst_url))
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        intent.addFlags(flags)
        return intent
    }

    /**
     * Code 1 sets the category position to 1 before opening the category screen, codes 2 and 3
     * open learning, and other codes are ignored.
     */
    override fun callbackResult(callBackVal: Int) {
        when (callBackVal) {
            1 -> {
                AppState.catSelectPos = 1
                NavigateCategoryActivity(false)
            }
            2, 3 -> {
                // navigate learning
                NavigateLearningActivity()
            }
            else -> {}
        }
    }

    /**
     * Copies each entry listed under assets/packs, flat, into the packs directory, and a
     * FileOutputStream replaces any file already there. A null listing returns quietly. The first
     * IOException, for example from opening a subdirectory as a file, stops the loop, and files
     * copied before it stay in place.
     */
    fun copyAssetFileToStorage(assetFileName: String) {
        val assetManager = assets
        try {
            val folderPath = "packs"
            val assetFiles = assetManager.list(folderPath) ?: return
            for (file in assetFiles) {
                val filePath = "$folderPath/$file"
                val destinationFile =
                    File(AppFileManager.getInstance().getChuchuPacksDir(this), file.toString())
                assetManager.open(filePath).use { inputStream ->
                    FileOutputStream(destinationFile).use { outputStream ->
                        copyFile(inputStream, outputStream)
                    }
                }
            }
            Logger.verbose("padasset", "Assets folder copied successfully to local storage.")
        } catch (e: IOException) {
            Logger.verbose("padasset", "Error copying assets folder: " + e.message)
        }
    }

    /**
     * Copies in 1 KB chunks until read returns −1, writing only the count actually read: 2500
     * bytes go out as 1024, 1024 and 452. Closing the streams is left to the caller's use blocks.
     */
    @Throws(IOException::class)
    private fun copyFile(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            output.write(buffer, 0, read)
        }
    }

    private fun displayAssets() {}

    companion object {
        /**
         * Lives in the companion object, so it outlives this activity instance for the life of the
         * process. It is set to true after the splash video result and copied into AppState on
         * each resume.
         */
        var canPlayBgMusic = false
        private const val TAG = "HomeActivity"
    }
}
