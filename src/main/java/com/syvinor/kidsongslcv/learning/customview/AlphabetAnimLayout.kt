/*
 * Builds and runs a tap-driven frame-animation scene for one learning object inside a
 * RelativeLayout inflated from alphabet_anim_layout. startAnimation stores the object, width and
 * tracing layout, then lays out either one image (sprite types 1, 3, 8, 10) or two images. Each
 * image gets loop and action folders from Sprite1 or Sprite2, a sound and a frame listener in
 * loopAnimation, and the method then adds per-object support views and shows or schedules a hand
 * hint. A tap reaches onViewClicked, which starts the action animation and the per-object extras
 * in type3onclickAnimation. Frame callbacks chain named animations per tracingObject and end in
 * lastFrameCall, whose checkClickCount either reports completion or reschedules the hint. The hint
 * is posted on the view's own handler, while other delayed steps use mHandler, which only
 * startAnimation creates.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.util.AttributeSet
import android.util.Pair
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.log.BitmapLoader
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.HandAnimationView
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.AnimationHelper
import com.syvinor.kidsongslcv.learning.util.FrameAnimController
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.learning.util.TracingWordLayout
import com.syvinor.kidsongslcv.player.PlayerManager
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import app.core.LayoutParamsHelper
import listener.LearningEventListener
import java.io.File

/**
 * Player state callbacks are implemented with empty bodies. The continuous-animation callback is
 * handed to the hand view through setFrameCalllBack(this) in setHandAnimationPost, so
 * HandAnimationView can call docontinousAnimWithDelay.
 */
class AlphabetAnimLayout : RelativeLayout, PlayerManager.PlayerStateListener, HandAnimationView.ContinuousAnimCallback {

    /**
     * Set through setListener or directly. It receives onImageClicked on every tap and
     * onRemoveCallBack(true) each time an action is started; a null value simply skips these
     * notifications.
     */
    var callback: AnimationCallback? = null
    /**
     * Created lazily in startAnimation. Every post on it uses ?., so before startAnimation the
     * delayed resets in lastFrameCall, the "z" replay and the "S" reset are silently skipped.
     */
    var mHandler: Handler? = null
    /**
     * While true, onViewClicked removes the hint but returns before starting any animation or
     * sound.
     */
    var isButtonClicked: Boolean = false
    /**
     * Supplies getAnchorPoints for placing the hand hint and imageWidth for sizing the rectangle
     * video. When null, setHandAnimationPost stops before positioning the hand.
     */
    private var tracingUtil: TracingWordLayout? = null
    /**
     * Told fileNotFound when a needed folder, image or video is missing, and onAnimationPlayed
     * when checkClickCount finds both click counts at zero.
     */
    var mListener: LearningEventListener? = null
    /**
     * Created on each rectangle tap and removed again in onTvCompletion. The pause, resume and
     * stop methods act on whichever instance is current.
     */
    private var tvView: MeasuredVideoView? = null
    /**
     * Created on demand in setHandAnimation and removed and nulled in removeHandAnimation, so at
     * most one hand view is attached at a time.
     */
    private var mHandTap: HandAnimationView? = null
    /**
     * Assigned in startAnimation. Several methods dereference it with !!, so calling
     * checkClickCount or placing the hint before startAnimation throws.
     */
    private var mActObj: LActTracingObj? = null
    /**
     * When true, taps on an image are still reported with isFromHalfScreen = true, but
     * onViewClicked returns before animating.
     */
    private var isHalfScreen: Boolean = false
    /**
     * Horizontal offset that centres totalWidth on screen: (DeviceScreen.Width - totalWidth) / 2.
     * For example, 1920 and 1600 give 160.
     */
    private var mLeft: Int = 0
    private var totalWidth: Int = 0
    /**
     * Width of each road divider for "c": 15% of the screen width, kept as a field so the divider
     * loop can use it.
     */
    private var layoutWidth: Int = 0
    /**
     * Exists only for "Z". It is added at child index 0 so it draws behind the other children, is
     * started when Move begins, paused on stop and stopped in clearView.
     */
    private var upperCaseZAnimation: ParallaxBackgroundLayout? = null
    /**
     * Labels for "N" built in setType3SupportViewNeckNose. They start fully transparent and are
     * only faded in and out by taps.
     */
    private var mNeckText: CustomTextView? = null
    private var mNoseText: CustomTextView? = null
    /**
     * A single instance, so setFiveSecAnim and removeHandAnimation post and cancel the same
     * callback.
     */
    private val handRunnable = Runnable { setHandAnimation() }

    /* Function to carry on particular object based on object TYPE */
    val isMultiObj: (LActTracingObj) -> Boolean = { obj ->
        when (obj.charObjs!![0].spriteActionsType) {
            // Sprite action types 1, 2 and 3 count as multi objects. checkClickCount then writes
            // and reads the "ActionFirstTime" key with the object id appended. onViewClicked
            // instead clears the plain key for all other types. An empty charObjs list throws
            // here.
            1, 2, 3 -> true
            else -> false
        }
    }

    /* Frame interval for each view, passed to LFAImageView.setInterval */
    val getInterval: (ImageView, LActTracingObj) -> kotlin.Pair<Int, Int> = { view, obj ->
        val tracingObject = obj.tracingObject

        when (tracingObject) {
            "h" -> kotlin.Pair(2, 2)

            "c" -> kotlin.Pair(3, 3)

            "a" -> kotlin.Pair(3, 3)

            "z" -> if (view.id == R.id.left_img) {
                // For "z" and "S" the pair depends on the view: left_img gets (3, 3) and any other
                // view gets (1, 1). "Z" gets (4, 1) for both images, and unlisted objects get (1,
                // 1). The pair goes straight to LFAImageView.setInterval.
                kotlin.Pair(3, 3)
            } else {
                kotlin.Pair(1, 1)
            }

            "Z" -> kotlin.Pair(4, 1)

            "S" -> if (view.id == R.id.left_img) {
                kotlin.Pair(3, 3)
            } else {
                kotlin.Pair(1, 1)
            }

            else -> kotlin.Pair(1, 1)
        }
    }

    /* Function to check if to show action animation on CLICK */
    val showActionAnim: (ImageView, LActTracingObj) -> Boolean = { view, obj ->
        if (obj.charObjs!![0].spriteActionsType != 1) {
            // When spriteActionsType is not 1, only views other than left_img play an action. For
            // example, a type 2 object tapped on its left image gets sound and the animating flag,
            // but no action animation.
            view.id != R.id.left_img
        } else {
            // For type 1, "z", "h" and "l" allow an action on any view, while every other object
            // allows it only on left_img.
            when (obj.tracingObject) {
                "z", "h", "l" -> true
                else -> view.id == R.id.left_img
            }
        }
    }

    /* Flag passed to pauseMediaPlayer / resumeMediaPlayer of each view */
    val needToPause: (ImageView, LActTracingObj) -> Boolean = { imageView, `object` ->
        when (`object`.tracingObject) {
            "h" -> imageView.id == R.id.left_img
            else -> true
        }
    }

    /*Function to be set as flag for trigger playSound on touch Tap*/
    val playSound: (ImageView, LActTracingObj) -> Boolean = { imageView, obj ->
        true
    }

    /* Whether the loop animation of the view is started */
    val showLoopAnim: (ImageView, LActTracingObj) -> Boolean = { view, obj ->
        when (obj.tracingObject) {
            "h" -> view.id == R.id.left_img
            "c", "a" -> true
            "z" -> view.id == R.id.left_img
            "Z" -> true
            "S" -> true
            else -> true
        }
    }

    /* Objects whose taps are taken by the whole layout instead of by each image */
    val isFullViewTouch: (LActTracingObj) -> Boolean = { obj ->
        when (obj.tracingObject) {
            "S", "Z", "a", "l", "P" -> true
            else -> false
        }
    }

    /**
     * Lets the host react to taps and to action starts in this layout.
     */
    interface AnimationCallback {

        /**
         * isAnimating is the tapped or left image's flag read before the tap is handled.
         * isFromHalfScreen is true only from the per-image listener while in half-screen mode.
         */
        fun onImageClicked(isAnimating: Boolean, isFromHalfScreen: Boolean)

        /**
         * Always sent with true, both when onViewClicked starts an action and at the start of
         * type3onclickAnimation.
         */
        fun onRemoveCallBack(isRemove: Boolean)
    }


