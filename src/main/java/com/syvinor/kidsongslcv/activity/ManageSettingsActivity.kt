/*
 * Runs a parent settings screen: a two-column grid of sections, a scrollable page of one section's
 * preferences, and fragments or other activities opened from that page. A grid tap reaches
 * onGridClick, which calls generateViews to swap the grid for a SectionView. A preference tap
 * reaches onItemClick, which changes sound state, starts an activity or replaces the fragment in
 * id_fragment_container. The back button, the home button and system back all go through
 * onBackPressCall, which closes the fragment, then the section page, then the grid, and finally
 * leaves parent mode. currentCatFragment, secObjPos and isVideoLanguage carry state between these
 * steps, and the header's visibility is switched through updateHeader.
 */
package com.syvinor.kidsongslcv.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.ActivityCallback
import listener.ConnectivityListener
import listener.DialogClickListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.constant.ConstantKey
import com.syvinor.kidsongslcv.customview.CircledBgLayout
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.model.AppConfig
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.service.DownloadNotifyReceiver
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.settings.adapter.GridSectionAdapter
import com.syvinor.kidsongslcv.settings.obj.SectionObj
import com.syvinor.kidsongslcv.settings.obj.SwitchPrefObj
import com.syvinor.kidsongslcv.settings.view.SectionView
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.NetworkUtil
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.ShareUtils
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask
import com.syvinor.kidsongslcv.coloringbook.fragment.ColorPackFragment as CBPackFragment
import com.syvinor.kidsongslcv.fragment.AboutFragment
import com.syvinor.kidsongslcv.fragment.LanguageFragment
import com.syvinor.kidsongslcv.fragment.MoreAppsDialog
import com.syvinor.kidsongslcv.fragment.VideoLanguageFragment
import decoration.SpaceItemDecoration
import download.DownloadState
import app.drawable.DrawableManager
import app.drawable.ResourceManager
import listener.SectionClickListener
import app.core.AnalyticsManager
import app.core.AppFileManager
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.LocaleContextWrapper
import app.core.NavigationManager
import listener.ItemClickListener
import app.log.Logger
import app.notification.LocalNotificationHelper
import org.jetbrains.anko.doAsync
import state.AppState
import java.util.ArrayList
import java.util.HashSet

/**
 * Implements several callback interfaces so that the grid adapter, SectionView, alert dialogs, the
 * download receiver and network changes all report back to this one object.
 */
