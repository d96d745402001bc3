/*
 * Shows a hint overlay that copies a target view into an image, puts a caption and a pointing-hand
 * image below that copy, and animates the hand. setParams must run first: it snapshots the target
 * view's size and position into the view* fields, and the placement of the copy, the caption and
 * the hand all depends on them. Taps on the overlay or the copy go to ParentLoginCallback. When
 * the ScaleAnimation built by setAnimation ends, DemoCallback is called. When the chain started by
 * setScaleAnimation ends, ContinuousAnimCallback is called through AnimationEndListener.
 */
package com.syvinor.kidsongslcv.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

class HandAnimationView : RelativeLayout, ViewTreeObserver.OnGlobalLayoutListener{

    var handanim: ImageView? = null
    private var mCallback: ParentLoginCallback? = null
    private var mDemo: DemoCallback? = null
    /**
     * Kept internal so the nested AnimationEndListener can reach it through its owner reference.
     */
    internal var mCallContinously: ContinuousAnimCallback? = null
    /**
     * These fields hold the target view's geometry, filled by getGlobalPos and loadBitmapFromView;
     * every margin computed in setParams reads them.
     */
    private var viewRight: Int = 0
    private var viewWidth: Int = 0
    private var viewParentRight: Int = 0
    private var viewHeight: Int = 0
    private var viewTop: Int = 0

    interface ParentLoginCallback{
        fun onParentLoginClicked()
    }

    fun setCallBack(mCallback: ParentLoginCallback?) {
        this.mCallback = mCallback
    }

    interface DemoCallback{
        fun doHandAnim()
    }

    interface ContinuousAnimCallback{
        fun docontinousAnimWithDelay()
    }

    fun setDemoCalllBack(mDemo: DemoCallback?) {
        this.mDemo = mDemo
    }

