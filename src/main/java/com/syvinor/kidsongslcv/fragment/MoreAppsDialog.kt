/*
 * Shows a browsable list of other apps: a horizontal thumbnail row, a detail panel for the
 * selected entry, and an action button labelled open or install depending on whether that app is
 * installed. onViewCreated calls init, which sizes and wires the views and builds the adapter,
 * then starts initData. initData loads the entries in the background and hands them to
 * ApplyAppsCallback on the UI thread. The selection lives in mSelectedApp and the adapter's
 * selPos; arrows, swipes and thumbnail taps move it and redraw the panel through updateUI.
 * onDestroyView releases the list, adapter, selection and swipe listeners.
 */
package com.syvinor.kidsongslcv.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.adapter.LearnThumbAdapter
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LMoreAppItems
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.AppLinks
import com.syvinor.kidsongslcv.utility.CenterLayoutManager
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.google.gson.Gson
import decoration.SpaceItemDecoration
import gesture.RecyclerSwipeListener
import gesture.ViewSwipeListener
import app.resources.ResourceIds
import listener.ItemClickListener
import app.log.Logger
import app.core.AnalyticsManager
import app.core.AppFileManager
import app.core.LayoutParamsHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.drawable.ResourceManager
import java.util.Locale

class MoreAppsDialog : BaseFragment(), ItemClickListener<LMoreAppItems>,
    View.OnClickListener, ViewSwipeListener.OnSwipeListener {

    /**
     * This same instance is handed to the adapter in init, so ApplyAppsCallback fills it in place
     * and then notifies the adapter. onDestroyView empties it.
     */
    val apps: ArrayList<LMoreAppItems> = ArrayList<LMoreAppItems>()
    /**
     * Null until init runs and again after onDestroyView, which is why every use goes through a
     * safe call.
     */
    var mAdapter: LearnThumbAdapter? = null
    /**
     * Entry shown in the detail panel and acted on by the action button. It is set on load, by
     * scrollTo and by thumbnail taps.
     */
    var mSelectedApp: LMoreAppItems? = null
    /**
     * Attached as touch listener to the root, title and description, with this fragment as its
     * swipe callback.
     */
    private var mSwipeListener: ViewSwipeListener? = null

    /**
     * Item touch listener on the thumbnail row, also built with this fragment as callback. Both
     * listeners are cleared and dropped in onDestroyView.
     */
    private var mRecyclerSwipeListener: RecyclerSwipeListener? = null

    /**
     * Sends one analytics event named MoreApps in the ParentMode location, with the app name as id
     * and the caller's category.
     */
    private fun fbAnalyticsEventTracking(category: String, appName: String?) {
        AnalyticsManager.getInstance().setEventName("MoreApps").setId(appName)
            .setCategory(category).setLocation("ParentMode").startTracking()
    }

    /**
     * Does nothing without a context. Sizes scale with the screen: on a 1000 px high, 2000 px wide
     * screen, baseHeight is 200, baseWidth 400 and actionBtnHeight 130 (400 × 0.3265 = 130.6,
     * truncated).
     */
    private fun init() {
        if (context == null) {
            return
        }
        val baseHeight: Int = (DeviceScreen.Height * 0.2).toInt()
        val baseWidth: Int = (DeviceScreen.Width * 0.2).toInt()
        val actionBtnHeight: Int = (baseWidth * 0.3265).toInt()
        val id_apps_desc: Int = ResourceIds.id_apps_desc
        LayoutParamsHelper.initParams(
            requireView().findViewById<CustomTextView>(id_apps_desc),
            0,
            0,
            0,
            (baseHeight * 0.058).toInt()
        )
        // With an icon size of 40, arrowSize is 70 and arrowInset is 70 − 30.4 = 39.6, truncated
        // to 39, so each arrow gets padding 19.
        val arrowSize: Int = (LayoutParamsHelper.iconSize() * 1.75f).toInt()
        val arrowInset: Int = (arrowSize - (LayoutParamsHelper.iconSize() * 0.76f)).toInt()
        val id_close_btn: Int = ResourceIds.id_close_btn
        LayoutParamsHelper.backBtnParams(requireView().findViewById<ImageView>(id_close_btn))
        val next: Int = ResourceIds.next
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(next),
            arrowSize,
            arrowSize
        )
        val arrowPadding: Int = arrowInset / 2
        LayoutParamsHelper.padding(requireView().findViewById<ImageView>(next), arrowPadding)
        val prev: Int = ResourceIds.prev
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(prev),
            arrowSize,
            arrowSize
        )
        LayoutParamsHelper.padding(requireView().findViewById<ImageView>(prev), arrowPadding)
        val action_btn: Int = ResourceIds.action_btn
        LayoutParamsHelper.initParams(
            requireView().findViewById<CustomTextView>(action_btn),
            baseWidth,
            actionBtnHeight,
            0
        )
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these text sizes are raw pixels scaled from
        // baseHeight; the button text is 40 px when baseHeight is 200.
        requireView().findViewById<CustomTextView>(action_btn)?.setTextSize(
            0,
            baseHeight * 0.2f
        )
        requireView().findViewById<CustomTextView>(ResourceIds.id_apps_brand_name)
            ?.setTextSize(0, baseHeight * 0.28f)
        val id_apps_title: Int = ResourceIds.id_apps_title
        requireView().findViewById<CustomTextView>(id_apps_title)
            ?.setTextSize(0, baseHeight * 0.28f)
        requireView().findViewById<CustomTextView>(id_apps_desc)
            ?.setTextSize(0, baseHeight * 0.18f)
        // A scrolling movement method lets a long description scroll inside its own text view.
        requireView().findViewById<CustomTextView>(id_apps_desc)?.movementMethod =
            ScrollingMovementMethod()
        requireView().findViewById<CustomTextView>(action_btn)?.background =
            ResourceManager.getDrawable(
                activity, R.drawable.pink_btn
            )
        requireView().findViewById<GlideImageView>(ResourceIds.thumb)?.setLoaderView(
            requireView().findViewById<ProgressWheel>(ResourceIds.download_progress)
        )
        // All four buttons route to onClick, which dispatches on the view id.
        requireView().findViewById<ImageView>(next)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(prev)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(id_close_btn)?.setOnClickListener(this)
        requireView().findViewById<CustomTextView>(action_btn)?.setOnClickListener(this)
        mSwipeListener = ViewSwipeListener(context, this)
        mRecyclerSwipeListener = RecyclerSwipeListener(context, this)
        requireView().findViewById<ConstraintLayout>(ResourceIds.root)?.setOnTouchListener(
            mSwipeListener
        )
        requireView().findViewById<CustomTextView>(id_apps_title)?.setOnTouchListener(
            mSwipeListener
        )
        requireView().findViewById<CustomTextView>(id_apps_desc)?.setOnTouchListener(
            mSwipeListener
        )
        // Added as an item touch listener so swipes over the thumbnail row are seen before the
        // list handles them.
        mRecyclerSwipeListener?.let {
            requireView().findViewById<RecyclerView>(ResourceIds.recycler)
                ?.addOnItemTouchListener(it)
        }

        // The prev arrow starts hidden because the selection starts at index 0.
        updatePrevIconVisibility(0)
        // The adapter receives this fragment as its item click listener, so thumbnail taps arrive
        // in onItemClick.
        mAdapter = LearnThumbAdapter(
            context!!, apps, this
        )
        val recyclerView =
            requireView().findViewById<RecyclerView>(ResourceIds.recycler)
        if (recyclerView != null) {
            recyclerView.itemAnimator = null
            recyclerView.layoutManager = CenterLayoutManager(
                activity!!, 0, false
            )
            recyclerView.addItemDecoration(
                SpaceItemDecoration(
                    recyclerView.resources
                        .getDimensionPixelSize(R.dimen.space_4dp),
                    recyclerView.resources
                        .getDimensionPixelSize(R.dimen.space_2dp),
                    recyclerView.resources
                        .getDimensionPixelSize(R.dimen.space_4dp),
                    0
                )
            )
            // Fixed size is declared because the row's own size does not depend on how many
            // entries it holds.
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = mAdapter
        }
        // Started last so that mAdapter and the RecyclerView exist by the time the load callback
        // notifies them.
        initData()
    }

    // Loads the more-apps plist off the main thread, drops this app's own entry and hands the rest to the UI.
    private fun initData() {
        // doAsync runs the block on a background thread. uiThread later passes the fragment to the
        // callback on the main thread, skipping it if the fragment's weak reference has been
        // cleared.
        doAsync {
            val json: String
            // On first use the bundled raw resource is written out as the plist file and its
            // content is used. Later runs read the stored file, and a null read ends the task
            // without touching the UI.
            if (!AppFileManager.getInstance().checkPlistIsAvailable(
                    context, AppFileManager.getInstance().mMoreAppsFileName
                )
            ) {
                json = AppFileManager.getInstance().writePlistFile(
                    context,
                    R.raw.more_apps, AppFileManager.getInstance().mMoreAppsFileName
                )
            } else {
                json = AppFileManager.getInstance()
                    .readPlistDataFromFile(
                        context,
                        AppFileManager.getInstance().mMoreAppsFileName
                    ) ?: return@doAsync
            }
            Logger.verbose("LChildViewModel", " MoreApp plist:: $json")
            // Array.toMutableList builds an ArrayList, which the cast relies on.
            val apps = Gson().fromJson(
                json,
                Array<LMoreAppItems>::class.java
            ).toMutableList() as ArrayList<LMoreAppItems>
            // Removes every entry matching the running app's package name, so the app never lists
            // itself.
            apps.removeAll(IsCurrentAppFilter(this@MoreAppsDialog))
            uiThread(ApplyAppsCallback(apps, this@MoreAppsDialog))
        }
    }

    /**
     * Starts a smooth scroll, then updates the selection, the adapter's selPos, the prev arrow and
     * the panel for position. The caller must pass an index within apps, since apps[position] is
     * read directly.
     */
    private fun scrollTo(position: Int) {
        val recycler: Int = ResourceIds.recycler
        requireView().findViewById<RecyclerView>(recycler)?.smoothScrollToPosition(
            position
        )
        Logger.verbose("MoreAppsDialog", "scrollTo:: $position ")
        // The update is posted to the list's message queue rather than waiting for the smooth
        // scroll to finish.
        requireView().findViewById<RecyclerView>(recycler)?.post {
            mSelectedApp = apps[position]
            mAdapter?.selPos = position
            updatePrevIconVisibility(position)
            updateUI(mSelectedApp)
        }
    }

    /**
     * Shows the prev arrow only away from index 0; the next arrow's visibility is not touched
     * here.
     */
    private fun updatePrevIconVisibility(position: Int) {
        ViewVisibilityUtils.showHideView(
            requireView().findViewById<ImageView>(ResourceIds.prev),
            position != 0
        )
    }

    /**
     * A null entry is ignored. Otherwise it shows the progress wheel and action button, loads the
     * icon, and sets the brand and title in upper case for the default locale, with the
     * description left as is. The button reads open or install depending on whether the entry's
     * package is installed.
     */
    fun updateUI(lMoreAppItems: LMoreAppItems?) {
        if (lMoreAppItems == null) {
            return
        }
        ViewVisibilityUtils.showHideView(
            requireView().findViewById<ProgressWheel>(ResourceIds.download_progress),
            true
        )
        val action_btn: Int = ResourceIds.action_btn
        ViewVisibilityUtils.showHideView(requireView().findViewById<CustomTextView>(action_btn), true)
        requireView().findViewById<GlideImageView>(ResourceIds.thumb)?.load(
            lMoreAppItems.app_icon_url
        )
        requireView().findViewById<CustomTextView>(ResourceIds.id_apps_brand_name)?.text =
            lMoreAppItems.brand_name.uppercase(Locale.getDefault())
        requireView().findViewById<CustomTextView>(ResourceIds.id_apps_title)?.text =
            lMoreAppItems.app_name.uppercase(Locale.getDefault())
        requireView().findViewById<CustomTextView>(ResourceIds.id_apps_desc)?.text =
            lMoreAppItems.app_desc
        val appInstalledOrNot: Boolean =
            AppLinks.appInstalledOrNot(lMoreAppItems.app_bundle_identifier, activity)
        requireView().findViewById<CustomTextView>(action_btn)?.text =
            ResourceManager.getString(
                context,
                if (appInstalledOrNot) R.string.welcome_open else R.string.welcome_install
            )
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Needs a selected entry with a bundle identifier. After navigating, it records an
            // analytics event whose category comes from a fresh installation check.
            R.id.action_btn -> {
                if (mSelectedApp == null || mSelectedApp?.app_bundle_identifier == null) {
                    return
                }
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                AppLinks.openOrDownloadProAppNavigation(
                    activity,
                    mSelectedApp?.app_bundle_identifier
                )
                fbAnalyticsEventTracking(
                    if (AppLinks.appInstalledOrNot(
                            mSelectedApp?.app_bundle_identifier,
                            activity
                        )
                    ) "Open App" else "Open Play Store",
                    mSelectedApp?.app_name
                )
            }

            R.id.id_close_btn -> {
                SoundService.playSound(
                    activity?.applicationContext,
                    R.raw.game_click_game_home
                )
                // Closing goes through the activity's back handling rather than removing the
                // fragment directly.
                activity?.onBackPressed()
            }

            // Next wraps around: with 5 apps, selPos 4 goes to 0 and selPos 2 goes to 3. With one
            // entry or none, nothing happens and no sound plays.
            R.id.next -> {
                if (apps.size <= 1) {
                    return
                }
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                scrollTo(
                    if (mAdapter?.selPos == apps.size - 1) 0 else mAdapter?.selPos!! + 1
                )
            }

            R.id.prev -> {
                // Prev does nothing at index 0, where a null selPos counts as 0, or with fewer
                // than two entries. So from selPos 3 it goes to 2.
                if (apps.size <= 1 || (mAdapter?.selPos ?: 0) == 0) {
                    return
                }
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                scrollTo(if (mAdapter?.selPos == 0) apps.size - 1 else mAdapter?.selPos!! - 1)
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.moreapps_items, viewGroup, false)
    }

    /**
     * Releases the list, adapter, selection and both swipe listeners; each listener's clear runs
     * before the reference is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        apps.clear()
        mAdapter = null
        requireView().findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = null
        mSelectedApp = null
        mSwipeListener?.clear()
        mRecyclerSwipeListener?.clear()
        mSwipeListener = null
        mRecyclerSwipeListener = null
    }

    /**
     * A tapped thumbnail becomes the selection directly. Unlike scrollTo, this does not set the
     * adapter's selPos.
     */
    override fun onItemClick(index: Int, position: Int, lMoreAppItems: LMoreAppItems) {
        SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
        mSelectedApp = lMoreAppItems
        updatePrevIconVisibility(position)
        updateUI(lMoreAppItems)
    }

    /**
     * A left swipe acts as a tap on the next arrow, reusing its bounds checks, sound and
     * wrap-around.
     */
    override fun onSwipeLeft() {
        requireView().findViewById<ImageView>(ResourceIds.next)?.performClick()
    }

    /**
     * A right swipe acts as a tap on the prev arrow, so it stops at index 0.
     */
    override fun onSwipeRight() {
        requireView().findViewById<ImageView>(ResourceIds.prev)?.performClick()
    }

    /**
     * init runs here, after the view exists, because it calls requireView throughout.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        init()
    }

    /**
     * newInstance takes no arguments and returns a plain instance; TAG holds the class name as a
     * constant.
     */
    companion object {
        const val TAG = "MoreAppsDialog"
        fun newInstance(): MoreAppsDialog {
            return MoreAppsDialog()
        }
    }
}
