/*
 * Runs a demo round of a learning game. It reads a game object from its arguments, picks distinct
 * images from the item list, and passes them, doubled into pairs, to a LearningAnimView once that
 * view has been laid out. Memory games and matching games take separate branches, and hard
 * matching games get one extra image. onViewCreated runs init before the view's
 * onDemoGameViewCreate callback, which restarts the timer using the difficulty that init stored. A
 * first-time preference and a counter decide whether a hand overlay is shown, and the
 * continuous-animation callback removes the overlay and resumes the board animation.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.core.LayoutParamsHelper
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.HandAnimationView
import com.syvinor.kidsongslcv.games.Utility.GameCountDownTimer
import com.syvinor.kidsongslcv.learning.customview.LearningAnimView
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj
import com.syvinor.kidsongslcv.learning.model.LMemoryGameObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import java.io.File
import java.util.Collections
import java.util.Random

/**
 * Listens to the board view for demo events and to the hand overlay for the end of its animation.
 * Both callbacks act on views looked up through requireView, so they rely on the fragment view
 * still existing.
 */
class DemoGameFragment : DemoFragment(), LearningAnimView.DemoGameListener,
    HandAnimationView.ContinuousAnimCallback {

    private var mChildView: View? = null
    private var obj: LActGameObj? = null
    /**
     * Holds the distinct images chosen for this round, before they are doubled into pairs.
     */
    val randImages: ArrayList<String> = ArrayList()
    /**
     * Any names in this list are removed from the candidates in init, so they cannot be picked
     * again.
     */
    val usedImages: ArrayList<String> = ArrayList()
    /**
     * Comes from the DemoFirstTime preference, which defaults to true. When it is true, init shows
     * the hand overlay as soon as the board is set up.
     */
    private var doShowHandAnimation = false
    private var handAnimation: HandAnimationView? = null

    /**
     * Starts at 1, which allows onDemoGameViewCreate to show the hand once. It is set to 0 after
     * that, or when the user taps outside.
     */
    private var count = 1
    private var mCountDownTimer: GameCountDownTimer? = null
    /**
     * Set by init from the game object; onDemoGameViewCreate unwraps it with !! when it restarts
     * the timer.
     */
    private var mDifficulty: String? = null

    /**
     * Appends the list in reverse after itself, so every image appears exactly twice. For example,
     * [a,b,c] becomes [a,b,c,c,b,a]. The input list is left unchanged.
     */
    private fun addDuplicateImages(randMainImages: ArrayList<String>): ArrayList<String> {
        var array = ArrayList<String>()
        array.addAll(randMainImages)
        var i = randMainImages.size - 1
        while (i >= 0) {
            array.add(randMainImages[i])
            i--
        }
        return array
    }

    /**
     * Draws random indexes until length distinct names are collected, discarding repeats. The loop
     * only finishes if the input holds at least length distinct names; an empty input gives an
     * empty list.
     */
    private fun getRandomImages(
        inputImages: ArrayList<String>,
        length: Int
    ): ArrayList<String> {
        var outputList = ArrayList<String>()
        val ran = Random()

        if (inputImages != null && !inputImages.isEmpty()) {
            while (outputList.size < length) {
                val index = ran.nextInt(inputImages.size)
                if (outputList.contains(inputImages[index]).not()) {
                    outputList.add(inputImages[index])
                }
            }
        }

        return outputList
    }

    private fun init() {
        // Without a game object there is nothing to set up, so the board, timer and hand overlay
        // stay untouched.
        if (obj == null)
            return
        val demoType = obj!!.demoType

        var mainImages = ArrayList<String>()
        if (obj != null) {
            val path = "${PackUtil.getGameModePath(obj!!, activity)}"
            // Uses the pack's own back-button image when the file exists in the game-mode folder.
            // The file name depends on whether this is a memory or a matching game; otherwise the
            // bundled selector drawable is used.
            if (File(path + if (obj!!.gameType is LMemoryGameObj) "MemoryBackButton.png" else "MatchingBackButton.png").exists()) {
                if (activity != null) {
                    val button = activity!!.findViewById<ImageView>(ResourceIds.back_btn)
                    button?.setImageDrawable(
                        Drawable.createFromPath(
                            path + if (obj!!.gameType is LMemoryGameObj)
                                "MemoryBackButton.png" else "MatchingBackButton.png"
                        )
                    )
                }
            } else {
                if (activity != null) {
                    val button = activity!!.findViewById<ImageView>(ResourceIds.back_btn)
                    button?.setImageResource(R.drawable.game_selector_backbutton)
                }
            }
        }

        // Any null level in the item chain leaves mainImages empty.
        if (obj != null && obj!!.mItemsDetails != null && obj!!.mItemsDetails!!.mImageName != null) {
            mainImages.addAll(obj!!.mItemsDetails!!.mImageName!!)
        }

        if (usedImages.isNotEmpty()) {
            mainImages.removeAll(usedImages)
        }

        if (obj?.gameType is LMemoryGameObj) {
            val gameObj = obj!!.gameType as LMemoryGameObj
            mDifficulty = gameObj.difficulty
            // Picks half of totalDemoImages, because addDuplicateImages doubles them. For example,
            // a total of 8 picks 4 names and yields 8 cards.
            randImages.addAll(
                getRandomImages(
                    inputImages = mainImages, //list containing main images
                    length = gameObj.totalDemoImages / 2 //list length required
                )
            )

            val keyOne = ResourceIds.animView
            // The setup is deferred with post so that it runs after layout, when width and height
            // hold measured sizes to pass into AnimProperty.
            requireView().findViewById<LearningAnimView>(keyOne)?.post {

                requireView().findViewById<LearningAnimView>(keyOne)?.setListener(this@DemoGameFragment)
                requireView().findViewById<LearningAnimView>(keyOne)?.setAttributes(
                    LearningAnimView.AnimProperty(
                        width = requireView().findViewById<LearningAnimView>(keyOne).width,
                        height = requireView().findViewById<LearningAnimView>(keyOne).height,
                        mImages = addDuplicateImages(randMainImages = randImages),
                        type = demoType,
                        mTotal = gameObj.totalDemoImages,
                        id = obj?.id,
                        mItemDetails = obj?.mItemsDetails,
                        gameType = mDifficulty,
                        colorDetails = ""
                    )
                )

                // 121 * 1000 gives 121000, passed as a Long; the matching branches use the same
                // value.
                requireView().findViewById<LearningAnimView>(keyOne)
                    ?.startMemoryTimer(requireContext(), mDifficulty!!, (121 * 1000).toLong())
            }
        } else if (obj?.gameType is LMatchingGameObj) {

            val gameObj = obj!!.gameType as LMatchingGameObj

            mDifficulty = gameObj.difficulty

            // Hard mode adds one extra image, which is left without a partner. With a total of 6,
            // four names [a,b,c,d] double to [a,b,c,d,d,c,b,a]. removeAt(3) drops the first d, and
            // swapping indexes 3 and 4 gives [a,b,c,c,d,b,a]: seven cards, with d alone.
            if (gameObj.difficulty == "HARD") {
                randImages.addAll(
                    getRandomImages(
                        inputImages = mainImages, //list containing main images
                        length = gameObj.totalDemoImages / 2 + 1 //list length required
                    )
                )

                var addedList = addDuplicateImages(randMainImages = randImages)
                addedList.removeAt(gameObj.totalDemoImages / 2)
                Collections.swap(
                    addedList,
                    gameObj.totalDemoImages / 2,
                    gameObj.totalDemoImages / 2 + 1
                )

                requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.post {

                    requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.setListener(this@DemoGameFragment)
                    requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.setAttributes(
                        LearningAnimView.AnimProperty(
                            width = requireView().findViewById<LearningAnimView>(ResourceIds.animView).width,
                            height = requireView().findViewById<LearningAnimView>(ResourceIds.animView).height,
                            mImages = addedList,
                            type = demoType,
                            mTotal = gameObj.totalDemoImages,
                            id = obj?.id,
                            mItemDetails = obj?.mItemsDetails,
                            gameType = mDifficulty,
                            colorDetails = obj?.colorDetails
                        )
                    )

                    requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.startTimer(
                        requireContext(),
                        mDifficulty!!,
                        (121 * 1000).toLong()
                    )
                }

            } else {
                // The normal matching board gets exact pairs, and no timer is started here. The
                // timer starts later, when the view reports onDemoGameViewCreate.
                randImages.addAll(
                    getRandomImages(
                        inputImages = mainImages, //list containing main images
                        length = gameObj.totalDemoImages / 2 //list length required
                    )
                )

                requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.post {

                    requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.setListener(this@DemoGameFragment)
                    requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.setAttributes(
                        LearningAnimView.AnimProperty(
                            width = requireView().findViewById<LearningAnimView>(ResourceIds.animView).width,
                            height = requireView().findViewById<LearningAnimView>(ResourceIds.animView).height,
                            mImages = addDuplicateImages(randMainImages = randImages),
                            type = demoType,
                            mTotal = gameObj.totalDemoImages,
                            id = obj?.id,
                            mItemDetails = obj?.mItemsDetails,
                            gameType = mDifficulty,
                            colorDetails = obj?.colorDetails
                        )
                    )
                }
            }
        }

        setAlphaAnimation()

        // The isHandAnimPlaying flag is set before the overlay is added, and
        // docontinousAnimWithDelay clears it again.
        if (doShowHandAnimation) {
            requireView().findViewById<LearningAnimView>(ResourceIds.animView).isHandAnimPlaying = true
            setHandAnimation()
        }
    }

    private fun setAlphaAnimation() {
    }


    /**
     * Adds a new hand view to the overlay parent and places it inside a play area. The area is 70%
     * of the screen width, and 70% of the height minus two 2.5% margins, which is 65% of the
     * height. With a height of 1000 that gives 650, so handHeight is 325. x and y sit at the
     * area's centre, shifted back by 25% and 5% of the value returned by widthProportional.
     */
    private fun setHandAnimation() {
        handAnimation = HandAnimationView(AppController.getInstance().applicationContext)
        val view = requireView().findViewById<RelativeLayout>(ResourceIds.hand_anim_parent)
        view?.addView(handAnimation)

        val x: Int
        val y: Int
        var scale = 0.5f
        val clearWidh = DeviceScreen.Width.times(0.7f)
        val clearHeight = DeviceScreen.Height.times(0.7f).minus(DeviceScreen.Height.times(0.025f).times(2)).toInt()
        val handHeight = (clearHeight.times(scale)).toInt()
        val imageHeight = LayoutParamsHelper.widthProportional(
            context,
            R.drawable.ic_baby_hand_final,
            handHeight
        )

        x = (clearWidh / 2 - imageHeight * 0.25f).toInt()
        y = ((clearHeight / 2) - (imageHeight * 0.05f)).toInt()
        // The vertical offset is passed before the horizontal one.
        handAnimation?.setHandAnimation(y, x, R.drawable.ic_baby_hand_final, handHeight)
        handAnimation?.setFrameCalllBack(this)
        handAnimation?.setScaleAnimation(doShowHandAnimation)
    }

    /**
     * Called when the hand finishes. It removes and forgets the overlay, so a later
     * setHandAnimation starts fresh, then lets the board resume its own animation.
     */
    override fun docontinousAnimWithDelay() {
        if (handAnimation != null) {
            val view = requireView().findViewById<RelativeLayout>(ResourceIds.hand_anim_parent)
            view?.removeView(handAnimation)
            handAnimation = null
        }
        requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.isHandAnimPlaying = false
        requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.setAnimation()
    }

    companion object {
        /**
         * Stores the game object as a Serializable under the key that onCreate requires.
         */
        fun getInstance(obj: LActGameObj): DemoGameFragment {
            val fragment = DemoGameFragment()
            val bundle = Bundle()
            bundle.putSerializable("learn_activity_obj", obj)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement DemoPlayCallback; any other host is rejected at
            // attach time with a ClassCastException.
            setCallback(context as DemoFragment.DemoPlayCallback)
        } catch (e: ClassCastException) {
            throw ClassCastException("Should implement DemoLoadingFragment.Callback")
        }
    }

    /**
     * Counts as the user having seen the demo. The preference is set to false and the counter to
     * 0, so later creations show no hand on either path.
     */
    override fun onClickedFromOutside() {
        super.onClickedFromOutside()
        count = 0
        PreferenceData.getInstance().setBooleanData("DemoFirstTime", false)
        requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.clearCounter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument stops creation immediately rather than leaving obj null.
        if (arguments?.containsKey("learn_activity_obj") != true)
            throw NullPointerException("Should pass LearningItemObj")

        obj =
            arguments?.getSerializable("learn_activity_obj") as LActGameObj?

        doShowHandAnimation =
            PreferenceData.getInstance().getBooleanData("DemoFirstTime", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mChildView = inflater.inflate(R.layout.fragment_learn_demo_game, container, false)
        return mChildView
    }

    /**
     * Restarts the timer with the stored difficulty, so init must already have set it. Each time
     * this is called, the hand is shown only while count is still 1 and init did not already show
     * it.
     */
    override fun onDemoGameViewCreate() {
        requireView().findViewById<LearningAnimView>(ResourceIds.animView)?.startTimer(
            requireContext(),
            mDifficulty!!,
            (121 * 1000).toLong()
        )

        if (count == 1 && !doShowHandAnimation) {
            count = 0
            requireView().findViewById<LearningAnimView>(ResourceIds.animView).isHandAnimPlaying = true
            setHandAnimation()
        }
    }

    /**
     * Stops the board view's handler and counter, then drops references so the old view and game
     * object are not kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The fragment's view is already gone here, so look it up through the kept child view
        mChildView?.findViewById<LearningAnimView>(ResourceIds.animView)?.clearHandler()
        mChildView?.findViewById<LearningAnimView>(ResourceIds.animView)?.clearCounter()
        mChildView = null
        obj = null
        randImages.clear()
        mCountDownTimer = null
        mDifficulty = null
    }

    override fun onNetworkChanged(isConnected: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the play button a square whose side is 12.5% of the screen height, for example 125
        // for a height of 1000.
        val view = requireView().findViewById<ImageView>(ResourceIds.demo_play_btn)
        LayoutParamsHelper.initParams(
            view, DeviceScreen.Height.times(0.125).toInt(), DeviceScreen.Height.times(0.125).toInt()
        )
        // init runs here because it looks up views through requireView.
        init()
    }

}
