/*
 * Runs the hard mode of a drag-to-match picture game. Each round puts the round's item tiles, a
 * blue-tinted silhouette for each item, and one extra decoy silhouette on a 3 × 5 grid, shuffles
 * them in three animated passes, and then starts a two-minute countdown on a background thread.
 * Dropping a tile on the silhouette with the same tag removes the tile and starts a chain of
 * animator listeners (OvershootListener, ScaleMoveListener, TranslateEndListener). That chain
 * plays a full-screen reveal of the item with its name and sound, then restarts the clock.
 * Progress is read from the child count of mViewLayout, which drops by one per match; once only
 * silhouettes remain, the round is won and stars come from the time left. Lifecycle and dialog
 * callbacks pause, resume, retry, advance or finish through shared flags and one main-thread
 * handler, whose pending callbacks are cleared on pause and reset.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import listener.DialogClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects
import com.syvinor.kidsongslcv.games.Utility.StarFailureLogic
import com.syvinor.kidsongslcv.games.Utility.TypewriterTextView
import com.syvinor.kidsongslcv.games.activity.MatchingGameActivity
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LGameItems
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

import app.core.AnalyticsManager
import app.core.DisplayHelper
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.StorageUtils.INSTANCE as MediaFileFinder
import app.core.NavigationManager

import app.log.Logger

import app.resources.ResourceIds

import listener.DialogButtonListener
import listener.GameUpListener

import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * The fragment is the touch listener for its own draggable tiles and receives the dialog callbacks
 * overridden near the end. Its view is a RelativeLayout built in code rather than inflated.
 */
class MatchingGameHardFragment : BaseFragment(), View.OnTouchListener, MediaPlayer.OnCompletionListener, GameUpListener, DialogButtonListener, DialogClickListener {
    /**
     * Seven raw sound ids. onTouch plays the one at the touched tile's index in
     * mVisibleObjectList.
     */
    private var mTouchSoundList: ArrayList<Int>? = null
    /**
     * Countdown thread made by startTimer. Interrupting it is how pauses, wins and resets stop the
     * clock.
     */
    private var mTimerThread: Thread? = null
    var topImage: ImageView? = null
    var bottomImage: ImageView? = null
    var centerAnimTxt: CustomTextView? = null
    var centerAnimImg: ImageView? = null
    var bmpDrawable: BitmapDrawable? = null
    var gameItems: LGameItems? = null
    var mAnimRLayout: RelativeLayout? = null
    /**
     * Set by the first move event and read on rotation and resume to put a held tile back. It is
     * cleared there, not on release.
     */
    var isDragging = false
    private var mRLayout: RelativeLayout? = null
    var mCorrectCount = 0
    /**
     * False from the moment a tile is pressed until it is released, returned by rotation or
     * resume, or the game is reset. It is also held false after the last match.
     */
    @JvmField
    var mBackEnable = true
    var v: View? = null
    var isGameWon = false
    var timerText: TextView? = null
    /**
     * Set while the back flow is open. While set, onGameResume does not offer the resume prompt.
     */
    @JvmField
    var isBackClicked = false
    var isTimeOver = false
    var isPaused = false
    /**
     * True from the start of the shuffle until touch listeners are attached. While true,
     * quit-cancel does not restart the clock, and onGameResume snaps the tiles to their slots.
     */
    var isAnimPlaying = false
    private var myView: View? = null
    /**
     * Slot coordinates, indexed by position in mAllObjectsList. Initialize sizes the array to 2 ×
     * mTotalItems + mDup, which for 7 items is 15: the full 3 × 5 grid.
     */
    private lateinit var mAllImagesLeftMargin: FloatArray
    private lateinit var mAllImagesTopMargin: FloatArray
    var mImageWidth = 0
    var mImageHeight = 0
    private var mTopMargin = 0
    var mFullRLayout: RelativeLayout? = null
    var mViewLayout: RelativeLayout? = null
    /**
     * The silhouettes: mTotalItems + mDup of them, and they stay on the board for the whole round.
     */
    private var mShadowObjectList: ArrayList<ImageView>? = null
    /**
     * The draggable tiles: one per item, each removed from mViewLayout when matched.
     */
    private var mVisibleObjectList: ArrayList<ImageView>? = null
    /**
     * Silhouettes and tiles together. A tile's index in this list picks its grid slot.
     */
    private var mAllObjectsList: ArrayList<ImageView>? = null
    var firstTime: Boolean = true
    /**
     * The view pressed last. onOrientationRotate returns it to its press position.
     */
    private var TouchedView: View? = null
    /**
     * Id of the pointer that started the drag. Move and pointer-up events from other fingers are
     * ignored.
     */
    private var mActivePointer = 0
    /**
     * currentX/currentY hold the press point in the tile's own coordinates and stay fixed while
     * dragging. onDownX/onDownY hold the tile's position at press, used to send it back.
     */
    private var currentX = 0f
    private var currentY = 0f
    private var onDownX = 0f
    private var onDownY = 0f
    /**
     * Stays -1 until the first sensor reading lands in one of the two landscape windows. After
     * that it is 1 near 90° and 0 near 270°.
     */
    private var orientation = 0
    private var myOrientationEventListener: OrientationEventListener? = null
    /**
     * Item names of the current round. createViews reads them by index for images and tags.
     */
    private var mImage: ArrayList<String>? = null
    /**
     * Names from the "ImageList" extra. On first load they fill the start of the first round.
     */
    var mDemoImages: ArrayList<String>? = null
    private var mLevelNo = 0
    /**
     * The pool that rounds are cut from, in slices of mTotalItems: demo images first, then the
     * remaining names shuffled.
     */
    private var mMatchImageName: ArrayList<String>? = null
    private var mNoOfLevels: Int = 0
    /**
     * Analytics level: the rounds already used when the screen opened, plus one per Initialize.
     */
    private var mFbLevel: Int = 0
    private var mFbCategory: String? = null
    var mTotalItems = 0
    /**
     * Matched tiles whose name animation has finished. The round is won when this reaches
     * mTotalItems.
     */
    private var mAnimatedCount = 0

    /**
     * Set by the timer thread and by onBackButtonClicked. An interrupt does not clear it, so after
     * a pause it still shows that a countdown was in progress. It is cleared when time runs out,
     * on a win and on quit-cancel.
     */
    var isCountdownRunning = false
    private var handler: Handler? = null
    /**
     * count and delayTime pace the pulse chain run by scaleInScaleOutAnim.
     */
    private var count: Int = 0
    private var delay: Float = 0f
    var gameObj: LActGameObj? = null
    private var delayTime: Int = 750
    var mNoOfStars: Int = 0
    /**
     * Incremented when a tile is dropped on a wrong silhouette. Together with mCorrectCount it
     * feeds the failure star logic.
     */
    private var mMatchFailedCount = 0
    /**
     * The remaining time, in ms, last reported by the timer thread. It is used to resume the clock
     * and to grade stars.
     */
    private var mCountDownPauseTime: Long = 0

    /**
     * Remaining ms that the timer thread counts down. Initialize sets it to 120000.
     */
    private var mCountDownTime: Long = 0

    private var mCountdownSound: MediaPlayer? = null
    /**
     * Playback position of the countdown sound when it was paused. A value of 0 means there is
     * nothing to resume.
     */
    private var mSoundPos = 0
    /**
     * Number of decoy silhouettes added beyond one per item.
     */
    val mDup = 1
    private var mNoOfColumns: Int = 0
    private var mNumOfRows: Int = 0
    /**
     * Wait before the next shuffle pass: 1000 ms before the first, then 400 ms.
     */
    private var shuffleTime: Long = 1000L
    /**
     * Silhouette of the last match. It is dimmed on pause and made visible on resume.
     */
    private var mPlacedImg: ImageView? = null
    /**
     * Shuffle passes done so far; the shuffle stops after three.
     */
    private var shuffleCount: Int = 0
    private var height: Int = 0
    private var width: Int = 0
    /**
     * Id of the round's stored screenshot. A value of 0 means no record is pending, so
     * storeDataToDataBase skips.
     */
    private var mId: Long? = 0L
    /**
     * False from a match until the reveal chain ends, so no other tile can be dragged meanwhile.
     */
    var isTouchable: Boolean = true

    /**
     * Writes slot i's coordinates into tile i's left, top and layout params, so that its layout
     * position agrees with the slot the animation sends it to.
     */
    private fun arrangeAfterAnimation(i: Int) {
        mAllObjectsList!![i].left = mAllImagesLeftMargin[i].toInt()
        mAllObjectsList!![i].top = mAllImagesTopMargin[i].toInt()
        LayoutParamsHelper.initParams(
            mAllObjectsList!![i],
            0,
            0,
            mAllImagesLeftMargin[i].toInt(),
            mAllImagesTopMargin[i].toInt()
        )
    }

