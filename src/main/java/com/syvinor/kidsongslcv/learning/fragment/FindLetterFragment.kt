/*
 * Runs a find-the-letter (or number) game: the keys of the activity's item map are the possible
 * targets, and each round shows 8 circles holding 2 to 4 copies of one target among distinct other
 * labels. onCreate reads the LActFindGameObj argument. onViewCreated decodes the images, computes
 * each circle's start point at a screen side and its target point, then calls init, loadData and
 * loadActivity in that order. onClick counts taps on the target and shakes wrong ones; once all
 * copies are found, a screenshot, star count and congratulation follow. Retry and next both go
 * through resetData and differ only in isRefresh.
 */
package com.syvinor.kidsongslcv.learning.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.log.BitmapLoader
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CircleItemView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ElasticInterpolator
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects
import com.syvinor.kidsongslcv.learning.customview.CircleLabelView
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoFragment
import com.syvinor.kidsongslcv.learning.model.FindGames
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.utility.DeviceScreen.Height
import com.syvinor.kidsongslcv.utility.DeviceScreen.Width
import java.io.File
import java.util.Collections
import java.util.Random

class FindLetterFragment : DemoFragment(), View.OnClickListener {

    private var root: View? = null
    /**
     * Number of correct taps in the current round; the round is complete when it equals
     * SelelectLetterCount.
     */
    private var circleClickCount = 0
    /**
     * Layout width for circle positions and sizes, set to 70% of the screen width in onViewCreated
     * before init reads it.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * Number of keys in searchWords, set by loadData; loadActivity and setLetterPosition draw
     * random indexes below it.
     */
    private var num: Int = 0
    private var circleWidth: Int = 0
    private var circleHeight: Int = 0
    /**
     * True while a retry replays the same target and circle labels; loadActivity then skips
     * drawing a new target and new labels.
     */
    private var isRefresh: Boolean = false
    private var txtName: String? = null
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    private var selectedLetter: String? = null
    private val searchWords = ArrayList<String>()
    /**
     * Index in searchWords of the current target.
     */
    private var SEARCH_LETTER_POSITION: Int = 0
    private var itemHashMap: LinkedHashMap<String, ArrayList<String>>? = null
    private var mTouchedTopObjectList: ArrayList<CircleItemView>? = null
    /**
     * Target positions the circles fly to, one per circle, indexed like newArray.
     */
    private val arrayListPoints = ArrayList<Point>()
    /**
     * Start positions the circles fly from: four at the left edge, four at the right edge.
     */
    private val arrayPoints = ArrayList<Point>()
    private var textview: CircleLabelView? = null
    private val random = Random()
    /**
     * Labels for the current round's circles; kept on retry and only reshuffled.
     */
    private val newArray = java.util.ArrayList<String>()
    /**
     * How many circles carry the target, drawn from 2 to 4 for each new round.
     */
    private var SelelectLetterCount: Int = 0
    /**
     * randomPosition and randomPoint hold the end and start of the current circle's flight;
     * moveAnimation reads them at call time.
     */
    private var randomPosition = Point()
    /**
     * Screenshot id kept between rounds and passed back to storeScreenshot.
     */
    private var mId: Long = 0
    private var dataVal: FindGames? = null
    private val totalItemTobeShown = 8
    private var handler: Handler? = null
    private var mActObj: LActFindGameObj? = null
    var bgDrawable: BitmapDrawable? = null
     var randomPoint = Point()
    var objectHolderActive: BitmapDrawable? = null
    var objectHolderNormal: BitmapDrawable? = null
    var objectHolderSucess: BitmapDrawable? = null
    /**
     * Time of the last sound played by playSoundForTextView, used to drop requests made within 600
     * ms of it.
     */
    private var mPrevTime = SystemClock.elapsedRealtime()
    var levelId: String = "LEVEL_1"
    /**
     * Targets finished in this session; setLetterPosition avoids them until all have been done.
     */
    private val mCompletedList = ArrayList<String>()
    var stateListDrawable: StateListDrawable = StateListDrawable()
    var stateListErrorDrawable: StateListDrawable = StateListDrawable()
    val header_bg: String = "#f085f2"
    val whiteColor: String = "#ffffff"
    val redColor: String = "#ed000c"
    val greenColor: String = "#06a127"
    val purpleColor: String = "#551482"
    val titleText: String = "#8408c0"
    private val headerBackgroundColor: String = "#1caae5"
    private val titleBackgroundColor: String = "#146bbd"
    /**
     * Wrong taps this round; reset by resetData and turned into stars by failureClicksStar.
     */
    private var mFailureClicks: Int = 0
    private var mNoOfStars: Int = 0
    /**
     * Header height of 1.15 times the icon size; the title and circle text size are 18% of it.
     */
    val mHomeHeight = (1.15 * LayoutParamsHelper.iconSize().toDouble()).toInt()
    var index: Int =0
    var titleFontSize: Int =0
    private var isPaused: Boolean =false

