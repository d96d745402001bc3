/*
 * Shows a demo preview for a find/mixed game: the item's thumbnail in a sized image view, a play
 * button, and an animated hand hint added on top of the layout. onCreate reads the LActFindGameObj
 * and pack type from the arguments built by getInstance, and reads the "DemoFirstTime" preference.
 * onViewCreated then runs init, which computes the frame sizes before loading the thumbnail and
 * placing the hand. HandAnimationView calls back into doHandAnim and onClickedFromOutside; the
 * latter records the tap in preferences and hides the hand.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import app.core.LayoutParamsHelper
import app.log.Logger
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.coloringbook.model.CppMethodCall
import com.syvinor.kidsongslcv.customview.HandAnimationView
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

class DemoMixedGameFragment : DemoFragment(), HandAnimationView.DemoCallback {

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var obj: LActFindGameObj
    /**
     * Corner radius: 6% of mPanelSize for coloring-book packs, otherwise 0.
     */
    private var mCorners: Float = 0.toFloat()
    private var mCurrBitmap: Bitmap? = null
    private var mPanelSize: Int = 0
    /**
     * Pixel size of the image frame. It is set in init, and setHandAnimation uses it to place the
     * hand.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private val mClickPoints = ArrayList<PointF>()
    private val mHandPoints = ArrayList<PointF>()
    private var mMoveHandWidth: Int = 0
    private var mMoveHandHeight: Int = 0
    private var mInitialHandXPos: Float = 0.toFloat()
    private var mInitialHandYPos: Float = 0.toFloat()
    private var mTapMeHandView: HandAnimationView? = null
    private var mDemoCount: Int = 0
    private var mCurrClickPointPos = 0
    /**
     * Stays true until onClickedFromOutside writes false to "DemoFirstTime". The help is enabled
     * only while this holds and the pack is a mixed pack.
     */
    private var mTapMeNotClickedEver = false
    private var mTapMeHelpEnabled = false
    private var mPackType: String? = null
    /**
     * The most recently created hand overlay; each setHandAnimation call replaces it.
     */
    private var handAnimation: HandAnimationView? = null
    /**
     * Passed to setScaleAnimation; nothing in this class changes it from false.
     */
    private var doShowHandAnimation = false
    /**
     * Set to true in onPause. It is public, so code outside this class can read it.
     */
    var isPaused = false

    /**
     * Reset to 0 when the demo is clicked from outside.
     */
    private var count = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!arguments?.containsKey("learn_activity_obj")!!)
            throw NullPointerException("Should pass LearningItemObj")

        // A null value fails the non-null cast, so a key mapped to null also throws here.
        this.obj = arguments?.getSerializable("learn_activity_obj") as LActFindGameObj

        Logger.info("MixedGameFrag", "::$obj")

        // getInstance stores this value with putSerializable. It is a String, so getString returns
        // it; an omitted actType gives an empty string.
        this.mPackType = arguments?.getString("learn_pack_type")

        mTapMeNotClickedEver = PreferenceData.getInstance().getBooleanData("DemoFirstTime", true)
        mTapMeHelpEnabled = mTapMeNotClickedEver && PackUtil.isMixedPack(mPackType)
        CppMethodCall.constructor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find_game_demo, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on the hand's handler.
        handAnimation?.handler?.removeCallbacksAndMessages(null)
        handAnimation?.handanim?.clearAnimation()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Uses the same 60%-of-height formula as frameHeight: 650 px on a 1000 px tall screen,
        // which gives mCorners = 39 px for a coloring-book pack.
        mPanelSize = (DeviceScreen.Height * 0.7f - DeviceScreen.Height * 0.025f * 2).toInt()
        mCorners = if (PackUtil.isCBPack(mPackType)) mPanelSize.toFloat() * 0.06f else 0f

        frameHeight = (DeviceScreen.Height * 0.7f - DeviceScreen.Height * 0.025f * 2).toInt()
        // Width is 70% of the screen width rather than scaled from the height: 1400 px on a 2000
        // px wide screen.
        frameWidth = (DeviceScreen.Width.toFloat() * .7f).toInt()

        // setHandAnimation reads frameWidth and frameHeight, so these calls come after both are
        // assigned.
        initBitmap()
        setHandAnimation()

        //initialising the Glide Image View
        val workImageView = requireView().findViewById<GlideImageView>(ResourceIds.img)
        LayoutParamsHelper.initParams(workImageView, frameWidth, frameHeight)

        val btnVideo = requireView().findViewById<ImageView>(ResourceIds.demo_play_btn)
        // Square play button, 12.5% of the screen height per side: 125 px at 1000 px.
        LayoutParamsHelper.initParams(btnVideo, (DeviceScreen.Height * .125).toInt(), (DeviceScreen.Height * .125).toInt())
    }

    private fun initBitmap() {
        val imageView = requireView().findViewById<GlideImageView>(ResourceIds.img)
        imageView.load(obj.thumb)
    }

    /**
     * Wraps the bitmap in a RoundedBitmapDrawable built with the fragment's resources and the
     * given corner radius.
     */
    private fun roundedDrawable(operationBitmap: Bitmap, DEFAULT_CORNER_RADIUS: Float): RoundedBitmapDrawable {
        val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, operationBitmap)
        roundedDrawable.cornerRadius = DEFAULT_CORNER_RADIUS
        return roundedDrawable
    }

    private fun setHandAnimation() {
        // Built from the application context rather than the fragment's context.
        handAnimation = HandAnimationView(AppController.getInstance()!!.applicationContext)
        val baseLayout: ConstraintLayout? = requireView().findViewById(ResourceIds.id_learn_mixed_game)

        baseLayout?.addView(handAnimation)

        // The hand image is half the frame height, 325 px for a 650 px frame; widthProportional is
        // the drawable's width scaled to that height.
        val height = (frameHeight * 0.5f).toInt()

        val widthProportional = LayoutParamsHelper.widthProportional(context, R.drawable.ic_baby_hand_final, height)

        // Offsets are taken from the frame centre. With frameHeight 650, frameWidth 1400 and a 200
        // px proportional width, the first argument is 325 - 10 = 315 and the second is 700 - 50 =
        // 650.
        handAnimation?.setHandAnimation((frameHeight / 2 - widthProportional * .05f).toInt(), ((frameWidth / 2).toFloat() - widthProportional.toFloat() * .25f).toInt(), R.drawable.ic_baby_hand_final, height)
        handAnimation?.setScaleAnimation(doShowHandAnimation)
        handAnimation?.setDemoCalllBack(this)
        // A frame callback is registered with an empty body.
        handAnimation?.setFrameCalllBack(object : HandAnimationView.ContinuousAnimCallback {
            override fun docontinousAnimWithDelay() {
            }
        })
    }

    override fun doHandAnim() {
        // Each call adds another HandAnimationView to the layout and replaces handAnimation, so
        // onDestroy and onClickedFromOutside act only on the newest one.
        setHandAnimation()
    }

    override fun onClickedFromOutside() {
        count = 0
        // Persisting false means later instances start with mTapMeNotClickedEver false, which
        // turns the tap-me help off.
        PreferenceData.getInstance().setBooleanData("DemoFirstTime", false)
        handAnimation?.handanim?.clearAnimation()
        handAnimation?.visibility = View.INVISIBLE
    }

    companion object {
        const val TAG = "DemoMixedGameFragment"
        const val AUTOMATE_INITIAL_DELAY = 100L
        const val AUTOMATE_START_DELAY = 100L
        const val MAX_MOVE = 3

        /**
         * Bundle(1) is only a capacity hint, so both entries still fit. actType defaults to an
         * empty string, which PackUtil then receives as the pack type.
         */
        fun getInstance(obj: LActFindGameObj, actType: String = ""): DemoMixedGameFragment {
            val f = DemoMixedGameFragment()
            val args = Bundle(1)
            args.putSerializable("learn_activity_obj", obj)
            args.putSerializable("learn_pack_type", actType)
            f.arguments = args
            return f
        }
    }
}