    private fun checkRotation() {

        val myOrientationEventListener: OrientationEventListener =
            object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {

                // Only two narrow windows change the stored orientation: 85–95° maps to 1 and
                // 265–275° maps to 0, and a change calls onOrientationRotate. For example, with
                // orientation 1, a reading of 268 sets 0 and returns any held tile, while a
                // reading of 180 does nothing. Because onCreate and resetGame set -1, the first
                // reading in either window also counts as a change.
                override fun onOrientationChanged(degrees: Int) {
                    var orientation = degrees
                    if (85 <= orientation && orientation < 96) {
                        orientation = 1
                        if (this@MatchingGameHardFragment.orientation != orientation) {
                            onOrientationRotate()
                        }
                        this@MatchingGameHardFragment.orientation = orientation
                    } else if (265 <= orientation && orientation < 276) {
                        orientation = 0
                        if (this@MatchingGameHardFragment.orientation != orientation) {
                            onOrientationRotate()
                        }
                        this@MatchingGameHardFragment.orientation = orientation
                    }
                }
            }
        // Kept so that onDestroyView can disable it
        this.myOrientationEventListener = myOrientationEventListener
        // When the device cannot report orientation, the listener is never enabled, so rotation
        // never returns a held tile.
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable()
        }
    }

    /**
     * Sets RESULT_OK before finishing, so the caller receives a success result on the exit paths.
     */
    private fun finishActivity() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Fills the image pool from the launching intent: demo images from "ImageList" first, then the
     * item names minus the demo images and minus the "UsedList" names, shuffled. mNoOfLevels is
     * the pool size divided by mTotalItems, rounded down; for example, 7 demo images plus 10
     * others with 7 per round gives 2 rounds.
     */
    @SuppressLint("DefaultLocale")
    private fun getTotalImages() {
        mMatchImageName = ArrayList()
        mDemoImages = ArrayList()
        mImage = ArrayList()
        mTouchSoundList = ArrayList()
        // The sound list must exist before getTouchSound fills it, which is why it is created just
        // above.
        getTouchSound()
        gameObj = activity?.intent?.getSerializableExtra("learn_activity_obj") as? LActGameObj

        gameItems = gameObj?.mItemsDetails
        mTotalItems = (gameObj?.gameType as LMatchingGameObj).totalImages

        mLevelNo = 0

        activity?.intent?.getStringArrayListExtra("ImageList")
            ?.let { mDemoImages?.addAll(it) }
        // Builds the category as "Matching " plus the mode with its first letter upper-cased and
        // the rest lower-cased, plus " Game". For example, gameMode "HARD" gives "Matching Hard
        // Game".
        mFbCategory =
            "Matching " + gameObj?.gameMode
                ?.substring(0, 1)?.uppercase(Locale.getDefault()) + gameObj?.gameMode
                ?.substring(1)?.lowercase(Locale.getDefault()) + " Game"

        mDemoImages?.let { mMatchImageName?.addAll(it) }
        Logger.info("TeddyBear", "mDemoImages:" + mDemoImages?.size)
        val mTempList = ArrayList(gameItems?.mImageName!!)
        Logger.info("TeddyBear", "mTempList:" + mTempList.size)
        val mList = activity?.intent?.getStringArrayListExtra("UsedList")
        Logger.info("TeddyBear", "mList:" + mList?.size)
        val demoImages = mDemoImages
        if (!demoImages.isNullOrEmpty()) {
            mTempList.removeAll(demoImages)
        }
        if (!mList.isNullOrEmpty()) {
            mTempList.removeAll(mList)
        }
        // For example, 14 used names with 7 per round gives 2. Initialize then adds one, so
        // analytics reports level 3 for this round.
        mFbLevel = (mList?.size ?: 0) / mTotalItems
        Collections.shuffle(mTempList)
        mMatchImageName?.addAll(mTempList)
        Logger.info("TeddyBear", "mMatchImageName size :" + mMatchImageName?.size)
        mNoOfLevels = (mMatchImageName?.size ?: 0) / mTotalItems
    }

    /**
     * Seven entries, matching the seven positions that createViews gives images to.
     */
    private fun getTouchSound() {
        mTouchSoundList!!.add(R.raw.matching_touchobject0)
        mTouchSoundList!!.add(R.raw.matching_touchobject1)
        mTouchSoundList!!.add(R.raw.matching_touchobject2)
        mTouchSoundList!!.add(R.raw.matching_touchobject3)
        mTouchSoundList!!.add(R.raw.matching_touchobject4)
        mTouchSoundList!!.add(R.raw.matching_touchobject5)
        mTouchSoundList!!.add(R.raw.matching_touchobject6)
    }

    /**
     * Interrupting makes the thread's sleep throw InterruptedException, which ends its loop. If
     * the interrupt arrives while the thread is not sleeping, the next sleep throws at once. The
     * second already subtracted stays subtracted.
     */
    private fun interruptTimerThread() {
        if (mTimerThread != null) {
            if (!mTimerThread!!.isInterrupted) {
                mTimerThread!!.interrupt()
            }
        }
    }

    /**
     * Schedules two delayed steps. After 3000 ms, the back button is hidden, rlyt_main is captured
     * and stored with its id kept in mId, and the tiles slide to their slots and are pinned there.
     * After delayTime, the visible tiles get touch listeners and the clock starts if isReset is
     * true and no countdown is running. From Initialize, delayTime is 1 × 3200 + 600 = 3800 ms:
     * the shuffle passes fire at 1000, 1400 and 1800 ms, the screenshot step's slide runs from
     * 3000 to 3700 ms, and touch opens at 3800 ms.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun mSetOnclickListenerAndStart(delayTime: Long, isReset: Boolean) {

        handler!!.postDelayed({
            val ivBackBtn =
                (activity as MatchingGameActivity?)!!.findViewById<ImageView>(ResourceIds.id_backbutton)
            // The back button is hidden only around the capture, so it does not appear in the
            // stored image.
            ivBackBtn.visibility = View.GONE
            //Take Screenshot

            mId = ScreenshotUtils.storeScreenshot(
                ScreenshotUtils.takescreenshot(activity?.findViewById(R.id.rlyt_main)),
                0L
            )

            ivBackBtn.visibility = View.VISIBLE
            for (i in mAllObjectsList!!.indices) {
                val view = mAllObjectsList?.get(i)
                view?.animate()
                    ?.x(mAllImagesLeftMargin[i])
                    ?.y(mAllImagesTopMargin[i])
                    ?.setDuration(700)
                    ?.setInterpolator(LinearInterpolator())
                    ?.start()
                arrangeAfterAnimation(i)
            }
        }, 3000)

        handler!!.postDelayed({
            for (i in mVisibleObjectList!!.indices) {
                val v = mVisibleObjectList!![i]
                v.setOnTouchListener(this)
            }
            if (isReset && !isCountdownRunning) {
                startTimer()
            }
            isAnimPlaying = false
        }, delayTime)
    }

    /**
     * Stops the clock, then grades the remaining ms: 80000 or more gives 3 stars, 40000–79999
     * gives 2, and anything lower gives 1. For example, a win with 95 s left scores 3, with 50 s
     * left 2, and with 12 s left 1.
     */
    private fun mStarLogic(delayMili: Long): Int {
        interruptTimerThread()
        if (delayMili in 40000L..79999L)
            return 2
        else if (delayMili >= 80000L)
            return 3

        return 1
    }

    /**
     * Handles a single drag. While isTouchable is false, returning false on the down event means
     * the rest of that gesture is not delivered here, so nothing can be dragged during a reveal.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val pointerIndex: Int
        val x: Float
        val y: Float
        val dx: Float
        val dy: Float
        val action = motionEvent.actionMasked
        v = view
        if (!isTouchable) {
            return false
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mBackEnable = false
                pointerIndex = motionEvent.actionIndex
                x = motionEvent.getX(pointerIndex)
                y = motionEvent.getY(pointerIndex)

                // Remember where we started (for dragging)
                TouchedView = view
                currentX = x
                currentY = y
                onDownX = view.x
                onDownY = view.y

                // The press sound is chosen by the index, in mVisibleObjectList, of the tile whose
                // tag equals the touched one.
                for (i in mVisibleObjectList!!.indices) {
                    if (mVisibleObjectList!![i].tag.toString() == TouchedView!!.tag.toString()) {
                        GameSoundPlayer.playSound(mTouchSoundList!![i])
                    }
                }

                // Save the ID of this pointer (for dragging)
                mActivePointer = motionEvent.getPointerId(0)
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        activity,
                        R.anim.anim_shake_scale_infinite
                    )
                )
                return true
            }
            MotionEvent.ACTION_UP -> {
                mBackEnable = true
                view.clearAnimation()
                view.scaleX = 1f
                view.scaleY = 1f
                var isMatched = false
                // Only the first silhouette whose hit rect overlaps the dropped tile is judged,
                // and the break skips the rest. A wrong tag plays the uh-oh sound and counts a
                // failure. A drop that overlaps no silhouette also leaves isMatched false.
                for (mShadowView in mShadowObjectList!!) {
                    val shadowViewRect = Rect()
                    mShadowView.getHitRect(shadowViewRect)
                    val myViewRect = Rect()
                    view.getHitRect(myViewRect)
                    if (!Rect.intersects(shadowViewRect, myViewRect)) {
                        continue
                    }

                    if (view.tag == mShadowView.tag) {
                        isTouchable = false
                        mShadowView.clearColorFilter()
                        mPlacedImg = mShadowView

                        // Removing the tile from mViewLayout is what records progress:
                        // updateAnimCount, onGameResume, showAlertDialog and TranslateEndListener
                        // all read this child count.
                        mViewLayout!!.removeView(view)
                        particleEffectAnim(mShadowView)

                        view.setOnTouchListener(null)
                        mShadowView.setOnTouchListener(null)
                        val imageName = mShadowView.tag.toString()
                        // The reveal starts 500 ms later, after the particle pulse. This uses a
                        // new Handler, so handler.removeCallbacksAndMessages does not cancel it.
                        Handler().postDelayed({
                            onTouch(
                                mShadowView,
                                shadowViewRect,
                                imageName
                            )
                        }, 500)
                        isMatched = true
                    } else {
                        GameSoundPlayer.playSound(R.raw.womansays_uh_oh)
                        mMatchFailedCount++
                    }
                    break
                }
                // Dropped on no matching tile
                if (!isMatched) {
                    // The tile's own listener is removed first, and setAfterActionUP re-adds
                    // listeners to all visible tiles when its 200 ms return ends, so the tile
                    // cannot be grabbed while it slides back.
                    view.setOnTouchListener(null)
                    setAfterActionUP()
                    mBackEnable = true
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {

                // Find the index of the active pointer and fetch its position
                pointerIndex = motionEvent.actionIndex
                // Only the finger that started the drag moves the tile.
                if (motionEvent.getPointerId(pointerIndex) == mActivePointer) {
                    x = motionEvent.getX(pointerIndex)
                    y = motionEvent.getY(pointerIndex)

                    // Calculate the distance moved
                    dx = x - currentX
                    dy = y - currentY

                    // Move the object
                    isDragging = true
                    // getX is in the tile's own coordinates, so after the tile moves by dx the
                    // finger sits at the grab point again, which is why currentX is never updated.
                    // For example: grab at x = 40; the finger moves 10 px right and reads 50, so
                    // dx = 10 and the tile moves 10 px; the next event with the finger still reads
                    // 40.
                    LayoutParamsHelper.setRelativeLayoutParams(
                        view,
                        0,
                        0,
                        (view.x + dx).toInt(),
                        (dy + view.y).toInt()
                    )
                    // Keeps the dragged tile drawn above the silhouettes and the other tiles.
                    view.bringToFront()
                }
            }
            // If the dragging finger lifts while another finger stays down, the tile is returned
            // just as for a miss.
            MotionEvent.ACTION_POINTER_UP -> {

                // Extract the index of the pointer that left the touch sensor
                pointerIndex = motionEvent.actionIndex

                val pointerId = motionEvent.getPointerId(pointerIndex)
                if (pointerId == mActivePointer) {
                    view.clearAnimation()
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.setOnTouchListener(null)
                    setAfterActionUP()
                }
            }
        }

        return true

    }

    /**
     * Acts only while a drag is in progress. It stops every tile's shake, resets scale, and puts
     * the pressed tile back at its press position. Exceptions are printed and swallowed.
     */
    private fun onOrientationRotate() {
        try {
            if (isDragging) {

                for (j in mVisibleObjectList!!.indices) {
                    mVisibleObjectList!![j].clearAnimation()
                    mVisibleObjectList!![j].scaleX = 1f
                    mVisibleObjectList!![j].scaleY = 1f
                }
                TouchedView?.let {
                    LayoutParamsHelper.setRelativeLayoutParams(
                        it,
                        0,
                        0,
                        onDownX.toInt(),
                        onDownY.toInt()
                    )
                }
                isDragging = false
            }

            mBackEnable = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the reveal overlay for a match. mAnimRLayout goes over mFullRLayout with a top panel,
     * a bottom panel, the item's picture and a caption; the header fades out, the timer hides, the
     * countdown pauses, and the panels slide in over 500 ms. OvershootListener continues when the
     * panels meet. myViewRect is the silhouette's hit rect, and its top-left corner becomes the
     * picture's final destination.
     */
    private fun onTouch(
        myView: ImageView,
        myViewRect: Rect,
        imageName: String
    ) {

        // Returns early if the fragment was detached during the 500 ms delay.
        if (activity == null) {
            return
        }

        mAnimRLayout = RelativeLayout(context)
        LayoutParamsHelper.setRelativeLayoutParams(
            mAnimRLayout,
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val headerView =
            activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header)

        val animator =
            ObjectAnimator.ofFloat(headerView, "alpha", 1f, 0f).apply {
                duration = 300
            }
        animator.start()

        timerText?.visibility = View.GONE

        topImage = ImageView(context)
        topImage!!.setImageResource(R.drawable.topimage)
        bottomImage = ImageView(context)
        bottomImage!!.setBackgroundResource(R.drawable.bottomimagetab)
        centerAnimTxt = CustomTextView(context)

        // Caption size is 7% of the screen height: a 1080 px screen gives 75.6 px, and the
        // caption's box is 1.5 times that.
        val textSize = DeviceScreen.Height * .070f
        centerAnimTxt!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize
        )
        centerAnimTxt?.setTextColor(Color.WHITE)
        centerAnimTxt?.setTypeface(null, Typeface.BOLD)
        centerAnimTxt?.setShadow(ContextCompat.getColor(requireContext(), R.color.gradient_shadow_color))
        centerAnimImg = ImageView(context)
        centerAnimImg!!.visibility = View.INVISIBLE

        mAnimRLayout!!.addView(topImage)
        mAnimRLayout!!.addView(centerAnimImg)
        mAnimRLayout!!.addView(bottomImage)
        mAnimRLayout!!.addView(centerAnimTxt)
        mFullRLayout?.addView(mAnimRLayout)

        val mHardDrawable: Drawable? =
            MediaFileFinder.getDrawableFromFolder(myView.tag.toString(), gameItems!!.mImagePath!!)

        centerAnimImg?.setImageDrawable(mHardDrawable)

        LayoutParamsHelper.setRelativeLayoutParams(
            topImage, RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Bottom panel is the full width and 58.5% of the height; a 1080 px screen gives 631 px.
        LayoutParamsHelper.setRelativeLayoutParams(
            bottomImage, width,
            (height * 0.9 * 0.65).toInt()
        )

        val increamentHeight: Int
        val textBaseTop: Float
        val textScale: Float
        // The picture's offset from the top depends on its shape. For a picture wider than tall,
        // space is the gap its scaled height leaves in a square tile, and half of that is added to
        // the base offset. Example with height 1080, tile 200 and a 400×200 picture: scaled height
        // 100, space 100, phone base 157, offset 207; caption base 388 + 207 = 595, × 1.15 = 684.
        // Otherwise the offset is 216 and the caption top is 604 × 1.2 = 724.
        if (mHardDrawable!!.intrinsicWidth > mHardDrawable.intrinsicHeight) {
            Logger.info("CenterImage", "imageName IF::::" + myView.tag)
            val difference =
                (mImageWidth.toFloat() / mHardDrawable.intrinsicWidth * mHardDrawable.intrinsicHeight).toInt()
            val space = mImageHeight - difference
            increamentHeight = if (DisplayHelper.isTablet()) {
                Logger.info(
                    "CenterImage",
                    "imageName(AppWindowManager.isTablet()::::::" + myView.tag + "\""
                )
                (height * 0.3 * 0.45).toInt() + (space / 2)
            } else {
                (height * 0.31 * 0.47).toInt() + (space / 2)
            }
            textBaseTop = ((height * 0.6 * 0.6).toInt() + increamentHeight).toFloat()
            textScale = 1.15f
        } else {
            Logger.info("CenterImage", "imageName ELSE:::::::" + myView.tag + "\"")
            increamentHeight = (height * 0.4 * 0.5).toInt()
            textBaseTop = ((height * 0.6 * 0.6).toInt() + increamentHeight).toFloat()
            textScale = 1.2f
        }
        val textTop = (textBaseTop * textScale).toInt()

        // The picture box is a quarter of the screen width by 36% of the height, centred
        // horizontally.
        LayoutParamsHelper.setRelativeLayoutParams(
            centerAnimImg, (width * 0.5 * 0.5).toInt(),
            (height * 0.6 * 0.6).toInt(), 0, increamentHeight, 0, 0, RelativeLayout.CENTER_HORIZONTAL
        )
        LayoutParamsHelper.setRelativeLayoutParams(
            centerAnimTxt, 0,
            (1.5 * textSize).toInt(), 0, textTop,
            0, 0, RelativeLayout.CENTER_HORIZONTAL
        )

        LayoutParamsHelper.padding(centerAnimTxt!!, 0, (textSize * 0.075).toInt(), 0, 0)

        LayoutParamsHelper.addRule(topImage, RelativeLayout.ALIGN_PARENT_TOP)
        topImage!!.scaleType = ImageView.ScaleType.CENTER_CROP
        bottomImage!!.scaleType = ImageView.ScaleType.CENTER_CROP

        LayoutParamsHelper.addRule(centerAnimTxt, RelativeLayout.CENTER_HORIZONTAL)
        LayoutParamsHelper.addRule(bottomImage, RelativeLayout.ALIGN_PARENT_BOTTOM)
        LayoutParamsHelper.addRule(centerAnimImg, RelativeLayout.CENTER_HORIZONTAL)

        // Passed to OvershootListener, which uses it to work out how far below its place the
        // picture starts.
        val left = (width - mImageWidth * 2) / 2
        val dTop = myViewRect.top
        val dLeft = myViewRect.left

        topImage?.visibility = View.VISIBLE
        bottomImage?.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        val top: ObjectAnimator = ObjectAnimator.ofFloat(
            topImage, "translationY",
            -(width / 2).toFloat(),
            0f
        )
        top.duration = 500
        val bottom: ObjectAnimator = ObjectAnimator.ofFloat(
            bottomImage, "translationY",
            width.toFloat(),
            0f
        )
        bottom.duration = 500

        animatorSet.playTogether(top, bottom)
        animatorSet.start()
        // The clock stays paused through the reveal; TranslateEndListener restarts it through
        // onTimerRestart.
        timerPause()
        animatorSet.addListener(OvershootListener(this, left, myView, imageName, dLeft, dTop))
    }

    /**
     * Pulses one view to 2.2× and back, 80 ms each way, then calls setAnimation with the next
     * index, so the list pulses one view at a time. delayTime is lowered to 40 inside the second
     * run, after that run was already posted, so the first two pulses each wait 750 ms and later
     * ones wait 40 ms.
     */
    private fun scaleInScaleOutAnim(
        mViewsList: ArrayList<ImageView>,
        view: ImageView,
        isCorrectViews: Boolean,
        index: Int
    ) {
        var index = index
        index += 1
        val scaleIn = 2.2f
        handler!!.postDelayed({
            view.animate().scaleX(scaleIn).scaleY(scaleIn)
                .setDuration(80)
                .withEndAction {
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(80)
                        .withEndAction { setAnimation(mViewsList, isCorrectViews, index) }
                        .start()
                }.start()

            if (count > 0) {
                delayTime = 40
            }
            count++
        }, delayTime.toLong())
    }

    /**
     * Slides v back to its press position over 200 ms and, when that ends, re-attaches listeners
     * to every visible tile. The layout position is set to the same point at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setAfterActionUP() {
        mBackEnable = true
        v!!.animate().x(onDownX).y(onDownY).setDuration(200)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                for (item in mVisibleObjectList!!.indices) {
                    val view = mVisibleObjectList!![item]
                    view.setOnTouchListener(this)
                }
            }
        v!!.left = onDownX.toInt()
        v!!.top = onDownY.toInt()
        LayoutParamsHelper.setRelativeLayoutParams(
            v, 0, 0, onDownX.toInt(), onDownY.toInt()
        )
    }

    /**
     * Types the item's name above a matched silhouette, with underscores turned into spaces:
     * "red_apple" becomes "red apple". Font size is 22% of the silhouette's height. The left edge
     * is the silhouette's centre minus half the text width: with x 300, width 200 and text width
     * 120, that is 340. The top sits a quarter of the height above the silhouette. When the text's
     * reveal listener fires, the text hides and updateAnimCount counts the tile.
     */
    internal fun setTranslateAnimation(
        imageName: String,
        ivToZoom: ImageView?
    ) {

        val label = Regex("_").replace(imageName, " ")

        val imageNameText = TypewriterTextView(activity)
        imageNameText.text = label
        imageNameText.setTextColor(Color.WHITE)
        imageNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ivToZoom!!.height * .22f)
        imageNameText.setCharacterDelay(80)
        mFullRLayout!!.addView(imageNameText)
        val bounds = Rect()
        val textPaint = imageNameText.paint
        textPaint.getTextBounds(label, 0, label.length, bounds)

        LayoutParamsHelper.setRelativeLayoutParams(
            imageNameText, 0, 0, ((ivToZoom.x + (ivToZoom.width / 2) - (bounds.width() / 2)).toInt()),
            (ivToZoom.y - (ivToZoom.height / 4)).toInt()
        )

        ivToZoom.animate().scaleX(1.15f).scaleY(1.15f).setDuration(800).withEndAction {
            ivToZoom.animate().scaleX(1f).scaleY(1f).setDuration(500)
        }
        imageNameText.animateRemoverText(label, true)
        imageNameText.setRevealAnimationListener {
            imageNameText.visibility = View.INVISIBLE
            updateAnimCount(ivToZoom)
        }
    }

    /**
     * The child count is the mTotalItems + mDup silhouettes plus the tiles still on the board, so
     * the expression equals the number of matched tiles. For example, with 7 items after 3
     * matches, the count is 8 + 4 = 12 and 8 − (12 − 7) = 3. mAnimatedCount advances by one only
     * while it is behind that number. The round is won once all tiles are gone (count 8) and the
     * counter reaches 7. The silhouette is dimmed to half alpha.
     */
    internal fun updateAnimCount(ivToAnimate: ImageView?) {
        ivToAnimate!!.alpha = 0.5f

        if (((mTotalItems + mDup) - (mViewLayout!!.childCount - mTotalItems)) != mAnimatedCount) {
            mAnimatedCount += 1
        }
        if ((mViewLayout!!.childCount == (mDup + mTotalItems) && mAnimatedCount == mTotalItems)) {
            isGameWon = true
            showAlertDialog()
        }
    }

    /**
     * Runs three passes by re-posting itself through the handler. Each pass shuffles the list and
     * moves every tile to the slot of its new index, so tiles swap places. Passes fire at 1000,
     * 1400 and 1800 ms. The shuffle sound plays only on the first pass, and the fourth call stops
     * because shuffleCount is 3.
     */
    private fun shuffleTheCardsAnimation() {
        if (shuffleCount < 3) {
            handler!!.postDelayed({
                mAllObjectsList?.let { Collections.shuffle(it) }

                if (shuffleCount == 0)
                    SoundService.playSound(activity, R.raw.matching_shuffle_sound)

                for (i in mAllObjectsList!!.indices) {

                    if (shuffleCount != 2) {
                        shuffleAnimateCards(i, LinearInterpolator())
                    } else {
                        mAllObjectsList!![i].animate()
                            .x(mAllImagesLeftMargin[i])
                            .y(mAllImagesTopMargin[i])
                            .setDuration(700)
                            .setInterpolator(LinearInterpolator())
                            .start()
                    }
                }
                shuffleCount++
                shuffleTime = 400
                shuffleTheCardsAnimation()
            }, shuffleTime)
        }
    }

    /**
     * Each loop subtracts a second before sleeping. Starting at 120000, the display shows 01:59 at
     * once and then updates every second, and the update for 0 from the last loop triggers the
     * time-over path. mCountDownTime and isCountdownRunning are written both here and on the main
     * thread.
     */
    private fun startTimer() {
        mTimerThread = object : Thread() {
            override fun run() {
                try {
                    while (mCountDownTime > 0) {
                        isCountdownRunning = true

                        mCountDownTime -= 1000

                        // The countdown sound starts once, when 14 s remain, and only if the
                        // "Game_sound_key" preference is on.
                        if (mCountDownTime / 1000 == 14L) {
                            val isSound = PreferenceData.getInstance()
                                .getBooleanData("Game_sound_key")
                            if (isSound) {
                                mCountdownSound!!.start()
                            }

                        }
                        updateProgress(mCountDownTime)
                        sleep(1000)
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        mTimerThread!!.start()
    }

    /**
     * Stops the clock and, unless the round is won, keeps the sound position so it can resume
     * later.
     */
    private fun timerPause() {
        interruptTimerThread()
        if (!isGameWon && mCountdownSound!!.isPlaying) {
            mSoundPos = mCountdownSound!!.currentPosition
            mCountdownSound!!.pause()
        }
    }

    /**
     * Called from the timer thread, so the value is stored at once and the display is posted to
     * the UI thread. For example, 75000 ms gives minutes 1 and seconds 75 − 60 = 15, formatted as
     * "01" and "15" into txt_time_min_sec.
     */
    @SuppressLint("DefaultLocale")
    fun updateProgress(timePassed: Long) {
        mCountDownPauseTime = timePassed
        if (activity != null) {
            activity?.runOnUiThread {
                timerText!!.text = String.format(
                    getString(R.string.txt_time_min_sec),
                    String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(timePassed)),
                    String.format(
                        "%02d", TimeUnit.MILLISECONDS.toSeconds(timePassed)
                                - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(timePassed)
                        )
                    )
                )
                // Reaching zero on a round that is not won marks time over and opens the time-over
                // dialog.
                if (timePassed == 0L) {
                    isCountdownRunning = false
                    if (!isGameWon) {
                        isTimeOver = true
                        showTimeOverDialog()
                    }
                }
            }
        }
    }

    /**
     * Builds a round from scratch. The analytics label is "Replay" only for a first load without
     * the HD flag, which is what resetGame(true) passes. onViewCreated passes (true, true) and the
     * Next path passes (false, false), and both report "Initiated".
     */
    fun Initialize(isFirstTimeLoaded: Boolean, isHDAssetsPresent: Boolean) {

        try {
            mFbLevel += 1
            trackAnalytics(
                if (isFirstTimeLoaded && !isHDAssetsPresent) "Replay" else "Initiated"
            )
            mSoundPos = 0

            mCountDownPauseTime = 0

            // A fresh countdown player is made for each round, and the previous one is released
            // first.
            mCountdownSound?.release()
            mCountdownSound = MediaPlayer.create(activity, R.raw.countdown)

            // Clears a board still attached from an earlier round, along with the name and tile
            // lists.
            if (mFullRLayout != null && mFullRLayout!!.childCount > 0) {
                mFullRLayout!!.removeAllViews()

                mImage!!.clear()
                mAllObjectsList!!.clear()
            }

            // Wraps around when the round's slice would run past the end of the pool. For example,
            // with 17 names and 7 per round, level 2 needs 21 names, so the pool is reshuffled and
            // play restarts at level 0.
            val levelCount = (mLevelNo + 1) * mTotalItems
            if (levelCount > mMatchImageName?.size!!) {
                mMatchImageName?.let { Collections.shuffle(it) }

                mLevelNo = 0
            }
            var countList = mLevelNo * mTotalItems
            Logger.info("TeddyBear", "count:$countList")

            Logger.info("TeddyBear", "mDemoImages 11111:" + mDemoImages?.size)

            // On first load the demo images form the start of the round, and countList skips past
            // them. With 7 demo images and 7 items, the loop below adds nothing; with 3 demo
            // images, it adds pool entries 3 to 6. Because the pool starts with the demo images,
            // the round is still a single slice.
            if (!mDemoImages.isNullOrEmpty() && isFirstTimeLoaded && firstTime) {

                mDemoImages?.let { mImage?.addAll(it) }

                countList = mDemoImages?.size ?: 0
            }
            // Copies the slice from mLevelNo × mTotalItems up to (mLevelNo + 1) × mTotalItems into
            // mImage; for example, level 1 with 7 items copies indices 7 to 13.
            while (countList >= (mLevelNo * mTotalItems) && countList < (mLevelNo + 1) * mTotalItems) {
                Logger.info("TeddyBear", "count:: " + countList + ", mMatchImageName:: " + mMatchImageName?.size)
                if (mImage?.contains(mMatchImageName?.get(countList)) != true) {
                    mMatchImageName?.get(countList)?.let { mImage?.add(it) }
                    countList++
                }
            }

            Logger.info("TeddyBear", " mImage:: " + mImage?.size)

            // One slot per tile: 7 items plus 8 silhouettes gives 15 slots.
            mAllImagesLeftMargin = FloatArray((mTotalItems) * 2 + mDup)
            mAllImagesTopMargin = FloatArray((mTotalItems) * 2 + mDup)

            // Two minutes per round.
            mCountDownTime = 120000L
            // The board is 1/1.3 of the screen, and the tile side is the board height divided by
            // 3.5. For example, a 1080 px screen gives a board of 830 and a tile of 237.
            val gameBoardWidth = (width / 1.3f).toInt()
            val gameBoardHeight = (height / 1.3f).toInt()

            mNumOfRows = 3
            mNoOfColumns = 5
            // Calculate size of images
            val imageWidth = (gameBoardHeight / (mNumOfRows + 0.5f)).toInt()

            mImageWidth = imageWidth
            mImageHeight = imageWidth

            // Centres three rows spaced 1.2 tiles apart, then shifts them down a quarter tile.
            // With 1080 and 237, that is 113 + 59, giving 172.
            mTopMargin = ((height - imageWidth * mNumOfRows * 1.2f) / 2 + imageWidth * 0.5f / 2).toInt()
            // The timer text is added to the activity's rlyt_main rather than to this fragment's
            // layout, which is why onDestroyView and resetGame remove it from there.
            timerText = CustomTextView(activity)

            (activity?.findViewById<View>(R.id.rlyt_main) as ViewGroup).addView(timerText)
            TextViewCompat.setTextAppearance(timerText!!, R.style.CustomTextStyle)

            timerText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutParamsHelper.iconSize() * 0.37f)
            timerText?.gravity = Gravity.CENTER

            val timeLabel = getString(R.string.txt_game_time)

            timerText?.text = timeLabel
            timerText?.setTextColor(Color.WHITE)

            val timeLabelBounds = Rect()
            val textPaint = timerText?.paint
            textPaint?.getTextBounds(timeLabel, 0, timeLabel.length, timeLabelBounds)
            val mTextHeight = timeLabelBounds.height()
            val textWidth = timeLabelBounds.width()
            // Sized to 1.7 times the label width and placed top right, a quarter icon size below
            // the top.
            LayoutParamsHelper.setRelativeLayoutParams(
                timerText, (textWidth * 1.7f).toInt(), 0,
                0, LayoutParamsHelper.iconSize() / 4, 0, 0,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP
            )

            mFullRLayout!!.addView(mRLayout)

            LayoutParamsHelper.setRelativeLayoutParams(
                mRLayout,
                gameBoardWidth,
                gameBoardHeight,
                (width - gameBoardWidth) / 2,
                (mTextHeight - gameBoardHeight) / 2
            )

            mShadowObjectList = ArrayList()
            mVisibleObjectList = ArrayList()
            mAllObjectsList = ArrayList()
            mViewLayout = RelativeLayout(activity)
            mFullRLayout!!.addView(mViewLayout)
            // With motion-event splitting off, a second finger cannot start a drag on another tile
            // while one is held.
            mViewLayout!!.setMotionEventSplittingEnabled(false)
            LayoutParamsHelper.initParams(
                mViewLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            // Silhouettes are added to mViewLayout first, so tiles created afterwards draw above
            // them. allViewsCreation then shuffles the combined list before placing it.
            shadowViewsCreation()

            visibleViewsCreation()

            allViewsCreation()

            // Touch stays off until mSetOnclickListenerAndStart attaches listeners 3800 ms later;
            // the clock also starts then.
            isAnimPlaying = true
            shuffleTheCardsAnimation()
            mSetOnclickListenerAndStart(mDup * 3200 + 600L, true)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Visible Obejects Creation
     */
    fun visibleViewsCreation() {
        // The draggable tiles are appended to mAllObjectsList after the silhouettes.
        mVisibleObjectList = createViews(mVisibleObjectList, false, mTotalItems)
        mAllObjectsList!!.addAll(mVisibleObjectList!!)
    }

    /**
     * Using this function, Creates requested views
     */
    fun createViews(objectsList: ArrayList<ImageView>?, isGridView: Boolean, mNoOfViews: Int): ArrayList<ImageView>? {

        // Creates mNoOfViews hidden ImageViews and adds each to mViewLayout and to the given list,
        // which is reshuffled after every add so its order is random. Positions below seven take
        // the mImage name at that index as their image and tag, so silhouettes and tiles share
        // tags pairwise. The views become visible in rearrangeAllViewPositions.
        var prevPosition = 0
        for (i in 0 until mNoOfViews) {

            val view = ImageView(activity)
            var drawable: Drawable? = null

            if (i < 7) {
                val imageName = mImage?.get(i)
                val imagePath = gameItems?.mImagePath
                val imageDrawable = if (imageName != null && imagePath != null)
                    MediaFileFinder.getDrawableFromFolder(imageName, imagePath)
                else
                    null

                view.setImageDrawable(imageDrawable)

                view.tag = mImage!![i]
            }

            if (isGridView) {

                // Shadows beyond the seventh are decoys. Each gets a random pool image (or item
                // image, when the pool holds only this round's images) not used this round and
                // different from the previous pick, so no visible tile can match it.
                if (i > 6) {
                    val rand = Random()
                    var nexPositionVal: Int
                    val decoyPool: List<String> =
                        if (mMatchImageName!!.any { !mImage!!.contains(it) }) mMatchImageName!!
                        else gameItems!!.mImageName!!.toList()
                    // Draws again until the pick is not in this round and differs from the
                    // previous index. prevPosition starts at 0, so the first decoy never takes
                    // pool index 0.
                    do {
                        nexPositionVal = rand.nextInt(decoyPool.size)
                    } while (mImage!!.contains(decoyPool[nexPositionVal]) || prevPosition == nexPositionVal)

                    val matchName = decoyPool.getOrNull(nexPositionVal)
                    val matchPath = gameItems?.mImagePath
                    if (matchName != null && matchPath != null) {
                        drawable = MediaFileFinder.getDrawableFromFolder(matchName, matchPath)
                    }

                    view.setImageDrawable(drawable)
                    view.tag = decoyPool[nexPositionVal]

                    prevPosition = nexPositionVal
                }

                // The SRC_ATOP tint paints the picture's opaque pixels solid blue, which turns the
                // view into a silhouette.
                view.setColorFilter(Color.parseColor("#1831cf"), PorterDuff.Mode.SRC_ATOP)
            }
            view.visibility = View.INVISIBLE

            objectsList!!.add(view)
            Collections.shuffle(objectsList)
            mViewLayout!!.addView(view)

        }
        return objectsList

    }

    /**
     * Creates Shadow Views
     */
    fun shadowViewsCreation() {
        // One more than the item count: 7 items give 8 silhouettes, one of them a decoy.
        mShadowObjectList = createViews(mShadowObjectList, true, mTotalItems + mDup)

        mAllObjectsList!!.addAll(mShadowObjectList!!)
    }

    /**
     * Creates All Views
     */
    fun allViewsCreation() {
        // Shuffling mixes silhouettes and tiles across the grid. The first column starts at left2;
        // for example, width 1920 and tile 237 give (1920 − 2370) / 2 = −225, plus 237 / 0.55 ≈
        // 431, which is 205.
        Collections.shuffle(mAllObjectsList)

        val left2 = ((width - mNoOfColumns * mImageWidth * 2.0f) / 2 + mImageWidth * 1.0f / .55).toInt()
        mAllObjectsList = rearrangeAllViewPositions(mAllObjectsList, left2)
    }

    /**
     * Using this function re arranges all created views
     */
    fun rearrangeAllViewPositions(
        mAllObjectsList: ArrayList<ImageView>?,
        leftMargin: Int
    ): ArrayList<ImageView>? {

        // Places views column by column, filling the rows inside each column: 5 columns by 3 rows,
        // with a pitch of 1.3 tiles. For example, position 4 is column 1, row 1; with tile 237 its
        // left is the left margin plus 308 and its top is 172 + 308 = 480. Each slot is stored
        // under the same index, so the shuffle passes move tiles between these slots. Positions
        // beyond 15 are not placed.
        var pos = 0
        for (i in 0 until mNoOfColumns) {
            for (j in 0 until mNumOfRows) {
                if (pos < mAllObjectsList!!.size) {

                    val left1 = (leftMargin + mImageWidth * i * 1.3f).toInt()
                    val top1 = (mTopMargin
                            + mImageHeight * j * 1.3f).toInt()

                    LayoutParamsHelper.initParams(
                        mAllObjectsList[pos],
                        mImageWidth, mImageHeight, left1,
                        top1
                    )

                    mAllObjectsList[pos].visibility = View.VISIBLE

                    mAllImagesLeftMargin[pos] = left1.toFloat()
                    mAllImagesTopMargin[pos] = top1.toFloat()

                    pos++
                }
            }
        }

        return mAllObjectsList
    }

    /**
     * Must run before initializeLayout and Initialize, which both read width and height.
     */
    fun getScreenSize() {
        width = DeviceScreen.Width
        height = DeviceScreen.Height
    }

    /**
     * Gives the root and mRLayout full-screen params; Initialize sets mRLayout's params again.
     */
    fun initializeLayout() {
        val fl = FrameLayout.LayoutParams(
            width,
            height
        )

        mFullRLayout!!.layoutParams = fl
        mRLayout = RelativeLayout(activity)
        mRLayout!!.layoutParams = fl
    }

    /**
     * The root layout is built here and returned by onCreateView. orientation starts at -1, so the
     * first landscape reading counts as a change. The Handler is bound to the main looper, since
     * onCreate runs on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFullRLayout = RelativeLayout(activity)
        orientation = -1
        handler = Handler()
        myView = mFullRLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return myView
    }

    /**
     * Order matters: the image pool, then the screen size, then the layout; Initialize reads all
     * three, and rotation watching starts last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTotalImages()
        getScreenSize()
        initializeLayout()
        Initialize(true, true)
        checkRotation()
    }

    /**
     * The timer text lives in the activity layout, so it is removed there explicitly. Pending
     * handler callbacks are dropped, the orientation listener is disabled, the clock is
     * interrupted and the countdown player is released.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onDestroyView() {
        super.onDestroyView()

        if (timerText != null) {
            (activity!!.findViewById<View>(R.id.rlyt_main) as ViewGroup).removeView(
                timerText
            )
        }
        handler?.removeCallbacksAndMessages(null)
        myOrientationEventListener?.disable()
        interruptTimerThread()
        mCountdownSound?.release()
    }

    /**
     * Plays the fill sound, runs ParticleEffects on the silhouette, and pulses it to 1.2× over 500
     * ms, then back over 300 ms.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun particleEffectAnim(ivAnimate: ImageView?) {
        GameSoundPlayer.playSound(R.raw.color_fill)
        val particalsUtils = ParticleEffects.getInstance()
        particalsUtils.particalFunction(ivAnimate, activity)

        ivAnimate!!.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500)
            .withEndAction {
                ivAnimate.animate().scaleX(1f).scaleY(1f).setDuration(300)
            }
            .start()
    }

    /**
     * Setting isCountdownRunning keeps a pending mSetOnclickListenerAndStart from starting the
     * clock while the back flow is open; onQuitDialogCancelClicked clears it.
     */
    fun onBackButtonClicked() {
        trackAnalytics("Partially Completed")
        isBackClicked = true
        isCountdownRunning = true
        interruptTimerThread()
        if (!isGameWon) {
            if (mCountdownSound!!.isPlaying) {
                mSoundPos = mCountdownSound!!.currentPosition
                mCountdownSound!!.pause()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Pausing the fragment takes the same path as a notification dialog appearing.
        onNotificationDialogShown()
    }

    /**
     * Drops every pending handler callback: shuffle passes, the screenshot step, reveal steps,
     * name animations and the win step. onGameResume then rebuilds what it needs. mAnimatedCount
     * is set to the matched count from the child-count formula, because cancelled name animations
     * never reach updateAnimCount.
     */
    fun onNotificationDialogShown() {

        try {
            handler!!.removeCallbacksAndMessages(null)
            if (mPlacedImg != null) {
                mPlacedImg!!.alpha = 0.5f
            }

            if (((mTotalItems + mDup) - (mViewLayout!!.childCount - mTotalItems)) != mAnimatedCount) {
                mAnimatedCount = (mTotalItems + mDup) - (mViewLayout!!.childCount - mTotalItems)
            }
            interruptTimerThread()
            if (!isGameWon) {
                if (mCountdownSound!!.isPlaying) {
                    mSoundPos = mCountdownSound!!.currentPosition
                    mCountdownSound!!.pause()
                }
            }
            isPaused = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Acts only after a pause. It returns a held tile, tears down a reveal cut short, re-requests
     * the win if every tile was already matched, offers the resume prompt, and finishes an
     * interrupted shuffle.
     */
    fun onGameResume() {
        if (isPaused) {
            isPaused = false
            if (isDragging) {

                for (j in mVisibleObjectList!!.indices) {
                    mVisibleObjectList!![j].clearAnimation()
                    mVisibleObjectList!![j].scaleX = 1f
                    mVisibleObjectList!![j].scaleY = 1f
                }
                setAfterActionUP()
                isDragging = false
            }
            mBackEnable = true
            // A match sequence cut short by the pause is wound up so the tiles can be dragged again.
            if (!isTouchable) {
                isTouchable = true
                mPlacedImg?.visibility = View.VISIBLE
                mAnimRLayout?.removeAllViews()
                mFullRLayout?.removeView(mAnimRLayout)
                activity?.findViewById<View>(ResourceIds.id_game_header)?.let {
                    it.alpha = 1f
                    it.visibility = View.VISIBLE
                }
                timerText?.visibility = View.VISIBLE
            }
            // All tiles were matched before the pause, so the win step, which was dropped or
            // skipped while paused, is requested again.
            if (mViewLayout!!.childCount == mTotalItems + mDup) {
                showAlertDialog()
            }
            // isResumed lives in the companion object, so it is shared by all instances; only one
            // resume prompt appears until a button callback clears it. 10008 is passed as the
            // prompt's tag.
            if (!isGameWon && !isBackClicked && !isTimeOver && !Companion.isResumed) {
                Companion.isResumed = true

                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(
                    activity,
                    getString(R.string.al_resume_game_title),
                    "",
                    getString(R.string.al_resume_game_content),
                    getString(R.string.al_no_btn),
                    getString(R.string.al_yes_btn),
                    this, 10008
                )
            }
            // The shuffle was interrupted, so tiles snap to their slots and listeners are attached
            // at once. isReset is false, so the clock is not started here; the resume prompt's
            // callback starts it.
            if (isAnimPlaying) {
                for (i in mAllObjectsList!!.indices) {
                    arrangeAfterAnimation(i)
                    val view = mAllObjectsList!![i]
                    view.animate()
                        .x(mAllImagesLeftMargin[i])
                        .y(mAllImagesTopMargin[i])
                        .setDuration(700)
                        .setInterpolator(LinearInterpolator())
                        .start()
                }
                mSetOnclickListenerAndStart(0, false)
            }

        }

    }

    /**
     * Releases the player once its playback completes.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        mediaPlayer.release()
    }

    /**
     * Resumes after the back flow is cancelled, unless the shuffle is still running. The sound
     * resumes only when a position was saved and the preference is on; otherwise the position is
     * kept. The clock continues from the last reported time.
     */
    fun onQuitDialogCancelClicked() {
        isCountdownRunning = false
        isBackClicked = false
        if (!isAnimPlaying) {

            if (mSoundPos > 0) {
                val isSound = PreferenceData.getInstance()
                    .getBooleanData("Game_sound_key")
                if (isSound) {
                    mCountdownSound!!.seekTo(mSoundPos)
                    mCountdownSound!!.start()
                    mSoundPos = 0
                }
            }
            if (mCountDownPauseTime > 0) {
                mCountDownTime = mCountDownPauseTime
            }

            startTimer()
        }
    }

    /**
     * Same steps as quit-cancel but without checking flags. TranslateEndListener calls it 500 ms
     * after a reveal.
     */
    fun onTimerRestart() {
        if (mSoundPos > 0) {
            val isSound = PreferenceData.getInstance()
                .getBooleanData("Game_sound_key")
            if (isSound) {
                mCountdownSound!!.seekTo(mSoundPos)
                mCountdownSound!!.start()
                mSoundPos = 0
            }
        }
        if (mCountDownPauseTime > 0) {
            mCountDownTime = mCountDownPauseTime
        }
        startTimer()
    }

    /**
     * Acts only when time is not over and every tile has been removed. It stops the sound and the
     * clock and marks the round won; 100 ms later, unless paused, it clears the board and shows
     * the level-complete screen.
     */
    fun showAlertDialog() {
        if (!isTimeOver && mViewLayout != null && mViewLayout!!.childCount == (mTotalItems + mDup)) {
            if (mCountdownSound != null && mCountdownSound!!.isPlaying) {
                mCountdownSound?.stop()
                mCountdownSound?.release()
                mCountdownSound = null
            }

            isGameWon = true
            mAnimatedCount = 0
            interruptTimerThread()
            isCountdownRunning = false
            if (handler != null) {
                handler!!.postDelayed({
                    if (!isPaused) {
                        mViewLayout?.removeAllViews()
                        mRLayout?.removeAllViews()
                        mFullRLayout?.removeAllViews()
                        mAllObjectsList?.clear()
                        showLevelCompleteDialog()
                    }
                }, 100)
            }
        }
    }

    fun showTimeOverDialog() {
        // Shown in the child fragment manager, with this fragment as its listener.
        val gameUpDialogFragment = GameUpDialogFragment()
        val fm = childFragmentManager
        gameUpDialogFragment.show(fm, "GameUpDialogFragment")
        gameUpDialogFragment.setGameUpListener(this)
    }

    /**
     * This method is used for Showing Level complete dialog based on GameItems assigned.
     */
    fun showLevelCompleteDialog() {
        // The label starts with a space because mFbCategory ends in "Game", giving for example
        // "Matching Hard Game Completed". Stars are graded from the last reported time, the record
        // is stored, and the congratulation screen gets the star count.
        trackAnalytics(" Completed")
        mNoOfStars = mStarLogic(mCountDownPauseTime)

        storeDataToDataBase(false)
        activity?.setResult(Activity.RESULT_OK)
        NavigationManager.getInstance().setCongratulation(activity, mNoOfStars, true)
    }

    /**
     * Clears the shared prompt flag. If a countdown had run and the shuffle is over, the clock
     * continues from the last reported time and the sound resumes. Otherwise this acts as a fresh
     * start: listeners are attached and the clock starts if none is running, so a pause during the
     * shuffle leads to a full 120000 ms count.
     */
    override fun onDialogDownloadBtnClickListener(tagId: Int) {
        Companion.isResumed = false
        if (mCountDownPauseTime > 0 && isCountdownRunning && !isAnimPlaying) {
            mCountDownTime = mCountDownPauseTime
            if (mSoundPos > 0) {
                val isSound = PreferenceData.getInstance()
                    .getBooleanData("Game_sound_key")
                if (isSound) {
                    mCountdownSound!!.seekTo(mSoundPos)
                    mCountdownSound!!.start()
                    mSoundPos = 0
                }
            }
            startTimer()
        } else {
            mSetOnclickListenerAndStart(0, true)
        }
    }

    override fun onCancelBtnClickListener(tagId: Int) {
        // Clears the shared prompt flag and closes the activity.
        Companion.isResumed = false
        activity?.finish()
    }

    /**
     * Advances one round; firstTime false keeps the demo images out of later rounds. Past the last
     * round, the pool is refilled from all item names in their stored order and the round count is
     * recomputed; for example, 21 names at 7 per round give 3. The rebuild then reports
     * "Initiated".
     */
    override fun OnNextButtonClick() {
        isPaused = false
        mLevelNo++
        firstTime = false
        centerAnimImg?.visibility = View.GONE
        centerAnimImg?.setImageDrawable(null)
        centerAnimTxt?.visibility = View.GONE
        topImage?.visibility = View.GONE
        bottomImage?.visibility = View.GONE
        if (mLevelNo >= mNoOfLevels) {
            mLevelNo = 0
            mMatchImageName!!.clear()
            gameItems?.mImageName?.let { mMatchImageName?.addAll(it) }
            mNoOfLevels = mMatchImageName!!.size / mTotalItems
        }
        resetGame(false)
    }

    override fun OnExitClicked() {
        finishActivity()
    }

    /**
     * Hides the overlay and rebuilds after 100 ms. The round index is unchanged, so the same slice
     * returns, and the demo images return while firstTime is still set.
     */
    override fun OnRetryButtonClick() {
        isPaused = false
        centerAnimImg?.visibility = View.GONE
        centerAnimImg?.setImageDrawable(null)
        centerAnimTxt?.visibility = View.GONE
        topImage?.visibility = View.GONE
        bottomImage?.visibility = View.GONE

        if (handler != null) {
            handler!!.postDelayed({ resetGame(true) }, 100)
        }
    }

    override fun onGameBackToLevelsButtonClick() {
        finishActivity()
    }

    /**
     * Rebuilds the same round at once after time runs out.
     */
    override fun onGameUpPlayAgainClick() {
        resetGame(true)
    }

    /**
     * Shuffle the each tile Animation
     */
    fun shuffleAnimateCards(i: Int, linearInter: TimeInterpolator) {
        // Slides the tile at index i to slot i over 700 ms.
        mAllObjectsList!![i].animate()
            .x(mAllImagesLeftMargin[i])
            .y(mAllImagesTopMargin[i])
            .setDuration(700)
            .setInterpolator(linearInter)
            .start()
    }

    /**
     * Clears the board, the timer text and the lists, and resets counters before Initialize.
     * FLAG_NOT_TOUCHABLE is cleared because TranslateEndListener sets it on the last match.
     * orientation goes back to -1.
     */
    fun resetGame(isFirstTimeLoaded: Boolean) {
        mViewLayout?.removeAllViews()
        mImage?.clear()
        mFullRLayout?.removeAllViews()
        (requireActivity().findViewById<View>(R.id.rlyt_main) as ViewGroup).removeView(timerText)
        mRLayout?.removeAllViews()
        mAllObjectsList?.clear()

        interruptTimerThread()
        shuffleTime = 1000

        isTimeOver = false
        mAnimatedCount = 0
        mCorrectCount = 0
        mMatchFailedCount = 0
        orientation = -1
        shuffleCount = 0

        view!!.findViewById<ImageView>(ResourceIds.id_backbutton)?.visibility = View.VISIBLE
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        isGameWon = false
        isDragging = false
        mBackEnable = true
        handler?.removeCallbacksAndMessages(null)
        mNoOfStars = 0

        Initialize(isFirstTimeLoaded, false)

    }

    /**
     * Picks the pos-th view from the front, or from the back when isCorrectViews is false; for
     * example, in a list of 4, pos 1 gives index 1 or index 2. The chain ends once pos passes the
     * last index.
     */
    fun setAnimation(
        mViewsList: ArrayList<ImageView>,
        isCorrectViews: Boolean,
        index: Int
    ) {
        val lastIndex = mViewsList.size - 1
        val pos = index
        delay += 0.35f
        if (pos <= lastIndex) {

            val mAnimateView: ImageView = if (isCorrectViews) {
                mViewsList[pos]
            } else {
                mViewsList[lastIndex - pos]
            }
            scaleInScaleOutAnim(mViewsList, mAnimateView, isCorrectViews, pos)
            delay += 0.35f
        }
    }

    fun storeDataToDataBase(isMissed: Boolean) {

        // Runs once per stored screenshot and then clears the id, so repeat calls do nothing.
        // Failure stars are computed only for a missed round that has no stars yet; the stars go
        // into the round's My Activities record.
        if (mId == null || mId != 0L) {
            if (mNoOfStars == 0 && isMissed)
                mNoOfStars = StarFailureLogic.starFailureLogicHard(mCorrectCount, mMatchFailedCount)
            MyActivityRecords.save(requireContext(), mId, gameObj?.levelId, gameObj?.parentId, gameObj?.title, mNoOfStars)

            mId = 0L
        }
    }

    fun trackAnalytics(action: String) {
        // Sends a "Learning_Activities" event with the level id, category mFbCategory plus action,
        // variant parentId and level mFbLevel. gameObj must already be loaded.
        AnalyticsManager.getInstance().setEventName("Learning_Activities")
            .setId(
                gameObj!!.levelId
            ).setCategory(mFbCategory + action)
            .setVariant(
                gameObj!!.parentId
            ).setItemName(
                "Matching Game")
            .setLevel(mFbLevel).startTracking()
        // No further handling per label
        when (action) {
            "Initiated" -> {}
            "Partially Completed" -> {}
            " Completed" -> {}
        }
    }

    /**
     * Second step of the reveal. When the panels meet, the picture rises from (width − leftM) px
     * below its place while scaling to 1.4× with an overshoot; for example, width 1920 and tile
     * 237 give leftM 723, so it starts 1197 px below. 400 ms later the matched silhouette is
     * hidden and the picture shakes. ScaleMoveListener follows.
     */
    class OvershootListener(
        private val fragment: MatchingGameHardFragment,
        private val leftM: Int,
        private val imageView: ImageView,
        private val imageName: String,
        private val leftM2: Int,
        private val topM2: Int
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {}

        /**
         * The header was faded out for the reveal, so a cancelled panel animation makes it visible
         * again here.
         */
        override fun onAnimationCancel(animation: Animator) {
            val gameHeader: View?
            val activity = fragment.activity
            gameHeader = if (activity != null) {
                activity.findViewById<RelativeLayout>(ResourceIds.id_game_header)
            } else {
                null
            }
            if (gameHeader != null) {
                gameHeader.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            fragment.centerAnimImg?.visibility = View.VISIBLE
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "translationY",
                (fragment.width - leftM).toFloat(),
                0f
            )
            animator.duration = 500
            val animatorXScale = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "scaleX",
                1.4f
            )
            animatorXScale.duration = 800
            val animatorYScale = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "scaleY",
                1.4f
            )
            animatorYScale.duration = 800
            //shake
            GameSoundPlayer.playSound(R.raw.cb_download_complete)
            fragment.handler?.postDelayed(Runnable {
                // The delayed step runs only while the fragment is still attached.
                if (fragment.activity == null) return@Runnable
                imageView.visibility = View.INVISIBLE
                fragment.centerAnimImg?.visibility = View.VISIBLE
                fragment.centerAnimImg?.bringToFront()
                fragment.centerAnimImg!!.requestLayout()
                fragment.centerAnimImg!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        fragment.activity,
                        R.anim.anim_shake_repeat
                    )
                )
            }, 400L)
            animatorSet.playTogether(animator, animatorXScale, animatorYScale)
            animatorSet.interpolator = OvershootInterpolator()
            animatorSet.start()
            animatorSet.addListener(ScaleMoveListener(
                imageView,
                fragment,
                imageName,
                leftM2,
                topM2
            ))
        }

        override fun onAnimationRepeat(animation: Animator) {}
        /**
         * Third step of the reveal: the music pauses, the caption shows the tag with underscores
         * as spaces, and the item's audio plays. 2 s later the caption clears, the panels slide
         * out, and the picture shrinks back and moves to the silhouette's top-left (leftM2, topM2)
         * over 500 ms. Meanwhile the header fades in and, with the timer, becomes visible.
         * TranslateEndListener follows.
         */
        class ScaleMoveListener(
            private val imageView: ImageView,
            private val fragment: MatchingGameHardFragment,
            private val imageName: String,
            private val leftM2: Int,
            private val topM2: Int
        ) : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                BackgroundMusicPlayer.getInstance().pauseMusic()
                imageView.clearAnimation()
                if (fragment.centerAnimTxt != null) {
                    val text = imageView.tag.toString()
                    fragment.centerAnimTxt?.text =
                        Regex("_").replace(text, " ")
                }
                fragment.centerAnimTxt?.visibility = View.VISIBLE
                GameSoundPlayer.playSound(MediaFileFinder.getAudioFile(imageName, fragment.gameItems!!.mAudioPath!!))
                fragment.handler!!.postDelayed(Runnable {
                    if (fragment.activity == null) return@Runnable
                    fragment.centerAnimImg?.clearAnimation()
                    fragment.centerAnimTxt?.text = null
                    fragment.centerAnimTxt?.visibility = View.VISIBLE
                    val animatorSet = AnimatorSet()
                    //Animation for TOP and Bottom image
                    val topAnimator = ObjectAnimator.ofFloat(
                        fragment.topImage,
                        "translationY",
                        0f,
                        -(fragment.width / 2).toFloat()
                    )
                    topAnimator.duration = 500
                    val bottomAnimator = ObjectAnimator.ofFloat(
                        fragment.bottomImage,
                        "translationY",
                        0F,
                        fragment.width.toFloat()
                    )
                    bottomAnimator.duration = 500
                    fragment.centerAnimImg?.animate()?.scaleX(1f)?.scaleY(1f)
                        ?.setDuration(300L)
                        ?.withEndAction {
                            val gameHeader: View? =
                                if (fragment.activity != null) {
                                    fragment.activity!!
                                        .findViewById<RelativeLayout>(ResourceIds.id_game_header)
                                } else {
                                    null
                                }
                            val alphaHeader = ObjectAnimator.ofFloat(
                                gameHeader,
                                "alpha",
                                0f, 1.0f
                            )
                            alphaHeader.duration = 300
                            alphaHeader.start()
                        }
                        ?.start()
                    // Resizing to tile size lets the picture land covering the silhouette.
                    LayoutParamsHelper.initParams(
                        fragment.centerAnimImg,
                        fragment.mImageWidth,
                        fragment.mImageHeight
                    )
                    GameSoundPlayer.playSound(R.raw.cb_download_complete)
                    fragment.centerAnimImg?.animate()?.x(
                        leftM2.toFloat()
                    )?.y(topM2.toFloat())
                        ?.setDuration(500L)
                        ?.setInterpolator(LinearInterpolator())
                        ?.withEndAction {
                            val gameHeader: View? =
                                if (fragment.activity != null) {
                                    fragment.activity!!
                                        .findViewById<RelativeLayout>(ResourceIds.id_game_header)
                                } else {
                                    null
                                }
                            gameHeader?.visibility = View.VISIBLE
                            fragment.timerText?.visibility = View.VISIBLE
                        }
                        ?.start()
                    Logger.info(
                        "CENTERRRR", "left:::::" +
                                fragment.v!!.left
                    )
                    Logger.info(
                        "CENTERRRR", "Top:::" +
                                fragment.v!!.top
                    )
                    animatorSet.playTogether(topAnimator, bottomAnimator)
                    animatorSet.start()
                    animatorSet.addListener(TranslateEndListener(fragment, imageView, imageName))
                }, 2000L)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            /**
             * Last step of the reveal: the music resumes, touch reopens and the correct count
             * rises. 500 ms later the silhouette is visible again, the overlay is removed and the
             * clock restarts. 800 ms later the name is typed over the silhouette; if that throws,
             * updateAnimCount is called directly so the win can still be reached.
             */
            class TranslateEndListener(
                private val fragment: MatchingGameHardFragment,
                private val imageView: ImageView,
                private val imageName: String
            ) : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    BackgroundMusicPlayer.getInstance().resumeMusic(fragment.context)
                    fragment.centerAnimImg?.clearAnimation()
                    fragment.centerAnimImg?.visibility = View.VISIBLE
                    fragment.handler!!.postDelayed(Runnable {
                        imageView.visibility = View.VISIBLE
                        if (fragment.mAnimRLayout != null) {
                            fragment.mAnimRLayout!!.removeAllViews()
                        }
                        fragment.centerAnimImg?.setImageDrawable(null)
                        if (fragment.mFullRLayout != null) {
                            //Removed animation RL above the full layout
                            fragment.mFullRLayout!!.removeView(
                                fragment.mAnimRLayout
                            )
                        }
                        fragment.onTimerRestart()
                    }, 500L)
                    fragment.isTouchable = true
                    //Game Completed
                    fragment.mCorrectCount++
                    if (fragment.mViewLayout!!.childCount == fragment.mTotalItems + fragment.mDup) {
                        // On the last match, when only silhouettes remain, the window stops taking
                        // touches and back stays disabled until resetGame clears the flag.
                        fragment.mBackEnable = false
                        if (fragment.activity != null && fragment.activity!!.window != null) {
                            fragment.activity!!.window.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            )
                        }
                    }
                    fragment.handler?.postDelayed(Runnable {
                        if (fragment.activity == null) return@Runnable
                        try {
                            fragment.setTranslateAnimation(
                                imageName, imageView
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fragment.updateAnimCount(imageView)
                        }
                    }, 800L)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }

        }

    }

    companion object {

        /**
         * Kept in the companion object, so it is shared by all instances of this fragment in the
         * process.
         */
        private var isResumed = false
        const val TAG: String = "MatchingGameHardFragment"

    }
}
