/*
 * LearnChildActivity shows one learning pack: a thumbnail strip, a preview ("demo") fragment for
 * the selected item, and a download overlay in download_container. The pack arrives as an intent
 * extra. init feeds it to LearnActivityViewModel, whose add and update LiveData streams fill and
 * refresh the thumbnail fragment. Choosing an item by thumbnail tap, next/prev or a returned
 * result leads to resetDemo, which picks a demo fragment from the item's model class. Pressing
 * play shows the overlay, starts a child screen for a result, or runs zoomAnim for coloring and
 * free-draw items. onActivityResult and a local download broadcast then update the shared
 * thumbnail list and selection, and flags such as resetActWhenResume carry work over to onResume.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.coloringbook.utility.FreeDrawLayout
import com.syvinor.kidsongslcv.customview.CircledBgLayout
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.CCircularLoaderView
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.fragment.DownloadProgressFragment
import com.syvinor.kidsongslcv.learning.fragment.LearnThumbFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.ColoringDemoFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoFreeDrawFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoGameFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoMixedGameFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment2
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.LActWriteObj
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj
import com.syvinor.kidsongslcv.learning.model.LMemoryGameObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.service.FileDownloadService
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.learning.viewmodel.LearnActivityViewModel
import com.syvinor.kidsongslcv.learning.viewmodel.PackWatcherViewModel
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.RegexUtils
import app.log.BitmapLoader
import app.log.Logger
import state.AppState as ConstantData
import app.core.AnalyticsManager
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import listener.ItemClickListener
import app.notification.LocalNotificationHelper
import java.io.File
import java.io.Serializable
import java.util.Locale
import kotlin.random.Random

/**
 * Implements three interfaces: ItemClickListener for thumbnail taps, View.OnClickListener for the
 * next, prev, back and invisible overlay views, and DemoFragment.DemoPlayCallback so the hosted
 * demo fragment can ask for playback through onDemoPlayBtnClicked.
 */