    /**
     * Captures the container view and stores it, keeping the previous id when storeScreenshot
     * returns null.
     */
    private fun captureScreen() {
        val takescreenshot =
            ScreenshotUtils.takescreenshot(activity?.findViewById<View>(R.id.id_container))
        this.mId = ScreenshotUtils.storeScreenshot(takescreenshot, this.mId) ?: this.mId
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun finishActivity() {
        // -1 is the value of Activity.RESULT_OK.
        activity!!.setResult(-1)
        activity?.finish()
    }

    /**
     * Stars for the round from the wrong taps: 0 gives 3, 1 gives 2, and 2 or more give 1.
     */
    private val failureClicksStar: Int
        private get() = if (this.mFailureClicks <= 1) if (this.mFailureClicks == 1) 2 else 3 else 1

    /**
     * Plays voiceText/Sounds/<title>.mp3, and only when that file exists.
     */
    private fun headerTraceAudio() {
        var playSoundURI =
            StringBuilder().append(this.mActObj?.voiceText).append(File.separator).append("Sounds")
                .append(File.separator).append(mActObj?.title).append(".mp3").toString()

        if (File(playSoundURI).exists()) {
            val parse = Uri.parse(playSoundURI)
            Logger.info(TAG, "playSoundURI "+parse)
            GameSoundPlayer.playSound(parse)
        }
    }

    /**
     * Plays assetPath/Sounds/<selectedLetter>.mp3. Unlike the other sound paths, this one is built
     * from assetPath and is played without a file check.
     */
    private fun letterVoice() {
        Logger.info(TAG, "letterVoice")
        val playSoundURI = StringBuilder().append(this.mActObj?.assetPath).append(File.separator)
            .append("Sounds").append(File.separator).append(selectedLetter).append(".mp3").toString()
        Logger.info(TAG,"soundFilePath "+playSoundURI)
        GameSoundPlayer.playSound(Uri.parse(playSoundURI))
    }

    private fun loadData() {
        dataVal = mActObj?.gameItemObjs
        // Gson gives the untyped items as its own ordered map, so the keys are copied into a
        // LinkedHashMap, keeping their order. Items that are not a map leave it null, and the !!
        // then throws.
        @Suppress("UNCHECKED_CAST")
        itemHashMap = (dataVal?.items as? Map<String, ArrayList<String>>)?.let { LinkedHashMap(it) }
        // The map keys, in their order, are the letters or numbers the game can ask for.
        searchWords.addAll(itemHashMap!!.keys)
        Logger.info(TAG, searchWords.toString())
        num = searchWords.size
        Logger.info(TAG, num.toString())
    }

    /**
     * Flies a circle from randomPoint to randomPosition over 2 s with an elastic ease. Both fields
     * must already hold this circle's points when it is called; loadActivity sets them just
     * before.
     */
    private fun moveAnimation(textView: TextView) {
        val ofFloat =
            ObjectAnimator.ofFloat(textView, "translationX", *floatArrayOf(randomPoint.x.toFloat(),randomPosition.x.toFloat()))
        val ofFloat2 = ObjectAnimator.ofFloat(
            textView,
            "translationY",

            *floatArrayOf(randomPoint.y.toFloat(),randomPosition.y.toFloat())

        )
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ofFloat, ofFloat2)
        animatorSet.interpolator = ElasticInterpolator(0.2, 9.0)
        animatorSet.duration = 2000

            val clearAnimationListener = ClearAnimationListener(textView)
            animatorSet.addListener(clearAnimationListener)

        animatorSet.start()
    }

