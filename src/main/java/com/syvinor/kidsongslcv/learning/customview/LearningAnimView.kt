/*
 * Plays a looping, self-running demo of a learning game inside a RelativeLayout. setAttributes
 * stores an AnimProperty, and createAnimView builds the items for the round's type: tinted image
 * cards for 0 and 3, circular colored items for 1, and face-down memory cards for 2. arrangeImages
 * places these items in two rows. setAnimatingView then picks a source and a target item, showView
 * scales the layout in, and the end of that scale-in sends a hand image to the source. After that
 * the view is its own listener: hand animator ends, flip-animation ends and the help-line callback
 * move the round forward, and each round ends by posting createView, whose scale-out listener
 * rebuilds everything. The shared flag isFirstCardClicked tells each callback whether it is
 * handling the first or second half of the move, and a CountDownTimer label can be added for timed
 * difficulties.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.core.StorageUtils.INSTANCE as MediaFileFinder
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CircleItemView
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LGameItems
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.StringUtils
import java.io.File
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 *
 * LearningAnimView is to animate the two views and setting animation properties.
 *
 */

class LearningAnimView : RelativeLayout, Animator.AnimatorListener, HelpLineView.AnimEndListener, Animation.AnimationListener {


    /**
     * Input for one round: width and height are the pixel area used for layout, mImages the item
     * names used with mItemDetails.mImagePath to load each drawable, type selects the layout (0 to
     * 3), mTotal the item count, id and gameType form the memory-card asset folder, and
     * colorDetails is JSON object text whose keys are item names with spaces and whose values are
     * JSON strings holding a "coloCode" entry.
     */
    @Keep
    data class AnimProperty(
        val width: Int,
        val height: Int, val mImages: ArrayList<String>, val type: Int?, val mTotal: Int, val id: String?,
        val mItemDetails: LGameItems?, val gameType: String?, val colorDetails: String?
    )

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * One entry per item in index order: an ImageView for types 0 and 3, a CircleItemView for type
     * 1, a RelativeLayout card for type 2; indexes match mImageLeft, mImageTop and mImages.
     */
    private var mImageArray : ArrayList<Any> = arrayListOf()
    /**
     * Pixel offsets per item index, filled by arrangeImages and sized to mTotal in createAnimView.
     */
    private var mImageTop = IntArray(0)
    private var mImageLeft = IntArray(0)
    /**
     * Posts the countdown runnable; it exists only while a timer label is shown, and clearCounter
     * sets it to null.
     */
    private var mHandler: Handler? = null
    /**
     * Created in setAttributes; schedules createView to end a round, and clearHandler removes
     * those pending posts.
     */
    private var handler : Handler ?=null
    /**
     * False while the hand heads for the source item, true once the first half (drag started or
     * first card flipped) is done; createAnimView resets it.
     */
    private var isFirstCardClicked: Boolean = false
    /**
     * Memory-card flip halves: anim1 (to_middle) ends with the card face swapped in, anim2
     * (from_middle) completes the flip, and onAnimationEnd tells them apart by identity.
     */
    private var anim1: Animation? = null
    private var anim2: Animation? = null
    private var mHandImage: ImageView? = null
    /**
     * Countdown label added by startTimer or startMemoryTimer; null when no timer is shown.
     */
    var timerText: CustomTextView? = null
    private var runnableTask: CountdownRunnable? = null
    private var mImageHeight: Int = 0
    private var mImageWidth: Int = 0
    private var mHandWidth: Int = 0
    private var mHandHeight: Int = 0
    /**
     * Centering margins recomputed for each row inside arrangeImages.
     */
    private var mTempTop: Int = 0
    private var mTempLeft: Int = 0
    /**
     * Pixel positions of the source (from) and target (to) items, copied from the position arrays
     * by setAnimatingView and used as end points for the hand and the drag.
     */
    private var fromX: Int = 0
    private var fromY: Int = 0
    private var toX: Int = 0
    private var toY: Int = 0
    /**
     * When set true from outside, the end of the scale-in no longer starts the hand animation.
     */
    var isHandAnimPlaying: Boolean = false
    /**
     * Face-up backgrounds for memory cards: the text variant when txtImage is true, the plain one
     * otherwise.
     */
    private var mWhiteToSetTxt: Drawable? = null
    private var mWhiteToSet: Drawable? = null
    /**
     * True when the source item's name is not a single character; chooses mWhiteToSetTxt over
     * mWhiteToSet.
     */
    var txtImage : Boolean = false
    /**
     * The item views the hand moves from and to; typed Any and cast per game type.
     */
    private var fromAnimView: Any? = null
    private var toAnimView: Any? = null
    /**
     * Circle items of type 1 in index order, used by onAnimEnd to find the target's index.
     */
    private var imageViewCollection = ArrayList<CircleItemView>()
    private var animProperty: AnimProperty? = null
    /**
     * Ends a round by shrinking the whole layout from full size to nothing about its center over
     * 500 ms; RestartAnimListener rebuilds the round when it ends. Round-ending callbacks post it
     * with a delay, and clearHandler removes it.
     */
    private val createView: Runnable = Runnable { val anim1 = ScaleAnimation(1f, 0f, 1f, 0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
        anim1.setDuration(500)
        anim1.setInterpolator(LinearInterpolator())
        anim1.setFillAfter(true)
        anim1.setAnimationListener(RestartAnimListener(this@LearningAnimView))
        startAnimation(anim1)
    }

    /**
     * Notified each time a new demo round has been built after a scale-out.
     */
    interface DemoGameListener {
        fun onDemoGameViewCreate()
    }

    /**
     * Set by setListener; RestartAnimListener calls it after each rebuild.
     */
    internal var mListener: DemoGameListener? = null
    /**
     * Name-to-color map parsed from colorDetails in matchingGameMediumView and read again in
     * onAnimEnd.
     */
    var shortcutList : JSONObject = JSONObject()

    // lays the items out in two rows and stores their positions in mImageLeft / mImageTop
    private fun arrangeImages(divideSpace: Float) {

        // Each row's free width (view width minus the row's image widths) is split so every gap is
        // divideSpace of it and the rest becomes equal side margins. Example: width 1000,
        // mImageWidth 200, two items, divideSpace 0.25: freeSpace 600, space 150, mTempLeft (600 -
        // 150) / 2 = 225, so lefts are 225 and 575, leaving 225 on the right.
        val default = 2
        var from = 0
        for (row in 0 until default) {
            if (from < animProperty?.mTotal!!) {
                // for type 3 the second row holds one item more
                val x = if (animProperty?.type == 3){
                    animProperty?.mTotal!! / default + row
                }else{
                    animProperty?.mTotal!! / default
                }

                val space: Float
                val freeSpace: Float
                val gaps: Int
                // The longer type 3 second row has one more image and one more gap to fit.
                if (row != 0 && animProperty?.type == 3) {
                    space = (animProperty?.width!! - mImageWidth * (animProperty?.mTotal!! / default + 1)) * divideSpace
                    freeSpace = (animProperty?.width!! - mImageWidth * (animProperty?.mTotal!! / default + 1)).toFloat()
                    gaps = animProperty?.mTotal!! / default
                } else {
                    space = (animProperty?.width!! - mImageWidth * (animProperty?.mTotal!! / default)) * divideSpace
                    freeSpace = (animProperty?.width!! - mImageWidth * (animProperty?.mTotal!! / default)).toFloat()
                    gaps = animProperty?.mTotal!! / default - 1
                }
                mTempLeft = ((freeSpace - gaps * space) / default).toInt()
                // Two rows with a stride of 1.15 image heights are centered vertically: the height
                // left over after 2.15 image heights is halved into the top margin.
                mTempTop = ((animProperty?.height!! - mImageHeight * 2 - mImageHeight * 0.15F) / default).toInt()

                for (col in 0 until x) {
                    mImageLeft[from] = (mImageWidth * col + col * space + mTempLeft).toInt()
                    // Type 2 rows get an extra row * mImageHeight / 19.5 of spacing on top of the
                    // 1.15 stride; other types round the stride before multiplying by the row.
                    mImageTop[from] = if (animProperty?.type == 2){
                        (mImageHeight * 1.15F * row + mTempTop + row * (mImageHeight / 19.5F)).toInt()
                    } else {
                        (mImageHeight * 1.15F).toInt() * row + mTempTop
                    }
                    from++
                }
            }
        }
    }

    //initialize the createAnimView
    internal fun createAnimView() {
        // Clears everything from the previous round; animProperty must already be set, since
        // mTotal and the sizes are dereferenced with !!.
        removeAllViews()
        isFirstCardClicked = false
        mImageArray.clear()
        imageViewCollection.clear()
        visibility = INVISIBLE
        mImageTop = IntArray(animProperty?.mTotal!!)
        mImageLeft = IntArray(animProperty?.mTotal!!)
        // The hand is added before the items, so setHandView later brings it to the front over
        // them.
        setHandImage()

        Logger.verbose("LearningAnimView", "createAnimView" + animProperty?.type.toString())
        // Types 0 and 3 share one builder; any other type leaves only the hand in the layout.
        when (animProperty?.type) {
            0 -> matchingGameEasyAndHardView()
            1 -> matchingGameMediumView()
            2 -> memoryGameView()
            3 -> matchingGameEasyAndHardView()
        }
    }

    /**
     * Replaces any running animation on the card and starts anim; the same anim1 and anim2
     * instances are reused for both cards.
     */
    private fun mCardAnimation(mImageArray: ViewGroup, anim: Animation) {
        mImageArray.clearAnimation()
        mImageArray.animation = anim
        mImageArray.startAnimation(anim)
    }

    //Created ...Easy_Hard level game view...2 row default height & width vary based on levels ...generate the view Based on level (easy,hard)
    private fun matchingGameEasyAndHardView() {
        // Square items sized to 40% of view height, e.g. a 500 px tall view gives 200 px items.
        mImageHeight = (animProperty?.height!! / 2.5F).toInt()
        mImageWidth = mImageHeight
        // Type 3 uses a tighter gap, 0.15 of the free width against 0.25.
        if (animProperty?.type ==3){
            arrangeImages(0.15F)
        } else {
            arrangeImages(0.25F)
        }

        (0 until animProperty?.mTotal!!).forEach {
            // ImageView is added in this layout
            val mImage = ImageView(context)
            addView(mImage)
            mImage.setImageDrawable(MediaFileFinder.getDrawableFromFolder(animProperty?.mImages!![it],animProperty?.mItemDetails?.mImagePath!!))
            // Only the first two items show their real image; the rest get a color filter with
            // SRC_ATOP, which paints the color over the image's opaque pixels. The target's filter
            // is cleared when the drag finishes.
            if (it > 1) {
                when (animProperty?.type) {
                    0 -> mImage.setColorFilter(Color.parseColor("#500e85"), PorterDuff.Mode.SRC_ATOP)
                    3 -> mImage.setColorFilter(Color.parseColor("#1831cf"), PorterDuff.Mode.SRC_ATOP)
                }
            }
            mImageArray.add(mImage)
            // Items are square, so the width is passed for both sides; the position comes from
            // arrangeImages.
            LayoutParamsHelper.setRelativeLayoutParams(mImage, mImageWidth, mImageWidth, mImageLeft[it], mImageTop[it])
        }
        // Order matters: items and positions must exist before setAnimatingView reads them, and
        // the hand waits at bottom center (y = view height) until the scale-in ends and moves it.
        showView()
        setAnimatingView()
        setHandView((animProperty?.width!! / 2 - mHandWidth / 2).toFloat(), animProperty?.height!!.toFloat())
    }

    // created ...medium level game view...2 rows of circular image items
    private fun matchingGameMediumView() {
        mImageHeight = (animProperty?.height!! / 2.5F).toInt()
        mImageWidth = mImageHeight
        arrangeImages(0.25F)
        // The image inside each circle is 70% of its diameter, centered by equal margins: a 200 px
        // circle gets a 140 px image at a 30 px offset.
        val imageSpace = (mImageWidth * 0.7).toInt()
        val imageMargin = mImageWidth / 2 - imageSpace / 2
        shortcutList = JSONObject(animProperty?.colorDetails.toString())
        (0 until animProperty?.mTotal!!).forEach {
            // This return leaves the whole builder because forEach is inline, so with no names
            // there are no items, no scale-in and no hand path.
            if (animProperty?.mImages!!.isEmpty()) return
            val strImg = animProperty?.mImages!![it].toString()
            // Underscores in the name become spaces to form the lookup key; a key not in the map
            // falls back to R.color.primary_color.
            val decodedeKey = Regex("_").replace(strImg, " ")
            val color = if (shortcutList.has(decodedeKey)) Color.parseColor(JSONObject(shortcutList.getString(decodedeKey).toString()).getString("coloCode")) else ContextCompat.getColor(context, R.color.primary_color)
            // Items past index 1 get a fixed background color and setBlackColor, while the first
            // two get the looked-up color.
            val imageBgRelative =
                if (it > 1) CircleItemView(context, mImageWidth, mImageWidth, Color.parseColor("#3b0058"), true) else CircleItemView(
                    context,
                    mImageWidth,
                    mImageWidth,
                    color,
                    true
                )
            addView(imageBgRelative)

            imageViewCollection.add(imageBgRelative)
            if (it > 1) {
                imageBgRelative.setBlackColor()
            }
            imageBgRelative.setImageDraw(MediaFileFinder.getDrawableFromFolder(animProperty?.mImages!![it],animProperty?.mItemDetails?.mImagePath!!))
            mImageArray.add(imageBgRelative)

            // image alignment based in circular view
            val mImg = imageBgRelative.getChildAt(1)
            LayoutParamsHelper.setRelativeLayoutParams(mImg, imageSpace, imageSpace, imageMargin, imageMargin)

            // position the item in this layout
            LayoutParamsHelper.setRelativeLayoutParams(imageBgRelative, mImageWidth, mImageWidth, mImageLeft[it], mImageTop[it])
        }
        showView()
        setAnimatingView()
        // The hand starts a third of its width left of center, at the bottom edge.
        setHandView((animProperty?.width!! / 2 - mHandWidth / 3).toFloat(), animProperty?.height!!.toFloat())

    }

    // moving card from source to destination
    private fun matchingGameStartDrag() {
        // Marks the second half, so that when this hand move ends onAnimationEnd finishes the
        // round instead of starting the drag again.
        isFirstCardClicked = true
        // The hand and the source image travel together for 2000 ms: the hand to the target's
        // center, the image to the target's top-left, so that it ends up covering the target.
        mHandImage?.animate()?.translationX((toX + mImageWidth / 2).toFloat())?.translationY((toY + mImageHeight / 2).toFloat())?.setDuration(2000)?.setListener(this)?.start()
        (fromAnimView as ImageView).x = fromX.toFloat()
        (fromAnimView as ImageView).y = fromY.toFloat()
        (fromAnimView as ImageView).animate().x(toX.toFloat()).y(toY.toFloat()).setDuration((2000).toLong()).start()
    }

    //created....memory level game view...3 to 4 row default height & width vary based on levels ...generate the view

    private fun memoryGameView() {
        // Both flip halves report to this view, where onAnimationEnd(Animation) chains them.
        anim1 = AnimationUtils.loadAnimation(context, R.anim.to_middle)
        anim1?.setAnimationListener(this)

        anim2 = AnimationUtils.loadAnimation(context, R.anim.from_middle)
        anim2?.setAnimationListener(this)
        // Card art is read from the learning dir under id/Assets//Android/ plus a difficulty
        // subfolder; a gameType not listed adds no subfolder.
        var whiteToSetPath = LearningManager.getLearningDir(context).toString() + File.separator + animProperty?.id + "/Assets//Android/"

        when (animProperty?.gameType) {
            "MEDIUM" ->{
                whiteToSetPath += "MEDIUM" + "/"
            }
            "EXTREME" ->{
                whiteToSetPath += "EXTREME" + "/"
            }
            "EASY" ->{
                whiteToSetPath += "EASY" + "/"
            }
            "HARD" ->{
                whiteToSetPath += "HARD" + "/"
            }
        }
        val path = whiteToSetPath + "CardBack.png"
        val bgPath = whiteToSetPath + "CardBg.png"
        // CardBack.png is used for the face-down side when present, CardBg.png otherwise.
        val mToSet = if (File(path).exists()) {
            Drawable.createFromPath(path)
        } else {
            Drawable.createFromPath(bgPath)
        }

        val whiteToSetPath1 = whiteToSetPath+"CardEmpty2.png"
        // Face-up backgrounds fall back to bundled drawables when the folder lacks them.
        mWhiteToSet = if(File(whiteToSetPath1).exists()){
            Drawable.createFromPath(whiteToSetPath1)
        }else{
            ResourcesCompat.getDrawable(resources, R.drawable.memory_whitecard_shadow,  null)
        }

        val whiteToSetTxtPath = whiteToSetPath+"CardEmpty1.png"
        mWhiteToSetTxt = if(File(whiteToSetTxtPath).exists()){
            Drawable.createFromPath(whiteToSetTxtPath)
        }else{
            ResourcesCompat.getDrawable(resources, R.drawable.memory_whitecard_txt,  null)
        }

        // Card height is a fraction of view height, with larger divisors for 12 or more cards and
        // for a DeviceRatio of 1.5 or more. Example: a 600 px view, 12 cards, ratio 1.7 gives 600
        // / 2.8 = 214 px.
        mImageHeight = if (DeviceScreen.DeviceRatio < 1.5) {
            if (animProperty?.mTotal!! >= 12) {
                (animProperty?.height!! / 3.0F).toInt()
            } else {
                (animProperty?.height!! / 2.5F).toInt()
            }
        } else {
            if (animProperty?.mTotal!! >= 12) {
                (animProperty?.height!! / 2.8F).toInt()
            } else {
                (animProperty?.height!! / 2.3F).toInt()
            }
        }
        // The width keeps the card back's proportions, taking AppUtils.setDrawableWidth over
        // setDrawableHeight of mToSet as the ratio.
        mImageWidth = (mImageHeight.toFloat() / AppUtils.setDrawableHeight(mToSet) * AppUtils.setDrawableWidth(mToSet)).toInt()
        arrangeImages(0.15F)
        (0 until animProperty?.mTotal!!).forEach { it ->
            // creating the RelativeLayout here and adding it in LayoutParams of AddView
            val mImageBgRelative = RelativeLayout(context)
            // Each card's child 0 is the image and child 1 the title; onAnimationEnd relies on
            // that order when it reveals a flipped card.
            addView(mImageBgRelative)
            mImageBgRelative.background = mToSet

            // ImageView is added in RelativeLayout
            val mImage = ImageView(context)
            mImageBgRelative.addView(mImage)

            // the title below the image
            val imageName = CustomTextView(context)
            mImageBgRelative.addView(imageName)

            // image drawable loaded from the item's folder
            val bitmapImages: Drawable? = MediaFileFinder.getDrawableFromFolder(animProperty?.mImages!![it],animProperty?.mItemDetails?.mImagePath!!)
            var tempImgHeight: Int
            var tempImgWidth: Int
            // width greater than height make the width 1.9 times lesser than card width
            if (bitmapImages!!.intrinsicWidth > bitmapImages.intrinsicHeight) {
                // Example: a 190 px wide card and a 400x200 image give width 190 / 1.9 = 100 and
                // height 100 / 400 * 200 = 50.
                tempImgWidth = (mImageWidth / 1.9F).toInt()
                val def = (tempImgWidth.toFloat() / bitmapImages.intrinsicWidth) * bitmapImages.intrinsicHeight
                tempImgHeight = def.toInt()
            } else {
                // Portrait or square images take the card height / 1.9 and scale their width by
                // the same ratio.
                tempImgHeight = (mImageHeight / 1.9F).toInt()
                val def = (tempImgHeight.toFloat() / bitmapImages.intrinsicHeight) * bitmapImages.intrinsicWidth
                tempImgWidth = def.toInt()
            }

            // Hidden until the flip, so the card shows only its back.
            mImage.visibility = View.GONE
            mImage.setImageDrawable(bitmapImages)

            // mImageArray is added with mImageBgRelative
            mImageArray.add(mImageBgRelative)

            imageName.visibility = View.GONE
            // Single-character names get a blank title, so only longer names appear as text.
            imageName.text = if (StringUtils.isSingleCharacter(animProperty?.mImages!![it])) " "  else animProperty?.mImages!![it]
            // Text size is 0.3 of card height times a factor picked by gameType, name length and
            // the tablet check. Example: a 300 px card, MEDIUM, an 8-letter name on a phone gives
            // 90 * 0.235 = 21.15 px. For long HARD or EXTREME names on phones the base drops to
            // 0.18 first: 54 * 0.235 = 12.69 px.
            var fontSize = mImageHeight * 0.3F
            val textSize: Float
            val length = animProperty?.mImages!![it].length
            when (animProperty?.gameType) {

                "EXTREME",
                "HARD" -> {
                    textSize = if (length > 7) {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.21F
                        } else {
                            fontSize = mImageHeight * 0.18F
                            fontSize * 0.235F
                        }
                    } else {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.27F
                        } else {
                            fontSize * 0.35F
                        }
                    }
                }
                "MEDIUM" -> {
                    textSize = if (length > 7) {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.2F
                        } else {
                            fontSize * 0.235F
                        }
                    } else {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.27F
                        } else {
                            fontSize * 0.35F
                        }
                    }
                }
                else -> {

                    textSize = if (length > 5) {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.223F
                        } else {
                            fontSize * 0.25F
                        }
                    } else {
                        if (DisplayHelper.isTablet()) {
                            fontSize * 0.27F
                        } else {
                            fontSize * 0.35F
                        }
                    }
                }
            }
            // Set in raw pixels to match the pixel-based layout.
            imageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            LayoutParamsHelper.addRule(imageName, RelativeLayout.ALIGN_PARENT_BOTTOM)
            // The title box is 95% of card width by 20% of card height, aligned to the card
            // bottom; the last offset is 4% of card height.
            LayoutParamsHelper.setRelativeLayoutParams(
                imageName,
                (mImageWidth * 0.95).toInt(),
                (mImageHeight * 0.2).toInt(),
                0,
                0,
                0,
                (mImageHeight * 0.2 * 0.20).toInt(),
                RelativeLayout.CENTER_IN_PARENT
            )

            if (imageName.text.length > 9){
                imageName.maxLines = 2
            }else{
                imageName.maxLines = 1
            }
            imageName.gravity = Gravity.CENTER_HORIZONTAL
            imageName.textAlignment = TEXT_ALIGNMENT_CENTER
            imageName.setTextColor(Color.parseColor("#ffffff"))
            // Names longer than 9 characters may wrap to a second line.
            imageName.maxLines = if (imageName.text.length > 9) 2 else 1
            imageName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

            // image alignment based in bg card
            LayoutParamsHelper.setRelativeLayoutParams(mImage, tempImgWidth, tempImgHeight, 0, ((mImageHeight / 1.12F) / 2).toInt() - tempImgHeight / 2, 0, 0, RelativeLayout.CENTER_HORIZONTAL)

            LayoutParamsHelper.setRelativeLayoutParams(mImageBgRelative, mImageWidth, mImageHeight, mImageLeft[it], mImageTop[it])
        }
        showView()
        setAnimatingView()
        setHandView((animProperty?.width!! / 2 - mHandWidth / 2).toFloat(), animProperty?.height!!.toFloat())
    }

    /**
     * Merges a rotate and a translate into one animation; true makes both use the set's
     * interpolator.
     */
    private fun setAnimRotateTrans(animR: Animation, animT: Animation): AnimationSet {
        val ass = AnimationSet(true)
        ass.addAnimation(animR)
        ass.addAnimation(animT)
        return ass
    }

    private fun setAnimatingView() {
        // The source index is random in [0, mTotal / 2), and the target mirrors it from the end:
        // mTotal 4 gives 0->3 or 1->2, and mTotal 6 gives 0->5, 1->4 or 2->3.
        val random = Random()
        var from = random.nextInt(animProperty?.mTotal!! / 2)
        Logger.info("random", animProperty?.mTotal.toString() )
        Logger.info("random", "from:$from")
        Logger.info("random", animProperty?.mTotal.toString() )
        var to = (animProperty?.mTotal!! - 1) - from
        Logger.info("random", "to:$to")

        // For type 3 a source of 1 is always paired with index 2, whatever mTotal is.
        when (animProperty?.type) {
            3 -> if (from == 1){
                to = 2
            }
        }
        val s = animProperty?.mImages!![from]
        txtImage = !StringUtils.isSingleCharacter(s)
        fromAnimView = mImageArray[from]
        toAnimView = mImageArray[to]

        Logger.info("random", "fromAnimView:$fromAnimView")
        Logger.info("random", "toAnimView:$toAnimView")

        fromX = mImageLeft[from]
        fromY = mImageTop[from]

        toX = mImageLeft[to]
        toY = mImageTop[to]
    }

    private fun setHandImage() {

        mHandImage = ImageView(context)
        val reDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baby_hand_final)
        // The hand is 12% of view height wide and its height keeps the drawable's aspect ratio,
        // e.g. a 500 px tall view gives a 60 px wide hand.
        mHandWidth = ((animProperty?.height?.times(0.12))?.toInt()!!)
        mHandHeight = (((mHandWidth.toFloat() / reDrawable?.intrinsicWidth!!) * reDrawable.intrinsicHeight).toInt())
        addView(mHandImage)
        mHandImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baby_hand_final))
        LayoutParamsHelper.setRelativeLayoutParams(mHandImage!!, mHandWidth, mHandHeight)
    }

    /**
     * Places the hand at absolute coordinates and puts it in front of items added after it.
     */
    private fun setHandView(x: Float, y: Float) {
        mHandImage?.bringToFront()
        mHandImage?.x = x
        mHandImage?.y = y
    }

    // scales the view in; the hand animation starts when it ends
    private fun showView() {
        // Grows the layout from a point at its center to full size in 500 ms, with fillAfter
        // keeping the end state. Its end reaches onAnimationEnd(Animation), which starts the hand.
        val anim = ScaleAnimation(0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        anim.setInterpolator(LinearInterpolator())
        anim.setDuration(500)
        anim.setFillAfter(true)
        anim.setAnimationListener(this)
        startAnimation(anim)
    }

    /**
     * Moves the hand by translation over 1000 ms. View.animate() returns the same animator each
     * time, so this listener stays attached for later hand moves. For types 0, 2 and 3 the round
     * continues in onAnimationEnd(Animator). For type 1 the end action hides the hand and draws a
     * HelpLineView from the source's bottom center to the target's top center, with this view as
     * its listener.
     */
    private fun startHandAnimation(x: Float, y: Float) {

        mHandImage?.bringToFront()
        mHandImage?.animate()?.translationX(x)?.translationY(y)?.setDuration(1000)?.setListener(this)?.withEndAction {
                if (animProperty?.type == 1) {
                    mHandImage?.visibility = View.GONE
                    val helpLine = HelpLineView(context)
                    addView(helpLine)
                    helpLine.setListener(this@LearningAnimView)
                    helpLine.initializeHelpLine(fromX.toFloat() + mImageWidth/2, fromY+mImageHeight.toFloat(),toX.toFloat() + mImageWidth/2, toY.toFloat(),mHandWidth,mHandHeight
                    )
                }
        }?.start()
    }

    /**
     * Cancels the countdown, removes its pending post and label, and drops the handler; each step
     * does nothing when its part is null.
     */
    fun clearCounter() {
        runnableTask?.cancelTimer()
        if (null != runnableTask) mHandler?.removeCallbacks(runnableTask!!)
        if (null != timerText) removeView(timerText)
        timerText = null
        mHandler = null
    }

    /**
     * Detaches every callback that could advance or restart the round. The hand listener is
     * cleared before cancel because cancelling a ViewPropertyAnimator still delivers
     * onAnimationEnd, which would move the round on.
     */
    fun clearHandler() {
        mHandImage?.animate()?.setListener(null)
        mHandImage?.animate()?.cancel()
        anim1?.setAnimationListener(null)
        anim2?.setAnimationListener(null)
        // A running scale-out of createView would rebuild the round and call the listener when it ends.
        animation?.setAnimationListener(null)
        clearAnimation()
        handler?.removeCallbacks(createView)
    }

    /**
     * Finishes a type 1 round after the help line: clears the filter on the target's child 1,
     * hides the hand, restores the target circle's color with the same name-to-color lookup used
     * when it was built, shows particles on child 0 and restarts after 1 s. An exception in the
     * lookup skips only the color reset.
     */
    override fun onAnimEnd() {
        (((toAnimView as ViewGroup).getChildAt(1) as ImageView).clearColorFilter())
        mHandImage?.visibility = View.GONE
        if (animProperty?.type == 1){
             try {
                 val selectedPosition = imageViewCollection.indexOf(toAnimView)
                 val strImageName = animProperty?.mImages!![selectedPosition].toString()
                 val decodedeKey = Regex("_").replace(strImageName, " ")
                 val mColor = if (shortcutList.has(decodedeKey)) Color.parseColor(JSONObject(shortcutList.getString(decodedeKey).toString()).getString("coloCode")) else ContextCompat.getColor(context, R.color.primary_color)
                 imageViewCollection[selectedPosition].resetLayout(mColor)
             }catch (e: Exception){

             }
        }
        // The cast requires this view's context to be an Activity.
        ParticleEffects.getInstance().particalFunction(((toAnimView as ViewGroup).getChildAt(0)) as ImageView, (context as Activity), this)
        handler?.postDelayed(createView, 1000)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    /**
     * Handles the end of each hand move. For types 0 and 3 the first end (hand at the source)
     * starts the drag, and the second (drag done) clears the target's tint, shows particles and
     * restarts in 1 s. For type 2 each end flips one card: the source first, then the target after
     * the hand has moved to it.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (animProperty?.type) {
            0 ->{
                if (isFirstCardClicked) {
                    isFirstCardClicked = false
                    ((toAnimView as ImageView).clearColorFilter())
                    mHandImage?.visibility = View.GONE
                    ParticleEffects.getInstance().particalFunction(toAnimView as ImageView, (context as Activity), this)
                    handler?.postDelayed(createView, 1000)
                } else {
                    matchingGameStartDrag()
                }
            }
            1 -> {


            }
            2 -> {
                var selectedAnimView: Any ?= null
                if (isFirstCardClicked) {
                    isFirstCardClicked = false
                    selectedAnimView = toAnimView
                } else {
                    isFirstCardClicked = true
                    selectedAnimView = fromAnimView
                }
                // anim1 serves both cards; its end handler checks isFirstCardClicked to know which
                // card is turning.
                mCardAnimation(selectedAnimView as ViewGroup, anim1!!)

            }
            3 ->{
                if (isFirstCardClicked) {
                    isFirstCardClicked = false
                    (toAnimView as ImageView).clearColorFilter()
                    mHandImage?.visibility = View.GONE
                    ParticleEffects.getInstance().particalFunction(toAnimView as ImageView, (context as Activity), this)
                    handler?.postDelayed(createView, 1000)
                } else {
                    matchingGameStartDrag()
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }

    /**
     * Chains the memory-card flip. When anim1 ends mid-flip, the face-up background is swapped in,
     * image and title are revealed, and anim2 plays on the same card. When anim2 ends on the
     * source, the hand jumps there and slides to the target, whose end flips the target. When
     * anim2 ends on the target, both cards rotate and slide off, are hidden, and the round
     * restarts after 2 s.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (animation == anim1) {
            if (isFirstCardClicked) {
                (fromAnimView as ViewGroup).background = if (txtImage) mWhiteToSetTxt else mWhiteToSet
                (fromAnimView as ViewGroup).getChildAt(0).visibility = View.VISIBLE
                (fromAnimView as ViewGroup).getChildAt(1).visibility = View.VISIBLE

                mCardAnimation(fromAnimView as ViewGroup, anim2!!)
            } else {
                (toAnimView as ViewGroup).background = if (txtImage) mWhiteToSetTxt else mWhiteToSet
                (toAnimView as ViewGroup).getChildAt(0).visibility = View.VISIBLE
                (toAnimView as ViewGroup).getChildAt(1).visibility = View.VISIBLE
                mCardAnimation(toAnimView as ViewGroup, anim2!!)
            }
        } else if (animation == anim2) {
            if (isFirstCardClicked) {
                // All cards share one size, so the target's width and height also locate the
                // source's center.
                mHandImage?.x = (fromX + (toAnimView as ViewGroup).width / 2).toFloat()
                mHandImage?.y = (fromY + (toAnimView as ViewGroup).height / 2).toFloat()
                mHandImage?.animate()?.startDelay = 0
                mHandImage?.animate()?.translationX((toX + (toAnimView as ViewGroup).width / 2).toFloat())?.translationY(
                    (toY + (toAnimView as ViewGroup).height / 2).toFloat()
                )
                    ?.setDuration(2000)?.setListener(this)?.start()
            } else {
                val translateAnimRight = AnimationUtils.loadAnimation(context.applicationContext, R.anim.translate_anim_right)
                val translateAnimLeft = AnimationUtils.loadAnimation(context.applicationContext, R.anim.translate_anim_left)
                mHandImage?.visibility = View.GONE
                (fromAnimView as ViewGroup).bringToFront()
                (toAnimView as ViewGroup).bringToFront()
                // One rotate instance goes into both sets, and each card gets its own translation.
                val rotateAnim = AnimationUtils.loadAnimation(context.applicationContext, R.anim.match_rotate_anim)
                (fromAnimView as ViewGroup).startAnimation(setAnimRotateTrans(rotateAnim, translateAnimLeft))
                (toAnimView as ViewGroup).startAnimation(setAnimRotateTrans(rotateAnim, translateAnimRight))

                (fromAnimView as ViewGroup).visibility = View.INVISIBLE
                (toAnimView as ViewGroup).visibility = View.INVISIBLE
                handler?.postDelayed(createView, 2000)
            }
        } else {
            // Any other Animation here is the scale-in from showView, so the hand starts unless
            // isHandAnimPlaying is set.
            if (!isHandAnimPlaying) setAnimation()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }


    /**
     * Picks the hand's destination for the round type and starts it; other types return without
     * moving it. Types 0, 2 and 3 aim at the source's center, and type 1 aims just below its
     * bottom edge, a quarter hand width left of center. Drag types bring the source image above
     * the other items so it stays visible while it moves.
     */
    fun setAnimation() {
        var x = 0F
        var y = 0F

        when (animProperty?.type) {
            0 -> {
                (fromAnimView as ImageView).bringToFront()
                x = (fromX + mImageWidth / 2).toFloat()
                y = (fromY + mImageHeight / 2).toFloat()
            }
            1 -> {
                x = fromX.toFloat() + mImageWidth/2 - mHandWidth/4
                y = fromY.toFloat() + mImageHeight
            }
            2 -> {
                x = (fromX + mImageWidth / 2).toFloat()
                y = (fromY + mImageHeight / 2).toFloat()
            }

            3 ->{
                (fromAnimView as ImageView).bringToFront()
                x = (fromX + mImageWidth / 2).toFloat()
                y = (fromY + mImageHeight / 2).toFloat()
            }
            else -> return
        }
        startHandAnimation(x, y)
    }

    /**
     * Must be called before the other methods, since they dereference animProperty with !!. The
     * no-argument Handler binds to the calling thread's Looper, so the caller needs a Looper
     * thread such as the main thread.
     */
    fun setAttributes(animProperty: AnimProperty) {
        this.animProperty = animProperty
        handler = Handler()
        createAnimView()
    }

    fun setListener(mListener: DemoGameListener) {
        this.mListener = mListener
    }

    /**
     * When posted, runs a CountDownTimer for ms and each second writes minutes and seconds into
     * timerText through the format string text, which takes two string arguments. Example: 125000
     * ms left gives "02" and "05", the seconds being 125 - 120.
     */
    class CountdownRunnable(private val ms: Long, private val timerText: TextView? = null, private val text: String) : Runnable {
        var remainingMS: Long = 0
        private var cTimer: CountDownTimer? = null

        /**
         * Does nothing before run() has created the timer; onFinish here only cancels, so no final
         * text is written.
         */
        fun cancelTimer() {
            if (cTimer != null) {
                cTimer!!.onFinish()
                cTimer!!.cancel()
            }
        }

        /**
         * Each run creates a new timer, and remainingMS keeps the time left at the last tick.
         */
        override fun run() {
            cTimer = object : CountDownTimer(ms, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    remainingMS = millisUntilFinished

                    timerText?.text = String.format(text,  String.format( "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)),
                        String.format( "%02d",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            )
                        )
                    )
                }

                override fun onFinish() {
                    cancel()
                }
            }
            cTimer!!.start()
        }

    }

    /**
     * Shows a countdown only for difficulties other than MEDIUM, EASY and HARD, clearing any
     * earlier one first. The label starts with the game-time text until the first tick replaces
     * it, and with a null context no countdown starts.
     */
    fun startMemoryTimer(context: Context?, mDifficulty: String, l: Long) {
        when (mDifficulty) {
            "MEDIUM", "EASY", "HARD" -> run { }
            else -> {
                clearCounter()
                timerText = CustomTextView(context)
                addView(timerText)
                mHandler = Handler()
                LayoutParamsHelper.addRule(timerText, RelativeLayout.ALIGN_PARENT_END)
                LayoutParamsHelper.setRelativeParams(
                    timerText,
                    0,
                    0,
                    0,
                    ((DeviceScreen.Height * 0.5 * 0.045).toInt())
                )
                TextViewCompat.setTextAppearance(timerText!!, R.style.CustomTextStyle)
                timerText?.let {
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        LayoutParamsHelper.headerHeight() * if (DeviceScreen.DeviceRatio < 1.5) 0.25f else 0.35f
                    )
                    it.setTextColor(Color.WHITE)

                    it.text = context?.getString(R.string.txt_game_time)
                }
                timerText?.visibility = View.VISIBLE

                if (context != null) {
                    runnableTask = CountdownRunnable(l, timerText, context.getString(R.string.txt_time_min_sec))
                    mHandler?.post(runnableTask!!)
                }
            }
        }
    }

    /**
     * Same as startMemoryTimer, except that HARD also gets a countdown and the label offset uses
     * 5% instead of 4.5% of half the screen height.
     */
    fun startTimer(context: Context?, mDifficulty: String, l: Long) {
        when (mDifficulty) {
            "EASY", "MEDIUM" -> run { }
            else -> {
                clearCounter()
                timerText = CustomTextView(context)
                addView(timerText)
                mHandler = Handler()
                LayoutParamsHelper.addRule(timerText, RelativeLayout.ALIGN_PARENT_END)
                LayoutParamsHelper.setRelativeParams(
                    timerText,
                    0,
                    0,
                    0,
                    ((DeviceScreen.Height * 0.5 * 0.05).toInt())
                )
                TextViewCompat.setTextAppearance(timerText!!, R.style.CustomTextStyle)
                timerText?.let {
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        LayoutParamsHelper.headerHeight() * if (DeviceScreen.DeviceRatio < 1.5) 0.25f else 0.35f
                    )
                    it.setTextColor(Color.WHITE)

                    it.text = context?.getString(R.string.txt_game_time)
                }
                timerText?.visibility = View.VISIBLE

                if (context != null) {
                    runnableTask = CountdownRunnable(l, timerText, context.getString(R.string.txt_time_min_sec))
                    mHandler?.post(runnableTask!!)
                }
            }
        }
    }
}
