/*
 * Shows learning progress one pack at a time. Each pack gets a grid of its activities, a per-pack
 * progress bar and count, and the pack's own color theme, while a total progress bar covers all
 * packs. Startup runs in order: restore saved state, read and sort the packs, load the completed
 * activity IDs, compute the total progress once, size the views, attach the adapter, build the
 * color animators from the first pack, then show the pack at mActPos. Prev/next buttons and swipes
 * change mActPos, and each change runs refreshTheme, which retargets the animators and refills the
 * adapter's list in place.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import app.core.LayoutParamsHelper
import app.log.DensityUtils
import app.log.DrawableFactory
import app.log.Logger
import app.notification.LocalNotificationHelper
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.animation.ColorAnimator
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.adapter.ProgressAdapter
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LConfigObj
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.learning.viewmodel.FenlaTraViewModel
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.CornerTransformation as RoundedCorners

import gesture.RecyclerSwipeListener
import gesture.ViewSwipeListener

import decoration.SpaceItemDecoration

import state.AppState

import java.util.ArrayList

/**
 * Swipes are forwarded to the prev/next buttons through performClick, so swipes and taps share the
 * same guards, sound and 300 ms debounce in onClick.
 */
class ProgressReportActivity : AppBaseActivity(),
    View.OnClickListener, ViewSwipeListener.OnSwipeListener {

    /**
     * Index into mPackObjs of the pack on screen. It starts at 0 and onClick keeps it between 0
     * and mPackObjs.size - 1.
     */
    private var mActPos: Int = 0
    /**
     * Base learning URL as read in init. onSaveInstanceState saves it so initSavedState can put it
     * back into AppDataStore when the activity is recreated.
     */
    private var _mTmpLearnBaseUrl: String? = null
    /**
     * SystemClock.elapsedRealtime of the last prev/next click that was accepted. A later click
     * less than 300 ms after it is ignored.
     */
    private var mLastClickedMillis: Long = 0

    /**
     * Filled by initNewPacks from the JSON stored under the "latest_learning" preference.
     */
    private val newActivityIds = ArrayList<LNewPackObj>()
    private var mPackObjs = ArrayList<FenlaTraObj>()
    /**
     * The adapter holds this same list. refreshTheme clears and refills it rather than replacing
     * it, so the adapter keeps seeing the current pack.
     */
    private val mActObjs = ArrayList<Any>()
    /**
     * Loaded once in initPackObjs. Total and per-pack counts both test PackUtil.getActivityId of
     * each activity against this set.
     */
    private var completedIds: Set<String> = emptySet()

    private var mAdapter: ProgressAdapter? = null
    /**
     * Each animator is created in initAnimators from the first pack's colors, gets a new end color
     * in refreshTheme, and is destroyed in onDestroy. The palette indices used are 0 cloud, 1
     * root, 2 total bar, 4 title background, 5 content, 6 thumbnail frame, 7 pack bar and 8 count
     * label.
     */
    private var cloudBgAnimator: ColorAnimator? = null
    private var rootBgAnimator: ColorAnimator? = null
    private var actTitleBgAnimator: ColorAnimator? = null
    private var contentBgAnimator: ColorAnimator? = null
    private var thumbBgAnimator: ColorAnimator? = null
    private var totalProgLyr1Animator: ColorAnimator? = null
    private var actProgLyr1Animator: ColorAnimator? = null
    private var actCountBgAnimator: ColorAnimator? = null

    /**
     * Both listeners are kept as fields so onDestroy can clear them.
     */
    private var mSwipeListener: ViewSwipeListener? = null
    private var mRecyclerSwipeListener: RecyclerSwipeListener? = null

    companion object {
        const val TAG = "ProgressReportActivity"
    }

    /**
     * The layout must be set before init, because init looks up every view. Saved state is
     * restored first so that init's read of the base URL sees the restored value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_progress_report)

        initSavedState(savedInstanceState)
        init()
    }

    /**
     * On a first launch the bundle is null and nothing happens. On recreation, the saved URL goes
     * back into AppDataStore only if its key is present.
     */
    private fun initSavedState(savedInstanceState: Bundle?) {
        if (null == savedInstanceState)
            return
        if (savedInstanceState.containsKey("com.syvinor.kidsongslcv.constant.key.string_id"))
            AppDataStore.getInstance().setmBaseLearningUrl(savedInstanceState.getString("com.syvinor.kidsongslcv.constant.key.string_id"))
    }

    /**
     * Order matters here. initPackObjs must run before initAnimators, which takes the first pack.
     * The adapter, animators and listeners must all exist before the final refreshTheme uses them.
     */
    private fun init() {
        _mTmpLearnBaseUrl = AppDataStore.getInstance().getmBaseLearningUrl()
        initPackObjs()

        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(ResourceIds.back_btn))
        val iconSize = LayoutParamsHelper.iconSize()
        // The prev/next buttons are squares of 1.75 × iconSize, padded so the icon inside is about
        // 0.76 × iconSize. For iconSize 100, the size is 175, nextBtnPadding is 99, and each side
        // gets 49 px.
        val nextBtnSize = (1.75F * LayoutParamsHelper.iconSize()).toInt()
        val nextBtnPadding = (nextBtnSize - 0.76F * LayoutParamsHelper.iconSize()).toInt()
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.next_btn),
            nextBtnSize,
            nextBtnSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.next_btn),
            (nextBtnPadding / 2)
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.prev_btn),
            nextBtnSize,
            nextBtnSize
        )
        LayoutParamsHelper.padding(
            findViewById<ImageView>(ResourceIds.prev_btn),
            (nextBtnPadding / 2)
        )

        LayoutParamsHelper.initParams(
            findViewById<CustomTextView>(ResourceIds.progress_title),
            0,
            (0.65 * iconSize).toInt()
        )
        // The total bar's size values scale with the icon size. For iconSize 100 they are 25 and
        // 10 px.
        LayoutParamsHelper.initParams(
            findViewById<ProgressBar>(ResourceIds.total_progress),
            0,
            (iconSize * 0.25).toInt(),
            0,
            (iconSize * 0.1).toInt()
        )

        // Text sizes are in pixels, as a fraction of screen height, with smaller fractions when
        // DeviceRatio is below 1.5. For a Height of 1080, the title is about 45.4 px at ratio 1.33
        // and 54 px at ratio 1.78.
        findViewById<CustomTextView>(ResourceIds.progress_title)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.042F else DeviceScreen.Height * 0.05F)
        )

        findViewById<CustomTextView>(ResourceIds.activity_title)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.04F else DeviceScreen.Height * 0.045F
        )

        findViewById<CustomTextView>(ResourceIds.pack_progress_txt)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.025F else DeviceScreen.Height * 0.03F
        )

        findViewById<GlideImageView>(ResourceIds.pack_thumb)?.setCornerRadius(
            (DeviceScreen.Width * 0.007).toInt(),
            RoundedCorners.CornerType.TOP
        )

        // The adapter receives mActObjs itself, which is why that list is only ever changed in
        // place.
        mAdapter =
            ProgressAdapter(this, mActObjs)

        findViewById<RecyclerView>(ResourceIds.recycler)?.addItemDecoration(
            SpaceItemDecoration(
                resources.getDimensionPixelSize(R.dimen.space_4dp),
                0,
                resources.getDimensionPixelSize(R.dimen.space_4dp),
                resources.getDimensionPixelSize(R.dimen.space_4dp)
            )
        )
        findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = mAdapter

        // If there are no packs, firstOrNull passes null, so the palette comes from
        // PackUtil.getProgressThemeColors with null pack colors.
        initAnimators(mPackObjs.firstOrNull() as FenlaTraObj?)
        // mActPos starts at 0, and going back from the first pack is not allowed, so prev starts
        // hidden.
        ViewVisibilityUtils.showHideView(findViewById<ImageView>(ResourceIds.prev_btn), false)
        findViewById<ImageView>(ResourceIds.next_btn).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.prev_btn).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.back_btn).setOnClickListener(this)

        findViewById<ImageView>(ResourceIds.back_btn)?.bringToFront()
        findViewById<ImageView>(ResourceIds.next_btn)?.bringToFront()
        findViewById<ImageView>(ResourceIds.prev_btn)?.bringToFront()

        // Swipes are caught both over the grid (item touch listener) and over the root background
        // (touch listener), so either area changes pack.
        mSwipeListener = ViewSwipeListener(this, this)
        mRecyclerSwipeListener = RecyclerSwipeListener(this, this)

        findViewById<RecyclerView>(ResourceIds.recycler)?.addOnItemTouchListener(
            mRecyclerSwipeListener!!
        )
        findViewById<ConstraintLayout>(ResourceIds.root)?.setOnTouchListener(mSwipeListener)
        // Shows the first pack. With an empty pack list, refreshTheme returns at once and the grid
        // stays empty.
        refreshTheme(mActPos)
    }

    /**
     * The total bar counts the same items the grid shows, because it uses getActivities for every
     * pack. For packs yielding 10, 8 and 6 items with 5 IDs in completedIds, max becomes 24 and
     * progress 5. This runs only once, not on each pack change.
     */
    private fun initPackObjs() {
        mPackObjs = FenlaTraViewModel.sortPacks(this, FenlaTraViewModel.readPlist(this))
        initNewPacks()
        // An activity counts as completed once a My Activities record holds it with a rating of at least 1.
        completedIds = MyActivityRecords.activityIds(this)
        val allActObjs = mPackObjs.flatMap { getActivities(it) }
        updateProgress(
            findViewById(ResourceIds.total_progress), allActObjs.size,
            allActObjs.count { completedIds.contains(PackUtil.getActivityId(it)) })
    }

    /**
     * Runs only when the "latest_learning" key exists. The JSON is parsed as an LConfigObj, and a
     * null newActivities adds nothing.
     */
    private fun initNewPacks() {
        if (PreferenceData.getInstance().IsKeyContains("latest_learning")) {
            Gson().fromJson(
                PreferenceData.getInstance().getStringData("latest_learning"),
                LConfigObj::class.java
            ).newActivities?.let {
                newActivityIds.addAll(it)
            }
            Logger.debug("LActivityVM", "initNewPacks:: " + Gson().toJson(newActivityIds))
        }
    }

    /**
     * The palette must have at least nine entries, each a string Color.parseColor accepts. The
     * static backgrounds use the same colors the animators start from, so the first animation
     * begins from the color already shown.
     */
    private fun initAnimators(packObj: FenlaTraObj?) {
        // The corner radius is 1% of screen width, for example 19.2 px on a 1920 px wide screen.
        val packRoundRadius: Float = (DeviceScreen.Width * 0.01).toFloat()
        val colors = PackUtil.getProgressThemeColors(this, packObj?.progressReportColors)

        // The radius goes into the first four of the eight values in the radii array, and the
        // other four are zero.
        findViewById<CustomTextView>(ResourceIds.activity_title_bg)?.setBackground(
            DrawableFactory.createCornerRadiiDrawable(
                Color.parseColor(
                    colors[4]
                ),
                0,
                0,
                floatArrayOf(
                    packRoundRadius,
                    packRoundRadius,
                    packRoundRadius,
                    packRoundRadius,
                    0F,
                    0F,
                    0F,
                    0F
                )
            )
        )
        findViewById<View>(ResourceIds.content_bg)?.setBackground(
            DrawableFactory.createGradientDrawable(
                Color.parseColor(colors[5]),
                0,
                0,
                packRoundRadius
            )
        )
        findViewById<ConstraintLayout>(ResourceIds.thumb_layout)?.setBackground(
            DrawableFactory.createGradientDrawable(
                Color.parseColor(colors[6]),
                0,
                0,
                (0.01 * DeviceScreen.Width).toFloat()
            )
        )

        // Only layer 0 of each bar's progress drawable is tinted. Both bars must be present in the
        // layout with a LayerDrawable, or this cast throws.
        val drawableTotalProgress: Drawable =
            (findViewById<ProgressBar>(ResourceIds.total_progress)?.progressDrawable as (LayerDrawable)).getDrawable(
                0
            )
        val drawableActProgress: Drawable =
            (findViewById<ProgressBar>(ResourceIds.pack_progress)?.progressDrawable as (LayerDrawable)).getDrawable(
                0
            )

        cloudBgAnimator = ColorAnimator.getInstance(
            findViewById<AppCompatImageView>(ResourceIds.cloud_bg),
            Color.parseColor(colors[0]),
            "colorFilter"
        )
        rootBgAnimator = ColorAnimator.getInstance(
            findViewById<ConstraintLayout>(ResourceIds.root),
            Color.parseColor(colors[1]),
            "backgroundColor"
        )
        totalProgLyr1Animator = ColorAnimator.getInstance(
            drawableTotalProgress,
            Color.parseColor(colors[2]),
            "drawableColorFilter"
        )
        actTitleBgAnimator = ColorAnimator.getInstance(
            findViewById<CustomTextView>(ResourceIds.activity_title_bg),
            Color.parseColor(colors[4]),
            "bgColorFilter"
        )
        contentBgAnimator = ColorAnimator.getInstance(
            findViewById<View>(ResourceIds.content_bg),
            Color.parseColor(colors[5]),
            "bgColorFilter"
        )
        thumbBgAnimator = ColorAnimator.getInstance(
            findViewById<ConstraintLayout>(ResourceIds.thumb_layout),
            Color.parseColor(colors[6]),
            "bgColorFilter"
        )
        actProgLyr1Animator = ColorAnimator.getInstance(
            drawableActProgress,
            Color.parseColor(colors[7]),
            "drawableColorFilter"
        )
        actCountBgAnimator = ColorAnimator.getInstance(
            findViewById<CustomTextView>(ResourceIds.pack_progress_txt),
            Color.parseColor(colors[8]),
            "backgroundColor"
        )
    }

    /**
     * The back button also comes through here, so it plays the same click sound before the
     * activity finishes.
     */
    override fun onBackPressed() {
        SoundService.playSound(applicationContext, R.raw.game_click_game_home)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_btn -> {
                onBackPressed()
            }
            R.id.prev_btn -> {
                // Prev is ignored on the first pack, when there are fewer than two packs, or
                // within 300 ms of the last accepted click. For example, a last click at 10,000 ms
                // and a new one at 10,250 ms differ by 250, so the click is dropped.
                if (mActPos == 0 || (mPackObjs.size <= 1) || (SystemClock.elapsedRealtime() - mLastClickedMillis) < 300L)
                    return
                mLastClickedMillis = SystemClock.elapsedRealtime()
                SoundService.playSound(applicationContext, R.raw.gamebuttonclicked)
                // The pre-decrement updates the field first, so refreshTheme and its prev
                // visibility check see the new position.
                refreshTheme(--mActPos)
            }
            R.id.next_btn -> {
                if (mPackObjs.size <= 1 || (SystemClock.elapsedRealtime() - mLastClickedMillis) < 300L)
                    return
                mLastClickedMillis = SystemClock.elapsedRealtime()
                SoundService.playSound(applicationContext, R.raw.gamebuttonclicked)
                // Next wraps around and prev does not. With 4 packs, position 3 goes to 0, and any
                // lower position goes up by one.
                mActPos = if (mActPos >= (mPackObjs.size - 1)) 0 else ++mActPos
                refreshTheme(mActPos)
            }
        }
    }

    override fun onSwipeLeft() {
        // performClick goes through onClick, so its guards, sound and debounce apply to swipes
        // too.
        findViewById<ImageView>(ResourceIds.next_btn)?.performClick()
    }

    override fun onSwipeRight() {
        findViewById<ImageView>(ResourceIds.prev_btn)?.performClick()
    }

    /**
     * A position outside the list, including any position when the list is empty, leaves the
     * screen unchanged. Otherwise this sets the title and the adapter's colors and type, picks the
     * grid columns, animates every themed view to the new palette, loads the thumbnail and refills
     * the activity list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshTheme(position: Int) {
        if (position < 0 || position > (mPackObjs.size - 1))
            return
        val packObj: FenlaTraObj = mPackObjs[position]
        val colors =
            PackUtil.getProgressThemeColors(this, packObj.progressReportColors)
        findViewById<CustomTextView>(ResourceIds.activity_title)?.text =
            packObj.title?.let { it.trim().toString() }
        mAdapter?.setColors(colors)
        mAdapter?.setActType(packObj.type)
        // Mixed, shape and word packs get a 3-column grid, and all other types get 7 columns. A
        // new GridLayoutManager is set on every change.
        findViewById<RecyclerView>(ResourceIds.recycler)?.layoutManager =
            GridLayoutManager(
                this,
                if (PackUtil.isMixedPack(packObj.type) || PackUtil.isShapePack(packObj.type) || PackUtil.isWordPack(
                        packObj.type
                    )
                ) 3 else 7
            )

        cloudBgAnimator?.setEndColor(Color.parseColor(colors[0]))?.start()
        rootBgAnimator?.setEndColor(Color.parseColor(colors[1]))?.start()
        totalProgLyr1Animator?.setEndColor(Color.parseColor(colors[2]))?.start()
        actTitleBgAnimator?.setEndColor(Color.parseColor(colors[4]))?.start()
        contentBgAnimator?.setEndColor(Color.parseColor(colors[5]))?.start()
        thumbBgAnimator?.setEndColor(Color.parseColor(colors[6]))?.start()
        actProgLyr1Animator?.setEndColor(Color.parseColor(colors[7]))?.start()
        actCountBgAnimator?.setEndColor(Color.parseColor(colors[8]))?.start()

        findViewById<GlideImageView>(ResourceIds.pack_thumb)?.load(PackUtil.getPackUrl(packObj))
        // Clearing and refilling keeps the same list object that the adapter holds, and
        // notifyDataSetChanged then redraws every item.
        mActObjs.clear()
        mActObjs.addAll(getActivities(packObj))
        updateActProgress(mActObjs, packObj.type)
        mAdapter?.notifyDataSetChanged()
        // Visibility follows mActPos, which equals position at every call site.
        ViewVisibilityUtils.showHideView(findViewById<ImageView>(ResourceIds.prev_btn), mActPos != 0)
    }

    /**
     * Counts the pack's activities whose ID is in completedIds and shows the result as
     * "completed/total". For example, 3 done out of 7 gives "3/7", and a null list gives "0/0".
     */
    private fun updateActProgress(
        sActObjs: ArrayList<Any>? = null,
        sPackType: String?
    ) {
        val packCompleted = sActObjs?.count { completedIds.contains(PackUtil.getActivityId(it)) } ?: 0
        updateProgress(findViewById(ResourceIds.pack_progress), sActObjs?.size ?: 0, packCompleted)
        findViewById<CustomTextView>(ResourceIds.pack_progress_txt)?.text = "$packCompleted/${sActObjs?.size ?: 0}"
    }

    /**
     * max is set before progress so that the new value is measured against the new total. Where
     * DensityUtils.isNougatOrAbove holds, the overload with the animate flag is used.
     */
    private fun updateProgress(progressBar: ProgressBar?, total: Int, completed: Int) {
        progressBar?.max = total
        if (DensityUtils.isNougatOrAbove()) {
            progressBar?.setProgress(completed, true)
        } else {
            progressBar?.progress = completed
        }
    }

    /**
     * Mixed packs get their items from PackUtil.sortAlgorithmForMixedPack. Tracing and
     * write-and-see packs use their own activities list, and every other type yields an empty
     * list. Game items (LActGameObj, or LearnActivityObj for which isGameActivity is true) are
     * kept as they are. Other LearnActivityObj items become their default object, and anything
     * else is dropped. For example, [game, learning, other] becomes [game, default of learning].
     */
    private fun getActivities(packObj: FenlaTraObj?): ArrayList<Any> {
        val list = ArrayList<Any>()

        val sActObjs = ArrayList<Any>()
        if (PackUtil.isMixedPack(packObj?.type)) {
            sActObjs.addAll(
                PackUtil.sortAlgorithmForMixedPack(
                    this,
                    LearningManager.getLearningDir(this).absolutePath,
                    AppDataStore.getInstance().getmBaseLearningUrl(),
                    packObj
                )
            )
        } else if (PackUtil.isTracingPack(packObj?.type)) {
            packObj?.let {
                packObj.activities?.let {
                    sActObjs.addAll(it)
                }
            }
        } else if (PackUtil.isWriteAndSeePack(packObj?.type)) {
            packObj?.let {
                packObj.activities?.let {
                    sActObjs.addAll(it)
                }
            }
        }

        // Game activities are kept as they are, other learning activities are replaced by their default object
        for (actObj in sActObjs) {
            list.add(
                if ((actObj !is LActGameObj && !(actObj is LearnActivityObj && PackUtil.isGameActivity(
                        actObj
                    )))
                ) {
                    // The continue inside the add argument skips the add, so items that are
                    // neither games nor LearnActivityObj never reach the list.
                    if (actObj is LearnActivityObj)
                        PackUtil.getDefActivityObj(
                            this,
                            LearningManager.getLearningDir(this).absolutePath,
                            AppDataStore.getInstance().getmBaseLearningUrl(),
                            actObj,
                            packObj?.id
                        ) else continue
                } else actObj
            )
        }
        return list
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that initSavedState reads back.
        outState.putString("com.syvinor.kidsongslcv.constant.key.string_id", _mTmpLearnBaseUrl)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Plays the video of a pending local notification, if there is one
        runOnUiThread {
            Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching1 ")
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching2 ")
                val localEntryVideoId: String = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null
                val mLocalNotify: LocalNotificationHelper =
                    LocalNotificationHelper.getInstance()
                mLocalNotify.LocalVideoNotifyPlayVideo(localEntryVideoId, false)
            }
        }
    }

    /**
     * Empties both lists, detaches and drops the adapter, destroys and nulls every animator, and
     * clears the swipe listeners, so nothing is left holding these views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mActObjs.clear()
        mPackObjs.clear()
        findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = null
        mAdapter = null

        if (null != cloudBgAnimator)
            cloudBgAnimator?.destroy()
        if (null != rootBgAnimator)
            rootBgAnimator?.destroy()
        if (null != actTitleBgAnimator)
            actTitleBgAnimator?.destroy()
        if (null != contentBgAnimator)
            contentBgAnimator?.destroy()
        if (null != thumbBgAnimator)
            thumbBgAnimator?.destroy()
        if (null != totalProgLyr1Animator)
            totalProgLyr1Animator?.destroy()
        if (null != actProgLyr1Animator)
            actProgLyr1Animator?.destroy()
        if (null != actCountBgAnimator)
            actCountBgAnimator?.destroy()
        cloudBgAnimator = null
        rootBgAnimator = null
        actTitleBgAnimator = null
        contentBgAnimator = null
        thumbBgAnimator = null
        totalProgLyr1Animator = null
        actProgLyr1Animator = null
        actCountBgAnimator = null

        if (null != mRecyclerSwipeListener)
            mRecyclerSwipeListener!!.clear()
        if (null != mSwipeListener)
            mSwipeListener!!.clear()
        mRecyclerSwipeListener = null
        mSwipeListener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the result code equals 20184, ActiveUserType.isSubscribedUser() is called. Any
        // other result code does nothing beyond the superclass call.
        if (20184 == resultCode) {
            ActiveUserType.isSubscribedUser()
        }
    }
}