    /**
     * Both constructors inflate the children in init, so the findViewById calls in startAnimation
     * can find left_img, right_img and the support views.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Sizes and positions the two images. By default, the left image is centred on the first
     * quarter of totalWidth and the right image on the third quarter, and each height keeps the
     * bitmap's aspect ratio. For example, with totalWidth 1600, mLeft 160 and finalWidth 648, the
     * left margin is 160 + 400 - 324 = 236 and the right margin is 160 + 800 + 400 - 324 = 1036.
     */
    @SuppressLint("ResourceType")
    private fun alignAnimationView(
        leftImgFirst: LFAImageView, rightImgFirst: LFAImageView,
        finalWidth: Int, obj: LActTracingObj, ImageSizePairFirst: Pair<Int, Int>,
        ImageSizePairSecond: Pair<Int, Int>
    ) {

        var width: Int
        var height: Int
        var leftmargin: Int
        val tracingObject = obj.tracingObject

        // The branches differ in scale and in vertical rule. "x" and the default centre
        // vertically, "S" bottom-aligns only the right image, and "a" ignores the passed bounds
        // and measures its own files.
        when (tracingObject) {
            "x" -> {
                // The left image shrinks to 0.9 and the right grows to 1.3 of finalWidth, while
                // both keep the default margin formula. With 648 this gives 583 and 842, so the
                // right image extends further to the right.
                val leftWidth = finalWidth * 0.9f
                height = (leftWidth / ImageSizePairFirst.first * ImageSizePairFirst.second.toFloat()).toInt()
                leftmargin = mLeft + totalWidth / 4 - finalWidth / 2
                LayoutParamsHelper.setRelativeLayoutParams(
                    leftImgFirst, leftWidth.toInt(), height, leftmargin, 0, 0, 0, RelativeLayout.CENTER_VERTICAL
                )

                val rightWidth = finalWidth * 1.3f
                height = (rightWidth / ImageSizePairSecond.first * ImageSizePairSecond.second.toFloat()).toInt()
                leftmargin = mLeft + totalWidth / 2 + totalWidth / 4 - finalWidth / 2
                LayoutParamsHelper.setRelativeLayoutParams(
                    rightImgFirst, rightWidth.toInt(), height, leftmargin, 0, 0, 0, RelativeLayout.CENTER_VERTICAL
                )
            }

            "a" -> {
                // Looks up the airplane and ambulance images first. If either is missing,
                // fileNotFound is reported and nothing in this branch is laid out.
                val file = LearnActivityUtils.getBitmapFolder(
                    obj.charObjs!![0].tracingDrawablePath!!,
                    "Airplane.png"
                )
                val otherfile = LearnActivityUtils.getBitmapFolder(
                    obj.charObjs!![0].tracingDrawablePath!!,
                    "Ambulance.png"
                )
                if (file == null || otherfile == null) {

                    mListener?.fileNotFound()
                    return
                }
                var anotherFPair = BitmapLoader.getFileSize(file)
                // The airplane height is 20% of the screen and its width follows the file's aspect
                // ratio. For example, a 1080 screen height gives 216, and a 500x250 file then
                // gives a width of 432.
                height = (DeviceScreen.Height * 0.2f).toInt()

                val aspectratio = height.toFloat() / anotherFPair.second
                width = (aspectratio * anotherFPair.first.toFloat()).toInt()

                leftImgFirst.setImageBitmap(BitmapLoader.decodeFileScaled(file, width, height))

                // The left margin puts the right edge a tenth of the width short of the screen
                // edge: 1920 - 475 = 1444. The top margin is 1080 * 0.7 - 216 / 1.16, about 569.
                leftmargin = (DeviceScreen.Width - 1.1f * width).toInt()
                val topmargin = (DeviceScreen.Height * 0.7f - height / 1.16f).toInt()

                LayoutParamsHelper.setRelativeLayoutParams(leftImgFirst, width, height, leftmargin, topmargin, 0, 0)

                // Dropping END_OF lets the ambulance be centred horizontally and bottom-aligned
                // instead of following the left image.
                LayoutParamsHelper.removeRule(rightImgFirst, RelativeLayout.END_OF)
                // ambulance at the bottom
                anotherFPair = BitmapLoader.getFileSize(otherfile)
                // The ambulance height is 35% of the screen height, with its width taken from the
                // image aspect ratio.
                val vanHeight = (DeviceScreen.Height * 0.35f).toInt()
                val aspect = vanHeight.toFloat() / anotherFPair.second
                LayoutParamsHelper.setRelativeLayoutParams(
                    rightImgFirst, (aspect * anotherFPair.first.toFloat()).toInt(), vanHeight, 0, 0, 0, 0,
                    RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM
                )

                // road at the bottom
                val supportview1 = findViewById<ImageView>(R.id.support_view_1)
                // The road is decoded at full screen width and 30% of screen height, used as a
                // background and pinned to the bottom.
                supportview1.background = BitmapDrawable(
                    resources,
                    BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(obj.charObjs!![0].tracingDrawablePath!!, "Road.png"),
                        DeviceScreen.Width,
                        (DeviceScreen.Height * 0.3f).toInt()
                    )
                )
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_1), DeviceScreen.Width,
                    (DeviceScreen.Height * 0.3f).toInt(), 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )
                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE


                // shadow below the airplane
                val bitmapanotherFPair = BitmapLoader.getFileSize(
                    LearnActivityUtils.getBitmapFolder(
                        obj.charObjs!![0].tracingDrawablePath!!,
                        "Shadow.png"
                    )
                )
                // The shadow takes the airplane's width, and its height follows the shadow file's
                // aspect ratio.
                val shhadowAspectration = width.toFloat() / bitmapanotherFPair.first
                val shadowHeight = (shhadowAspectration * bitmapanotherFPair.second.toFloat()).toInt()
                findViewById<ImageView>(R.id.support_view_2).setImageBitmap(
                    BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(
                            obj.charObjs!![0].tracingDrawablePath!!,
                            "Shadow.png"
                        ), width, shadowHeight
                    )
                )
                // The shadow uses the same left margin as the airplane. Its top equals the
                // airplane top plus 0.88 of the airplane height, for example 569 + 190 = 759.
                leftmargin = (DeviceScreen.Width - width - 0.1f * width).toInt()
                val shadowTopmargin =
                    ((DeviceScreen.Height * 0.7f - height / 1.16f).toInt() + height * 0.88f).toInt()
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_2), width, shadowHeight, leftmargin, shadowTopmargin
                )
                findViewById<ImageView>(R.id.support_view_2)?.visibility = View.VISIBLE
            }

            "S" -> {
                // Both images are 80% of finalWidth. The left image gets no vertical rule, while
                // the right image is pinned to the bottom.
                val newWidth = finalWidth * 0.8f

                val aspectRatiofirstView = newWidth / ImageSizePairFirst.first
                height = (aspectRatiofirstView * ImageSizePairFirst.second.toFloat()).toInt()
                leftmargin = mLeft + totalWidth / 4 - finalWidth / 2
                LayoutParamsHelper.setRelativeLayoutParams(leftImgFirst, newWidth.toInt(), height, leftmargin)

                val aspectsecond = newWidth / ImageSizePairSecond.first
                height = (aspectsecond * ImageSizePairSecond.second.toFloat()).toInt()

                leftmargin = mLeft + totalWidth / 2 + totalWidth / 4 - finalWidth / 2

                LayoutParamsHelper.setRelativeLayoutParams(
                    rightImgFirst, newWidth.toInt(), height, leftmargin, 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )
            }

            else -> {
                // Both images use finalWidth at their own aspect ratio and are centred vertically.
                val aspectRatiofirstView = finalWidth.toFloat() / ImageSizePairFirst.first
                height = (aspectRatiofirstView * ImageSizePairFirst.second.toFloat()).toInt()
                leftmargin = mLeft + totalWidth / 4 - finalWidth / 2
                LayoutParamsHelper.setRelativeLayoutParams(
                    leftImgFirst, finalWidth, height, leftmargin, 0, 0, 0, RelativeLayout.CENTER_VERTICAL
                )

                val aspectsecond = finalWidth.toFloat() / ImageSizePairSecond.first
                height = (aspectsecond * ImageSizePairSecond.second.toFloat()).toInt()

                leftmargin = mLeft + totalWidth / 2 + totalWidth / 4 - finalWidth / 2

                LayoutParamsHelper.setRelativeLayoutParams(
                    rightImgFirst, finalWidth, height, leftmargin, 0, 0, 0, RelativeLayout.CENTER_VERTICAL
                )
            }
        }
    }

    /**
     * Sizes the single image. finalHeight is only used for sprite type 3, which fills the given
     * size centred horizontally. Its scale is reset to 1 because startAnimation skips the zoom-in
     * for type 3.
     */
    private fun alignSingleView(
        thisView: LFAImageView, finalWidth: Int, finalHeight: Int, obj: LActTracingObj, bitmapPari: Pair<Int, Int>
    ) {

        var finalWidth = finalWidth
        if (obj.charObjs!![0].spriteActionsType == 3) {
            LayoutParamsHelper.setRelativeLayoutParams(
                thisView, finalWidth, finalHeight, (DeviceScreen.Width - finalWidth) / 2, 0, 0, 0,
                RelativeLayout.CENTER_VERTICAL
            )
            thisView.scaleX = 1f
            thisView.scaleY = 1f
            return
        }

        val tracingObject = obj.tracingObject

        when (tracingObject) {
            "Z" -> {
                val aspectRatio = finalWidth.toFloat() / bitmapPari.first
                val height = (aspectRatio * bitmapPari.second.toFloat()).toInt()
                val leftMargin = (DeviceScreen.Width - finalWidth) / 2
                LayoutParamsHelper.setRelativeLayoutParams(
                    thisView, finalWidth, height, leftMargin, 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )
                return
            }
            "O" -> {
                // "O" is widened by 1.4, centred and bottom-aligned, also without a height limit.
                val scaledWidth = finalWidth * 1.4f
                val aspectRatio = scaledWidth / bitmapPari.first
                val height = (aspectRatio * bitmapPari.second.toFloat()).toInt()
                LayoutParamsHelper.setRelativeLayoutParams(
                    thisView, scaledWidth.toInt(), height, ((DeviceScreen.Width - scaledWidth) / 2).toInt(),
                    0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )
                return
            }
        }

        // All other objects widen by 1.4, then cap the height at 90% of the screen and shrink the
        // width to match. For example, width 720 becomes 1008. A 800x1000 bitmap would then be
        // 1260 high, which exceeds 972, so the height becomes 972, the width 777 and the left
        // margin (1920 - 777) / 2 = 571.
        finalWidth = (finalWidth * 1.4f).toInt()

        val aspectRatio = finalWidth.toFloat() / bitmapPari.first
        var height = (aspectRatio * bitmapPari.second.toFloat()).toInt()

        // keep the image within 90% of the screen height
        if (height > DeviceScreen.Height * .9f) {
            height = (DeviceScreen.Height * .9f).toInt()
            val scaleratio = height.toFloat() / bitmapPari.second
            finalWidth = (scaleratio * bitmapPari.first.toFloat()).toInt()
        }

        val leftMargin = (DeviceScreen.Width - finalWidth) / 2
        LayoutParamsHelper.setRelativeLayoutParams(
            thisView, finalWidth, height, leftMargin, 0, 0, 0, RelativeLayout.CENTER_VERTICAL
        )
    }

    /**
     * True only for the right image of "z". The value is passed to setReverse when an action
     * starts.
     */
    private fun animateReverse(thisView: ImageView, obj: LActTracingObj): Boolean {

        return obj.tracingObject == "z" && thisView.id == R.id.right_img
    }

    /**
     * Decides what follows an animation. If both click counts are zero, the activity counts as
     * played: the hint is removed, the listener is told, and multi objects mark their per-id
     * first-time flag false. Otherwise, once neither image is animating, the hint is scheduled
     * again.
     */
    fun checkClickCount() {

        //check are hand animation / 5 sec animaion can be run.

        if (findViewById<LFAImageView>(R.id.left_img).clickCount == 0 && findViewById<LFAImageView>(R.id.right_img).clickCount == 0) {

            if (isMultiObj.invoke(mActObj!!)) {

                PreferenceData.getInstance().setBooleanData(
                    "ActionFirstTime" + mActObj?.id,
                    false
                )
            }
            removeHandAnimation()
            mListener?.onAnimationPlayed()
            return
        }

        // Nothing is scheduled while either image is still animating. The 500 ms reset in
        // lastFrameCall clears the flag before this call.
        if (!findViewById<LFAImageView>(R.id.left_img).isAnimating && !findViewById<LFAImageView>(R.id.right_img).isAnimating) {
            var delay = 5000L
            if (isMultiObj.invoke(mActObj!!)) {
                // A missing per-id key reads as TRUE, so a multi object that never completed gets
                // the hint after 100 ms rather than 5000 ms.
                delay = if (PreferenceData.getInstance().getBooleanData(
                        "ActionFirstTime" + mActObj?.id, java.lang.Boolean.TRUE
                    )
                )
                    100L
                else
                    5000L
            }
            setFiveSecAnim(delay)
        }
    }

    /**
     * These objects skip the zoom-in in startAnimation. Every other non-type-3 object scales both
     * images from 0 to 1.
     */
    private fun doNotAnimate(): Boolean {

        return when (this.mActObj?.tracingObject) {
            "Z", "S", "h", "a", "c" -> true
            else -> false
        }
    }

    /* To return the bitmap bounds at any time, this function will pass the loop animation bounds if loop animation directory exists
        * else it will pass action animation bounds
        *
        *  */

    private fun getBounds(imageView: LFAImageView?): Pair<Int, Int>? {

        // The !! means a null view throws. The null that callers handle with ?: return can only
        // come from the controller's getbitmapBounds.
        val loopDirectoryNotExist: Boolean? = imageView?.isLoopDirectoryNotExist

        return if (loopDirectoryNotExist!!) {
            imageView!!.actionAnimController.getbitmapBounds()
        } else {
            imageView!!.loopAnimController.getbitmapBounds()
        }
    }


    /* DIRECTORY PATH list to Drive ANIMATION and enable respective flag*/

    // path.first - loop animation folder
    // path.second - action animation folder
    private fun getDirectoryPath(
        img: LFAImageView,
        file: File,
        mActObj: LActTracingObj
    ): kotlin.Pair<File, File> {

        // Besides choosing folders, this sets the starting animation name for "c" (Roar) and "Z"
        // (Start), which onFrameFinished later switches on.
        val tracingObject = mActObj.tracingObject

        when (tracingObject) {

            "c" -> {
                img.setAnimation("Roar")
                return kotlin.Pair(File(file, "LoopAnimation"), File(file, "Roar"))
            }

            "a" -> {
                // For "a", only the right image has a distinct action folder (Start). The left
                // image uses Idle for both folders, so its action replays the idle frames.
                if (img.id == R.id.right_img) {
                    return kotlin.Pair(
                        File(file, "Idle"),
                        File(file, "Start")
                    )
                } else {
                    return kotlin.Pair(
                        File(file, "Idle"),
                        File(file, "Idle")
                    )
                }
            }

            "Z" -> {
                img.setAnimation("Start")
                return kotlin.Pair(File(file, "Idle"), File(file, "Start"))
            }

            "S" -> {
                // The left "S" image uses LoopAnimation for both folders, while the right one
                // takes its action from ActionAnimation.
                if (img.id == R.id.left_img) {
                    return kotlin.Pair(
                        File(file, "LoopAnimation"),
                        File(file, "LoopAnimation")
                    )
                } else {
                    return kotlin.Pair(
                        File(file, "LoopAnimation"),
                        File(file, "ActionAnimation")
                    )
                }
            }
        }
        return kotlin.Pair(File(file, "LoopAnimation"), File(file, "ActionAnimation"))

    }

    /*
       *  Play Few Steps, at last of animtion when Action Animation looping stops
       *   - CLICK COUNT IS SET TO ZERO
       *   - CALL checkCLickCount
       *   - SET SEQUENCE FALSE
       *   - ACTION ANIMATION RESETS
       *   - and If Loop Animation can be run, it is started.
       *
       *   */

    private fun lastFrameCall(thisView: LFAImageView) {

        // The click count is cleared at once. The animating flag, the sequence flag and the
        // controller reset wait 500 ms, and checkClickCount runs inside that delay, after
        // isAnimating has been cleared.
        thisView.clickCount = 0

        mHandler?.postDelayed({
            thisView.isAnimating = false
            checkClickCount()
            thisView.isSequenceAnimation = false
            thisView.actionAnimController.reset()
        }, 500L)

        // The loop animation restarts immediately when allowed, overlapping the 500 ms wait before
        // the action controller is reset.
        if (showLoopAnim.invoke(thisView, mActObj!!)) {

            thisView.loopAnimController.start()

        }
    }

    /*
     * Sets up the directories, sound, listeners and loop animation of an image
     * */

    @SuppressLint("ClickableViewAccessibility")
    private fun loopAnimation(img: LFAImageView?, file: File, mActObj: LActTracingObj) {

        // A missing view leaves that image without directories, sound or listeners.
        if (img == null)
            return

        // Folders must be set before the existence flags below and before init are used.
        img.setDirectory(getDirectoryPath(img, file, mActObj))

        // A missing action folder only fails when this image would actually play an action. For
        // example, the left image of a type 2 object may lack one.
        if (img.isActionDirectoryNotExist && showActionAnim.invoke(img, mActObj)) {
            mListener?.fileNotFound()
            return
        }
        // The sound file is Sound/ActionSound.mp3 inside this image's sprite folder.
        img.initializeSound(File(file, "Sound/ActionSound.mp3").toString())

        img.setInterval(getInterval.invoke(img, mActObj))

        img.init(0)

        // Without a loop folder, the first action frame is drawn so the image shows a still
        // picture.
        if (img.isLoopDirectoryNotExist) {
            img.actionAnimController.drawInitialFrame()
        }

        // Routes every frame event of this image to the shared handlers, together with the same
        // view and object.
        img.actionAnimController.setOnAnimationListener(object : FrameAnimController.OnFrameAnimationListener {

            override fun onFrameAnimChanged(position: Int) {
                onFrameChanged(img.id, position, mActObj)
            }

            override fun onFrameAnimEnd() {
                onFrameFinished(img, mActObj)
            }

            override fun onFrameAnimStopped() {
                onFrameStopped(img, mActObj)
            }
        })

        // Objects in isFullViewTouch get no per-image listener. The layout listener set in
        // startAnimation sends their taps to the left image instead.
        if (!isFullViewTouch.invoke(mActObj)) {

            // Only ACTION_DOWN is handled, and false is returned so the touch is not consumed.
            img.setOnTouchListener(View.OnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {

                    if (isHalfScreen)
                        callback?.onImageClicked(img.isAnimating, true)
                    onViewClicked(img, mActObj)
                }
                false
            })
        }

        // Images excluded by showLoopAnim stay idle until tapped, for example the right image of
        // "h" and "z".
        if (showLoopAnim.invoke(img, mActObj)) {
            img.loopAnimController.start()
        }
    }

    /*
    * Callback Listener for Images, on that particular frame animation
    * */
    private fun onFrameChanged(viewId: Int, position: Int, obj: LActTracingObj) {

        // At frame 30 of the right "S" image, the rays in support_view_2 fade out over 600 ms.
        if (obj.tracingObject == "S" && position == 30 && viewId == R.id.right_img) {

            findViewById<ImageView>(R.id.support_view_2).animate().alpha(0f).setDuration(600L).start()
        }
    }

    /*
    * Callback Listener for Images, on that particular Complete frame animation
    * */

    private fun onFrameFinished(img: LFAImageView, mActObj: LActTracingObj) {

        // Each object runs a small state machine driven by isSequenceAnimation, isAnimating and
        // animationName. A finish with the sequence flag already set ends the chain through
        // lastFrameCall, which clears that flag again 500 ms later.
        val tracingObject = mActObj.tracingObject

        when (tracingObject) {
            "z" -> {

                // The right "z" image plays its action twice. The first end sets the sequence flag
                // and replays after 500 ms, and the second end stops and finishes. The left image
                // finishes on its first end.
                if (!img.isSequenceAnimation &&
                    img.isAnimating &&
                    img.id == R.id.right_img
                ) {
                    img.isSequenceAnimation = true
                    mHandler?.postDelayed({
                        img.actionAnimController.start()
                    }, 500L)
                    return
                }

                img.actionAnimController.stop()
                lastFrameCall(img)
                return
            }
            "a" -> {

                // Only the right "a" image reacts. The first end switches to looping Move sprites
                // and moves the view by -((W - w) / 2 + w); for W 1920 and w 600 that is -1260. A
                // later end finishes and restores the Start sprites.
                if (img.id == R.id.right_img) {

                    if (!img.isSequenceAnimation &&
                        img.isAnimating
                    ) {

                        img.isSequenceAnimation = true
                        img.actionAnimController.reset()
                        img.sprite2Animations(mActObj.id, "Move")
                        img.actionAnimController.setLooping(true)
                        img.actionAnimController.start()


                        AnimationHelper.mTASFa(
                            img,
                            -((DeviceScreen.Width - img.width) / 2 + img.width).toFloat(),
                            mActObj.id
                        )
                    } else {
                        lastFrameCall(img)
                        img.sprite2Animations(mActObj.id, "Start")
                    }
                }
                return
            }
            "c" -> {

                // "c" chains Roar, ByeBye, Start, Move and Stop. Move runs three counts while the
                // road scrolls, and Stop sets the sequence flag and halts the road, so Stop's own
                // end falls through to lastFrameCall and Roar is restored.
                if (!img.isSequenceAnimation && img.isAnimating) {

                    when (img.animationName) {

                        "Move" -> {
                            img.isSequenceAnimation = true
                            img.setAnimation("Stop")
                            img.sprite1Animations(mActObj.id, "Stop")
                            stopAnimatingCar()
                        }
                        "Roar" -> {
                            img.setAnimation("ByeBye")
                            img.sprite1Animations(mActObj.id, "ByeBye")
                        }
                        "Start" -> {
                            img.setAnimation("Move")
                            img.sprite1Animations(mActObj.id, "Move")
                            img.actionAnimController.setAnimCount(3)
                            startAnimating(mActObj)
                        }
                        "ByeBye" -> {
                            img.setAnimation("Start")
                            img.sprite1Animations(mActObj.id, "Start")
                        }
                    }
                    // Every step of the chain restarts the controller from a reset state with
                    // looping off.
                    img.actionAnimController.reset()
                    img.actionAnimController.setLooping(false)

                    img.actionAnimController.start()

                    return
                }
                lastFrameCall(img)
                img.setAnimation("Roar")
                img.sprite1Animations(mActObj.id, "Roar")
            }
            "Z" -> {

                // "Z" goes from Start to a looping Move, with parallax and support animations. It
                // only leaves Move through the stopped callback. When the Stop animation ends, the
                // sequence flag is set, so lastFrameCall runs and Start is restored.
                if (!img.isSequenceAnimation && img.isAnimating) {

                    if (img.animationName == "Start") {

                        img.setAnimation("Move")
                        img.sprite1Animations(mActObj.id, "Move")
                        img.actionAnimController.setLooping(true)
                        upperCaseZAnimation?.startAnimation()
                        startAnimating(mActObj)
                    }

                    img.actionAnimController.reset()
                    img.actionAnimController.start()
                    return
                }
                lastFrameCall(img)
                img.setAnimation("Start")
                img.sprite1Animations(mActObj.id, "Start")
            }

            else -> {
                // Objects without a chain start their support animations and finish after a single
                // action pass.
                startAnimating(mActObj)
                lastFrameCall(img)
                animateReverse(img, mActObj)
            }
        }

    }

    /*
    * Callback Listener for Images, to stop particular frame animation
    * */

    private fun onFrameStopped(img: LFAImageView, mActObj: LActTracingObj) {
        // Only "Z" reacts. A stop during the looping Move switches to a one-shot Stop animation
        // and pauses the parallax.
        if (mActObj.tracingObject == "Z") {
            img.isSequenceAnimation = true
            img.setAnimation("Stop")
            img.actionAnimController.setLooping(false)

            img.sprite1Animations(mActObj.id, "Stop")
            upperCaseZAnimation?.pauseAnimation()
            img.actionAnimController.reset()
            img.actionAnimController.start()
        }
    }

    /*
        * On particular Image Tap/click
        *  */
    private fun onViewClicked(img: LFAImageView, mActObj: LActTracingObj) {

        // Taps on non-multi objects clear the plain "ActionFirstTime" key, so later single-image
        // starts delay the hint by 5 s.
        if (!isMultiObj.invoke(mActObj)) {

            PreferenceData.getInstance().setBooleanData("ActionFirstTime", false)
        }
        // The hint is removed on every tap, even when the guard below then ignores the tap.
        removeHandAnimation()

        // Taps are ignored in half-screen mode, while this image animates, or while
        // isButtonClicked is set.
        if (isHalfScreen || img.isAnimating || isButtonClicked) {
            return
        }

        // The loop is stopped before the action starts. Looping, count and reverse are then set on
        // the running controller from the object's actionAnimationCount.
        if (showActionAnim.invoke(img, mActObj)) {

            img.loopAnimController.stop()
            img.actionAnimController.start()
            img.actionAnimController.setLooping(false)
            callback?.onRemoveCallBack(true)
            img.actionAnimController.setAnimCount(mActObj.charObjs!![0].actionAnimationCount)
            img.actionAnimController.setReverse(animateReverse(img, mActObj))

        }

        if (playSound.invoke(img, mActObj)) {
            img.playSound()
        }

        // The image is marked animating even when no action was started, and type3onclickAnimation
        // then adds the per-object extras.
        img.isAnimating = true
        type3onclickAnimation(img, mActObj)

    }

    /*
     * It sets click Anim on available LFAImageview
     * */
    private fun setHandAnimation() {

        // Returns without a hint when both click counts are zero. If either view is missing, it
        // goes on to create the hand.
        val imgFirst = findViewById<LFAImageView>(R.id.left_img)
        if (imgFirst != null && imgFirst.clickCount == 0) {
            val imgSecond = findViewById<LFAImageView>(R.id.right_img)
            if (imgSecond != null && imgSecond.clickCount == 0) {
                return
            }
        }

        // The hand view is created once and reused until removeHandAnimation drops it.
        if (mHandTap == null) {
            mHandTap = HandAnimationView(context)
            addView(mHandTap)
        }

        // Positioning is posted so it runs after the newly added hand view has been handled by the
        // layout.
        mHandTap?.post(Runnable {
            setHandAnimationPost()
        })
    }

    private fun setHandAnimationPost() {

        val background = ContextCompat.getDrawable(context, R.drawable.ic_baby_hand_final)

        mHandTap?.handanim?.background = background

        // The hand height is a 2.8th of the screen height and its width follows the drawable's
        // aspect ratio. For example, 1080 gives about 385, and a drawable 200x300 then gives a
        // width of 257.
        val height = DeviceScreen.Height / 2.8
        val ratio = height / background!!.intrinsicHeight.toFloat() * background.intrinsicWidth.toFloat()
        val handWidth = ratio.toInt()
        val handHeight = height.toInt()

        LayoutParamsHelper.setRelativeLayoutParams(
            mHandTap?.handanim, handWidth, handHeight, 0, 0
        )

        mHandTap?.setFrameCalllBack(this)

        mHandTap?.RemoveRule()

        // Without tracingUtil the method returns here, before the hand is placed or
        // setScaleAnimation is called.
        val anchoPoints = tracingUtil?.getAnchorPoints() ?: return

        // Targets the right image with anchor 1 when the left count is 0 and the right count is 1.
        // In every other case it targets the left image with anchor 0.
        val allowSingle =
            findViewById<LFAImageView>(R.id.left_img)?.clickCount == 0 &&
                    findViewById<LFAImageView>(R.id.right_img)?.clickCount == 1

        if (allowSingle) {

            // No hint is placed on an image whose action would play but whose action folder is
            // missing.
            if (findViewById<LFAImageView>(R.id.right_img).isActionDirectoryNotExist &&
                showActionAnim.invoke(findViewById(R.id.right_img), mActObj!!)
            ) {
                return
            }

            val keysRight = getBounds(findViewById(R.id.right_img)) ?: return

            // The anchor is given in bitmap pixels and is scaled to the view. A view 600 wide
            // showing 1200-pixel bounds maps anchor x 400 to 200. The hand is then shifted left by
            // a third of its width and up by a sixth of its height.
            val leftmargin =
                (findViewById<LFAImageView>(R.id.right_img).width.toFloat() / keysRight.first * anchoPoints[1].x).toInt()
            val topmargin =
                (findViewById<LFAImageView>(R.id.right_img).height.toFloat() / keysRight.second * anchoPoints[1].y).toInt()


            val left = findViewById<LFAImageView>(R.id.right_img).left + leftmargin - handWidth / 3
            val top = findViewById<LFAImageView>(R.id.right_img).top + topmargin - handHeight / 6

            mHandTap?.x = left.toFloat()
            mHandTap?.y = top.toFloat()
        } else {

            if (findViewById<LFAImageView>(R.id.left_img).isActionDirectoryNotExist &&
                showActionAnim.invoke(findViewById(R.id.left_img), mActObj!!)
            ) {
                return
            }

            val keysLeft = getBounds(findViewById<LFAImageView>(R.id.left_img)) ?: return

            val leftmargin =
                (findViewById<LFAImageView>(R.id.left_img).width.toFloat() / keysLeft.first * anchoPoints[0].x).toInt()
            val topmargin =
                (findViewById<LFAImageView>(R.id.left_img).height.toFloat() / keysLeft.second * anchoPoints[0].y).toInt()

            val left = findViewById<LFAImageView>(R.id.left_img).left + leftmargin - handWidth / 3
            val top = findViewById<LFAImageView>(R.id.left_img).top + topmargin - handHeight / 6

            mHandTap?.x = left.toFloat()
            mHandTap?.y = top.toFloat()
        }

        mHandTap?.setScaleAnimation(false)
    }


    /*
    *  Function sets up the support views of each object
    * */

    private fun setType3SupportView(obj: LActTracingObj) {

        // Must run after the images are laid out, because "h", "l" and "N" read image bounds or
        // geometry.
        val tracingObject = obj.tracingObject
        when (tracingObject) {
            "N" -> {
                // Posted so the left and right images already have their final bottom and left
                // values when the labels are placed.
                findViewById<LFAImageView>(R.id.left_img).post { setType3SupportViewNeckNose() }
            }

            "O" -> {
                val imageLayoutDrawable = BitmapDrawable(
                    resources, BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(obj.charObjs!![0].tracingDrawablePath!!, "ACT1_O_BG.jpg"),
                        DeviceScreen.Width, DeviceScreen.Height
                    )
                )
                findViewById<ImageView>(R.id.support_view_1).background = imageLayoutDrawable
                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE

                // The background is a square one screen-width wide. Its negative margins of (W -
                // H) / 2 centre it vertically: 1920x1080 gives 420 above and below.
                val bubblebg = (DeviceScreen.Width - DeviceScreen.Height) / 2
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_1), DeviceScreen.Width, DeviceScreen.Width,
                    0, -bubblebg, 0, -bubblebg
                )

                // bubble views
                val imageLayoutBubbleDrawable = BitmapDrawable(
                    resources, LearnActivityUtils.getBitmapFromFile(
                        obj.charObjs!![0].tracingDrawablePath!!, "ACT1_O_Bubbles.png"
                    )
                )
                // Both bubble views share one drawable at full width, with the height from its
                // aspect ratio. The left one is mirrored with scaleX -1.
                val bubbleImageViewleft = ImageView(context)
                findViewById<RelativeLayout>(R.id.support_layout).addView(bubbleImageViewleft)
                bubbleImageViewleft.setImageDrawable(imageLayoutBubbleDrawable)

                val bubbleImageViewRight = ImageView(context)
                findViewById<RelativeLayout>(R.id.support_layout).addView(bubbleImageViewRight)
                bubbleImageViewRight.setImageDrawable(imageLayoutBubbleDrawable)

                val supportBubbleHeight =
                    (DeviceScreen.Width.toFloat() / imageLayoutBubbleDrawable.intrinsicWidth * imageLayoutBubbleDrawable.intrinsicHeight).toInt()

                LayoutParamsHelper.initParams(bubbleImageViewleft, DeviceScreen.Width, supportBubbleHeight)

                LayoutParamsHelper.initParams(bubbleImageViewRight, DeviceScreen.Width, supportBubbleHeight)


                bubbleImageViewleft.scaleX = -1f

                findViewById<RelativeLayout>(R.id.support_layout)?.visibility = View.VISIBLE


                // The two bubble strips move to and fro over 1 s, offset by 5% of screen height in
                // opposite directions.
                AnimationHelper.moveToAndFro(
                    bubbleImageViewleft, 1000L, (bubbleImageViewleft.top -
                            DeviceScreen.Height * 0.05).toFloat()
                )
                AnimationHelper.moveToAndFro(
                    bubbleImageViewRight, 1000L, (bubbleImageViewRight.top +
                            DeviceScreen.Height * 0.05).toFloat()
                )
            }

            "S" -> {

                // Rays go on support_view_2, brought in front of the background on support_view_1,
                // which is set to -1 by -1.
                val baseBitMap = LearnActivityUtils.getBitmapFromFile(obj.charObjs!![0].tracingDrawablePath!!, "ACT1_S_Rays.png")
                val secondbaseBitMap = BitmapDrawable(resources, baseBitMap)

                findViewById<ImageView>(R.id.support_view_1).background = BitmapDrawable(
                    resources,
                    BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(obj.charObjs!![0].tracingDrawablePath!!, "ACT1_S_BG.jpg"),
                        DeviceScreen.Width, DeviceScreen.Height
                    )
                )
                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE

                // The rays box is 40% of totalWidth with height width / 1.33. For 1600 that is 640
                // by 481, which gives margins of mLeft + 160, 120, -120 and -240.
                val raysWidth = (totalWidth * 0.4f).toInt()
                val raysHeight = (raysWidth / 1.33f).toInt()
                LayoutParamsHelper.setRelativeLayoutParams(findViewById<ImageView>(R.id.support_view_1), -1, -1)
                findViewById<ImageView>(R.id.support_view_2).bringToFront()
                findViewById<ImageView>(R.id.support_view_2).background = secondbaseBitMap

                val shadowHeight =
                    (DeviceScreen.Width.toFloat() / secondbaseBitMap.intrinsicWidth * secondbaseBitMap.intrinsicHeight).toInt()
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_2), DeviceScreen.Width, shadowHeight,
                    mLeft + raysWidth / 4, raysHeight / 4, -raysHeight / 4, -raysHeight / 2
                )
            }

            "Z" -> {

                findViewById<ImageView>(R.id.support_view_2)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.support_view_1).bringToFront()
                findViewById<ImageView>(R.id.support_view_2).bringToFront()

                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE

                val pairImage = BitmapLoader.getFileSize(
                    LearnActivityUtils.getBitmapFolder(obj.charObjs!![0].tracingDrawablePath!!, "Z BG_Gate.png")
                )

                // Narrower devices get a shorter gate. For example, height 1080 and ratio 1.78 use
                // 1.35, giving a gate 800 high.
                val scaleValue = if (DeviceScreen.DeviceRatio < 1.5f) {
                    1.65f
                } else if (DeviceScreen.DeviceRatio >= 2.0f) {
                    1.3f
                } else {
                    1.35f
                }

                val gateHeight = (DeviceScreen.Height / scaleValue).toInt()

                val gateRatio = gateHeight.toFloat() / pairImage.second
                val gateWidth = (gateRatio * pairImage.first.toFloat()).toInt()
                val backGroundpath =
                    LearnActivityUtils.getBitmapFolder(obj.charObjs!![0].tracingDrawablePath!!, "Z BG_Gate.png")

                val gateDrawable = BitmapDrawable(
                    resources,
                    BitmapLoader.decodeFileScaled(
                        backGroundpath, gateWidth, gateHeight
                    )
                )
                // Both support views show the same gate bitmap with identical size, margins and
                // bottom rule.
                findViewById<ImageView>(R.id.support_view_2).background = gateDrawable
                findViewById<ImageView>(R.id.support_view_1).background = gateDrawable

                val gateLeft = (-(gateWidth / 5.2f)).toInt()
                val gateRight = (-(gateWidth / 5.3f)).toInt()

                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_2), gateWidth,
                    gateHeight, gateLeft, 0, gateRight,
                    0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )

                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_1), gateWidth,
                    gateHeight, gateLeft, 0, gateRight,
                    0, RelativeLayout.ALIGN_PARENT_BOTTOM
                )

                // The parallax layer is created here and inserted behind everything.
                // onFrameFinished starts it, onFrameStopped pauses it and clearView stops it.
                upperCaseZAnimation = ParallaxBackgroundLayout(context)
                addView(upperCaseZAnimation, 0)
                upperCaseZAnimation?.init(obj)
            }

            "c" -> {

                // The road is full width and 20% of screen height. The divider bitmap is decoded
                // at road size, then shown at 15% width.
                val roadWidth = DeviceScreen.Width
                val roadHeight = (DeviceScreen.Height * 0.2f).toInt()

                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE

                findViewById<ImageView>(R.id.support_view_1).background = BitmapDrawable(
                    resources,
                    BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(
                            obj.charObjs!![0].tracingDrawablePath!!, "Road.png"
                        ),
                        roadWidth, roadHeight
                    )
                )

                val dividerLineImage = BitmapDrawable(
                    resources, BitmapLoader.decodeFileScaled(
                        LearnActivityUtils.getBitmapFolder(
                            obj.charObjs!![0].tracingDrawablePath!!, "DividerLine.png"
                        ),
                        roadWidth, roadHeight
                    )
                )

                layoutWidth = (roadWidth * 0.15f).toInt()
                val height =
                    (layoutWidth.toFloat() / dividerLineImage.intrinsicWidth * dividerLineImage.intrinsicHeight).toInt()

                // The road starts at half the screen height plus one divider height, and the
                // divider row sits half a road height lower.
                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_1), roadWidth, roadHeight,
                    0, DeviceScreen.Height / 2 + height, 0, 0, RelativeLayout.CENTER_HORIZONTAL
                )

                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<RelativeLayout>(R.id.support_layout),
                    DeviceScreen.Width, height, 0, DeviceScreen.Height / 2 + height + roadHeight / 2, 0, 0,
                    RelativeLayout.CENTER_HORIZONTAL
                )


                val dividerleftMargin = DeviceScreen.Width * 0.1f
                // Seven dividers are spaced by layoutWidth + 10% of screen width, starting three
                // steps left of zero. At 1920 the step is 480, so the offsets run from -1440 to
                // 1440.
                for (i in 0..6) {

                    val imageView = ImageView(context)
                    findViewById<RelativeLayout>(R.id.support_layout).addView(imageView)
                    imageView.background = dividerLineImage
                    LayoutParamsHelper.setRelativeLayoutParams(
                        imageView, layoutWidth, height,
                        (-(3 * (layoutWidth + dividerleftMargin)) + i * (layoutWidth + dividerleftMargin)).toInt()
                    )

                }
                findViewById<RelativeLayout>(R.id.support_layout)?.visibility = View.VISIBLE
            }

            "h" -> {
                // The shade is 0.45 / 1.4 of totalWidth, for example 514 for 1600, with its height
                // from the resource aspect ratio.
                val pairImage = BitmapLoader.getResourceSize(context, R.drawable.helicopter_shade)
                val helicopterWidth = (totalWidth * 0.45f / 1.4f).toInt()

                val aspectRatio = helicopterWidth.toFloat() / pairImage.first
                val helicopterHeight = (aspectRatio * pairImage.second.toFloat()).toInt()

                findViewById<ImageView>(R.id.support_view_1)?.setImageBitmap(
                    BitmapLoader.decodeResourceScaled(context, R.drawable.helicopter_shade, helicopterWidth, helicopterHeight)
                )

                // The shade's position is derived from the right image's bounds at 0.45 of
                // totalWidth. If those bounds are null, the shade gets its bitmap but is never
                // made visible.
                val helicopterlastframeBounds = getBounds(findViewById(R.id.right_img)) ?: return
                val shadowTop =
                    ((DeviceScreen.Height - (totalWidth * 0.45f / helicopterlastframeBounds.first * helicopterlastframeBounds.second.toFloat()).toInt()) / 2).toFloat()
                val bottomMargin =
                    (shadowTop + totalWidth * 0.45f / helicopterlastframeBounds.first * helicopterlastframeBounds.second.toFloat() / 1.28f).toInt()

                // For totalWidth 1600 and mLeft 160, this is 160 + 800 + 96 = 1056.
                val rightMargin = (mLeft + totalWidth * 0.5 + totalWidth * 0.5 / 8.33f).toInt()

                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<ImageView>(R.id.support_view_1), helicopterWidth,
                    helicopterHeight, rightMargin, bottomMargin
                )
                findViewById<ImageView>(R.id.support_view_1)?.visibility = View.VISIBLE
            }

            "l" -> {
                // Resizes the left image from the lady bug file, replacing the layout set earlier
                // in startAnimation. A missing file reports fileNotFound.
                val ladyBugBitmap =
                    LearnActivityUtils.getBitmapFromFile(obj.charObjs!![0].tracingDrawablePath!!, "Lady Bug.png")
                if (ladyBugBitmap == null) {
                    mListener?.fileNotFound()
                    return
                }

                // For 1600 the width is 500. The image is then vertically centred at mLeft.
                val ladyBugWidth = (totalWidth * 0.5 / 1.6f).toInt()
                val ladyBugHeight = (ladyBugWidth.toFloat() / ladyBugBitmap.width * ladyBugBitmap.height).toInt()

                LayoutParamsHelper.setRelativeLayoutParams(
                    findViewById<LFAImageView>(R.id.left_img),
                    ladyBugWidth, ladyBugHeight, mLeft, DeviceScreen.Height / 2 - ladyBugHeight / 2
                )
            }

            "rectangle" -> {
            }
        }
    }

    /**
     * Labels are 18% of screen width wide, placed just below each image and a 2.5th of its width
     * in from its left edge. Text sizes are 4.5% and 4% of screen width, in pixels.
     */
    private fun setType3SupportViewNeckNose() {
        mNeckText = CustomTextView(context)
        mNeckText!!.text = "Neck"
        mNeckText?.alpha = 0f
        mNeckText?.setTextColor(Color.WHITE)
        mNeckText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Width * .045f)
        val neckParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        neckParam.width = (DeviceScreen.Width * 0.180).toInt()
        neckParam.topMargin = findViewById<LFAImageView>(R.id.left_img).bottom
        neckParam.leftMargin = (findViewById<LFAImageView>(R.id.left_img).left + findViewById<LFAImageView>(R.id.left_img).width / 2.5).toInt()
        mNeckText?.layoutParams = neckParam
        addView(mNeckText, neckParam)

        mNoseText = CustomTextView(context)
        mNoseText!!.alpha = 0f
        mNoseText?.text = "Nose"
        mNoseText?.setTextColor(Color.WHITE)
        mNoseText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Width * 0.04f)
        val noseParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        noseParam.width = (DeviceScreen.Width * 0.180).toInt()
        noseParam.topMargin = findViewById<LFAImageView>(R.id.right_img).bottom
        noseParam.leftMargin = (findViewById<LFAImageView>(R.id.right_img).left + findViewById<LFAImageView>(R.id.right_img).width / 2.5).toInt()
        mNoseText?.layoutParams = noseParam
        addView(mNoseText, noseParam)

    }

    /*
        * Starts the support animations of the object
        *  */
    private fun startAnimating(mActObj: LActTracingObj) {
        // Runs when an action chain reaches its moving phase, or after any single-pass object
        // finishes.
        when (mActObj.tracingObject) {
            "Z" -> {
                val view1 = findViewById<ImageView>(R.id.support_view_1)
                val view2 = findViewById<ImageView>(R.id.support_view_2)
                AnimationHelper.parallaxRunning(this, view1, view2, 2500L, 0)
            }
            "c" -> for (i in 0..6) {
                AnimationHelper.playRoadTranslate(
                    findViewById<RelativeLayout>(R.id.support_layout).getChildAt(i),
                    1000L, (findViewById<RelativeLayout>(R.id.support_layout).getChildAt(i).x + DeviceScreen.Width).toInt()
                )
            }
            "S" -> mHandler?.postDelayed({
                findViewById<LFAImageView>(R.id.left_img).clickCount = 0
                findViewById<LFAImageView>(R.id.left_img).isAnimating = false
                findViewById<ImageView>(R.id.support_view_2).visibility = View.GONE
            }, 500L)
        }
    }

    /**
     * Moves each divider back by the screen width that startAnimating added, after the road
     * animation is stopped.
     */
    private fun stopAnimatingCar() {
        AnimationHelper.stopRoadAnim()
        for (i in 0..6) {
            findViewById<RelativeLayout>(R.id.support_layout).getChildAt(i)
                .x = findViewById<RelativeLayout>(R.id.support_layout).getChildAt(i).x - DeviceScreen.Width
        }
    }


    /*
     * Function home all Actions corrospond to particular Object Tracing
     *  */

    @SuppressLint("NewApi")
    private fun type3onclickAnimation(thisImagView: LFAImageView, mActObj: LActTracingObj) {

        // The host is told to drop its callbacks before any per-object extra starts.
        callback?.onRemoveCallBack(true)

        val tracingObject = mActObj.tracingObject

        when (tracingObject) {
            "rectangle" -> {
                // A rectangle with a sprite name plays that video in a new MeasuredVideoView.
                // Without one, the left image is freed at once and checkClickCount runs.
                if (mActObj.charObjs!![0].sprites != null &&
                    !AppUtils.isNullOrEmpty(mActObj.charObjs!![0].sprites!![0])
                ) {

                    val intValue = tracingUtil?.imageWidth!!

                    tvView = MeasuredVideoView(context)
                    addView(tvView)
                    val keysLeft = getBounds(findViewById<LFAImageView>(R.id.left_img)) ?: return

                    // The box height comes from the left bounds scaled to imageWidth, and the
                    // video is 16:9 at height / 2.11. For example, 900 and bounds 1000x800 give
                    // 720, then 341 by 606, a left margin of 657 and a top of 180 + 169 = 349.
                    val scaleRatio = intValue.toFloat() / keysLeft.first
                    val height = (scaleRatio * keysLeft.second.toFloat()).toInt()

                    val van_height = (height / 2.11f).toInt()
                    val van_width = (van_height / 1080f * 1920f).toInt()

                    val leftmargin = (DeviceScreen.Width - van_width) / 2
                    val topmargin =
                        (DeviceScreen.Height - height) / 2 + (height / 4.26f).toInt()

                    LayoutParamsHelper.setRelativeLayoutParams(
                        tvView!!, van_width, van_height,
                        leftmargin, topmargin, 0, 0
                    )

                    tvView?.visibility = View.VISIBLE
                    findViewById<LFAImageView>(R.id.left_img).clickCount = 0

                    val videoPath = LearnActivityUtils.getVideoFolder(
                        mActObj.charObjs!![0].tracingDrawablePath!!,
                        mActObj.charObjs!![0].sprites!![0] + ".mp4"
                    )

                    if (videoPath == null) {

                        mListener?.fileNotFound()
                        return
                    }

                    tvView?.setVideoPath(videoPath)
                    tvView?.start()

                    tvView?.setOnCompletionListener { mediaPlayer -> onTvCompletion(mediaPlayer) }
                    return
                }

                findViewById<LFAImageView>(R.id.left_img).clickCount = 0
                findViewById<LFAImageView>(R.id.left_img).isAnimating = false
                checkClickCount()
                return
            }

            "z" -> if (thisImagView.id == R.id.right_img) {

                // Stops any running view or object animation on the right "z" image and resets its
                // rotation before the action plays.
                findViewById<LFAImageView>(R.id.right_img).clearAnimation()
                AnimationHelper.stopObjectAnim()
                findViewById<LFAImageView>(R.id.right_img).rotation = 0f
            }

            "l" -> if (thisImagView.id == R.id.left_img) {
                // The ladybug rises by 20% of screen height over 1 s, then shakeLeftImage returns
                // it.
                val ladybug = findViewById<LFAImageView>(R.id.left_img)
                ladybug.animate().y(ladybug.top - DeviceScreen.Height * 0.2f)
                    .setDuration(1000)
                    .withEndAction { this@AlphabetAnimLayout.shakeLeftImage(ladybug, thisImagView) }
                    .start()
            }
            "h" -> if (thisImagView.id == R.id.right_img) {
                // The right "h" image loops its action while it and its shade move up by 20% of
                // screen height.
                thisImagView.actionAnimController.setLooping(true)
                val supportviews = findViewById<ImageView>(R.id.support_view_1)
                val aeroplaneapplitude = -(DeviceScreen.Height * 0.2f)
                AnimationHelper.onclickUpAnimation(thisImagView, supportviews, aeroplaneapplitude)
            }
            "a" -> if (thisImagView.id == R.id.left_img) {
                // The left "a" airplane and its shadow animate with an offset of -20% of screen
                // width.
                val supportView = findViewById<ImageView>(R.id.support_view_2)
                AnimationHelper.airPlaneAnim(this, thisImagView, supportView, -(DeviceScreen.Width * 0.2f))
            }
            "N" -> {
                // The tapped label fades out over 800 ms, then in, then out again, so it ends
                // invisible.
                when {
                    thisImagView.id == R.id.left_img -> mNeckText?.animate()?.alpha(0f)?.setDuration(800)?.withEndAction(Runnable { this.showNeckAgain() })
                    thisImagView.id == R.id.right_img -> mNoseText?.animate()?.alpha(0f)?.setDuration(800)?.withEndAction(Runnable { this.showNoseAgain() })
                }
            }
            "S" -> {

                // Any full-view "S" tap shows the rays again. It also starts the right image's
                // action unless it is already running, then flags that image as animating.
                findViewById<ImageView>(R.id.support_view_2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.support_view_2).alpha = 1f

                val rigthImageLFA = findViewById<LFAImageView>(R.id.right_img)
                if (rigthImageLFA.isAnimating)
                    return

                if (showActionAnim.invoke(rigthImageLFA, mActObj)) {

                    rigthImageLFA.loopAnimController.stop()
                    rigthImageLFA.actionAnimController.start()
                    rigthImageLFA.actionAnimController.setLooping(false)
                    rigthImageLFA.actionAnimController.setReverse(
                        animateReverse(rigthImageLFA, mActObj)
                    )

                }
                rigthImageLFA.isAnimating = true
            }
        }
    }

    private fun showNeckAgain() {
        mNeckText?.animate()?.alpha(1f)?.setDuration(800)?.withEndAction(Runnable {
            mNeckText?.animate()?.alpha(0f)?.setDuration(800)
        })

    }

    private fun showNoseAgain() {
        mNoseText?.animate()?.alpha(1f)?.setDuration(800)?.withEndAction(Runnable {
            mNoseText?.animate()?.alpha(0f)?.setDuration(800)
        })
    }

    private fun shakeLeftImage(ladybug: LFAImageView, thisImagView: LFAImageView) {
        // Returns the ladybug to its layout top. It then clears the ladybug's flag and the tapped
        // image's count before checkClickCount.
        ladybug.animate().y((ladybug.top).toFloat()).setDuration(1000)
            .withEndAction {
                ladybug.isAnimating = false
                thisImagView.clickCount = 0
                checkClickCount()
            }.start()
    }

    private fun onTvCompletion(mediaPlayer: MediaPlayer?) {
        // Resets the player and drops the video view. The left image is then freed so
        // checkClickCount can decide what follows.
        mediaPlayer?.reset()
        removeView(tvView)
        findViewById<LFAImageView>(R.id.left_img).clickCount = 0
        findViewById<LFAImageView>(R.id.left_img).isAnimating = false
        checkClickCount()
    }

    private fun zoomAnimation(thisView: LFAImageView) {

        // Scales the image up from nothing to full size over one second.
        thisView.scaleX = 0f
        thisView.scaleY = 0f

        val animation = thisView.animate().scaleX(1f).scaleY(1f).setDuration(1000)
        animation.withEndAction { }.start()
    }

    override fun OnPlayerStateBuffering() {}

    override fun OnPlayerStateEnd() {}

    override fun OnPlayerStateIdle() {}

    override fun OnPlayerStateReady() {}

    /**
     * Removes the hint and every pending post on mHandler first, so no delayed reset runs on
     * destroyed images. Bitmaps are then released and the bubbles or dividers in support_layout
     * removed.
     */
    fun clearView() {
        removeHandAnimation()
        mHandler?.removeCallbacksAndMessages(null)

        upperCaseZAnimation?.stopAnimation()
        AnimationHelper.stopParallax()

        findViewById<LFAImageView>(R.id.left_img)?.destroy()
        findViewById<LFAImageView>(R.id.right_img)?.destroy()
        findViewById<ImageView>(R.id.support_view_1).background = null
        findViewById<ImageView>(R.id.support_view_2).background = null
        findViewById<ImageView>(R.id.support_view_1).setImageBitmap(null)
        findViewById<ImageView>(R.id.support_view_2).setImageBitmap(null)
        findViewById<RelativeLayout>(R.id.support_layout).removeAllViews()

    }

    /**
     * Called back by the hand view. The hint is removed and shown again 5 s later.
     */
    override fun docontinousAnimWithDelay() {
        removeHandAnimation()
        setFiveSecAnim(5000L)
    }

    fun init() {

        View.inflate(context, R.layout.alphabet_anim_layout, this)
        // The plain first-time key is created as true only when absent, so a stored false survives
        // new layouts.
        if (!PreferenceData.getInstance().IsKeyContains("ActionFirstTime")) {
            PreferenceData.getInstance().setBooleanData("ActionFirstTime", true)
        }
    }

    fun isViewAnimating(): Boolean {

        return findViewById<LFAImageView>(R.id.left_img).isAnimating || findViewById<LFAImageView>(R.id.right_img).isAnimating
    }

    /**
     * Pauses the video only while it plays. Each image's media is paused with its needToPause
     * flag, which is false only for the right "h" image.
     */
    fun pauseTvView() {
        if (tvView != null && tvView!!.isPlaying) {
            tvView?.pause()
        }

        if (findViewById<LFAImageView>(R.id.left_img) != null &&
            findViewById<LFAImageView>(R.id.right_img) != null &&
            mActObj != null
        ) {

            findViewById<LFAImageView>(R.id.left_img)?.pauseMediaPlayer(
                needToPause.invoke(findViewById<LFAImageView>(R.id.left_img), mActObj!!)
            )

            findViewById<LFAImageView>(R.id.right_img)?.pauseMediaPlayer(
                needToPause.invoke(findViewById<LFAImageView>(R.id.right_img), mActObj!!)
            )
        }

    }

    fun removeHandAnimation() {

        // Uses the view's own handler, the same one setFiveSecAnim posts to, not mHandler.
        handler?.removeCallbacks(handRunnable)
        mHandTap?.clearAnimation()
        removeView(mHandTap)
        mHandTap = null
    }

    fun resumeTvView() {
        // The video is restarted only while the left image is still flagged as animating, that is,
        // while it was playing.
        if (tvView != null && findViewById<LFAImageView>(R.id.left_img).isAnimating) {
            tvView?.start()
        }
        if (findViewById<LFAImageView>(R.id.left_img) != null &&
            findViewById<LFAImageView>(R.id.right_img) != null &&
            mActObj != null
        ) {

            findViewById<LFAImageView>(R.id.left_img)?.resumeMediaPlayer(
                needToPause.invoke(findViewById<LFAImageView>(R.id.left_img), mActObj!!)
            )
            findViewById<LFAImageView>(R.id.right_img)?.resumeMediaPlayer(
                needToPause.invoke(findViewById<LFAImageView>(R.id.right_img), mActObj!!)
            )
        }

    }

    /*
           * Posts the hand animation after the given delay
           *  */

    fun setFiveSecAnim(wait: Long) {

        handler?.postDelayed(handRunnable, wait)
    }

    fun setHalfScreen(isHalfScreen: Boolean) {
        this.isHalfScreen = isHalfScreen
    }

    /*
          * Function to set callBAck for the layout
          *  */

    fun setListener(callback: AnimationCallback) {
        this.callback = callback
    }


    /*
    *   Sets up the images of the object, their layout and support views,
    *   then shows the hand animation or schedules it.
    *       */
    @SuppressLint("ClickableViewAccessibility")
    fun startAnimation(totalWidth: Int, mActObj: LActTracingObj, tracingUtil: TracingWordLayout?) {

        this.mActObj = mActObj
        this.tracingUtil = tracingUtil
        this.totalWidth = totalWidth
        // For example, screen width 1920 and totalWidth 1600 give mLeft 160 and finalWidth 720.
        mLeft = (DeviceScreen.Width - totalWidth) / 2
        val finalWidth = (totalWidth * 0.45f).toInt()
        if (mHandler == null) {
            mHandler = Handler()
        }
        // Type 3 objects size their single image to the whole totalWidth instead of 45%.
        var widthForAnyTap = finalWidth
        if (mActObj.charObjs!![0].spriteActionsType == 3) {
            widthForAnyTap = totalWidth
        }

        // Every ACTION_DOWN is reported with the left image's flag. Full-view objects also route
        // the tap to the left image, and false is returned so the event is not consumed.
        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val leftImg = findViewById<LFAImageView>(R.id.left_img)
                if (leftImg != null) {
                    callback?.onImageClicked(leftImg.isAnimating, false)
                }
                if (isFullViewTouch.invoke(mActObj)) {
                    onViewClicked(findViewById(R.id.left_img), mActObj)
                }
            }
            false
        }

        // Each image's assets sit in the learning dir under the object id, in Sprite1 or Sprite2.
        val FilePath_L = File(
            LearningManager.getLearningDir(context).absolutePath + File.separator + mActObj.id + File.separator + "Sprite1"
        )
        val FilePath_R = File(
            LearningManager.getLearningDir(context).absolutePath + File.separator + mActObj.id + File.separator + "Sprite2"
        )

        // These types use only the left image. Setting the right image's count to zero leaves
        // checkClickCount depending on the left count.
        if (mActObj.charObjs!![0].spriteActionsType == 1 ||
            mActObj.charObjs!![0].spriteActionsType == 3 ||
            mActObj.charObjs!![0].spriteActionsType == 8 ||
            mActObj.charObjs!![0].spriteActionsType == 10
        ) {
            findViewById<LFAImageView>(R.id.left_img).visibility = View.VISIBLE
            findViewById<LFAImageView>(R.id.right_img).clickCount = 0
            loopAnimation(findViewById(R.id.left_img), FilePath_L, mActObj)
            val keysLeft = getBounds(findViewById<LFAImageView>(R.id.left_img)) ?: return
            // The height keeps the bitmap's aspect ratio at the chosen width and is only used by
            // type 3.
            val i = (widthForAnyTap.toFloat() / keysLeft.first * keysLeft.second.toFloat()).toInt()
            alignSingleView(
                findViewById<LFAImageView>(R.id.left_img), widthForAnyTap, i, mActObj, keysLeft
            )
            // Single-image objects read the plain key and two-image objects the per-id key. A true
            // or missing value shows the hint now, otherwise it is scheduled after 5 s.
            if (!PreferenceData.getInstance().getBooleanData("ActionFirstTime", java.lang.Boolean.TRUE)) {
                setFiveSecAnim(5000L)
            } else {
                setHandAnimation()
            }
        } else {

            findViewById<LFAImageView>(R.id.left_img).visibility = View.VISIBLE
            findViewById<LFAImageView>(R.id.right_img).visibility = View.VISIBLE

            loopAnimation(findViewById(R.id.left_img), FilePath_L, mActObj)
            loopAnimation(findViewById(R.id.right_img), FilePath_R, mActObj)

            val keysLeft = getBounds(findViewById<LFAImageView>(R.id.left_img)) ?: return
            val keysRight = getBounds(findViewById(R.id.right_img)) ?: return

            alignAnimationView(
                findViewById(R.id.left_img), findViewById(R.id.right_img),
                (finalWidth * 0.9f).toInt(), mActObj, keysLeft, keysRight
            )

            if (!PreferenceData.getInstance().getBooleanData("ActionFirstTime" + mActObj.id, java.lang.Boolean.TRUE)) {
                setFiveSecAnim(5000L)
            } else {
                setHandAnimation()
            }
        }


        setType3SupportView(mActObj)

        SoundService.playSound(context, R.raw.learning_touch_object)

        // The zoom-in skips type 3 and the objects in doNotAnimate.
        if (mActObj.charObjs!![0].spriteActionsType != 3) {
            if (!doNotAnimate()) {

                zoomAnimation(findViewById<LFAImageView>(R.id.left_img))
                zoomAnimation(findViewById(R.id.right_img))
            }
        }
    }

    fun stopTvView() {
        // Stops playback only while the video is playing. The view itself stays attached.
        if (tvView != null && tvView!!.isPlaying) {
            tvView?.stopPlayback()
        }
    }

    /**
     * Stopping the left controller is how a looping "Z" Move ends, leading into onFrameStopped and
     * the Stop animation.
     */
    fun stopZAnimation() {
        findViewById<LFAImageView>(R.id.left_img).actionAnimController.stop()
    }
}