    fun setFrameCalllBack(mCallContinously: ContinuousAnimCallback?) {
        this.mCallContinously = mCallContinously
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.parent_instruct_hand_animation, this)
        handanim = findViewById<ImageView>(R.id.hand_anim)
    }

    /**
     * Registers a one-shot listener that records the size at the next layout pass and then removes
     * itself. It runs later, not during this call, so loadBitmapFromView, called right after it,
     * reads the size directly while the fields are still zero or below.
     */
    private fun getGlobalPos(view: View) {
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewWidth = view.width
                    viewHeight = view.height
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onGlobalLayout() {
    }

    private fun loadBitmapFromView(view: View): Bitmap {
        // Geometry is read here only when no positive size was recorded. If getGlobalPos already
        // filled both sizes, the top and right fields keep their earlier values.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = view.width
            viewHeight = view.height
            viewTop = view.top
            viewParentRight = view.rootView.right
            viewRight = view.right
        }
        // An unmeasured view has width zero, and createBitmap throws on a zero dimension, so a
        // fixed 100 by 120 size is used instead.
        if (viewWidth == 0) {
            viewHeight = 120
            viewWidth = 100
        }
        // The view is drawn into a fresh ARGB_8888 bitmap and passed to the native holder, and
        // that local bitmap is recycled. The bitmap returned is the one the holder gives back, not
        // the recycled one.
        val jniBitmapHolder = JniBitmapHolder()
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        jniBitmapHolder.storeBitmap(bitmap)
        bitmap.recycle()
        return jniBitmapHolder.bitmapAndFree
    }

    /**
     * Scales both axes from additionValue up to full size around the view's centre (type 1 pivots
     * relative to the view itself, at 0.5). With REVERSE, the scale runs repeatCount+1 passes in
     * alternating directions. For example, duration 500 and repeat 3 take 2000 ms and end at
     * additionValue, which fillAfter keeps.
     */
    fun setAnimation(Duration: Long, repeatCount: Int, additionValue: Float) {
        val scaleAnimation = ScaleAnimation(
            additionValue,
            1.0f, additionValue,
            1.0f, 1, 0.5f, 1, 0.5f
        )
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = Duration
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = repeatCount
        scaleAnimation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // After the last pass, the demo callback fires first and the animation is cancelled
            // afterwards.
            override fun onAnimationEnd(animation: Animation?) {
                mDemo?.doHandAnim()
                animation?.cancel()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        // This only attaches the animation and does not call startAnimation; it plays once the
        // view next draws.
        handanim?.setAnimation(scaleAnimation)
    }

    /**
     * Width keeps the drawable's aspect ratio at the given height. For a drawable 200 wide and 100
     * tall, height 300 gives (300/100)*200 = 600. The !! throws if the id resolves to no drawable.
     */
    fun setHandAnimation(topMargin: Int, leftMargin: Int, drawableFinal: Int, height: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableFinal)
        handanim?.background = drawable
        val width = ((height.toFloat()/drawable!!.intrinsicHeight) * drawable.intrinsicWidth).toInt()

        LayoutParamsHelper.initParams(handanim,width, height, leftMargin, topMargin)
        RemoveRule()
    }

    fun RemoveRule() {
        LayoutParamsHelper.removeRule(handanim, 21)
        LayoutParamsHelper.removeRule(handanim, 14)
    }

    /**
     * The geometry fields are filled inside loadBitmapFromView, so that call must come before any
     * of the layout params below. The copy is aligned to the parent's end, with a right margin
     * equal to the gap from the root's right edge: root right 1080 and view right 1000 give 80.
     */
    fun setParams(view: View) {
        background =  ContextCompat.getDrawable(context, R.drawable.bg_transparent)
        getGlobalPos(view)
        findViewById<RelativeLayout>(ResourceIds.dummy_total_lyt).setOnClickListener {
            mCallback?.onParentLoginClicked()
        }
        val parentDrawable = BitmapDrawable(context.resources, loadBitmapFromView(view))
        val imageView = ImageView(context)
        addView(imageView)
        imageView.background = parentDrawable
        LayoutParamsHelper.setRelativeLayoutParams(imageView,viewWidth, viewHeight,0,viewTop, viewParentRight - viewRight,0,ALIGN_PARENT_END)
        findViewById<CustomTextView>(ResourceIds.dummy_manage_txt)?.visibility = View.VISIBLE
        // Unit 0 takes raw pixels, so the text is 35% of the view height: a 100 px view gives 35
        // px text.
        findViewById<CustomTextView>(ResourceIds.dummy_manage_txt).setTextSize(0, (viewHeight * 0.35f))
        // Subtracting the negative term adds 5.5% of the screen height below the view's bottom.
        // With top 50, height 100 and a 2000 px screen, that is 150 + 110 = 260.
        if (DisplayHelper.isTablet()) {
            LayoutParamsHelper.setRelativeLayoutParams(
                findViewById<CustomTextView>(ResourceIds.dummy_manage_txt),
                DeviceScreen.Width / 2,
                0,
                0,
                (viewHeight + viewTop) - (-0.055 * DeviceScreen.Height).toInt()
            )
        } else {
            LayoutParamsHelper.setRelativeLayoutParams(
                findViewById<CustomTextView>(ResourceIds.dummy_manage_txt),
                DeviceScreen.Width / 2,
                0,
                (0.09 * DeviceScreen.Width).toInt(),
                (viewHeight + viewTop) - (-0.055 * DeviceScreen.Height).toInt()
            )
        }
        handanim?.visibility = View.VISIBLE
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_baby_hand_final)

        // The hand is 20% of the screen height, and its width keeps the aspect ratio. A 2000 px
        // screen gives 400 tall; a drawable 100 wide and 200 tall then gives 200 wide.
        val height = (0.2 * DeviceScreen.Height)
        val width = (height/drawable!!.intrinsicHeight) * drawable.intrinsicWidth

        handanim?.background = drawable


        // The cast throws if handanim is null or its params are not RelativeLayout params.
        val layoutParams = handanim?.layoutParams as LayoutParams

        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        // Places the hand 2.5% of the screen height above the view's bottom so it overlaps the
        // view. With bottom 150 on a 2000 px screen, the margin is 100.
        layoutParams.topMargin = (viewHeight + viewTop) - (0.025 * DeviceScreen.Height).toInt()
        // At ratio 1.5 or more, 10% of the view width is added. A gap of 80 with a view 100 wide
        // gives 90.
        layoutParams.rightMargin = if(DeviceScreen.DeviceRatio < 1.5){
            viewParentRight - viewRight
        }else{
            (viewParentRight - viewRight + viewWidth * 0.1).toInt()
        }

        handanim?.setLayoutParams(layoutParams)
        imageView.setOnClickListener {
            mCallback?.onParentLoginClicked() }
    }

    /**
     * A nested, not inner, class, so it holds the owner explicitly. On end it calls the owner's
     * continuous callback. When the flag is set, it also stores false under DemoFirstTime.
     */
    class AnimationEndListener(owner: HandAnimationView, doShowHandAnimation: Boolean) :
        Animator.AnimatorListener {
        private val owner: HandAnimationView
        private val doShowHandAnimation: Boolean

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        init {
            this.owner = owner
            this.doShowHandAnimation = doShowHandAnimation
        }

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            owner.mCallContinously?.docontinousAnimWithDelay()
            if (doShowHandAnimation) {
                PreferenceData.getInstance().setBooleanData("DemoFirstTime", false)
            }
        }
    }
    /**
     * Runs three chained stages. The hand shrinks to 0 over 500 ms. It then grows back over 800
     * ms, becoming visible as that stage starts. Finally it pulses linearly for 1800 ms through
     * six keyframes, so each of the five steps takes 360 ms. The chain totals 3100 ms and leaves
     * the hand at scale 0.
     */
    fun setScaleAnimation(mDoShowHandAnimation: Boolean) {

        handanim?.animate()?.scaleX(0f)?.scaleY(0f)?.setDuration(500)?.withEndAction({
            handanim?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(800)
                ?.withStartAction({
                    handanim?.setVisibility(View.VISIBLE)
                })
                ?.withEndAction({
                    val animatorSet = AnimatorSet()
                    animatorSet.play(ObjectAnimator.ofFloat(handanim,View.SCALE_X,1.0f, 0.8f, 1.0f, 0.8f, 1.0f, 0.0f))
                        .with(ObjectAnimator.ofFloat(handanim,View.SCALE_Y,1.0f, 0.8f, 1.0f, 0.8f, 1.0f, 0.0f))
                    animatorSet.setInterpolator(LinearInterpolator())
                    animatorSet.setDuration(1800)
                    animatorSet.addListener(
                        AnimationEndListener(
                            this,
                            mDoShowHandAnimation
                        )
                    )
                    animatorSet.start()
                })
        })
    }
}