class LearnChildActivity: AppBaseActivity(), ItemClickListener<Any>,  View.OnClickListener,
    DemoFragment.DemoPlayCallback {

    /**
     * While true, onDemoPlayBtnClicked ignores play requests. zoomAnim sets it back to false
     * before each run, and so does the end of the collapse animation.
     */
    var isZoomAnimating = false;
    /**
     * Holds the zoom animation that is running. zoomAnim cancels it first, so a new zoom never
     * overlaps an old one still moving the same views.
     */
    private var zoomAnimSet: AnimatorSet? = null
    /**
     * Holds the pack read from the "learn_pack_obj" extra. Its type string ("FREEDRAW" or the
     * coloring and free-draw checks in PackUtil) changes arrows, backgrounds, sounds and gating
     * across the whole file. onStop sets it to null when finishing.
     */
    var mPackObj: FenlaTraObj? = null
    private val mTag = "LearningChildActivity"
    private var mPackWatchVM: PackWatcherViewModel? = null
    /**
     * Shared DownloadProgressFragment instance hosted in download_container. It is filled by
     * refreshPack, emptied by clearPack and fed progress from the download receiver.
     */
    private val mPackDownloadFrag: DownloadProgressFragment = DownloadProgressFragment.instance
    /**
     * Set by resetDemo for packs with at most one activity of the auto-start kinds. Afterwards
     * onDemoPlayBtnClicked starts the child screen and finishes this one, and back press finishes
     * even when the overlay is open.
     */
    private var singleActivityAutoCall = false
    /**
     * Set when an update for the selected item arrives while the app is in the background, or when
     * request 905 returns. onResume then rebuilds the demo for the current pack and clears the
     * flag.
     */
    private var resetActWhenResume = false
    /**
     * Starts as "fn_learning" unless the "screenType" extra overrides it. It selects which base
     * URL init passes to the ViewModel, and only on "fn_learning" do free users get sent to the
     * subscription screen.
     */
    private var mScreenType = "fn_learning"
    private lateinit var mThumbFragment : LearnThumbFragment
    var mDemoFragment: DemoFragment? = null
    /**
     * Counts the next-button presses made by runnable; the count is only logged.
     */
    var count = 0
    /**
     * Time stamp in elapsedRealtime millis. onBackPressed ignores presses within 500 ms of it.
     * toggleViewsTouchable and the overlay-closing back press both set it.
     */
    private var mBackDelayMillis: Long = 0
    /**
     * The free-for-ever state as last seen here, at construction and in onPause. A result with
     * code 20184 compares it to the current state to decide whether thumbnails need a full redraw.
     */
    private var subscribePreviousMode: Boolean = ActiveUserType.isFREE_FOR_EVER()
    /**
     * Native holder that applyPattern stores a screen-sized bitmap in and takes it back from
     * before building the tiled background.
     */
    private val jniBitmapHolder = JniBitmapHolder()

    /**
     * True after onItemClick painted a flat per-activity colour. updateActivity then calls
     * setBackgroundView once for the selected item and clears the flag.
     */
    var defaultColorApplied = false

    /**
     * Index into freeDrawColorBg. initBg reads it for free-draw packs, and onItemClick advances it
     * as 0,1,…,9 and back to 0.
     */
    var freeDrawClickPos = 0
    /**
     * Ten hex colours for Color.parseColor. Coloring packs always use entry 0 in initBg; free-draw
     * and coloring item taps cycle through all of them.
     */
    val freeDrawColorBg : List<String> =
        listOf("#072e7c", "#3a30a5", "#ad4186", "#7530a1", "#20559c",
        "#008471", "#05a3e4", "#009966", "#8186e8", "#2f70a5")
    /**
     * Thumbnail position restored from the "position" key. addDataObserver selects it once the
     * list grows far enough to contain that index.
     */
    private var _mSavedInstCurrPos: Int = 0
    /**
     * Base learning URL restored from saved state; it is only logged here after being written back
     * into AppDataStore.
     */
    private var _mSavedInstBaseUrl: String? = null
    /**
     * Activity-scoped ViewModel. init creates it and subscribes to its add/update streams, and
     * onStop drops the reference when finishing.
     */
    private var mActVM: LearnActivityViewModel?= null

    // Presses "next" over and over, re-posting itself each time.
    val runnable = Runnable {
        // Stops the loop once the activity is going away, so no click lands on views of a
        // finishing or destroyed activity.
        if (!isFinishing && !isDestroyed) {
            findViewById<ImageView?>(R.id.next)?.callOnClick()
            count++
            Logger.verbose(TAG, "automation count:: $count")
            // Schedules the next pass, so the runnable keeps clicking until the guard fails or
            // mHandler's callbacks are cleared.
            automation()
        }
    }

    /**
     * The order matters. setContentView comes first because init and disablePreviousIcon look up
     * views. initSavedState runs before init so a restored base URL is already in AppDataStore
     * when init reads getmBaseLearningUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_child_demo)
        initSavedState(savedInstanceState)
        init()
        // In FREEDRAW packs index 0 is the "create new" tile (onItemClick treats a free-draw item
        // at position 0 that way). The first real item is therefore 1, and passing the first
        // selectable index hides the prev arrow at start.
        disablePreviousIcon(if (mPackObj?.type == "FREEDRAW") 1 else 0)
    }

    private fun initSavedState(savedInstanceState: Bundle?) {
        // On a fresh launch there is nothing to restore, and the demo fragment is left alone.
        if(savedInstanceState == null){
            return
        }
        // The saved base URL is written back into the AppDataStore singleton, since a recreated
        // process may have lost what was there.
        if (savedInstanceState.containsKey("com.syvinor.kidsongslcv.constant.key.string_id")) {
            AppDataStore.getInstance().setmBaseLearningUrl(savedInstanceState.getString("com.syvinor.kidsongslcv.constant.key.string_id"))
            _mSavedInstBaseUrl = AppDataStore.getInstance().getmBaseLearningUrl()
        }

        if (savedInstanceState.containsKey("position")) {
            // Kept until addDataObserver sees the item at this index arrive; it does not select
            // anything by itself.
            _mSavedInstCurrPos = savedInstanceState.getInt("position", _mSavedInstCurrPos)
        }
        // After recreation the FragmentManager restores the old demo fragment into demo_container.
        // Removing it and setting mDemoFragment to null makes resetDemo's in-place refresh checks
        // fail, so a fresh fragment is built for the restored item.
        removeDemoFragment()
        Logger.verbose(TAG, "initSavedState _mSavedInstCurrPos:: $_mSavedInstCurrPos")
        Logger.verbose(TAG, "initSavedState _mSavedInstBaseUrl:: $_mSavedInstBaseUrl")
    }

    private fun init() {
        val bundle = intent?.extras
        // The activity throws when extras exist but lack the pack key. With no extras at all it
        // goes on with a null pack, and the later null-safe calls fall back to "" or 0.
        if (intent != null && bundle != null && !bundle.containsKey("learn_pack_obj")) {
            throw NullPointerException("Should pass FenlaTraObj")
        }
        mPackObj = intent?.extras?.getSerializable("learn_pack_obj") as FenlaTraObj?
        val extras = intent?.extras
        if (extras != null && extras.containsKey("screenType"))
            mScreenType = intent.getStringExtra("screenType").toString()
        // The thumbnail fragment gets the pack type, a start index of 0 and the total activity
        // count (0 when the pack is null). Everything below reads its packs list and thumbAdapter.
        mThumbFragment = LearnThumbFragment.getInstance(mPackObj?.type, 0, null,
            mPackObj?.totalActSize ?: 0, mScreenType)
        supportFragmentManager.beginTransaction()
            .replace(R.id.thumb_container, mThumbFragment)
            .commit()
        supportFragmentManager.beginTransaction()
            .replace(R.id.download_container, mPackDownloadFrag)
            .commit()

        // Runs after the fragments are queued but before the ViewModel exists, so the first
        // background depends only on the pack type and the intent.
        initBg()

        // ViewModelProvider(this) scopes both ViewModels to this activity, so they outlive
        // configuration changes and return the same instances after recreation.
        mActVM = ViewModelProvider(this).get(LearnActivityViewModel::class.java)
        mPackWatchVM = ViewModelProvider(this).get(PackWatcherViewModel::class.java)

        var baseUrl = ""
        Logger.verbose("testing", mScreenType)
        // Learning screens load from the base learning URL; every other screen type uses the
        // coloring-book activity URL.
        if (mScreenType == "fn_learning"){
            baseUrl = AppDataStore.getInstance().getmBaseLearningUrl()

        }
        else baseUrl = AppDataStore.getInstance().getmBaseActivityCBUrl()
        // The observers are attached right after init. The ViewModel's LiveData then sends pack
        // items to addData/addDatas and replacements to updateData/updateDatas.
        mActVM?.init(mPackObj, LearningManager.getLearningDir(this).absolutePath, baseUrl)
        mActVM?.addData?.observe(this, addDataObserver)
        mActVM?.addDatas?.observe(this, addDatasObserver)
        mActVM?.updateData?.observe(this, onUpdateObserver)
        mActVM?.updateDatas?.observe(this, onUpdatesObserver)

        // Arrow sizing: each button is twice the icon size, with inner padding of half of (width −
        // 0.76·icon) on every side. With an icon of 100 px the button is 200 px, paddingWidth is
        // 124 and padding 62, which leaves 76 px for the arrow image.
        val width = (LayoutParamsHelper.iconSize() * 2f).toInt()
        val paddingWidth = ((width - (LayoutParamsHelper.iconSize() * .76f)).toInt())
        // Height for a long side title: 35% of screen height minus a third-and-a-half of the
        // button width. At height 1080 and button width 200 that is 378 − 57.14 → 320 px.
        val paddingHeight = ((DeviceScreen.Height * 0.35f - width / 3.5)).toInt()
        // Phones (is_mobile, or true when resources is null) use 19–20% of screen width for the
        // title. Tablets use 16–17%, with the narrower value on squarer screens: a 2400 px phone
        // with ratio 2.22 gets 456 px.
        val screenTitleWidth = resources?.getBoolean(R.bool.is_mobile) ?: true
        val screenTitleRatio: Float = if (screenTitleWidth) {
            if (DeviceScreen.DeviceRatio > 2) 0.19f else 0.2f
        } else {
            if (DeviceScreen.DeviceRatio < 1.5) 0.16f else 0.17f
        }
        val titleWidth = (DeviceScreen.Width * screenTitleRatio).toInt()

        // Text size is 3.8% of height on screens with aspect ratio up to 1.5 and 5% otherwise. At
        // 1080 px high and ratio above 1.5 that is 54 px.
        val screenTitleTextSizeRatio: Double =if (DeviceScreen.DeviceRatio <= 1.5) 0.038 else 0.05

        val titleTextSize = (DeviceScreen.Height * screenTitleTextSizeRatio).toFloat()

        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(R.id.back_btn))
        LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.next), width,width)
        LayoutParamsHelper.padding(findViewById<ImageView>(R.id.next), paddingWidth/2)
        LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.prev), width,width)
        LayoutParamsHelper.padding(findViewById<ImageView>(R.id.prev), paddingWidth/2)

        val sideTitle = findViewById<CustomTextView?>(R.id.side_title)
        if (sideTitle != null) {
            sideTitle.maxLines = 7
        }
        // Each word of the pack title goes on its own line, in upper case. A title with more than
        // four words, such as "MY FIRST BIG ABC BOOK", gets the constrained box and 65% text size;
        // shorter titles keep full size.
        val sideTitleText = mPackObj?.title?.replace(" ", "\n")?.uppercase(Locale.getDefault())?.trim()
        if (sideTitleText != null) {
            if (sideTitleText.lines().size > 4) {
                LayoutParamsHelper.initParams(sideTitle, titleWidth, paddingHeight)
                sideTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * 0.65f)
            } else {
                sideTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            }
            sideTitle?.text = sideTitleText
        }

        // Registered here and unregistered in onStop when finishing, or in onDestroy otherwise.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mDownloadReceiver, IntentFilter("action_download"))


        // These same four registrations are repeated when the collapse animation ends, which
        // restores taps on the controls after a zoom.
        findViewById<ImageView?>(R.id.next)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.prev)?.setOnClickListener(this)
        val invisibleView = findViewById<View?>(R.id.invisibleView)
        invisibleView?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.back_btn)?.setOnClickListener(this)
    }

    /**
     * Picks the first background by pack kind: a tiled pattern for free-draw packs, the first flat
     * colour for coloring packs, or a colour int from the intent. Its default 0 is fully
     * transparent ARGB.
     */
    private fun initBg() {
        val bgLayout = findViewById<CircledBgLayout?>(R.id.bg)
        if (LearnActivityUtils.isFreeDrawPack(mPackObj?.type)) {
            applyPattern(
                102,
                Color.parseColor(freeDrawColorBg[freeDrawClickPos]),
                R.drawable.free_draw_pattern
            )
        } else if (LearnActivityUtils.isCBPack(mPackObj?.type)) {
            bgLayout?.setBackgroundColor(Color.parseColor(freeDrawColorBg[0]))
        } else {
            if (intent != null) {
                val color = intent.getIntExtra("com.syvinor.kidsongslcv.constant.key.integer_id", 0)
                try {
                    // Only a NotFoundException is caught and printed; the background simply stays
                    // as it was.
                    bgLayout?.setBackgroundColor(color)
                } catch (notFoundException: Resources.NotFoundException) {
                    notFoundException.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds a screen-sized ARGB_8888 bitmap (at 2400×1080 about 10.4 MB) and stores it in the
     * native holder. It then recycles the local copy, so tiles2 works only from the bitmap
     * returned by bitmapAndFree, together with the style number, colour and pattern drawable.
     */
    private fun applyPattern(style: Int, color: Int, patternDrawableId: Int) {
        val bitmap = Bitmap.createBitmap(DeviceScreen.Width, DeviceScreen.Height, Bitmap.Config.ARGB_8888)
        jniBitmapHolder.storeBitmap(bitmap)
        bitmap.recycle()
        findViewById<CircledBgLayout?>(R.id.bg)?.apply {
            background = BitmapTileBackgrounds.tiles2(
                style,
                this@LearnChildActivity,
                color,
                jniBitmapHolder.bitmapAndFree,
                patternDrawableId
            )
        }
    }

    private fun automation() {
        // Random.nextLong(10L) gives a delay of 0 to 9 ms. The loop ends only through runnable's
        // guard or when onItemClick, onBackPressed or onStop clear mHandler.
        mHandler.postDelayed(runnable, Random.nextLong(10L))
    }

    /**
     * Handles items arriving one by one. Items already in the list, or arriving after destruction,
     * are skipped. Each new item is appended unselected, except that the item landing at the
     * restored index is selected: with a saved position of 3, the fourth arrival is selected.
     */
    private val addDataObserver = Observer<Any> { t: Any? ->
        if (t != null) {
            if (!mThumbFragment.packs.contains(t) && !isDestroyed) {
                Logger.verbose(TAG, "addDataObserver:: $t")
                var shouldSetSelPos = false

                mThumbFragment.addPack(t, shouldSetSelPos)

                if (mThumbFragment.packs.size - 1 == _mSavedInstCurrPos) {
                    mThumbFragment.thumbAdapter?.setSelPos(_mSavedInstCurrPos)
                }
                // Only the new last row is redrawn, and the arrows are re-evaluated because the
                // item count just grew.
                mThumbFragment.thumbAdapter?.notifyItemChanged(mThumbFragment.packs.size - 1)
                refreshArrows()
                // Every item except a LearnActivityObj gets a file watcher. Its deletion signal
                // goes to onFileDeletedObserver, which finishes this screen.
                if (t !is LearnActivityObj) mPackWatchVM?.watch(t)
                    ?.observe(this, onFileDeletedObserver)
            }
        }
    }
    /**
     * Handles a whole batch at once. Empty or null batches are ignored. In free-draw packs the
     * preview goes to item 1 when there is more than one item, because item 0 is the create tile;
     * with a single item the create tile itself is shown. Other packs select item 0.
     */
    private val addDatasObserver: Observer<ArrayList<Any>> =
        Observer<ArrayList<Any>> { items ->
            if (items != null && !items.isEmpty()) {

                mThumbFragment.addPacks(items, true)
                if (LearnActivityUtils.isFreeDrawPack(mPackObj?.type)) {
                    if (items.size == 1) resetDemo(mThumbFragment.getPack(0)) else {
                        resetDemo(mThumbFragment.getPack(1))
                        mThumbFragment.thumbAdapter?.updateSelPos(1)
                        mThumbFragment.thumbAdapter?.notifyItemChanged(1)
                    }
                } else {
                    mThumbFragment.thumbAdapter?.setSelPos(0, false)
                }
                refreshArrows()
                // The jump puts the list at the start at once. The posted smooth scroll runs after
                // the next layout pass, when the new rows exist, and is skipped if the activity is
                // going away.
                mThumbFragment.recycler?.scrollToPosition(0)
                mThumbFragment.recycler?.post(Runnable {
                    if (!isFinishing && !isDestroyed) {
                        mThumbFragment.recycler?.smoothScrollToPosition(0)
                    }
                })
            }
        }

    /**
     * Next is shown only when there are at least two selectable items. Free-draw packs need more
     * than two entries because index 0 is the create tile, so a free-draw pack with two entries
     * (one drawing) hides the arrow.
     */
    private fun refreshArrows() {

        Logger.verbose(TAG, "onItemClick:: onAnimationEnddfs " + mPackObj?.type)
        Logger.verbose(TAG, "onItemClick:: onAnimationEnddfs " + mThumbFragment.packs.size)
        val isFreeDrawPack = mPackObj?.type == "FREEDRAW"
        var button = findViewById<ImageView?>(R.id.next)

        if (button == null) {
            return
        } else if (isFreeDrawPack && mThumbFragment.packs.size > 2) {
            button.visibility = View.VISIBLE
        } else if (!isFreeDrawPack && mThumbFragment.packs.size > 1) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }
    }

    /**
     * The flag given to showHideView is false exactly when pos is the first selectable index: 1
     * for FREEDRAW packs, 0 otherwise.
     */
    private fun disablePreviousIcon(pos: Int) {
        val isFreeDrawCat = mPackObj?.type == "FREEDRAW"

        ViewVisibilityUtils.showHideView(
            findViewById<ImageView>(R.id.prev),
            pos != if (isFreeDrawCat) 1 else 0
        )
    }

    /**
     * commitAllowingStateLoss lets this run from onCreate's restore path and from onActivityResult
     * without the IllegalStateException that commit throws after state has been saved.
     * mDemoFragment is cleared even when no fragment was found.
     */
    private fun removeDemoFragment() {
        var fragment = supportFragmentManager.findFragmentById(R.id.demo_container)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        mDemoFragment = null
    }

    /**
     * Rebuilds or refreshes the preview for an item and does nothing for null. Any running
     * download is stopped first. When the hosted fragment already matches the item kind (coloring
     * with LActCBObj, free draw with LActFreeDrawObj) it is refreshed in place. Write items leave
     * for another screen, and every other kind gets a new fragment chosen by model class.
     */
    private fun resetDemo(activity: Any?) {
        Logger.verbose(TAG,"showLoadingFragment resetDemo000 ${mPackObj?.totalActSize}")
        if (activity == null) return
        FileDownloadService.stop(this)
        Logger.verbose(TAG,"showLoadingFragment resetDemo ${mPackObj?.totalActSize}")
        val isColoringRefresh = supportFragmentManager.findFragmentById(R.id.demo_container) is ColoringDemoFragment &&
                mDemoFragment != null && activity is LActCBObj
        if (!isColoringRefresh) {
            val isFreeDrawRefresh = supportFragmentManager.findFragmentById(R.id.demo_container) is DemoFreeDrawFragment &&
                    mDemoFragment != null && activity is LActFreeDrawObj
            if (!isFreeDrawRefresh) {
                val isWriteActivity = activity is LActWriteObj
                // Write items are never previewed here. "SNOWGAME" opens the snow screen with the
                // item, other write items open the write screen with the whole pack, and this
                // screen finishes, so back does not return to it.
                if (isWriteActivity) {
                    if ((activity as LActWriteObj).tracingType == "SNOWGAME") {
                        NavigationManager.getInstance()
                            .setSnowActivity(this@LearnChildActivity, activity, 0, 20195)
                    } else {
                        NavigationManager.getInstance().setWriteActivity(
                            this@LearnChildActivity, mPackObj, 0, 20195
                        )
                    }
                    finish()
                    return
                }
                // Classes are checked in a fixed order: coloring, game, tracing, free draw, find
                // game, learning activity. An item of none of these leaves newFragment null, so
                // mDemoFragment becomes null and whatever sits in demo_container stays.
                var newFragment: DemoFragment? = null
                val isCbActivity = activity is LActCBObj
                if (isCbActivity) {
                    newFragment = ColoringDemoFragment.getInstance(
                        activity as LActCBObj,
                        mPackObj?.type ?: ""
                    )
                } else {
                    val isGameActivity = activity is LActGameObj
                    if (isGameActivity) newFragment = DemoGameFragment.getInstance(activity as LActGameObj) else {
                        val isTracingActivity = activity is LActTracingObj
                        if (isTracingActivity) newFragment =
                            DemoTracingFragment2.getInstance(activity as LActTracingObj) else {
                            val isFreeDraw = activity is LActFreeDrawObj
                            if (isFreeDraw) newFragment =
                                DemoFreeDrawFragment.getInstance(activity as LActFreeDrawObj) else {
                                val isFindGameActivity = activity is LActFindGameObj
                                if (isFindGameActivity) newFragment =
                                    DemoMixedGameFragment.getInstance(activity as LActFindGameObj) else {
                                    val isLearnActivity = activity is LearnActivityObj
                                    if (isLearnActivity) {
                                        // Learning activities need downloaded content, so their
                                        // download is queued as soon as they are previewed, before
                                        // any play press.
                                        downloadPack(activity as LearnActivityObj)
                                        newFragment =
                                            DemoTracingFragment.getInstance(activity)
                                    }
                                }
                            }
                        }
                    }
                }
                mDemoFragment = newFragment
                if (newFragment != null) supportFragmentManager.beginTransaction()
                    .replace(R.id.demo_container, newFragment)
                    .commit()
                Logger.verbose("LearnChildActivity111","showLoadingFragment mPackObj?.totalActSize ${mPackObj?.totalActSize}")
                // Packs with a single activity of kind FINDGAME, WRITEANDSEE or SNOWGAME open the
                // download overlay straight away, without waiting for a play press. The flag makes
                // the later play and back paths finish this screen.
                if(mPackObj?.totalActSize!! <=1 && activity is LearnActivityObj){
                    if(activity.tracingType == "FINDGAME"
                        || activity.type == "WRITEANDSEE" || activity.tracingType == "SNOWGAME") {
                        singleActivityAutoCall = true
                        showLoadingFragment(activity)
                    }
                }
                updateSideTitleShadow(activity)
                return
            }
        }
        // Reached only for the two in-place cases: the existing coloring or free-draw fragment
        // reloads the new item without a fragment transaction.
        mDemoFragment?.refresh(activity)
        updateSideTitleShadow(activity)
    }

    /**
     * Only LearnActivityObj items open the overlay. Its visibility is also the state that
     * isFullScreenVisible reports to updateActivity, onBackPressed, onTimerFinished and onResume.
     */
    private fun showLoadingFragment(activity: Any?) {
        if(activity is LearnActivityObj) {
            Logger.verbose("LearnChildActivity111","showLoadingFragment")
            val loadingLayout = findViewById<FrameLayout?>(R.id.download_container)
            loadingLayout?.visibility = View.VISIBLE
            mPackDownloadFrag.refreshPack(activity)
        }
    }

    /**
     * For memory games, builds <learning dir>/<id>/Assets/Android/<DIFFICULTY>/MemoryBg2.png. An
     * id "abc" at MEDIUM gives …/abc/Assets/Android/MEDIUM/MemoryBg2.png. An unknown difficulty
     * adds no folder, and a missing file leaves the background unchanged.
     */
    private fun setBackgroundView(activity: Any?) {
        if (activity is LActGameObj) {
            var bgDrawablePath =
                LearningManager.getLearningDir(this).toString()
            bgDrawablePath += File.separator + activity.id + "/Assets/Android/"
            val gameObj = activity.gameType
            if (gameObj is LMemoryGameObj) {
                val difficulty = gameObj.difficulty
                if (difficulty == "EASY") {
                    bgDrawablePath += "EASY/"
                } else if (difficulty == "HARD") {
                    bgDrawablePath += "HARD/"
                } else if (difficulty == "EXTREME") {
                    bgDrawablePath += "EXTREME/"
                } else if (difficulty == "MEDIUM") {
                    bgDrawablePath += "MEDIUM/"
                }
                bgDrawablePath += "MemoryBg2.png"
                val bgDrawable = File(bgDrawablePath)
                if (bgDrawable.exists()) {
                    val d = Drawable.createFromPath(bgDrawablePath)
                    findViewById<CircledBgLayout>(R.id.bg).background = d
                }
            } else if (gameObj is LMatchingGameObj) {
                val difficulty = gameObj.difficulty
                if (difficulty == "EASY") {
                    bgDrawablePath += "EASY/"
                } else if (difficulty == "HARD") {
                    bgDrawablePath += "HARD/"
                } else if (difficulty == "MEDIUM") {
                    bgDrawablePath += "MEDIUM/"
                }
            }
        }
    }

    /**
     * Chooses the title shadow colour in order of priority. Free-draw packs get one fixed colour.
     * Coloring packs, coloring items and coloring-type learning activities get another. Tracing
     * items and other learning activities use their own tracingColor, falling back to red when
     * returnValidColor rejects it. Anything else stays red.
     */
    private fun updateSideTitleShadow(activity: Any?) {
        var shadowColor = Color.RED
        if (LearnActivityUtils.isFreeDrawPack(mPackObj?.type)) shadowColor =
            Color.parseColor("#2da4ee") else if (LearnActivityUtils.isCBPack(mPackObj?.type) || activity is LActCBObj) shadowColor =
            Color.parseColor("#de27c4") else if (activity is LearnActivityObj && LearnActivityUtils.isCbActivity(
                activity
            )
        ) shadowColor =
            Color.parseColor("#de27c4") else if (activity is LActTracingObj) shadowColor =
            RegexUtils.returnValidColor(
                activity.tracingColor,
                Color.RED
            ) else if (activity is LearnActivityObj) shadowColor = RegexUtils.returnValidColor(
            activity.tracingColor,
            Color.RED
        )
        val sideTitle = findViewById<CustomTextView?>(R.id.side_title)
        sideTitle?.setShadow(shadowColor)
    }

    override fun onClick(view: View?) {
        var pos: Int
        when (view?.id) {
            R.id.next -> {
                Logger.verbose(TAG, "onClick:: next")
                val isFreeDrawPack = mPackObj?.type == "FREEDRAW"
                val adapter = mThumbFragment.thumbAdapter
                // Does nothing unless at least two selectable items exist, matching the rule
                // refreshArrows uses to show the button.
                if (isFreeDrawPack && mThumbFragment.packs.size <= 2) return else if (!isFreeDrawPack && mThumbFragment.packs.size <= 1) return
                // Next wraps: from the last index it goes to the first selectable one. With five
                // non-free-draw items, selPos 4 goes to 0 and selPos 2 to 3; in a free-draw pack
                // the last index goes to 1.
                pos = if (adapter != null && adapter.selPos == mThumbFragment.packs.size - 1) (if(isFreeDrawPack) 1 else 0)  else adapter?.selPos!! + 1
                val p = mThumbFragment.getPack(pos)
                // Learning activities and all coloring or free-draw packs use the game click
                // sound; other items use the pack select sound.
                val id = if (p is LearnActivityObj || LearnActivityUtils.isCBPack(mPackObj?.type) || LearnActivityUtils.isFreeDrawPack(mPackObj?.type)) R.raw.gamebuttonclicked else R.raw.packplayselect
                SoundService.playSound(applicationContext, id)
                Logger.verbose(TAG, "btn clicked next:: pos -> $pos")
                // On learning screens a free-for-ever user moving onto a non-free item is sent to
                // the subscription screen instead. The selection stays where it was, and the early
                // return also skips the arrow update.
                if (ActiveUserType.isFREE_FOR_EVER()) {
                    if ((mScreenType == "fn_learning") &&
                        !LearnActivityUtils.getFreeActivityFromObj(p)) {
                        NavigationManager.getInstance().setSubscriptionActivity(this, true)
                        return
                    }
                }
                mThumbFragment.thumbAdapter?.setSelPos(pos)
            }
            R.id.prev -> {
                // Prev never wraps. It stops at index 1 in free-draw packs and at index 0
                // elsewhere, and needs more than one item (more than two in free-draw packs).
                if (mThumbFragment.packs.size <= 1) return
                Logger.verbose(TAG, "onClick:: prev")
                val isFreeDrawPack = mPackObj?.type == "FREEDRAW"
                if (isFreeDrawPack && mThumbFragment.packs.size <= 2) return else if (isFreeDrawPack && mThumbFragment.thumbAdapter?.selPos!! <= 1) return else if (!isFreeDrawPack && mThumbFragment.thumbAdapter != null && mThumbFragment.thumbAdapter!!.selPos == 0) return
                pos = mThumbFragment.thumbAdapter?.selPos!! - 1
                val p = mThumbFragment.getPack(pos)
                val id = if (p is LearnActivityObj || LearnActivityUtils.isCBPack(mPackObj?.type) || LearnActivityUtils.isFreeDrawPack(mPackObj?.type)) R.raw.gamebuttonclicked else R.raw.packplayselect
                SoundService.playSound(
                    applicationContext,
                    id
                )
                if (ActiveUserType.isFREE_FOR_EVER()) {
                    if (mScreenType == "fn_learning" &&
                        !LearnActivityUtils.getFreeActivityFromObj(p)
                    ) {
                        NavigationManager.getInstance().setSubscriptionActivity(this, true)
                        return
                    }
                }
                mThumbFragment.thumbAdapter?.setSelPos(pos)
            }
            // A tap on the transparent overlay first tells the demo fragment, then plays the
            // current item as if play were pressed, without the bounce animation.
            R.id.invisibleView -> {
                mDemoFragment?.onClickedFromOutside()
                // just start clicked activity
                if (mThumbFragment.packs.isEmpty() == false) onDemoPlayBtnClicked(
                    mThumbFragment.currPack,
                    false
                )
                return
            }
            R.id.back_btn -> {
                onBackPressed()
                return
            }
            else -> return
        }
        // Only the next and prev branches reach this point; the other branches return. The prev
        // arrow then follows the new selection.
        disablePreviousIcon(pos)
    }

    /**
     * Records the subscription state before another screen opens, so a return with result 20184
     * can tell whether it changed meanwhile.
     */
    override fun onPause() {
        super.onPause()
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
    }

    /**
     * @param expand true to zoom the item's image in, false to zoom it back out
     * @param item   the activity whose image is zoomed
     * @param type   -1 to place the image at its final position before animating
     */
    private fun zoomAnim(expand: Boolean, item: Any?, type: Int) {
        // Cancelling and resetting the flag here lets a new zoom take over views mid-animation.
        // Clearing the bitmap keeps the previous item's image from flashing before the new one
        // loads.
        zoomAnimSet?.cancel()
        isZoomAnimating = false
        findViewById<GlideImageView?>(R.id.expanded_image)?.setImageBitmap(null)
        // Coloring items show the saved coloring if there is one, otherwise the blank page;
        // free-draw items always show the blank path. Both are decoded scaled to the screen, keyed
        // by lastModified and drawn on white.
        if (item is LActCBObj) {
            findViewById<GlideImageView>(R.id.expanded_image)
                .setVersionKey(item.lastModified)
            findViewById<GlideImageView?>(R.id.expanded_image)?.apply {
                setImageBitmap(
                    BitmapLoader.decodeFileScaled(
                        item.cbSavedPath ?: item.cbBlankPath,
                        DeviceScreen.Width,
                        DeviceScreen.Height
                    )
                )
            }
            findViewById<GlideImageView>(R.id.expanded_image)
                .setBackgroundColor(Color.WHITE)
        } else if (item is LActFreeDrawObj) {
            findViewById<GlideImageView>(R.id.expanded_image)
                .setVersionKey(item.lastModified)
            findViewById<GlideImageView?>(R.id.expanded_image)?.apply {
                setImageBitmap(
                    BitmapLoader.decodeFileScaled(
                        item.cbBlankPath,
                        DeviceScreen.Width,
                        DeviceScreen.Height
                    )
                )
            }
            findViewById<GlideImageView>(R.id.expanded_image)
                .setBackgroundColor(Color.WHITE)
        }
        // Start box: a square of side 0.7H − 2·0.025H = 0.65H, centred horizontally, top at
        // 0.025H. End box: a square of side H, centred. At 2400×1080 the start is 702 px at left
        // 849 and top 27, and the end is 1080 px at left 660.
        val topPadding = DeviceScreen.Height * .025f
        val ratio = FreeDrawLayout.INSTANCE.getFreeDrawWorkAreaWidth().toFloat() / DeviceScreen.Height
        val deviceWidth = DeviceScreen.Width.toFloat()
        var startWidth = DeviceScreen.Height * .7f - topPadding * 2f
        var finalBottom = DeviceScreen.Height.toFloat()
        var startLeft = (deviceWidth - startWidth) * .5f
        var startRight = startLeft + startWidth
        var startBottom = topPadding + startWidth
        var finalLeft = (deviceWidth - finalBottom) / 2f
        var finalRight = finalLeft + finalBottom
        val isFreeDraw = item is LActFreeDrawObj
        val startTop: Float
        val startHeight: Float
        var finalWidth: Float
        // Free-draw keeps the work area's aspect ratio. Height is 0.65H minus 1.2% padding: at
        // H=1080 that is 702 − 8.424 = 693.576. Widths are that height or H multiplied by ratio
        // (work area width over screen height), and the top is shifted by half the padding.
        if (isFreeDraw) {
            val workAreaHeight = DeviceScreen.Height * .7f - DeviceScreen.Height * .025f * 2f
            val workAreaPadding = .012f * workAreaHeight
            startHeight = workAreaHeight - workAreaPadding
            startWidth = startHeight * ratio
            startLeft = (deviceWidth - startWidth) * .5f
            startTop = workAreaPadding * .5f + topPadding
            finalWidth = finalBottom * ratio
            finalLeft = (deviceWidth - finalWidth) / 2f
            finalRight = finalLeft + finalWidth
            startRight = startLeft + startWidth
            startBottom = topPadding + startHeight
        } else {
            startTop = topPadding
            startHeight = startWidth
            finalWidth = finalBottom
        }
        // The end scales compare end size to start size; for a square at H=1080 both are 1080/702
        // ≈ 1.538.
        var endScaleFinal = finalWidth / startWidth
        var endScaleFinal2 = finalBottom / startHeight
        findViewById<GlideImageView?>(R.id.expanded_image)?.pivotX = .5f
        findViewById<GlideImageView?>(R.id.expanded_image)?.pivotY = .5f
        val finalHeight: Float
        val finalTop: Float
        // Type -1 puts the image straight into its expanded state, before collapsing after a
        // result. The end height becomes 0.75H/1.1 (≈736.4 at H=1080) and the top H/28.98 (≈37.3),
        // so the collapse below starts from where the image already sits.
        if (type == -1) {
            finalHeight = (DeviceScreen.Height * .75 / 1.1f).toFloat()
            finalWidth = if (isFreeDraw) (ratio * finalHeight) else finalHeight
            finalTop = DeviceScreen.Height / 28.98f
            endScaleFinal = finalWidth / startWidth
            endScaleFinal2 = finalHeight / startHeight
            finalLeft = (deviceWidth - finalWidth) / 2f
            finalRight = finalLeft + finalWidth
            finalBottom = finalTop + finalHeight
            findViewById<GlideImageView>(R.id.expanded_image).x = finalLeft
            findViewById<GlideImageView>(R.id.expanded_image).y = finalTop
            findViewById<GlideImageView>(R.id.expanded_image).scaleX = endScaleFinal
            findViewById<GlideImageView>(R.id.expanded_image).scaleY = endScaleFinal2
        } else {
            // Otherwise the view is sized to the start box; when expanding, it also moves to the
            // start top so the animation begins from the preview area.
            LayoutParamsHelper.initParams(
                findViewById<GlideImageView?>(R.id.expanded_image),
                startWidth.toInt(),
                startHeight.toInt()
            )
            if (expand) findViewById<GlideImageView>(R.id.expanded_image).y =
                startTop
            finalHeight = finalBottom
            finalTop = 0f
        }
        val startBounds = RectF(
            startLeft, startTop,
            startRight, startBottom
        )

        val finalBounds = RectF(
            finalLeft, finalTop,
            finalRight, finalBottom
        )
        Logger.verbose("LearnChildActivity111","zoomAnim deviceWidth:: ${DeviceScreen.Width}")
        Logger.verbose("LearnChildActivity111","zoomAnim deviceHeight:: ${DeviceScreen.Height}")
        Logger.verbose("LearnChildActivity111","zoomAnim startWidth:: $startWidth")
        Logger.verbose("LearnChildActivity111","zoomAnim startHeight:: $startHeight")
        Logger.verbose("LearnChildActivity111","zoomAnim finalWidth:: $finalWidth")
        Logger.verbose("LearnChildActivity111","zoomAnim finalHeight:: $finalHeight")
        Logger.verbose("LearnChildActivity111","zoomAnim finalScaleX:: $endScaleFinal")
        Logger.verbose("LearnChildActivity111","zoomAnim finalScaleY:: $endScaleFinal2")
        Logger.verbose("LearnChildActivity111","zoomAnim startRect:: $startBounds")
        Logger.verbose("LearnChildActivity111","zoomAnim finalRect:: $finalBounds")

        // AnimatorSet.setDuration overrides every child's own duration, so all parts run 300 ms
        // after a 100 ms start delay.
        zoomAnimSet = AnimatorSet()
        zoomAnimSet!!.duration = 300L
        zoomAnimSet!!.startDelay = 100L

        // Expanding fades the back button, arrows and title, slides the thumbnail strip down by a
        // full screen height, and moves and scales the image from the start box to the end box.
        // ExpandAnimatorListener receives the item and this activity for what follows.
        if (expand) {
            zoomAnimSet!!.play(
                ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.back_btn), View.ALPHA, 0f
                ).setDuration(300)
            )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.thumb_container), View.TRANSLATION_Y,
                        DeviceScreen.Height.toFloat()
                    ).setDuration(300)
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.prev), View.ALPHA, 0f
                    ).setDuration(300)
                )
                .with(ObjectAnimator.ofFloat(findViewById<View>(R.id.next), View.ALPHA, 0f).setDuration(300))
                .with(ObjectAnimator.ofFloat(findViewById<View>(R.id.side_title), View.ALPHA, 0f).setDuration(300))
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.X, startBounds.left, finalBounds.left
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.Y, startBounds.top, finalBounds.top
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.SCALE_X,
                        1f, endScaleFinal
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.SCALE_Y,
                        1f, endScaleFinal
                    )
                )
            zoomAnimSet!!.addListener(ExpandAnimatorListener(item, this))
        } else {
            zoomAnimSet!!.play(
                ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.expanded_image), View.X,
                    finalBounds.left, startBounds.left
                )
            )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.Y,
                        finalBounds.top, startBounds.top
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.SCALE_X,
                        1f
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.expanded_image), View.SCALE_Y,
                        1f
                    )
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.back_btn), View.ALPHA,
                        1f
                    ).setDuration(300)
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.thumb_container), View.TRANSLATION_Y,
                        0f
                    ).setDuration(300)
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.next), View.ALPHA,
                        1f
                    ).setDuration(300)
                )
                .with(
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.prev), View.ALPHA,
                        1f
                    ).setDuration(300)
                )
                .with(
                    ObjectAnimator.ofFloat(findViewById<View>(R.id.side_title), View.ALPHA, 1f).setDuration(
                        300
                    )
                )
            zoomAnimSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ViewVisibilityUtils.showInvisibleView(
                        findViewById<GlideImageView?>(R.id.expanded_image),
                        true
                    )
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    ViewVisibilityUtils.showInvisibleView(mDemoFragment?.view, true)

                    mDemoFragment?.zoomIn()
                    ViewVisibilityUtils.showInvisibleView(
                        findViewById<GlideImageView?>(R.id.expanded_image),
                        false
                    )
                    findViewById<GlideImageView>(R.id.expanded_image).alpha = 1f
                    isZoomAnimating = false
                    findViewById<View?>(R.id.invisibleView)?.setOnClickListener(this@LearnChildActivity)

                    findViewById<ImageView?>(R.id.back_btn)?.setOnClickListener(this@LearnChildActivity)

                    findViewById<ImageView?>(R.id.prev)?.setOnClickListener(this@LearnChildActivity)

                    findViewById<ImageView?>(R.id.next)?.setOnClickListener(this@LearnChildActivity)
                }

                override fun onAnimationCancel(animation: Animator) {}
            })
        }

        // Like the duration, the set's interpolator is applied to every child animator.
        zoomAnimSet!!.interpolator = AccelerateDecelerateInterpolator()
        zoomAnimSet!!.start()
    }

    override fun onBackPressed() {
        // Debounce: if toggleViewsTouchable ran at t=1000 ms, presses up to t=1500 ms are dropped.
        if (SystemClock.elapsedRealtime() - mBackDelayMillis <= 500) return
        SoundService.playSound(
            applicationContext,
            R.raw.game_click_game_home
        )
        val loadingLayout = findViewById<FrameLayout?>(R.id.download_container)
        // An open overlay is closed first and the screen stays open, unless single-activity mode
        // is on, in which case back also finishes the screen.
        if (loadingLayout != null && loadingLayout.visibility == View.VISIBLE) {
            mBackDelayMillis = SystemClock.elapsedRealtime()
            hideLoadingFragment()
            if (!singleActivityAutoCall) return
        }
        // Leaving clears every posted callback, including the automation loop and delayed plays,
        // and stops downloads before finishing.
        mHandler.removeCallbacksAndMessages(null)
        FileDownloadService.stop(this)
        finish()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every returning child re-arms the file watch over the full pack list, then the overlay
        // is closed for request codes 901–904, and thumbnails and arrows are enabled again.
        mPackWatchVM?.watch(mThumbFragment.packs)
        when (requestCode) {
            901, 902, 903, 904 -> hideLoadingFragment()
        }
        toggleViewsTouchable(true)
        Logger.verbose(
            "onActivityResult",
            "main requestCode:: $requestCode\tresultCode:: $resultCode"
        )
        // Result 20184 is handled before anything else. It redraws all thumbnails only when the
        // free-for-ever state changed since onPause, and skips the request-specific branches.
        if (resultCode == 20184) {
            if (subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) mThumbFragment.thumbAdapter?.notifyDataSetChanged()
            return
        }
        // Result 5 finishes this screen whatever the request code was; the log tags it as a
        // file-delete result.
        if (resultCode == 5) {
            Logger.verbose("FILE_DELETE_RESULT_CODE", "onFileDeletedObserver")
            finish()
        } else if (requestCode == 905) {
            resetActWhenResume = true
        } else if (requestCode == 902) {
            if (resultCode != RESULT_OK) {
                val activity = mThumbFragment.currPack
                zoomAnim(false, activity, 0)
                if (!LearnActivityUtils.isCBPack(mPackObj?.type) && activity is LActCBObj) {
                    AnalyticsManager.getInstance()
                        .setEventName("Learning_Activities")
                        .setId(activity.id)
                        .setCategory("Activity FloodFill Partially Completed")
                        .setVariant(mPackObj?.id).startTracking()
                }
                return
            }
            val obj = data?.getSerializableExtra("learn_activity_obj") ?: return
            if (obj is LActCBObj) {
                // The coloring result replaces the selected thumbnail. Its lastModified comes from
                // the saved file (or the blank one), so GlideImageView's version key changes and
                // the new image loads, and the collapse starts from the placed end state (-1).
                val curSelPos = mThumbFragment.thumbAdapter?.selPos ?: -1
                if (mThumbFragment.getPack(curSelPos) == null) return
                obj.lastModified = File(obj.cbSavedPath ?: obj.cbBlankPath).lastModified()
                mThumbFragment.updatePack(curSelPos, obj)
                mDemoFragment?.refresh(obj)
                zoomAnim(false, obj, -1)
                if (!LearnActivityUtils.isCBPack(mPackObj?.type)) {
                    AnalyticsManager.getInstance()
                        .setEventName("Learning_Activities")
                        .setId(obj.id)
                        .setCategory("Activity FloodFill Completed")
                        .setVariant(mPackObj?.id).startTracking()
                }
            } else if (obj is LActFreeDrawObj) {
                // An edited drawing moves to just after the create tile. [new, A, B, C] with C
                // selected at index 3 becomes [new, A, B], then [new, C, A, B]. Selection moves to
                // 1 and rows 1..3 are redrawn (start 1, count size−1 = 3). A missing file gives
                // lastModified 0.
                if (mThumbFragment.packs.isEmpty()) return
                obj.lastModified = File(obj.cbBlankPath ?: "").lastModified()
                mThumbFragment.recycler?.scrollToPosition(0)
                mThumbFragment.packs.removeAt(mThumbFragment.thumbAdapter?.selPos ?: 0)
                mThumbFragment.packs.add(1, obj)
                mThumbFragment.thumbAdapter?.updateSelPos(1)
                mDemoFragment?.refresh(obj)
                mThumbFragment.thumbAdapter?.notifyItemRangeChanged(
                    1,
                    mThumbFragment.packs.size-1
                )
                zoomAnim(false, obj, -1)
            }
        } else if (requestCode == 903) {
            if (resultCode != RESULT_OK) {
                val first = mThumbFragment.packs.firstOrNull() ?: return
                zoomAnim(false, first, 0)
                return
            }
            if (data != null) {
                val obj = data.getSerializableExtra("learn_activity_obj")
                if (obj != null) {
                    if (obj is LActFreeDrawObj) {

                        if (mThumbFragment.packs.isEmpty()) return
                        obj.lastModified = File(obj.cbBlankPath ?: "").lastModified()
                        mThumbFragment.addPack(1, obj)
                        if (mThumbFragment.packs.size == 3) refreshArrows()
                        mThumbFragment.thumbAdapter?.updateSelPos(1)
                        mThumbFragment.recycler?.scrollToPosition(0)
                        mDemoFragment?.refresh(obj)
                        zoomAnim(false, obj, -1)
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 901) {
            val pos = data?.extras?.getInt("position", mThumbFragment.thumbAdapter?.selPos ?: 0) ?: 0
            val p = mThumbFragment.getPack(pos)
            if (ActiveUserType.isFREE_FOR_EVER() && !LearnActivityUtils.getFreeActivityFromObj(p)) {
                NavigationManager.getInstance().setSubscriptionActivity(
                    this@LearnChildActivity, true
                )
                return
            }
            if (mThumbFragment.getPack(pos) == null) return
            removeDemoFragment()
            mThumbFragment.thumbAdapter?.setSelPos(pos)
        } else if (resultCode == RESULT_OK && requestCode == 904) {
            val adapter = mThumbFragment.thumbAdapter
            val pos = if (adapter != null && adapter.selPos == mThumbFragment.packs.size - 1) 0
            else mThumbFragment.thumbAdapter?.selPos!! + 1
            val p = mThumbFragment.getPack(pos)

            if (ActiveUserType.isFREE_FOR_EVER() && !LearnActivityUtils.getFreeActivityFromObj(p)) {
                NavigationManager.getInstance().setSubscriptionActivity(
                    this@LearnChildActivity, true
                )
                return
            }
            if (mThumbFragment.getPack(pos) is LearnActivityObj) {
                if (!LearnActivityUtils.isMixedPack(mPackObj?.type)) showLoadingFragment(mThumbFragment.getPack(pos))
            }
            removeDemoFragment()
            mThumbFragment.thumbAdapter?.setSelPos(pos)
        } else if (resultCode == RESULT_CANCELED && requestCode == 904) {
            val pos = mThumbFragment.thumbAdapter?.selPos ?: 0
            if (mThumbFragment.packs.size > pos) {
                resetDemo(mThumbFragment.getPack(pos))
            }
        }
    }

    /**
     * Losing the network stops the download service. Regaining it re-queues the current item when
     * it is a learning activity; an empty list is ignored either way.
     */
    override fun OnNetworkChanged(isConnected: Boolean) {
        super.OnNetworkChanged(isConnected)
        Logger.verbose("LearnChildActivity111","OnNetworkChanged:: $isConnected")
        if (mThumbFragment.packs.isEmpty()) return
        if (!isConnected) {
            FileDownloadService.stop(this)
        } else {
            val activity = mThumbFragment.currPack
            if (activity is LearnActivityObj) downloadPack(activity)
        }
    }

    /**
     * Batched replacements are applied one by one, in list order, through updateActivity.
     */
    private val onUpdatesObserver: Observer<ArrayList<Pair<Int, Any>>> =
        Observer<ArrayList<Pair<Int, Any>>> { ts -> updateActivities(ts) }

    private fun updateActivities(ts: ArrayList<Pair<Int, Any>>?) {
        if (ts != null) {
            for (p in ts) updateActivity(p)
        }
    }

    private val onUpdateObserver = Observer<Pair<Int, Any>> { stringAnyPair -> updateActivity(stringAnyPair) }

    /**
     * Replaces the item at a given index, ignoring indexes with no item, and re-arms its file
     * watch. Only when that index is selected does the preview change. With the overlay open, the
     * demo is rebuilt and played after a delay; otherwise it is rebuilt at once, or deferred to
     * onResume when the app is in the background.
     */
    private fun updateActivity(stringAnyPair: Pair<Int, Any>?) {
        if (stringAnyPair == null) return
        val pos = stringAnyPair.first
        val pack = mThumbFragment.getPack(pos)
        if (pack == null) return
        val activity = stringAnyPair.second
        val actId = LearnActivityUtils.getActivityId(activity)
        mPackWatchVM?.watch(activity)?.observe(this@LearnChildActivity, onFileDeletedObserver)
        Logger.verbose("LearnChildActivity111","onUpdateObserver:: $pos")
        mThumbFragment.updatePack(pos, activity)
        if (mThumbFragment.thumbAdapter?.selPos == pos) {
            Logger.verbose("LearnChildActivity111","onUpdateObserver activityId:: $actId")
            Logger.verbose("LearnChildActivity111","onUpdateObserver isFullScreenVisible:: ${isFullScreenVisible()}")
            if (isFullScreenVisible()) {
                // The one-second wait is followed by a second selection check, so a user who moved
                // to another item within that second does not get this one rebuilt and
                // auto-played.
                mHandler.postDelayed({
                    if (!isDestroyed && !isFinishing) {
                        val adapter = mThumbFragment.thumbAdapter
                        if (adapter?.selPos == pos) {
                            if (defaultColorApplied) {
                                defaultColorApplied = false
                                setBackgroundView(activity)
                            }
                            resetDemo(activity)
                            if (isFullScreenVisible()) {
                                if (!ConstantData.IsAppInForeground) {
                                    resetActWhenResume = true
                                    // With the app in the background, playback is left to onResume
                                    // through resetActWhenResume, and only this posted block
                                    // exits.
                                    return@postDelayed
                                }
                                // The overlay's ring is forced to 100 before auto-play, since the
                                // update means the content is ready.
                                val circleProg: CCircularLoaderView? =
                                    mPackDownloadFrag.view!!.findViewById(R.id.progress)
                                circleProg?.setProgress(100)
                                onDemoPlayBtnClicked(activity, true)
                            }
                        }
                    }
                }, 1000)
            } else {
                if (!ConstantData.IsAppInForeground) {
                    resetActWhenResume = true
                    return
                }
                SoundService.playSound(
                    applicationContext,
                    R.raw.packplayselect
                )
                if (defaultColorApplied) {
                    defaultColorApplied = false
                    setBackgroundView(activity)
                }
                resetDemo(activity)
            }
        }
    }

    /**
     * Any value from the watcher means a watched file went away. The activity stops observing
     * mFileData and finishes instead of showing items whose files are gone.
     */
    private val onFileDeletedObserver = Observer<String> {
        Logger.verbose("LearnChildActivity111","onFileDeletedObserver")
        mPackWatchVM?.mFileData?.removeObservers(this)
        finish()
    }

    private fun autoNavigateToNextActivity(activity: Any?) {
        if (activity == null) return
        // Plays with the bounce animation after 100 ms unless the activity has been destroyed;
        // onResume uses this when the overlay is still open.
        mHandler.postDelayed({
            if (!isDestroyed) onDemoPlayBtnClicked(
                activity,
                true
            )
        }, 100)
    }


    /**
     * The download container's visibility serves as the "a play is in progress" state for the rest
     * of the screen.
     */
    private fun isFullScreenVisible(): Boolean {
        val frame = findViewById<FrameLayout?>(R.id.download_container)
        return frame != null && frame.visibility == View.VISIBLE
    }

    private fun downloadPack(pack: LearnActivityObj) {

        FileDownloadService.addToQueue(
            this,
            pack.downloadObj)

        // The "Download Initiated" event is sent only for pack ids that PreferenceData has no key
        // for.
        if(!PreferenceData.getInstance().IsKeyContains(pack.id)){
            AnalyticsManager.getInstance().setEventName("Learning_Download")
                .setId(pack.id)
                .setCategory("Download Initiated")
                .setVariant(mPackObj?.id)
                .setLocation("KidMode").startTracking()
        }
    }

    override fun onItemClick(posType: Int, pos: Int, item: Any) {
        // Any thumbnail tap cancels pending posted work, such as an automation step or a delayed
        // auto-play from updateActivity.
        mHandler.removeCallbacksAndMessages(null)
        // The free-draw create tile (index 0) skips the preview. It disables the controls and
        // zooms straight into a blank canvas, and the prev arrow is not updated on this path.
        if (item is LActFreeDrawObj && pos == 0) {
            Logger.verbose("LearnChildActivity111","onItemClick:: LActFreeDrawObj Create New")
            toggleViewsTouchable(false)
            zoomAnim(true, item, 0)
            AnalyticsManager.getInstance()
                .setEventName("Fun_Coloring")
                .setId("Free Draw")
                .setCategory("Create New")
                .setLocation("KidMode").startTracking()
        } else {
            val isCbPack = LearnActivityUtils.isCBPack(mPackObj?.type)
            val isFreeDrawPack = LearnActivityUtils.isFreeDrawPack(mPackObj?.type)
            if (isCbPack || isFreeDrawPack) {
                Logger.verbose("LearnChildActivity111","onItemClick:: isCBPack or isFreeDrawPack")
                var pattern = 0
                var toolBtnDrawableId = 0
                // Coloring packs use pattern style 65 with the coloring pattern; free-draw packs
                // use style 102 with the free-draw pattern, the same pair initBg uses.
                if (LearnActivityUtils.isCBPack(mPackObj?.type)) {
                    pattern = 65
                    toolBtnDrawableId = R.drawable.fn_color_bg_pattern
                } else {
                    pattern = 102
                    toolBtnDrawableId = R.drawable.free_draw_pattern
                }
                // Advances the colour cyclically: 0→1 on the first tap, …, 9→0, so indexes stay
                // within the ten entries.
                freeDrawClickPos = if (freeDrawClickPos >= 9) 0 else ++freeDrawClickPos
                val color = Color.parseColor(freeDrawColorBg[freeDrawClickPos])
                applyPattern(pattern, color, toolBtnDrawableId)
                resetDemo(item)
            } else {
                Logger.verbose("LearnChildActivity111","onItemClick:: learning")
                Logger.verbose("tetsdfdslfdjsl", "getFreeActivity demo screen ")
                // Game items load their memory-game background file; the others get a flat colour
                // from PackUtil plus defaultColorApplied, so a later update swaps in the real
                // background.
                if(item is LActGameObj){
                    setBackgroundView(item)
                    resetDemo(item)

                }else {
                    findViewById<ImageView?>(R.id.back_btn)?.setImageResource(R.drawable.game_selector_backbutton)
                    findViewById<CircledBgLayout?>(R.id.bg)?.setBackgroundColor(LearnActivityUtils.getActivityBgColor(this, item))
                    defaultColorApplied = true
                    resetDemo(item)
                    AnalyticsManager.getInstance()
                        .setEventName("Learning_Activities")
                        .setId(LearnActivityUtils.getActivityId(item))
                        .setCategory("Activity Selection")
                        .setVariant(mPackObj?.id).startTracking()
                }
            }
            disablePreviousIcon(pos)
        }
    }

    override fun onStop() {
        super.onStop()
        // Teardown runs only when finishing, so an activity that is merely hidden keeps its
        // receiver, observers and ViewModel references for when it returns.
        if (isFinishing) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadReceiver)
            mActVM?.updateData?.removeObservers(this)
            mActVM?.updateDatas?.removeObservers(this)
            mActVM?.addData?.removeObservers(this)
            mActVM?.addDatas?.removeObservers(this)

            mHandler.removeCallbacksAndMessages(null)
            mPackObj = null
            mDemoFragment = null

            mPackWatchVM?.mFileData?.removeObservers(this)
            mPackWatchVM?.stop()
            mPackWatchVM = null

            mActVM = null
            // Dropping the background releases the pattern drawable built by applyPattern.
            findViewById<CircledBgLayout?>(R.id.bg)?.background = null
        }
    }

    override fun onDestroy() {
        // Unregistering again covers the case where the activity is destroyed without finishing;
        // LocalBroadcastManager does nothing for a receiver that is no longer registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadReceiver)
        super.onDestroy()
    }

    /**
     * Disabling locks the thumbnails and both arrows, and also stamps the back debounce, so back
     * presses in the next 500 ms are ignored. onActivityResult re-enables them.
     */
    private fun toggleViewsTouchable(toggle: Boolean) {
        mThumbFragment.isThumbsDisabled = !toggle
        mBackDelayMillis = SystemClock.elapsedRealtime()
        findViewById<ImageView?>(R.id.prev)?.isEnabled = toggle
        findViewById<ImageView?>(R.id.next)?.isEnabled = toggle
    }

    override fun onTimerFinished() {
        // When the base timer fires, the overlay is closed, and the base behaviour is skipped
        // while thumbnails are locked by a zoom or a child screen.
        if (isFullScreenVisible()) hideLoadingFragment()
        if (mThumbFragment.isThumbsDisabled) return
        super.onTimerFinished()
    }

    private fun hideLoadingFragment() {
        // Clearing the overlay fragment's pack before hiding it keeps stale progress from showing
        // when the overlay next opens.
        mPackDownloadFrag.clearPack()
        val downloadContainer = findViewById<FrameLayout?>(R.id.download_container)
        downloadContainer?.visibility = View.GONE
    }

    override fun onResume() {
        // The flag is set ahead of the base class's onResume, so anything done there already sees
        // it as true.
        ConstantData.IsStartBgMusic = true
        super.onResume()
        runOnUiThread {
            Logger.info("LearnThumbAdapter", "$javaClass OnResume ConstantData.isAppLaunching1 " )
            if (!AppUtils.isNullOrEmpty(ConstantData.LocalNotificationVideoId)) {
                Logger.info("LearnThumbAdapter", "${LearnChildActivity::class.java} OnResume ConstantData.isAppLaunching2 ")

                // The pending video id is cleared before playing, so it is handled once and not
                // replayed on the next resume.
                val videoIdString = ConstantData.LocalNotificationVideoId
                ConstantData.LocalNotificationVideoId = null
                LocalNotificationHelper.getInstance().LocalVideoNotifyPlayVideo(videoIdString, false)
            }
        }
        // Work deferred while in the background is replayed here: the current item's demo is
        // rebuilt, and if the overlay is still open it auto-plays after 100 ms.
        if (resetActWhenResume) {
            val activity = mThumbFragment.currPack
            resetDemo(activity)
            resetActWhenResume = false
            if (isFullScreenVisible()) {
                autoNavigateToNextActivity(activity)
            }
        }
    }

    /**
     * Saves the two keys that initSavedState reads back: the base learning URL and the thumbnail
     * fragment's current position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("com.syvinor.kidsongslcv.constant.key.string_id", AppDataStore.getInstance().getmBaseLearningUrl())
        outState.putInt("position", mThumbFragment.currentPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onDemoPlayBtnClicked(activity: Any?, shouldAnimate: Boolean) {
        // Play requests during a zoom are dropped. Every kind except LearnActivityObj disables the
        // controls until a child result or the collapse brings them back.
        if (isZoomAnimating) return
        if (activity != null && activity !is LearnActivityObj) toggleViewsTouchable(false)

        val activityPlayedInUi = activity is LearnActivityObj
        val isPlayEndless =
            LearnActivityUtils.isCBPack(mPackObj?.type) || LearnActivityUtils.isFreeDrawPack(
                mPackObj?.type
            )

        // Learning activities get the game click sound, ordinary packs the pack select sound, and
        // coloring or free-draw packs the memory click played through GameSoundPlayer.
        if (activityPlayedInUi) SoundService.playSound(this,R.raw.gamebuttonclicked)
        else if (!(isPlayEndless)) SoundService.playSound(
            this,R.raw.packplayselect
            )
        else GameSoundPlayer.playSound(R.raw.game_click_memory)

        // Learning activities play inside this screen via the download overlay; all other kinds
        // either leave for another screen or zoom.
        if (activityPlayedInUi) {
            Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LearnActivityObj")
            showLoadingFragment(activity)
        } else {
            var intent: Intent? = null
            if (activity is LActTracingObj) {
                Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LActTracingObj ${mThumbFragment.packs.size}")
                intent = Intent(this, LearnTracingActivity::class.java)
                // The child gets the selected index, the item, a new ArrayList of all items, the
                // pack type and id, and the bounce flag. REORDER_TO_FRONT brings an existing
                // instance forward instead of stacking a new one.
                intent.putExtra("position", mThumbFragment.thumbAdapter?.selPos ?: 0)
                intent.putExtra("learn_activity_obj", activity as Serializable)
                intent.putExtra("learn_activity_objs", ArrayList(mThumbFragment.packs))
                intent.putExtra("learn_pack_type", mPackObj?.type)
                intent.putExtra("learn_pack_id", mPackObj?.id)
                intent.putExtra("bounce_animation", shouldAnimate)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // In single-activity mode this screen is replaced rather than waiting for a
                // result.
                if (singleActivityAutoCall) {
                    startActivity(intent)
                    finish()
                    return
                }
            } else if (activity is LActGameObj) {
                Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LActGameObj")
                val demoFrag = mDemoFragment
                // Games need the image lists prepared by a DemoGameFragment, so without one the
                // press does nothing. Memory and matching games open through NavigationManager,
                // and other game types open nothing.
                if (demoFrag == null || demoFrag !is DemoGameFragment) return
                val randomImages = demoFrag.randImages
                val usedImages = demoFrag.usedImages
                val gameObj = activity.gameType
                if (gameObj is LMemoryGameObj) {
                    NavigationManager.getInstance().setMemoryGameActivity(
                        this, activity, randomImages, usedImages
                    )
                } else if (gameObj is LMatchingGameObj) {
                    NavigationManager.getInstance().setMatchingGameActivity(
                        this, activity, randomImages, usedImages
                    )
                }
                return
            } else if (activity is LActFindGameObj) {
                Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LActTracingObj ${mThumbFragment.packs.size}")
                intent =
                    Intent(this, FindGameActivity::class.java)
                intent.putExtra("position", mThumbFragment.thumbAdapter?.selPos ?: 0)
                intent.putExtra("learn_activity_obj", activity as Serializable)
                intent.putExtra("learn_activity_objs", ArrayList(mThumbFragment.packs))
                intent.putExtra("learn_pack_type", mPackObj?.type)
                intent.putExtra("learn_pack_id", mPackObj?.id)
                intent.putExtra("bounce_animation", shouldAnimate)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                if (singleActivityAutoCall) {
                    startActivity(intent)
                    finish()
                    return
                }
            } else if (activity is LActCBObj) {
                Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LActCBObj")
                // Coloring items expand in place; outside coloring packs the start is also logged
                // as a flood-fill initiation.
                zoomAnim(true, activity, 0)
                if (!LearnActivityUtils.isCBPack(mPackObj?.type)) AnalyticsManager.getInstance()
                    .setEventName("Learning_Activities")
                    .setId(activity.id).setCategory("Activity FloodFill Initiated")
                    .setVariant(mPackObj?.id).startTracking()
                return
            } else if (activity is LActFreeDrawObj) {
                Logger.verbose("LearnChildActivity111","onDemoPlayBtnClicked -> LActFreeDrawObj")
                zoomAnim(true, activity, 0)
                return
            } else {
                return
            }
            // Only the tracing and find-game branches reach this point with a built intent, and
            // both return here with request code 901.
            requireNotNull(intent)
            startActivityForResult(
                intent,
                901
            )
        }
    }

    /**
     * Handles download progress broadcasts from FileDownloadService. Progress is applied only when
     * the id matches the current learning activity: the stored object is replaced, the overlay is
     * updated when visible, and the demo fragment is updated as a DemoTracingFragment.
     */
    private val mDownloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                "action_download" -> {
                    val downloadObj: DownloadObj = intent.getSerializableExtra("download_obj") as DownloadObj? ?: return
                val pack2 = mThumbFragment.currPack
                if (pack2 is LearnActivityObj) {
                    val obj = pack2.downloadObj
                    if (obj?.id == downloadObj.id) {
                        pack2.downloadObj = downloadObj
                        if (isFullScreenVisible()) mPackDownloadFrag.updateProgress(
                            downloadObj
                        )
                        (mDemoFragment as DemoTracingFragment?)?.updateProgress(
                            downloadObj
                        )
                    }
                }
                // The state switch runs for every broadcast, not just the current item's. State
                // 105 is logged as a failure with the error message, and state 104 asks the
                // ViewModel to refresh the matching item, whose update then arrives through
                // updateData, and logs completion.
                when (downloadObj.state) {
                    105 -> {
                        AnalyticsManager.getInstance()
                            .setEventName("Learning_Download")
                            .setId(downloadObj.id)
                            .setItemName(downloadObj.errorMessage)
                            .setCategory("Download Failed")
                            .setVariant(mPackObj?.id)
                            .setLocation("KidMode")
                            .startTracking()
                    }
                    104 -> {
                        mActVM?.refreshActivity(mThumbFragment.packs, downloadObj.id)

                        AnalyticsManager.getInstance()
                            .setEventName("Learning_Download")
                            .setId(downloadObj.id)
                            .setCategory("Download Completed")
                            .setVariant(mPackObj?.id)
                            .setLocation("KidMode")
                            .startTracking()
                    }
                }
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by most logging here; some calls pass the same string literally.
         */
        const val TAG = "LearnChildActivity111"
    }
}