    /**
     * Clears any view Animation left on the circle once the flight ends.
     */
    class ClearAnimationListener(var textView: TextView) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            textView.clearAnimation()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }



    /**
     * Runs the particle effect on the layout and pulses its first child to 110% over 1 s, then
     * back over 300 ms.
     */
    private fun particleEffectAnim(layout: RelativeLayout?) {
        ParticleEffects.getInstance().particalFunction(layout, activity)

        layout?.getChildAt(0)?.let { child ->
            child.animate()
                .scaleX(1.1f)
                ?.scaleY(1.1f)
                ?.setDuration(1000)
                ?.withEndAction {
                    layout.getChildAt(0).animate().scaleX(1f).scaleY(1f).setDuration(300)
                }?.start()
        }
    }



    /**
     * After a delay of j ms, plays voiceText/Sounds/<selectedLetter>.mp3 if the fragment and
     * activity are still alive, str is not empty, and more than 600 ms have passed since the last
     * play. str only gates the sound; the file comes from selectedLetter.
     */
    private fun playSoundForTextView(str: String?, j: Long = 10) {
        Handler().postDelayed(Runnable {
            val mActivty = activity
            if (!isRemoving && !isDetached && mActivty != null) {
                if (!(mActivty.isFinishing || mActivty.isDestroyed)) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // For example, a request 400 ms after the last sound is dropped. mPrevTime
                    // moves only when a file is really played, so a missing file does not restart
                    // the wait.
                    if (str != null && str.length > 0 && elapsedRealtime - mPrevTime > 600) {
                        val playSoundURI =
                            StringBuilder().append(this.mActObj?.voiceText).append(File.separator)
                                .append("Sounds").append(File.separator).append(selectedLetter)
                                .append(".mp3").toString()

                        if (File(playSoundURI).exists()) {
                            val parse: Uri = Uri.parse(playSoundURI)
                            Logger.info(TAG, "playSoundURI " + parse)
                            GameSoundPlayer.playSound(parse)
                            mPrevTime = elapsedRealtime
                        }
                    }
                }
            }
        }, j)
    }

    /**
     * Colours a wrongly tapped circle during its shake: normal background and red text while it
     * shakes, then active background, purple text and touch turned off at the end.
     */
    inner class ShakeAnimationListener(
        private val circleView: CircleLabelView,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            circleView.background = objectHolderNormal
            circleView.setTextColor(Color.parseColor(redColor))
        }

        override fun onAnimationEnd(animation: Animation?) {
            circleView.isTouchable = false
            circleView.background = objectHolderActive
            circleView.setTextColor(Color.parseColor(purpleColor))
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun shakeErrorAnimation(circleView: CircleLabelView): Animation? {
        val translateAnimation: Animation =
            TranslateAnimation(0.0f, 7.0f, 0.0f, 0.0f)
        translateAnimation.duration = 500
        translateAnimation.setAnimationListener(ShakeAnimationListener(circleView))
        translateAnimation.interpolator = CycleInterpolator(5.0f)
        return translateAnimation
    }

    /**
     * Runs only when every target copy has been found. It records the letter once in
     * mCompletedList and turns wrong taps into stars. It captures the screen, so mId is current
     * before the record is saved, then shows the congratulation.
     */
    private fun showLevelCompleteDialog() {
        if (circleClickCount == SelelectLetterCount ) {
            selectedLetter?.let { if (!mCompletedList.contains(it)) mCompletedList.add(it) }
            trackAnalytics(" Completed")
            mNoOfStars = failureClicksStar
            captureScreen()
            MyActivityRecords.save(requireContext(), mId, mActObj?.id, mActObj?.parentId, mActObj?.title, mNoOfStars)
            NavigationManager.getInstance()
                .setCongratulation(activity, this.mNoOfStars, true)
        }
    }

     fun trackAnalytics(label: String) {
        val hashCode = label.hashCode()
        if (hashCode == -1392428533) {
            if (label == " Completed") {
            }
        } else {
            if (hashCode == 1033687865) {
                if (label == "Partially Completed") {
                }
            } else if (hashCode == 1754980555 && label == "Initiated") {
            }
        }
    }

    /**
     * Pops a correctly tapped circle to 120% and back, 500 ms each way, with particles at the
     * start.
     */
    private fun zoomAnimation(view: View) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500)
            .withStartAction {
                ParticleEffects.getInstance().particalFunction(view, activity)
            }
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(500)
            }.start()
    }

    /**
     * Grows a circle to 130% and back, 1 s each way; the 2 s total fits in the 2.5 s wait before
     * the completion dialog.
     */
    private fun zoomEffectAnimation(view: View) {
        Logger.info(TAG, "zoomEffectAnimation")
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(1000)
            .withStartAction {

            }
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(1000)
            }.start()
    }

    fun OnExitClicked() {
        Logger.info(TAG, "OnExitClicked")
        finishActivity()
    }

    /**
     * Clearing isRefresh makes loadActivity draw a new target, count and circle set after
     * resetData.
     */
    fun OnNextButtonClick() {
        Logger.info(TAG, "OnNextButtonClick")
         SEARCH_LETTER_POSITION++
        isRefresh = false
        resetData()
    }

    /**
     * Keeps the same target, count and labels; loadActivity only reshuffles them.
     */
    fun OnRetryButtonClick() {
        Logger.info(TAG, "OnRetryButtonClick")
        isRefresh = true
        resetData()
    }

    @SuppressLint("ResourceAsColor")
    fun init() {
        mScreenWidth = Width
        val fullHeight: Int = Height
        mScreenHeight = (Height * 0.8f).toInt()
        val drawTop = (((fullHeight - mScreenHeight).toDouble() * 0.85)).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById<RelativeLayout>(ResourceIds.id_draw_parent_view),
            0,
            mScreenHeight,
            0,
            drawTop
        )
        // On a 1000 x 600 screen the panel is 300 x 462, with offsets 700 * 0.7 = 490 and 138 *
        // 0.85 = 117.
        val teachWidth = (Width * 0.3f).toInt()
        val teachHeight = (Height * 0.77f).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById<RelativeLayout>(ResourceIds.teach_layout),
            teachWidth,
            teachHeight,
            ((Width - teachWidth) * 0.7f).toInt(),
            ((Height - teachHeight) * 0.85f).toInt()
        )
        // The image is 40% of mWidth wide and 90% of the draw area high, offset by half the spare
        // height.
        val imageWidth = (mWidth * 0.4f).toInt()
        val imageHeight = (mScreenHeight * 0.9f).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById<GlideImageView>(ResourceIds.selected_image1),
            imageWidth,
            imageHeight,
            0,
            ((mScreenHeight - imageHeight) * 0.5f).toInt(),
            0,
            ((mWidth - imageWidth) * 0.05f).toInt()
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<TextView>(ResourceIds.selected_txt1), 0, 0, 0, 20
        )
    }

    /**
     * Builds a round. It picks the target unless retrying, then fills newArray with distinct other
     * labels plus SelelectLetterCount copies of the target and shuffles it. Finally it adds one
     * circle per label to the draw area, each flying from its arrayPoints start to its
     * arrayListPoints target.
     */
    fun loadActivity() {
        if (!isRefresh) {
            // random.nextInt(num) throws when num is 0, so the item map must not be empty.
            SEARCH_LETTER_POSITION = random.nextInt(num)
            setLetterPosition()
           // The upper bound is exclusive, so the round uses 2, 3 or 4 copies.
           SelelectLetterCount = kotlin.random.Random.nextInt(2, 5)
        }
        if (num > SEARCH_LETTER_POSITION) {
            selectedLetter = searchWords.get(SEARCH_LETTER_POSITION)
            // The title template has [##] replaced by the target, so "Find [##]" with target B
            // reads "Find B".
            if (activity?.findViewById<CustomTextView>(ResourceIds.id_title) != null) {
                activity?.findViewById<CustomTextView>(ResourceIds.id_title)!!.text =
                    dataVal?.title?.replace("[##]", selectedLetter.toString())
            }

            // NUMBER activities use the purple title colour; others use white.
            if(mActObj?.type == "NUMBER"){
                activity?.findViewById<CustomTextView>(ResourceIds.id_title)?.setTextColor(Color.parseColor(titleText))
            }else{
                activity?.findViewById<CustomTextView>(ResourceIds.id_title)?.setTextColor(Color.parseColor(whiteColor))
            }


            Logger.info("isFindNumberActivity", PackUtil.isFindNumberActivity(mActObj!!).toString())


            // With 3 copies, the loop needs 8 - 3 = 5 distinct non-target labels, so it ends only
            // when searchWords holds at least that many besides the target.
            if (!isRefresh) {
                // keep drawing until enough distinct other letters are collected
                var i = 0
                while (i < totalItemTobeShown - SelelectLetterCount) {
                    val nextInt = random.nextInt(num)
                    if (num > nextInt) {
                        val str = searchWords.get(nextInt)
                        if (str != selectedLetter && !newArray.contains(str)) {
                            newArray.add(str)
                            i++
                        }
                    }
                }

                for (index in 0 until SelelectLetterCount) {
                    newArray.add(selectedLetter!!)
                }
            }
            // Shuffling also on retry puts the same labels in new spots.
            Collections.shuffle(newArray)


            // For example, an mHomeHeight of 100 gives a text size of 18.
            titleFontSize = (mHomeHeight * 0.18F).toInt()
            activity?.findViewById<CustomTextView>(ResourceIds.id_title)?.setTextSize(titleFontSize.toFloat())


            var circleIndex = 0
            // Circle width is 20% of mWidth on tablets and 15% elsewhere, while the points were
            // computed with 14%.
            circleWidth = ( if (DisplayHelper.isTablet())
                mWidth * 0.2F
            else {
                Logger.info("circleWidth", "isMobile")
                mWidth * 0.15F
            }).toInt()

            // newArray always ends up with totalItemTobeShown (8) entries here, and
            // arrayListPoints and arrayPoints each hold 8 points, so circleIndex is valid in all
            // three lists.
            while (circleIndex < newArray.size) {
                // Ids run from 1 up to 8, and circleIndex steps with them.
                val viewId = circleIndex + 1
                randomPosition = arrayListPoints.get(circleIndex)
                randomPoint = arrayPoints.get(circleIndex)
                textview = CircleLabelView(context)
                textview!!.background = objectHolderActive
                // The tag holds the label; onClick compares it with selectedLetter.
                textview!!.setTag(newArray.get(circleIndex))
                textview!!.setId(viewId)
                textview!!.setGravity((Gravity.CENTER))
                textview!!.setTextColor(Color.parseColor(purpleColor))
                textview!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize.toFloat())
                textview!!.setText((newArray.get(circleIndex)))
                requireView().findViewById<RelativeLayout>(ResourceIds.id_draw_parent_view)
                    .addView(textview)
                // NUMBER circles are 15% x 13% of mWidth with a bottom padding of 1.5%; for an
                // mWidth of 700 that is 105 x 91 and 10 px.
                if(mActObj?.type == "NUMBER"){
                    Logger.info("NumbcircleWidth",(mActObj?.type == "NUMBER").toString())
                    circleWidth = (mWidth * 0.15f).toInt()
                    circleHeight = (mWidth * 0.13f).toInt()

                    Logger.info("NumbcircleWidth","width:"+circleWidth)
                    Logger.info("NumbcircleWidth","height:"+circleHeight)

                    Logger.info("NumbcircleWidth","mWidth:"+(mWidth * 0.005f).toInt())
                    Logger.info("NumbcircleWidth","mWidth:"+(mWidth * 0.015f).toInt())
                    LayoutParamsHelper.initParams(
                        textview, circleWidth,circleHeight, 0, 0
                    )
                    textview?.setPadding(0,0,5, (mWidth * 0.015F).toInt())
                }else{
                    LayoutParamsHelper.initParams(
                        textview, circleWidth, circleWidth
                    )
                }
                moveAnimation(textview!!)
                textview?.setOnClickListener(this)
               circleIndex = viewId
            }

        }
    }


    /**
     * On a correct tap, if the round is not done and the circle is still touchable, marks it,
     * plays the success sound and counts it; the last copy starts the finish sequence. Any other
     * tap counts as a failure and shakes the circle.
     */
    override fun onClick(view: View?) {
        if (selectedLetter == view?.tag) {
            if (circleClickCount == SelelectLetterCount) {
                return
            }

            val circleView = view as CircleLabelView
            // The success background is set before the touchable check, so it applies to any
            // circle with the target tag.
            circleView.background = objectHolderSucess
            if (!circleView.isTouchable) {
                return
            }
            circleView.isTouchEnable(false)
            GameSoundPlayer.playSound(R.raw.correctarrowaudio)
            zoomAnimation(view)
            circleClickCount++
            if (circleClickCount == SelelectLetterCount) {
                circleView.isTouchEnable(false)
                // After 1.5 s, zooms every circle with the target tag and plays its sound. After
                // 2.5 s more, shows the completion if the fragment is still added.
                Handler().postDelayed(Runnable {
                    // Returns without effect if the fragment's view is gone by then.
                    val fragmentView = this@FindLetterFragment.view ?: return@Runnable
                    val root = fragmentView.findViewById<RelativeLayout>(ResourceIds.id_draw_parent_view) as ViewGroup
                    var z = false
                    for (i in 0 until root.childCount) {
                        val childAt = root.getChildAt(i)
                        if (childAt.tag == selectedLetter) {
                            zoomEffectAnimation(childAt)
                            z = true
                        }
                    }
                    if (z) {
                        letterVoice()
                    }
                    Handler().postDelayed({ if (isAdded) showLevelCompleteDialog() }, 2500)
                }, 1500)
                return
            }
            return
        }
        // Any tag not equal to selectedLetter, including a null view, counts as a wrong tap.
        mFailureClicks++
        Logger.info("DEEE", "DEEEEpika")
        if (view != null) {
            view.startAnimation(shakeErrorAnimation(view as CircleLabelView))
        }
    }

    /**
     * The fragment needs its LActFindGameObj under learn_activity_obj, as newInstance puts it;
     * without it, creation fails.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (arguments!!.containsKey("learn_activity_obj")) {
            mActObj =
                arguments!!.getSerializable("learn_activity_obj") as LActFindGameObj
        } else {
            throw NullPointerException("Should pass LearningItemObj")
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View { // inflate the resource
        root = layoutInflater.inflate(R.layout.fragment_find_letter_game, viewGroup, false)
        return root!!
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Backgrounds and circle holders are decoded from <id>BG.jpg and the placeholder images in
        // the activity's asset folder, scaled to the screen size.
        bgDrawable = BitmapDrawable(
            resources,
            BitmapLoader.decodeFileScaled(
                PackUtil.getBitmapGameBgFolder(
                    mActObj?.assetPath!!,
                    mActObj?.id.toString(), "${mActObj?.id}BG.jpg"
                ), Width, Height
            )
        )
        val bgImageFile = "${mActObj?.id}BG.jpg"
        Logger.info(TAG, PackUtil.getBitmapGameBgFolder(
            mActObj?.assetPath!!,
            mActObj?.id.toString(),bgImageFile
        ).toString())
        Logger.info(TAG, bgImageFile)

        //Active
        objectHolderActive = BitmapDrawable(
            resources,
            BitmapLoader.decodeFileScaled(
                PackUtil.getBitmapGameBgFolder(
                    mActObj?.assetPath!!,
                    mActObj?.id.toString(), "ObjectPlaceHolderActive.png"
                ), Width, Height
            )
        )
        //Normal
        objectHolderNormal = BitmapDrawable(
            resources,
            BitmapLoader.decodeFileScaled(
                PackUtil.getBitmapGameBgFolder(
                    mActObj?.assetPath!!,
                    mActObj?.id.toString(), "ObjectPlaceHolderNormal.png"
                ), Width, Height
            )
        )
        //Success
        objectHolderSucess = BitmapDrawable(
            resources,
            BitmapLoader.decodeFileScaled(
                PackUtil.getBitmapGameBgFolder(
                    mActObj?.assetPath!!,
                    mActObj?.id.toString(), "ObjectPlaceHolderSuccess.png"
                ), Width, Height
            )
        )


        // Both state lists use the normal holder when pressed or focused. The default state
        // differs: the success image for stateListDrawable, the active image for
        // stateListErrorDrawable.
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            BitmapDrawable(
                resources,
                BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "ObjectPlaceHolderNormal.png"
                    ), Width, Height
                )
            )
        )
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_focused),
            BitmapDrawable(
                resources,
                BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "ObjectPlaceHolderNormal.png"
                    ), Width, Height
                )
            )
        )
        stateListDrawable.addState(
            intArrayOf(),
            BitmapDrawable(
                resources, BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "objectPlaceHolderSucess.png"
                    ), Width, Height
                )
            )
        )
        stateListErrorDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            BitmapDrawable(
                resources,
                BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "ObjectPlaceHolderNormal.png"
                    ), Width, Height
                )
            )
        )
        stateListErrorDrawable.addState(
            intArrayOf(android.R.attr.state_focused),
            BitmapDrawable(
                resources,
                BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "ObjectPlaceHolderNormal.png"
                    ), Width, Height
                )
            )
        )
        stateListErrorDrawable.addState(
            intArrayOf(),
            BitmapDrawable(
                resources,
                BitmapLoader.decodeFileScaled(
                    PackUtil.getBitmapGameBgFolder(
                        mActObj?.assetPath!!,
                        mActObj?.id.toString(), "ObjectPlaceHolderActive.png"
                    ), Width, Height
                )
            )
        )


        // findViews
        if (activity?.findViewById<RelativeLayout>(ResourceIds.rootView_game) != null) activity?.findViewById<RelativeLayout>(
            ResourceIds.rootView_game
        )!!
            .background = bgDrawable
        // findViews
        if (activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header) != null)

            // Runs only when the header view exists, since it is the body of the null check above.
            // header_bg is used for find-number or tablet, or for find-letter activities.
            if( (PackUtil.isFindNumberActivity(mActObj!!) || DisplayHelper.isTablet())){
                activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header)!!.setBackgroundColor( Color.parseColor(header_bg))

            }else if(PackUtil.isFindLetterActivity(mActObj!!) ||  DisplayHelper.isTablet()){
                activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header)!!.setBackgroundColor( Color.parseColor(header_bg))
            }

        // mWidth and mHeight must be set before the points and init(). On a 1000 x 600 screen they
        // are 700 and 420, and circleWidth is 98.
        mWidth = (Width * 0.7).toInt()
        mHeight = (Height * 0.7).toInt()
        circleWidth = (mWidth * 0.14f).toInt()

        // Starts sit at the vertical middle of mHeight: (420 - 98) * 0.5 = 161. The first four are
        // at x = 0, the rest at Width - circleWidth = 902.
        arrayPoints.add(Point(((Width - circleWidth) * 0.0).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point(((Width - circleWidth) * 0.0).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point(((Width - circleWidth) * 0.0).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point(((Width - circleWidth) * 0.0).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))

        arrayPoints.add(Point((Width - circleWidth).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point((Width - circleWidth).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point((Width - circleWidth).toInt(), ((mHeight - circleWidth) * 0.5).toInt()))
        arrayPoints.add(Point((Width - circleWidth).toInt(),  ((mHeight - circleWidth) * 0.5).toInt()))


        // Targets are fractions of the free space (mWidth - circleWidth) and (mHeight -
        // circleWidth): tablets get rows of 2, 4 and 2, phones rows of 3, 4 and 1. The first
        // tablet target is (602 * 0.6, 322 * 0.05) = (361, 16).
        if (DisplayHelper.isTablet()) {
        Logger.info(TAG,DisplayHelper.isTablet().toString())

            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.6f).toInt(), ((mHeight - circleWidth) * 0.05f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.925f).toInt(), ((mHeight - circleWidth) * 0.05f).toInt()))

            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.3f).toInt(), ((mHeight - circleWidth) * 0.45f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.6f).toInt(), ((mHeight - circleWidth) * 0.45f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.925f).toInt(), ((mHeight - circleWidth) * 0.45f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 1.2f).toInt(), ((mHeight - circleWidth) * 0.45f).toInt()))


            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.65f).toInt(), ((mHeight - circleWidth) * 0.87f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.925f).toInt(), ((mHeight - circleWidth) * 0.87f).toInt()))

        }else {
            Logger.info(TAG,(!DisplayHelper.isTablet()).toString())
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.45f).toInt(), ((mHeight - circleWidth) * 0.06f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.75f).toInt(), ((mHeight - circleWidth) * 0.06f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 1.05f).toInt(), ((mHeight - circleWidth) * 0.06f).toInt()))


            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.3f).toInt(), ((mHeight - circleWidth) * 0.55f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.6f).toInt(), ((mHeight - circleWidth) * 0.55f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.9f).toInt(), ((mHeight - circleWidth) * 0.55f).toInt()))
            arrayListPoints.add(Point(((mWidth - circleWidth) * 1.15f).toInt(), ((mHeight - circleWidth) * 0.55f).toInt()))

            arrayListPoints.add(Point(((mWidth - circleWidth) * 0.75f).toInt(), ((mHeight - circleWidth) * 1.02f).toInt()))

        }


        // The order matters: init uses mWidth, loadData fills searchWords and num, and
        // loadActivity needs both plus the points.
        init()
        loadData()
        loadActivity()
    }


    /**
     * Clears the round's counters and circles; newArray is kept on retry so the same labels
     * return.
     */
    fun resetData() {
        mFailureClicks = 0
        circleClickCount = 0
        requireView().findViewById<RelativeLayout>(ResourceIds.id_draw_parent_view).removeAllViews()

        if (!isRefresh) {
            newArray.clear()

        }
        loadActivity()
    }



    companion object {
        const val TAG: String = "FindLetterFragment"

        @JvmStatic
        fun newInstance(obj: LActFindGameObj): FindLetterFragment {
            FindLetterFragment()
            val findLetterFragment = FindLetterFragment()
            val bundle = Bundle(1)
            bundle.putSerializable("learn_activity_obj", obj)
            findLetterFragment.arguments = bundle
            return findLetterFragment
        }
    }

    /**
     * Shows a three-star congratulation and resets the tap count when the round is complete;
     * otherwise it does nothing.
     */
    fun resetGame(isReset: Boolean) {
        if (circleClickCount == SelelectLetterCount) {
            Logger.info(TAG, "Congralution:: $circleClickCount == $SelelectLetterCount")
            NavigationManager.getInstance()
                .setCongratulation(activity, 3, true)
            circleClickCount = 0
        }
    }

    /**
     * Moves SEARCH_LETTER_POSITION off targets already in mCompletedList. When all num targets are
     * done, the list is cleared and any index is taken. With 5 keys and 4 done, it keeps drawing
     * until it hits the one left.
     */
    fun setLetterPosition() {
        if (mCompletedList.size == num) {
            mCompletedList.clear()
            SEARCH_LETTER_POSITION = random.nextInt(num)
            return
        }
        while (mCompletedList.contains(searchWords.get(SEARCH_LETTER_POSITION))) {
            SEARCH_LETTER_POSITION = random.nextInt(num)
            if (!mCompletedList.contains(searchWords.get(SEARCH_LETTER_POSITION))) {
                return
            }
        }
    }
}