class ManageSettingsActivity : AppBaseActivity(), ItemClickListener<Any>, ActivityCallback,
    DialogClickListener, SectionClickListener<Any>, ConnectivityListener, View.OnClickListener,
    DownloadNotifyReceiver.OnRequestReceiverListener {

    /**
     * Replaced by a new adapter on every generateGridViews call.
     */
    var mAdapter: GridSectionAdapter? = null
    /**
     * Assigned from a background thread when section 1103 opens, so it keeps its earlier value
     * until that read finishes.
     */
    private var mCBPlist: String? = null
    private var mHomeImgBtn: ImageButton? = null
    private var mSelectedNotification: String? = null
    private var mSelectedQuality: String? = null
    private var mShowDownloadQuality: Boolean = false
    /**
     * One instance is registered in onResume and unregistered in onPause, and both calls need this
     * same object.
     */
    private val mRequestReceiver = DownloadNotifyReceiver()
    /**
     * Stays -1 until setLayoutParams reads the "refercode" extra, which falls back to 0. A value
     * of 20190 makes back finish the activity at once.
     */
    private var ReferCode = -1

    /**
     * showBack true shows the back arrow and hides the logout text, the logout icon and the scroll
     * view. false does the reverse.
     */
    private fun _updateHeader(showBack: Boolean) {
        findViewById<ImageView>(R.id.back_btn).visibility = if (showBack) View.VISIBLE else View.GONE
        findViewById<CustomTextView>(R.id.id_logout_txt)?.visibility = if (showBack) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.id_logout_btn)?.visibility = if (showBack) View.GONE else View.VISIBLE
        findViewById<ScrollView>(R.id.scrollView)?.visibility = if (showBack) View.GONE else View.VISIBLE
    }

    /**
     * Returns true when connected. Otherwise it shows the internet alert with flag 1029 and a null
     * listener and returns false, and callers then skip their action.
     */
    private fun checkInternet(): Boolean {
        var isActive = false
        if (NetworkUtil.getInstance().checkInternetConnection(this)) {
            isActive = true
        } else {
            InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(this,
                getString(R.string.al_act_internet_req_title),
                "",
                getString(R.string.al_internet_req_try_again_msg),
                getString(R.string.al_ok_btn),
                "",
                null, 1029
            )
        }
        return isActive
    }

    /**
     * Holds the fragment last pushed by onItemClick. onBackPressCall picks its branch by this
     * fragment's type and resets it to null. onActivityResult and OnNetworkChanged forward to it
     * only when it is a CBPackFragment.
     */
    private var currentCatFragment: Fragment? = null

    /**
     * Sets the shared unpause flag before finish() so it is already set when the activity closes.
     */
    private fun finishScreen() {
        AppState.mAppBgUnPause = true
        finish()
    }

    /**
     * Index of the section last opened from the grid. onBackPressCall uses it to rebuild that
     * section after a language screen closes.
     */
    private var secObjPos: Int = 0
    /**
     * Filled by setLayoutParams. generateViews without its flag indexes this list, so
     * setLayoutParams must run before any grid click.
     */
    private var secObjs: ArrayList<SectionObj>? = null

    /**
     * Sizes two grid rows from the screen height. Example at Height 1000 with ratio 0.42: rows are
     * 420, 160 is left over, gap is 160/6 = 26 by integer division, and the holder is 26*6 + 840 =
     * 996. When DeviceRatio is below 1.5: rows are 360, gap is 280/6 = 46, and the holder is again
     * 996.
     */
    private fun generateGridViews(list: ArrayList<SectionObj>) {
        findViewById<RecyclerView>(R.id.grid_recycler).removeAllViews()
        var ratio = 0.42f
        if ((DeviceScreen.DeviceRatio < 1.5)) {
            ratio = 0.36f
        }

        val height = (DeviceScreen.Height * ratio).toInt()

        // The two rows take height*2. What is left is split into six equal gaps, and the spare
        // pixels from integer division are dropped.
        val remainingHeight = DeviceScreen.Height - (height * 2)
        val gap = remainingHeight / 6

        val view = findViewById<RelativeLayout?>(R.id.gridHolder)
        // The holder's height is the six gaps plus both rows, so the grid fits inside the screen
        // height.
        LayoutParamsHelper.initParams(
            view,
            (gap * 6) + (height * 2)
        )
        findViewById<RecyclerView?>(R.id.grid_recycler)?.setLayoutManager(
            GridLayoutManager(
                this,
                2
            )
        )
        // Removes the decoration left by an earlier call before adding a new one, so spacing does
        // not stack when the grid is rebuilt.
        if ((findViewById<RecyclerView?>(R.id.grid_recycler)?.getItemDecorationCount() ?: 0) > 0) {
            val decor = findViewById<RecyclerView?>(R.id.grid_recycler)
                ?.getItemDecorationAt(0)
            if (decor != null) {
                findViewById<RecyclerView>(R.id.grid_recycler).removeItemDecoration(decor)
            }
        }

        findViewById<RecyclerView?>(R.id.grid_recycler)
            ?.addItemDecoration(SpaceItemDecoration(gap, 0, gap, 0))
        // Passing this as listener makes cell taps arrive in onGridClick.
        this.mAdapter = GridSectionAdapter(this, list, this)
        this.mAdapter!!.setItemHeight(height)
        findViewById<RecyclerView?>(R.id.grid_recycler)?.setAdapter(mAdapter)
    }

    /**
     * With flag true, sections are reloaded from SectionObj.loadSettings, so titles follow the
     * current locale. With flag false, the cached secObjs from the last setLayoutParams is used.
     * Either way count must be a valid index.
     */
    private fun generateViews(count: Int, flag: Boolean = false) {
        val sectionObj = if (flag) SectionObj.loadSettings(this)[count] else secObjs!![count]
        Logger.info("sectionObj", "::count->" + sectionObj)
        Logger.info("`", sectionObj.toString())
        // Section 1100 opens the subscription activity instead of building a page.
        if (sectionObj.settId == 1100) {
            NavigationManager.getInstance().setSubscriptionActivity(this, true)
        } else {
            // Runs before the next lines on purpose: updateHeader(true) hides the scroll view, and
            // the code below makes it visible again for the section page.
            updateHeader(true)

            val gridHolderLay = findViewById<RelativeLayout>(R.id.gridHolder)
            gridHolderLay.visibility = View.GONE

            val scrollView = findViewById<ScrollView>(R.id.scrollView)
            scrollView.visibility = View.VISIBLE

            val scrollViewLay = findViewById<LinearLayout?>(R.id.sectionLayout)
            // Side padding is 8% of the width and bottom padding 4% of the height. Example: Width
            // 1080 gives 86 px on each side.
            scrollViewLay?.clipToPadding = true

            LayoutParamsHelper.padding(scrollViewLay, (DeviceScreen.Width * 0.08).toInt(), 0,
                (DeviceScreen.Width * 0.08).toInt(), (DeviceScreen.Height * 0.04).toInt())

            // Clears the previous page so only one SectionView is ever shown.
            findViewById<LinearLayout>(R.id.sectionLayout).removeAllViews()

            findViewById<CustomTextView>(R.id.header_title).text = sectionObj.title

            val s1 = SectionView(this)
            // Preference taps inside the SectionView arrive in onItemClick.
            s1.callback = this@ManageSettingsActivity

            // free users get the fourth preference of this section removed
            if (sectionObj.settId == 1101 &&
                ActiveUserType.isFREE_FOR_EVER() && sectionObj.prefs.size == 5
            )
                // Changes the SectionObj's own list, and on the cached path that is the secObjs
                // entry. The size == 5 check stops a second removal when the section is opened
                // again, because the list then has 4 entries.
                sectionObj.prefs.removeAt(3)

            s1.refreshObj(sectionObj)

            findViewById<LinearLayout?>(R.id.sectionLayout)?.addView(s1)

            if (sectionObj.settId == 1103) {
                // The plist file is read on a worker thread, and mCBPlist is set when the read
                // finishes.
                doAsync {
                    mCBPlist = AppFileManager.getInstance()
                        .readPlistDataFromFile(
                            this@ManageSettingsActivity, AppFileManager
                                .getInstance().mPlistFileName
                        )
                }
            }
        }
    }

    //Background
    private fun initBg(animate: Boolean) {
        // true paints explicit default, shadow and circle colours, and is used when a coloring
        // pack screen opens. false restores the settings background, and is used when that screen
        // closes.
        if (animate)
            findViewById<CircledBgLayout>(R.id.id_bg_view1)
                .drawDefaultBg(
                    ContextCompat.getColor(this, R.color.bg_default),
                    ContextCompat.getColor(this, R.color.drop_shadow_color),
                    ContextCompat.getColor(this, R.color.bg_circles_default)
                )
        else
            findViewById<CircledBgLayout>(R.id.id_bg_view1).settingDefaultBg(this)

    }

    /**
     * Reapplies the theme for the user's language, turns parent mode off and returns result 20194
     * with a "NextScreen" extra. These are the same steps as the 201816 dialog branch.
     */
    private fun logoutParent() {
        LanguageVO.getInstance().initTheme(this, ActiveUserType.getLanguage())
        ActiveUserType.setParentMode(false)
        val intent = Intent()
        intent.putExtra("NextScreen", 20194)
        NavigationManager.getInstance().setActivityResult(this, 20194, intent);
    }

    /**
     * Confirmation alert with this as listener. Its flag 201816 matches the logout branch in
     * onDialogDownloadBtnClickListener.
     */
    private fun logoutUser() {
        InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(this,
            baseContext.getString(R.string.logout_title),
            "",
            baseContext.getString(R.string.logout_alert_msg),
            baseContext.getString(R.string.cancel_btn),
            baseContext.getString(R.string.logout_btn),
            this, 201816
        )
    }

    /**
     * Locale captured when the activity is built. After a language screen closes it is compared
     * with the active locale to decide whether to send the AppLanguage event, and then it is
     * updated.
     */
    private var currentAppLangCode = ActiveUserType.getLocaleLanguage()
    /**
     * Set to false by item 1010 and true by item 1023. It selects the branch used when the
     * language screen is closed.
     */
    var isVideoLanguage: Boolean? = false

    /**
     * Cases are checked in this order: refer code 20190, an open language fragment, any back-stack
     * entry, a visible section page, and finally the grid root, which logs the parent out.
     */
    private fun onBackPressCall() {
        Logger.info(
            "BackPress",
            "popstack count: ${supportFragmentManager.getBackStackEntryCount()}, " +
                    "currFrag -> ${currentCatFragment?.tag}"
        )
        // Opened with refer code 20190: pops one fragment, reports RESULT_OK and finishes,
        // skipping every other case.
        if (ReferCode == 20190) {
            supportFragmentManager.popBackStackImmediate()
            setResult(RESULT_OK)
            finishScreen()
            return
        }

        if (currentCatFragment != null && (currentCatFragment is VideoLanguageFragment ||
                    currentCatFragment is LanguageFragment)
        ) {
            supportFragmentManager.popBackStackImmediate()
            findViewById<ScrollView?>(R.id.scrollView)?.visibility = View.VISIBLE
            if (isVideoLanguage == true) {
                findViewById<CustomTextView>(R.id.header_title).text =
                    getString(R.string.settings_manage_videos)
                val arrayIds =
                    LanguageVO.getInstance().languageIdsList
                // Position of the active language in the id list. It is compared as a string with
                // the stored set of chosen video-language indexes.
                val langStoredNew: Int =
                    arrayIds.indexOf(ActiveUserType.getLanguage())

                val kiss: MutableSet<String> =
                    PreferenceData.getInstance().getStringSet("choosed_video_lag", HashSet())
                // If choices exist but the active language is not among them, the first element
                // the set iterates becomes the active language. For a hash set that element is not
                // tied to insertion order. The stored string is parsed as an index into
                // languageIdsList.
                if (kiss.size > 0) {

                    if (!kiss.contains(langStoredNew.toString())) {
                        val arrayIds =
                            LanguageVO.getInstance().languageIdsList

                        Logger.verbose(
                            "ivanyaaro", ">>" + arrayIds.get(kiss.first().toInt())
                        );
                        ActiveUserType.setLanguage(
                            LanguageVO.getInstance().languageIdsList.get(kiss.first().toInt())
                        )

                    }

                }
            } else {
                findViewById<CustomTextView>(R.id.header_title).text =
                    getString(R.string.settings_app_setting_title)
                LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage())

            }
            // Rebuilds the header and grid, then reloads the remembered section from fresh
            // settings so its text matches a locale that may have changed.
            setLayoutParams()
            generateViews(secObjPos, true)
            findViewById<CustomTextView>(R.id.id_logout_txt).text = getString(R.string.logout_btn)
            currentCatFragment = null
            // Sends AppLanguage only when the locale changed. The locale's position in
            // LocalizationCode gives the entry at the same position in languageIdsList, which
            // becomes the event id.
            if (currentAppLangCode != ActiveUserType.getLocaleLanguage()) {
                currentAppLangCode = ActiveUserType.getLocaleLanguage()
                val arrayLocalization =
                    LanguageVO.getInstance().LocalizationCode
                val engLangCodeArray: Int = arrayLocalization.indexOf(currentAppLangCode)
                val ide: String = LanguageVO.getInstance().languageIdsList
                    .get(engLangCodeArray)
                AnalyticsManager.getInstance().setEventName("AppLanguage").setId(ide)
                    .setVariant("Parent Section").startTracking()
            }
        } else if (supportFragmentManager.getBackStackEntryCount() > 0) {

            // Extra cleanup runs only when one entry is left, because closing the last fragment
            // must also restore the header.
            if (supportFragmentManager.getBackStackEntryCount() == 1) {
                if (currentCatFragment != null && currentCatFragment is CBPackFragment) {
                    // Downloads are still running, so this shows a warning with flag 10006 and
                    // returns without popping. Confirming goes to pauseDownloadWhileQuit.
                    if (DownloadState.mDownloadPackTaskAsyn.size > 0) {
                        InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                            this, getString(R.string.al_warning_title), "",
                            getString(R.string.al_stop_download_msg),
                            getString(R.string.al_yes_btn),
                            getString(R.string.al_no_btn), this,
                            10006
                        )
                        return
                    }

                    // Undoes what items 1008 and 1011 set up: the header colour that was cleared
                    // to 0 and the animated background.
                    findViewById<RelativeLayout>(
                        R.id.header
                    )
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.clr_flag_english_header
                            )
                        )
                    initBg(false)
                    AppState.isLocaleCBAndLearning = false
                    LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage())
                    val title = getString(R.string.manage_fun_coloring)
                    updateHeader(false, title)
                }

                if (currentCatFragment != null &&
                    (currentCatFragment is MoreAppsDialog ||
                            currentCatFragment is AboutFragment)
                ) {
                    // Refreshes the locale only when the resources' lang_ref differs from the
                    // active locale.
                    if (getString(R.string.lang_ref) != ActiveUserType.getLocaleLanguage())
                        LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage())
                    val title = getString(R.string.settings_general_title)
                    updateHeader(false, title)
                }
                currentCatFragment = null
            }

            // Pops every back-stack entry at once, however deep the stack is.
            supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )

            LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage())
        } else if (findViewById<ScrollView>(R.id.scrollView).visibility == View.VISIBLE) {
            Logger.info(
                "Scrollview",
                "::" + findViewById<ScrollView>(R.id.scrollView).visibility
            )
            findViewById<RelativeLayout>(R.id.gridHolder).visibility = View.VISIBLE
            val title = getString(R.string.settings_title)
            updateHeader(false, title)
            findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        } else {
            Logger.info(
                "Scrollviewelse",
                "::" + findViewById<ScrollView>(R.id.scrollView).visibility.toString()
            )
            // Back at the grid root leaves parent mode.
            logoutParent()
        }
    }

    /**
     * Confirmed from dialog 10006. Every stored task is cast to ColorPackDownloadTask and
     * cancelled, download state is emptied, saved progress is written, and the locale and header
     * are reset before all fragments are popped.
     */
    private fun pauseDownloadWhileQuit() {
        for ((_, values) in DownloadState.mDownloadPackTaskAsyn) {
            val task = values as ColorPackDownloadTask
            task.cancel(true)
        }
        DownloadState.mDownloadPackTaskAsyn.clear()
        DownloadState.mCircularProgressPack.clear()
        DownloadState.mCurrentlyDownLoadingPack = ""
        saveConstantPackData2Preference()
        AppState.isLocaleCBAndLearning = false
        LocaleContextWrapper.refreshLocale(this, ActiveUserType.getLocaleLanguage())
        currentCatFragment = null
        val title = getString(R.string.settings_title)
        updateHeader(false, title)
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Writes each entry of the original progress map to preferences under its own key.
     */
    private fun saveConstantPackData2Preference() {
        for ((key, value) in DownloadState.mOriginalPackDownloadProgressMap) {
            PreferenceData.getInstance().setData(key, value)
        }
    }

    /**
     * Captured at construction and in each onPause. onActivityResult compares it with the current
     * value to detect a subscription change made in another screen.
     */
    private var subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
    /**
     * Maps SD to GOOD, LD to NORMAL and HD to BEST. null or any other code sends no event.
     */
    private fun setDownloadQualityAnalytics(quality: String?) {
        if (quality == null) return
        when (quality) {
            "SD" -> AnalyticsManager.getInstance().setEventName("DefaultDownloadQuality")
                .setId("GOOD").setCategory("Video").setLocation("ParentMode").startTracking()
            "LD" -> AnalyticsManager.getInstance().setEventName("DefaultDownloadQuality")
                .setId("NORMAL").setCategory("Video").setLocation("ParentMode").startTracking()
            "HD" -> AnalyticsManager.getInstance().setEventName("DefaultDownloadQuality")
                .setId("BEST").setCategory("Video").setLocation("ParentMode").startTracking()
        }
    }

    private fun toggleHeader(show: Boolean) {
        ViewVisibilityUtils.showHideView(findViewById<RelativeLayout>(R.id.header), show)
    }

    /**
     * The back arrow is always shown. isRoot true hides logout and the scroll view. isRoot false
     * sets the title and flips the scroll view: if hidden it is shown and logout hidden, if
     * visible it is hidden and logout shown.
     */
    private fun updateHeader(isRoot: Boolean, title: String = getString(R.string.settings_title)) {
        findViewById<ImageView>(R.id.back_btn).visibility = View.VISIBLE
        if (!isRoot) {
            if (findViewById<ScrollView>(R.id.scrollView).visibility != View.VISIBLE) {

                findViewById<RelativeLayout>(R.id.id_logout_lyt).visibility = View.GONE
                findViewById<CustomTextView>(R.id.header_title).text = title
                findViewById<ScrollView?>(R.id.scrollView)?.visibility = View.VISIBLE
            } else {
                findViewById<CustomTextView>(R.id.header_title).text = title
                findViewById<RelativeLayout>(R.id.id_logout_lyt).visibility = View.VISIBLE
                findViewById<ScrollView?>(R.id.scrollView)?.visibility = View.GONE

            }
        } else {
            findViewById<RelativeLayout>(R.id.id_logout_lyt).visibility = View.GONE
            findViewById<ScrollView?>(R.id.scrollView)?.visibility = View.GONE

        }
    }

    /**
     * Time of the last accepted onClick, for its 600 ms debounce.
     */
    private var mLastClickTime: Long = 0

    /**
     * Without plist data it redirects to the splash screen and returns before setContentView, so
     * no views are looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (AppDataStore.getInstance().getPlistData() == null) {
            NavigationManager.getInstance()
                .reDirectSplashActivity(this@ManageSettingsActivity, "")
            return
        }
        setContentView(R.layout.manage_settings_activity)
        // The theme starts from the first language id, not the user's language.
        LanguageVO.getInstance().initTheme(
            this,
            LanguageVO.getInstance().languageIdsList.get(0)
        )
        findViewById<CircledBgLayout>(R.id.id_bg_view1).settingDefaultBg(this)

        setLayoutParams()
    }

    /**
     * resultCode 20184, together with a free-user status that changed since onPause, makes an open
     * coloring pack list refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (20184 == resultCode && subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) {
            if (currentCatFragment != null && currentCatFragment is CBPackFragment) {
                (currentCatFragment as CBPackFragment).refreshAdapter()
            }
        }
    }

    override fun PublishDialog(msg: String?, dialogue_flag: Int) {
        NavigationManager.getInstance()
            .setBroadcastDialog(this@ManageSettingsActivity, msg, dialogue_flag)
    }

    /**
     * Cancel does nothing for any flag.
     */
    override fun onCancelBtnClickListener(flag: Int) {
    }

    /**
     * Flags map as follows: 211 opens rating, 1030 opens subscription on the current activity,
     * 10006 stops downloads, and 201816 logs the parent out.
     */
    override fun onDialogDownloadBtnClickListener(flag: Int) {
        when (flag) {
            211 -> {
                NavigationManager.getInstance().rateIntentForUrl(this, false)
            }
            1030 -> {
                NavigationManager.getInstance().setSubscriptionActivity(AppController.getInstance().currentActivity, true)
            }
            10006 -> {
                pauseDownloadWhileQuit()
            }
            201816 -> {
                LanguageVO.getInstance().initTheme(
                    this,
                    ActiveUserType.getLanguage()
                )
                ActiveUserType.setParentMode(false)
                val intent = Intent()
                intent.putExtra("NextScreen", 20194)
                NavigationManager.getInstance().setActivityResult(
                    this@ManageSettingsActivity,
                    20194,
                    intent
                )
            }
        }
    }

    /**
     * Stores the position before generateViews so back handling can rebuild the same section
     * later.
     */
    override fun onGridClick(obj: SectionObj, secObjPos: Int, flag: Int) {
        Logger.info("onGridClick2", "::" + obj + ", pos ->" + secObjPos)
        SoundService.playSound(this@ManageSettingsActivity, R.raw.game_click_memory)
        AnalyticsManager.getInstance().setEventName("Parent_UI_Action")
            .setId(obj.fbGridKeyVal).setCategory("Main Module").startTracking()
        this.secObjPos = secObjPos
        Logger.info(
            "LocaleBaseActivity", "onGridClick:: ${getString(R.string.lang_ref)}" +
                    " --Lan-- ${ActiveUserType.getLocaleLanguage()}"
        )
        generateViews(secObjPos)
        Logger.info(
            "LocaleBaseActivity", "onGridClick after:: ${getString(R.string.lang_ref)}" +
                    " --Lan-- ${ActiveUserType.getLocaleLanguage()}"
        )

    }

    /**
     * Time of the last accepted onItemClick, for a 500 ms debounce separate from onClick's.
     */
    var mLastClickMillis: Long = 0

    @SuppressLint("CommitTransaction")
    override fun onItemClick(id: Int, pos: Int, t: Any) {
        Logger.info("onItemClick", "id->$id, pos ->$pos, t ->$t")

        // Only accepted taps update the stamp. Example: taps at 1000 and 1300 ms give one action,
        // and a tap at 1550 is accepted because it is measured from 1000.
        if (SystemClock.elapsedRealtime() - mLastClickMillis < 500) return
        mLastClickMillis = SystemClock.elapsedRealtime()
        // Runs before the click sound below. A payload that is not a SwitchPrefObj returns with no
        // sound at all.
        if (id == 1013) {
            if (t !is SwitchPrefObj) return
            SoundService.toggleEffects(this, t.defValue)
        }
        SoundService.playSound(this, R.raw.gamebuttonclicked)

        // Each branch assigns these locally. key stays null, so back-stack entries have no name.
        val fragment: Fragment?
        var transaction: FragmentTransaction?
        var key: String? = null
        when (id) {
            1012 -> {
                if (t !is SwitchPrefObj) return
                // The shared music flag follows the switch, and playback is resumed or paused to
                // match.
                AppState.IsStartBgMusic = t.defValue

                if (t.defValue) {
                    BackgroundMusicPlayer.getInstance().resumeMusic(this)
                } else {
                    BackgroundMusicPlayer.getInstance().pauseMusic()
                }
            }
            1006 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action")
                    .setId("PROGRESS REPORT").setCategory("MANAGE FUN LEARNING")
                    .startTracking()
                NavigationManager.getInstance().setProgressActivity(this)


            }
            1000 -> {
                NavigationManager.getInstance().setSubscriptionActivity(this, true)
            }
            1007 -> NavigationManager.getInstance().setLParentActivity(this)
            1016 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("SUPPORT")
                    .setCategory("GENERAL").startTracking()
                // The support mail is composed only when online, and otherwise the internet alert
                // is shown.
                if (checkInternet())
                    ShareUtils.Companion.sendSupportMail(this@ManageSettingsActivity)

            }
            1020 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("MORE APPS")
                    .setCategory("GENERAL").startTracking()
                if (checkInternet()) {
                    findViewById<CustomTextView>(R.id.header_title).text = getString(R.string.settings_moreapps)
                    updateHeader(true)
                    // Added to the back stack so that onBackPressCall's back-stack branch removes
                    // it.
                    fragment = MoreAppsDialog()
                    transaction = supportFragmentManager.beginTransaction()
                    transaction.addToBackStack(key)
                    transaction.replace(R.id.id_fragment_container, fragment)
                    transaction.commit();
                    currentCatFragment = fragment;
                }

            }
            1019 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("ABOUT")
                    .setCategory("GENERAL").startTracking()
                updateHeader(true)
                findViewById<CustomTextView>(R.id.header_title).text = getString(R.string.settings_about)
                fragment = AboutFragment()
                transaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack(key)
                transaction.replace(R.id.id_fragment_container, fragment)
                transaction.commit();
                currentCatFragment = fragment;
            }
            1018 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("PRIVACY")
                    .setCategory("GENERAL").startTracking()
                // Opens the configured privacy address with any app that handles ACTION_VIEW.
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(AppConfig.getInstance().privacyUrl)
                )
                startActivity(i)
            }
            1017 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("RATE US")
                    .setCategory("GENERAL").startTracking()
                showRateThisDialog()
            }
            1015 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("SHARE")
                    .setCategory("GENERAL").startTracking()
                // Shares a plain-text store link built from this app's package name through the
                // system chooser.
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + packageName
                )
                startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        getString(R.string.txt_share_link)
                    )
                )
            }


            1010 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("LANGUAGE")
                    .setCategory("APP SETTINGS").startTracking()
                findViewById<CustomTextView>(R.id.header_title).text =
                    getString(R.string.settings_choose_language)
                updateHeader(true)

                // App-language names are copied into the bundle under "languageScreen", with
                // "Is_video_language" false.
                val langApp: ArrayList<String> = ArrayList()
                langApp.addAll(LanguageVO.languageSettingNamesApp)
                isVideoLanguage = false
                val bundle = Bundle()
                bundle.putBoolean("Is_video_language", false)
                bundle.putStringArrayList("languageScreen", langApp)

                fragment = LanguageFragment()
                fragment.arguments = bundle
                transaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack(key)
                transaction.replace(R.id.id_fragment_container, fragment)
                transaction.commit()
                currentCatFragment = fragment;
            }

            1023 -> {
                findViewById<CustomTextView>(R.id.header_title).text =
                    getString(R.string.settings_choose_video_language)
                updateHeader(true)
                val langID: ArrayList<String> = ArrayList()
                val langAud: ArrayList<String> = ArrayList()
                langID.addAll(LanguageVO.languageSettingNames)
                langAud.addAll(LanguageVO.getInstance().languageIdsList)

                val bundle = Bundle()
                bundle.putBoolean("Is_video_language", true)
                bundle.putStringArrayList("languageScreen", langID)
                bundle.putStringArrayList("languageIdScreen", langAud)
                isVideoLanguage = true
                // Gets both the display names and the matching id list, with "Is_video_language"
                // true.
                fragment = VideoLanguageFragment()
                fragment.arguments = bundle

                transaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack(key)
                transaction.replace(R.id.id_fragment_container, fragment)
                transaction.commit();
                currentCatFragment = fragment;
            }
            // Both ids open CBPackFragment. They differ in the isCBPack argument, the title and
            // the analytics id. The header is made transparent and the animated background drawn,
            // and back handling undoes both.
            1008, 1011 -> {
                val designPacks = id == 1011
                updateHeader(true)
                AppState.isLocaleCBAndLearning = true
                val freeDrawFragment = CBPackFragment()
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action")
                    .setId(if (designPacks) "MANAGE DESIGN PACKS" else "MANAGE FREE DRAW").setCategory("MANAGE FUN COLORING")
                    .startTracking()
                currentCatFragment = freeDrawFragment
                findViewById<CustomTextView>(R.id.header_title).setText(if (designPacks) R.string.cb_design_packs else R.string.settings_free_draw_title)
                findViewById<RelativeLayout>(
                    R.id.header
                ).setBackgroundColor(0)
                initBg(true)
                val mBundle = Bundle()
                mBundle.putBoolean("isCBPack", designPacks)
                freeDrawFragment.arguments = mBundle
                transaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack("cb_design_pack_list")
                transaction.replace(
                    R.id.id_fragment_container,
                    freeDrawFragment
                )
                // Allowing state loss lets the commit proceed even after the activity's state has
                // been saved.
                transaction.commitAllowingStateLoss();
            }

            1009 -> {
                AnalyticsManager.getInstance().setEventName("Parent_UI_Action").setId("APP TIMER")
                    .setCategory("APP SETTINGS").startTracking()
                NavigationManager.getInstance().setTimerActivity(this)
            }
        }
    }

    /**
     * Ignored while the pack fragment's delete mode is active.
     */
    override fun onButtonClicked(viewId: Int) {
        Logger.info(" onButtonClicked", " viewId=$viewId")
        if (currentCatFragment != null && currentCatFragment is CBPackFragment) {
            if ((currentCatFragment as CBPackFragment).isDeleteIconClicked) {
                return
            }
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home)
        when (viewId) {
            R.id.back_btn, R.id.id_home_img_btn -> {
                val tag: String = when (viewId) {
                    R.id.back_btn -> {
                        "BackPress -> back_btn"
                    }
                    R.id.id_home_img_btn -> {
                        "BackPress -> id_home_img_btn"
                    }
                    else -> ""
                }
                Logger.verbose("BackPress", tag)
                onBackPressCall()
            }

            // CLOSE is matched against a view id here, apart from item id 1000 in onItemClick.
            CLOSE -> {
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }

            R.id.id_logout_btn, R.id.id_logout_txt -> {
                logoutParent()

            }
        }
    }

    /**
     * The 600 ms debounce drops double taps before any sound or navigation. The view must not be
     * null.
     */
    override fun onClick(view: View?) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) return
        mLastClickTime = SystemClock.elapsedRealtime()
        onButtonClicked(view!!.id)
    }

    override fun onResume() {
        // The music flag is set before super.onResume so it is already true when the base class
        // resumes.
        AppState.IsStartBgMusic = true
        super.onResume()

        if (AppDataStore.getInstance().getPlistData() == null) {
            NavigationManager.getInstance()
                .reDirectSplashActivity(this@ManageSettingsActivity, "")
            return
        }
        // Registration pairs with the unregister in onPause. Broadcasts arrive in
        // OnRequestReceiver.
        this.mRequestReceiver.SetReceiverListener(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mRequestReceiver,
            IntentFilter(ConstantKey.BROAD_CAST_RECEIVER_ACTION_CODE)
        )
        Logger.info(
            "LocaleBaseActivity",
            "ManageSettingsActivity onResume ${getString(R.string.lang_ref)}" +
                    " --Lan-- ${ActiveUserType.getLocaleLanguage()}"
        )
        val runnable: Runnable = Runnable {
            Logger.info("ManageSettingsActivity", "Home Screen OnResume ConstantData.isAppLaunching1 ")
            // A pending notification video id is cleared before playing, so a later resume does
            // not play it again.
            if (!(AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId))) {
                Logger.info("ManageSettingsActivity", "Home Screen OnResume ConstantData.isAppLaunching2 ")
                val videoID: String = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null
                LocalNotificationHelper.getInstance()
                    .LocalVideoNotifyPlayVideo(videoID, false)
            }

        }
        runOnUiThread(runnable)

    }

    override fun onPause() {
        super.onPause()
        // Saves the free-user status for onActivityResult's comparison.
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
        LocalBroadcastManager.getInstance(this@ManageSettingsActivity)
            .unregisterReceiver(mRequestReceiver)
    }

    /**
     * Resets the downloaded count and shows the message in the current language's colour.
     */
    override fun OnRequestReceiver(s: String?) {
        AppState.mDownloadedVideoCount = 0
        showSnackBar(
            s, ContextCompat.getColor(
                this@ManageSettingsActivity, LanguageVO.getInstance().mLangGradientColor
            )
        )
    }

    /**
     * Forwards connectivity changes only to an open coloring pack list.
     */
    override fun OnNetworkChanged(isConnected: Boolean) {
        super.OnNetworkChanged(isConnected)
        if (currentCatFragment != null && currentCatFragment is CBPackFragment) {
            (currentCatFragment as CBPackFragment).OnNetworkChanged(isConnected)
        }
    }

    /**
     * Re-reads the refer code, reloads sections and rebuilds the grid. It is called from onCreate
     * and when a language screen closes.
     */
    fun setLayoutParams() {
        setHeaders()
        val intentData = getIntent()
        ReferCode = intentData.getIntExtra("refercode", 0)
        secObjs = SectionObj.loadSettings(this)
        generateGridViews(secObjs!!);

    }

    /**
     * super is not called, so system back goes through onBackPressCall and never finishes the
     * activity directly.
     */
    override fun onBackPressed() {
        Logger.verbose("BackPress", "BackPress -> onBackPressed")
        GameSoundPlayer.playSound(R.raw.game_click_game_home)
        onBackPressCall()
    }

    /**
     * Sizes are fractions of the header height. Example at 100 px: logout text padding is 20/10,
     * the logout layout is 70 tall, and margins are 25.
     */
    private fun setHeaders() {
        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout?>(R.id.header), 0, LayoutParamsHelper.headerHeight()
        )
        // back button
        LayoutParamsHelper.backBtnParams(findViewById<ImageView?>(R.id.back_btn))

        val headerHeight = LayoutParamsHelper.headerHeight().toFloat()
        LayoutParamsHelper.padding(
            findViewById<CustomTextView?>(R.id.id_logout_txt),
            (headerHeight * 0.2f).toInt(),
            (headerHeight * 0.1f).toInt(),
            (headerHeight * 0.2f).toInt(),
            (headerHeight * 0.1f).toInt()
        )

        val margin = (headerHeight * 0.25f).toInt()
        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(R.id.id_logout_lyt), ViewGroup.LayoutParams.WRAP_CONTENT,
            (headerHeight * 0.7f).toInt(),
            0, 0, margin
        )

        LayoutParamsHelper.initParams(
            findViewById<CustomTextView?>(R.id.id_logout_txt), ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            0, 0, margin
        )

        LayoutParamsHelper.initParams(
            findViewById<ImageView?>(R.id.id_logout_btn), ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            0, 0, (LayoutParamsHelper.iconSize() * 0.25f).toInt()
        )

        // The logout icon is scaled to 70% of the standard icon size.
        val logoutIconSize = (LayoutParamsHelper.iconSize() * 0.7).toInt()
        val drawable = ResourceManager.getScaledDrawableCompat(this, R.drawable.settings_logout,
            logoutIconSize, logoutIconSize)
        ResourceManager.setCompoundDrawables(findViewById<CustomTextView>(R.id.id_logout_txt),
            drawable, null, null, null)
        findViewById<CustomTextView>(R.id.id_logout_txt).background = DrawableManager
            .createSolid(
                ContextCompat.getColor(this, R.color.header_menu_bg_color),
                LayoutParamsHelper.secondaryTxtSize().toFloat()
            )
        findViewById<CustomTextView>(R.id.id_logout_txt).setCompoundDrawablePadding(margin)
        findViewById<CustomTextView>(R.id.id_logout_txt).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            LayoutParamsHelper.secondaryTxtSize().toFloat()
        )
        findViewById<CustomTextView>(R.id.header_title)
            .setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                LayoutParamsHelper.headerTxtSize().toFloat()
            )

        findViewById<CustomTextView>(R.id.header_title).text =
            getString(R.string.settings_title)

        findViewById<CustomTextView>(R.id.id_logout_txt).text =
            getString(R.string.logout_btn)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.id_logout_txt).setOnClickListener(this)
        findViewById<ImageView>(R.id.id_logout_btn).setOnClickListener(this)

    }
    /**
     * Goes straight to the rating intent, the same call as dialog flag 211.
     */
    private fun showRateThisDialog() {
        NavigationManager.getInstance().rateIntentForUrl(this@ManageSettingsActivity, false)
    }

    companion object {
        const val TAG = "ManageSettingsActivity"
        /**
         * Compared only against view ids in onButtonClicked.
         */
        const val CLOSE = 1000

    }
}
