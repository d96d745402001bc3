/*
 * Hosts the learning-pack management screen, made of a header, a download bar and a fragment
 * container that starts with FenlaTraFragment. Choosing an item either sends free-for-ever users
 * to the subscription screen or puts a LearnParentFragment for that item on the back stack. That
 * fragment reports download progress through onDownloadStateChanged, which sets the bar's state,
 * and tapping the bar calls queueAll on it. Back presses from the system or the header are
 * throttled and pop the fragment, asking for confirmation first while packs download. The
 * free-for-ever flag is recorded on pause so that a changed subscription can refresh the current
 * fragment's adapter.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.customview.CircledBgLayout
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.LearningHeaderView
import com.syvinor.kidsongslcv.learning.fragment.FenlaTraFragment
import com.syvinor.kidsongslcv.learning.fragment.LearnParentFragment
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen

import listener.DialogClickListener
import app.core.InstanceProvider as AppManager
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import listener.ItemClickListener
import app.log.DrawableFactory
import app.log.Logger
import state.AppState
import app.notification.LocalNotificationHelper

import java.util.Locale

class LearnParentActivity :
    AppBaseActivity(),
    LearningHeaderView.BackButtonListener,
    ItemClickListener<FenlaTraObj>,
    LearnParentFragment.DownloadStateCallback,
    View.OnClickListener {
    /**
     * Holds the base learning URL copied in init. onSaveInstanceState writes it out, and
     * initSavedState puts it back into AppDataStore after the activity is recreated.
     */
    private var _mTmpLearnBaseUrl: String? = null
    /**
     * Time of the last accepted back press on the elapsedRealtime clock. onBackPressed uses it to
     * drop quick repeats.
     */
    private var mLastBackClickMillis: Long = 0
    /**
     * Free-for-ever flag recorded in onPause. onActivityResult compares it with the current flag
     * to detect a subscription change.
     */
    private var subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()

    private fun initSavedState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null)
            return

        // The key must match the one used in onSaveInstanceState. If the key is absent, the store
        // keeps its current URL.
        if (savedInstanceState.containsKey("com.syvinor.kidsongslcv.constant.key.string_id"))
            AppDataStore.getInstance().setmBaseLearningUrl(
                savedInstanceState.getString("com.syvinor.kidsongslcv.constant.key.string_id")
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_parent)

        // initSavedState must run before init, so that init copies the restored URL rather than an
        // older one.
        initSavedState(savedInstanceState)
        init()
    }

    fun init() {
        _mTmpLearnBaseUrl = AppDataStore.getInstance().getmBaseLearningUrl()

        val primaryColor = ContextCompat.getColor(this@LearnParentActivity, LanguageVO.getInstance().mLangPrimaryColor)
        // The third colour is the language's primary colour with alpha set to 15 out of 255, which
        // gives a faint tint.
        findViewById<CircledBgLayout>(R.id.bg).drawDefaultBg(
            Color.WHITE,
            Color.WHITE,
            ColorUtils.setAlphaComponent(primaryColor, 15)
        )

        findViewById<LearningHeaderView>(R.id.header)?.init(this)

        findViewById<LearningHeaderView>(R.id.header)?.setTitle(
            getString(R.string.manage_learning_packs_title).uppercase(Locale.getDefault())
        )

        findViewById<LearningHeaderView>(R.id.header)?.setBackgroundColor(
            ContextCompat.getColor(
                this@LearnParentActivity,
                R.color.clr_flag_english_header
            )
        )

        // All sizes are fractions of the header height, cut down by toInt. For example, a 100 px
        // header gives 70 and 25 for the layout parameters and 20 and 10 for the padding.
        val headerHeight = LayoutParamsHelper.headerHeight()
        LayoutParamsHelper.initParams(
            findViewById<LinearLayout>(R.id.download_layout),
            0, (0.7F * headerHeight).toInt(), 0, 0, (0.25F * headerHeight).toInt(), 0
        )
        LayoutParamsHelper.padding(
            findViewById<LinearLayout>(R.id.download_layout),
            (0.2F * headerHeight).toInt(), (0.1F * headerHeight).toInt(),
            (0.2F * headerHeight).toInt(), (0.1F * headerHeight).toInt()
        )


        LayoutParamsHelper.padding(
            findViewById<CustomTextView>(R.id.download_txt), (0.1F * LayoutParamsHelper.headerHeight()).toInt(), 0,
            0, 0
        )
        findViewById<CustomTextView>(R.id.download_txt)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            LayoutParamsHelper.secondaryTxtSize()
        )
        findViewById<LinearLayout>(R.id.download_layout)?.background =
            DrawableFactory.createStrokedRoundedDrawable(
                ContextCompat.getColor(this, R.color.header_menu_bg_color),
                LayoutParamsHelper.secondaryTxtSize().toInt()
            )

        // The bar starts hidden. onDownloadStateChanged shows it later if not all packs are
        // downloaded.
        ViewVisibilityUtils.showHideView(findViewById<LinearLayout>(R.id.download_layout), false)

        // For free-for-ever users the bar is disabled, half transparent and has no click listener.
        // onClick checks the flag again as well.
        if (ActiveUserType.isFREE_FOR_EVER()) {
            findViewById<LinearLayout>(R.id.download_layout)?.isEnabled = false
            findViewById<LinearLayout>(R.id.download_layout)?.alpha = 0.5F
        } else
            findViewById<LinearLayout>(R.id.download_layout)?.setOnClickListener(this)

        // A fragment is added only when the container is empty, so a recreated activity keeps the
        // fragment the manager restored instead of adding a second one.
        if (supportFragmentManager.findFragmentById(R.id.container) == null)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, FenlaTraFragment.getInstance()).commit()
    }

    override fun onBackPressed() {
        // Presses within 500 ms of the last accepted press are ignored, and only accepted presses
        // update the time. For presses at 0, 400 and 600 ms, the one at 400 is ignored and the one
        // at 600 is accepted, since 600 - 0 > 500.
        if (SystemClock.elapsedRealtime() - mLastBackClickMillis <= 500)
            return

        SoundService.playSound(applicationContext, R.raw.game_click_game_home)
        mLastBackClickMillis = SystemClock.elapsedRealtime()

        // An empty back stack means the first screen is showing, so back closes the activity.
        if ((supportFragmentManager?.backStackEntryCount ?: 0) == 0) {
            finish()
            return
        }

        val currFragment = supportFragmentManager?.findFragmentById(R.id.container)
        // A null container falls into this branch. The nullable cast then lets popActFragment run
        // with null.
        if (currFragment == null || currFragment is LearnParentFragment) {
            val lParentFragment = currFragment as LearnParentFragment?
            if (lParentFragment != null && lParentFragment.isPacksDownloading()) {
                AppManager.getInstance().subscriptionValidation.setActiveInternetView(
                    this,
                    getString(R.string.al_warning_title),
                    "",
                    getString(R.string.al_stop_download_msg),
                    getString(R.string.al_yes_btn),
                    getString(R.string.al_no_btn),
                    object : DialogClickListener {
                        override fun onDialogDownloadBtnClickListener(dialogIndex: Int) {
                            popActFragment(currFragment as LearnParentFragment?)
                        }

                        override fun onCancelBtnClickListener(dialogIndex: Int) {
                        }
                    },
                    150
                )
            } else {
                // If the dialog tagged "Dialog" is showing or being removed, this back press does
                // nothing.
                val popupDialog =
                    supportFragmentManager?.findFragmentByTag("Dialog") as DialogFragment?
                val isShowing =
                    popupDialog?.dialog?.isShowing == true
                val isRemoving =
                    popupDialog?.isRemoving == true
                if (isShowing || isRemoving)
                    return

                popActFragment(lParentFragment)
            }
        } else {
            // If any other fragment is in the container, the activity finishes even though back
            // stack entries remain.
            finish()
        }
    }

    private fun popActFragment(lParentFragment: LearnParentFragment?) {
        // The fragment's callback is cleared before it is popped, and the download bar is hidden
        // for the list screen.
        lParentFragment?.callback = null
        ViewVisibilityUtils.showHideView(findViewById<LinearLayout>(R.id.download_layout), false)
        supportFragmentManager?.popBackStack()
        // Removes the title width limit that onItemClick set.
        findViewById<LearningHeaderView>(R.id.header)?.findViewById<CustomTextView>(R.id.title)
            ?.maxWidth = Int.MAX_VALUE
        findViewById<LearningHeaderView>(R.id.header)?.setTitle(
            getString(R.string.manage_learning_packs_title).uppercase(Locale.getDefault())
        )
    }

    override fun onResume() {
        super.onResume()

        // The pending notification video id is cleared before the play call, so a later resume
        // does not play it again.
        runOnUiThread {
            Logger.info(
                "LearnParentActivity111",
                "${this@LearnParentActivity.javaClass} OnResume ConstantData.isAppLaunching1 "
            )
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                Logger.info(
                    "LearnParentActivity111",
                    "${LearnParentActivity::class.java} OnResume ConstantData.isAppLaunching2 "
                )
                val videoId = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null

                LocalNotificationHelper.getInstance().LocalVideoNotifyPlayVideo(videoId, false)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The adapter is refreshed only when the result code is 20184 and the free-for-ever flag
        // differs from the value recorded in onPause.
        if (20184 == resultCode && subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) {
            val currFragment = supportFragmentManager?.findFragmentById(R.id.container)
            // The container holds one fragment, so at most one of these refreshes runs. A null
            // container refreshes nothing, because the calls are null-safe.
            if (currFragment == null || currFragment is FenlaTraFragment)
                (currFragment as FenlaTraFragment?)?.refreshAdapter()

            if (currFragment == null || currFragment is LearnParentFragment)
                (currFragment as LearnParentFragment?)?.refreshAdapter()
        }
    }

    override fun onClick(v: View?) {
        if (ActiveUserType.isFREE_FOR_EVER())
            return

        // The safe cast gives null when the list fragment is showing, so a tap then does nothing.
        val lParentFragment =
            supportFragmentManager?.findFragmentById(R.id.container) as? LearnParentFragment
        if (lParentFragment == null)
            return

        SoundService.playSound(this, R.raw.gamebuttonclicked)
        lParentFragment.queueAll()
    }

    override fun onItemClick(position: Int, subPosition: Int, input: FenlaTraObj) {
        // A missing free value is passed to PackUtil.getFreeActivity as "NO".
        if (ActiveUserType.isFREE_FOR_EVER() && !PackUtil.getFreeActivity(input.free ?: "NO")) {
            NavigationManager.getInstance().setSubscriptionActivity(this, true)
        } else {
            // The title is limited to half the screen width when DeviceRatio is below 1.5,
            // otherwise to 0.55 of it. For example, a 1080 px screen with ratio 2.0 gives 594 px.
            findViewById<LearningHeaderView>(R.id.header)?.findViewById<CustomTextView>(R.id.title)?.maxWidth =
                (DeviceScreen.Width * if (DeviceScreen.DeviceRatio < 1.5) 0.5f else 0.55f).toInt()
            findViewById<LearningHeaderView>(R.id.header)?.setTitle(input.title?.trim())
            // commitAllowingStateLoss lets the replacement go through even after the state has
            // been saved, but the transaction may then be lost when the activity is restored.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, LearnParentFragment.getInstance(input))
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // The header is destroyed before super.onDestroy runs.
        findViewById<LearningHeaderView>(R.id.header)?.destroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This saves the URL copied in init, not the store's current value.
        outState.putString("com.syvinor.kidsongslcv.constant.key.string_id", _mTmpLearnBaseUrl)
        super.onSaveInstanceState(outState)
    }

    override fun onBackButtonClicked() {
        // The header's back button goes through the same throttle and dialog checks as the system
        // back press.
        onBackPressed()
    }

    override fun onDownloadStateChanged(isDownloading: Boolean, isAllDownloaded: Boolean) {
        // For free-for-ever users the bar keeps the state set in init. Otherwise, for example,
        // isDownloading true and isAllDownloaded false leave the bar shown, disabled and at half
        // alpha.
        if (!ActiveUserType.isFREE_FOR_EVER()) {
            findViewById<LinearLayout>(R.id.download_layout)?.isEnabled = !isDownloading
            findViewById<LinearLayout>(R.id.download_layout)?.alpha =
                if (isDownloading) 0.5F else 1F
            ViewVisibilityUtils.showHideView(findViewById<LinearLayout>(R.id.download_layout), !isAllDownloaded)
        }
    }

    companion object {
        /**
         * Same tag string as the one the onResume logs pass directly.
         */
        const val TAG = "LearnParentActivity111"
    }
}
