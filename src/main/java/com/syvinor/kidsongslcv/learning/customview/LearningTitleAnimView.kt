/*
 * Builds one round letter tile per non-space character of a text and animates them in three
 * stages: from random off-screen points to a word-per-line centre layout, then to a single row at
 * a set Y, then into an endless bob with small bubbles between letters of each word. Callers chain
 * the setters and then call startAnimation. initPoints fills three position maps keyed by random
 * view ids, and initViewsInStartPosition creates tiles carrying those ids. The animation methods
 * look tiles up through the ids. stop, start and destroy work through the isBouncing and
 * isFloating flags and the animator and bubble lists.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.ArrayMap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import app.drawable.DrawableManager
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.animation.ColorAnimator
import com.syvinor.kidsongslcv.animation.DampedCosineInterpolator
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.DeviceScreen
import state.AppState
import java.util.Random

class LearningTitleAnimView : RelativeLayout {

    companion object {

        const val TAG = "LearningTitleAnimView"
        /**
         * Default start delay, in ms, before letters leave the centre layout for the final row.
         */
        const val ANIMATE_TOP_DELAY = 1500L
        const val DURATION_BG_TRANSITION = 500L
        /**
         * Letters are created at this scale and shrink to 1 on reaching the row, so centre-layout
         * spacing uses mScaledViewSize.
         */
        const val SCALING_RATIO = 1.5f
    }

    /**
     * Only the animated path to the row invokes this, when the first letter starts moving; the
     * non-bouncing path never calls it.
     */
    interface EnterAnimationCallback {

        fun postEnterAnimation()
    }

    private val mWidth = DeviceScreen.Width
    private val mHeight = DeviceScreen.Height
    private var mTxt: String? = null
    private var mTxtSound: Int = 0
    private val mIds = ArrayList<Int>()
    private val mChars = ArrayList<String>()
    /**
     * Each map is keyed by a tile's view id and holds x, y in pixels for one stage: off-screen
     * start, centre layout, and final row.
     */
    private val mStartTranslateValues = ArrayMap<Int, Pair<Int, Int>>()
    private val mCenterTranslateValues = ArrayMap<Int, Pair<Int, Int>>()
    private val mEndTranslateValues = ArrayMap<Int, Pair<Int, Int>>()
    /**
     * Y of the final row; each letter sits 10% of a tile above or below it.
     */
    private var mFinalYOffset: Int = 0
    private val mBubbles = ArrayList<View>()
    private val mCharAnimators = ArrayList<ObjectAnimator>()
    private val mBubbleAnimators = ArrayList<ObjectAnimator>()
    /**
     * Flags for the current stage; start() acts only when both are false, as they are after stop()
     * cancels the float.
     */
    private var isBouncing = true
    private var isFloating = false
    private var animateTopDelay: Long = ANIMATE_TOP_DELAY

    /**
     * Unscaled tile side in pixels, which every size, gap and offset below is derived from.
     */
    private var mViewSize = 0
    private var mScaledViewSize = 0
    private var mCallback: EnterAnimationCallback? = null

    private lateinit var mColors: IntArray
    private lateinit var mBgAnimator: ColorAnimator

    constructor(context: Context) : super(context) {

        // With a screen height of 1000 px this gives 80 (ratio under 1.5) or 85; with 80,
        // mScaledViewSize is 120.
        mViewSize = if (DeviceScreen.DeviceRatio < 1.5) (mHeight * 0.080).toInt() else (mHeight * 0.085).toInt()
        mScaledViewSize = (mViewSize * SCALING_RATIO).toInt()
        Logger.verbose(TAG, "mWidth: ".plus(mWidth))
        Logger.verbose(TAG, "mHeight: ".plus(mHeight))
        mColors = resources.getIntArray(R.array.fun_learning_colors)
        // The background colour animator is set up with white and the backgroundColor property,
        // and given 500 ms.
        mBgAnimator = ColorAnimator.getInstance(this, Color.WHITE, "backgroundColor")
        mBgAnimator.setDuration(500)
        mBgAnimator.updateEndValue()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

        mViewSize = if (DeviceScreen.DeviceRatio < 1.5) (mHeight * 0.080).toInt() else (mHeight * 0.085).toInt()
        mScaledViewSize = (mViewSize * SCALING_RATIO).toInt()
        Logger.verbose(TAG, "mWidth: ".plus(mWidth))
        Logger.verbose(TAG, "mHeight: ".plus(mHeight))
        mColors = resources.getIntArray(R.array.fun_learning_colors)
        mBgAnimator = ColorAnimator.getInstance(this, Color.WHITE, "backgroundColor")
        mBgAnimator.setDuration(500)
        mBgAnimator.updateEndValue()
    }

    /**
     * Text and sound id must be set before startAnimation; spaces split the text into words and
     * get no tile.
     */
    fun setText(txt: String, txtSound: Int): LearningTitleAnimView {

        mTxt = txt
        mTxtSound = txtSound
        return this
    }

    fun setAnimateTopDelay(animateTopDelay: Long) : LearningTitleAnimView {

        this.animateTopDelay = animateTopDelay
        return this
    }

    fun setCallback(callback: EnterAnimationCallback?) : LearningTitleAnimView {

        mCallback = callback
        return this
    }

    /**
     * Must be set before startAnimation, because initPoints copies it into the end positions.
     */
    fun setViewFinalYOffset(finalYOffset: Int) : LearningTitleAnimView {

        mFinalYOffset = finalYOffset
        return this
    }

    /**
     * initPoints must run before initViewsInStartPosition, since the tiles take their ids and
     * start points from the maps it fills.
     */
    fun startAnimation(isBouncing: Boolean = true) {

        // A null text passes this check but yields no tiles, because initPoints skips it.
        if (mTxt != null && mTxt!!.isEmpty()) return

        initPoints()
        initViewsInStartPosition()
        this.isBouncing = isBouncing
        // Without bouncing, the background target becomes transparent and the letters jump
        // straight to the row.
        if (isBouncing) {
            animateToCentre()
        } else {
            mBgAnimator.setEndColor(Color.TRANSPARENT)
            mBgAnimator.updateEndValue()
            animateToTop(false)
        }
    }

    /**
     * Re-places letters and bubbles after stop() in non-bouncing mode. Cancelled float animators
     * leave letters mid-bob, so the letters are snapped back and the bubbles are rebuilt.
     */
    fun start() {

        if (!isBouncing && !isFloating) {
            removeBubbles()
            animateToTop(false)
        }
    }

    /**
     * The sound plays only while the app is in the foreground, and all letters fly to their centre
     * points together.
     */
    private fun animateToCentre() {

        if (AppState.IsAppInForeground) SoundService.playSound(context, mTxtSound);

        mIds.forEachIndexed { index, id ->
            val finalPoint = mCenterTranslateValues[id]!!
            val letter = findViewById<CustomTextView>(id)
            letter?.apply {
                this.animate()
                        .x(finalPoint.first.toFloat())
                        .y(finalPoint.second.toFloat())
                        .setDuration(1000)
                        .setStartDelay(100)
                        .setInterpolator(DampedCosineInterpolator(0.12, 15.0))
                        .withEndAction {
                            // All letters share duration and delay, so the last one finishing
                            // hands over to animateToTop once.
                            if (index == mIds.size - 1) {
                                animateToTop()
                            }
                        }
                        .start()
            }
        }
    }

    /**
     * enterAnim true animates from the centre layout; false sets end position and scale at once,
     * then adds bubbles and starts floating.
     */
    private fun animateToTop(enterAnim: Boolean = true) {
        if (enterAnim) {
            mIds.forEachIndexed { index, id ->
                val finalPoint = mEndTranslateValues[id]!!
                val letter = findViewById<CustomTextView>(id)
                letter?.apply {
                    this.animate()
                            .x(finalPoint.first.toFloat())
                            .y(finalPoint.second.toFloat())
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(300)
                            .setStartDelay(animateTopDelay)
                            .setInterpolator(AccelerateInterpolator())
                            .withStartAction {
                                // Only the first letter's start fires the callback and the
                                // background fade, so each runs once per animation.
                                if (index == 0) {
                                    mCallback?.postEnterAnimation()
                                    mBgAnimator.setEndColor(Color.TRANSPARENT)
                                    mBgAnimator.start()
                                }
                            }
                            .withEndAction {
                                // Bubbles and floating wait until the last letter lands, because
                                // their positions read the final coordinates.
                                if (index == mIds.size - 1) {
                                    addBubbles()
                                    startFloating()
                                }
                            }
                            .start()
                }
            }
        } else {
            for (id in mIds) {
                val finalPoint = mEndTranslateValues[id]!!
                val letter = findViewById<CustomTextView>(id)
                letter?.scaleX = 1f
                letter?.scaleY = 1f
                letter?.x = finalPoint.first.toFloat()
                letter?.y = finalPoint.second.toFloat()
            }
            addBubbles()
            startFloating()
        }
    }

    /**
     * charIndex walks the words in the same split order as initPoints, so mIds[charIndex] is the
     * tile for each character.
     */
    private fun addBubbles() {
        if (mIds.isEmpty()) return
        // With mViewSize 80, bubbles are 32 px; every bubble uses the first letter's row Y, not
        // its own letter's.
        val bubbleSize = (mViewSize * 0.40).toInt()
        val firstCharPosition = mEndTranslateValues[mIds[0]]
        val y = firstCharPosition?.second ?: 0

        mTxt?.apply {
            var charIndex = 0
            for (s in this.split(" ")) {
                for (i in s.indices) {
                    // no bubble after the last letter of a word
                    if (s.length - 1 != i) {
                        val id = mIds[charIndex]
                        val charView = findViewById<View>(id)
                        val firstPoint = mEndTranslateValues[charView.id]!!
                        val bubble = View(context)
                        bubble.layoutParams = LayoutParams(bubbleSize, bubbleSize)
                        // Places the bubble flush with the right edge of its letter's tile, e.g. x
                        // + 80 - 32 = x + 48.
                        val x = firstPoint.first + mViewSize - bubbleSize * 1
                        // Even positions sit low and odd ones high: with tile 80 and bubble 32, y
                        // + 60 and y + 3.
                        val finalY = if (i % 2 == 0) (y + mViewSize - bubbleSize * 0.60).toInt()
                        else (y + bubbleSize * 0.10).toInt()
                        bubble.x = x.toFloat()
                        bubble.y = finalY.toFloat()
                        bubble.scaleX = 0f
                        bubble.scaleY = 0f
                        bubble.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        bubble.background =
                            DrawableManager.builder.createOvalFromResource(context, android.R.color.white, (mViewSize * 0.05).toInt(), R.color.circle_stroke)
                        mBubbles.add(bubble)
                        Logger.verbose(TAG, "Adding mBubbles")
                        addView(bubble)
                        // Bubbles grow from scale 0 to 1 over 500 ms after a 300 ms delay.
                        bubble.animate()?.apply {
                            this.scaleX(1f)
                            this.scaleY(1f)
                            this.setDuration(500)
                            .setStartDelay(300)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .start()
                        }
                    }
                    charIndex++
                }
            }
        }

        // Brings tiles above the bubbles added after them, so bubbles show only at the gaps.
        for (id in mIds) {
            findViewById<View>(id)?.bringToFront()
        }
    }

    /**
     * Only bubble views are removed; letter tiles stay in the layout.
     */
    private fun removeBubbles() {

        for (bubble in mBubbles) {
            removeView(bubble)
        }
        mBubbles.clear()
    }

    /**
     * Tiles are added in mIds order, so mChars[index] is the character for each id.
     */
    private fun initViewsInStartPosition() {
        var index = 0
        var colorIndex = 0
        for (id in mIds) {
            val text = mChars[index]
            // Colours cycle through the array: with 5 colours the sixth letter resets to index 0,
            // and the index then continues from 1.
            val randColor = mColors[if (colorIndex > mColors.size - 1) 0.also {
                colorIndex = 0;
            } else colorIndex]
            val startPoint = mStartTranslateValues[id]
            val letter = CustomTextView(context)
            letter.id = id
            letter.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The text fills 75% of the tile, with 8% padding on each side, inside an oval with a
            // white-main stroke.
            letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mViewSize * 0.75f))
            letter.setTextColor(Color.parseColor("#ffffff"))
            letter.x = startPoint?.first?.toFloat() ?: 0f
            letter.y = startPoint?.second?.toFloat() ?: 0f
            letter.setPadding((mViewSize * 0.08).toInt(), (mViewSize * 0.08).toInt(), (mViewSize * 0.08).toInt(), (mViewSize * 0.08).toInt())
            val randColor1 = resources.getIntArray(R.array.fun_learning_colors)[colorIndex]
            letter.background = DrawableManager.builder.createOval(randColor.toInt(), (mViewSize * 0.05).toInt(), resources.getColor(R.color.whitemain))
            letter.text = text
            letter.gravity = Gravity.CENTER
            letter.layoutParams = LayoutParams(mViewSize, mViewSize)
            letter.scaleX = SCALING_RATIO
            letter.scaleY = SCALING_RATIO
            addView(letter)
            colorIndex++
            index++
        }
    }

    /**
     * Appends to the id, character and position lists; only destroy clears them.
     */
    private fun initPoints() {

        mTxt?.apply {

            val random = Random()
            val words = this.split(" ")
            // Width estimate for the row: tiles at mViewSize each, plus 0.6 per space, used only
            // to choose where x starts.
            val finalLineEndX =  (mTxt!!.length - (words.size - 1)) * mViewSize + ((words.size - 1) * .60f)
            var finalLineStartX = (mWidth / 2 - (finalLineEndX / 2)).toInt()
            val finalYOffset = mFinalYOffset

            Logger.verbose(TAG, "finalTotalTxtSize:: ".plus(finalLineEndX))
            Logger.verbose(TAG, "finalLineStartX:: ".plus(finalLineStartX))

            // x advances 0.8 tile per letter plus 0.6 tile per word break, so row tiles overlap
            // and words sit slightly apart.
            var x = finalLineStartX
            var offsetY = 0
            var txtIndex = 0
            for (s in this.split(" ")) {
                var offsetX = 0

                if (txtIndex == 0) {
                    // Centres each word on its own line, e.g. width 1080, scaled 120, "CAT": 540 -
                    // 180 + 4 = 364, with later letters at 486 and 608.
                    finalLineStartX = mWidth / 2 - (s.length * (mScaledViewSize) / 2) + ((s.length - 1) * (mScaledViewSize) * 0.02).toInt()
                    // The first line sits one scaled tile above mid-screen, and each later word
                    // goes 1.2 scaled tiles lower.
                    offsetY = mHeight / 2 - mScaledViewSize
                } else {
                    finalLineStartX = mWidth / 2 - (s.length * (mScaledViewSize) / 2) + ((s.length - 1) * (mScaledViewSize) * 0.02).toInt()
                    offsetY += (mScaledViewSize * 1.2).toInt()
                    x += (.60f * mViewSize).toInt()
                }

                var charIndex = 0
                for (text in s) {

                    if (charIndex != 0)
                        offsetX += mScaledViewSize + (mScaledViewSize * 0.02).toInt()

                    x = (mViewSize * 0.80f).toInt() + x
                    var randomTransX = 0
                    var randomTransY = 0
                    // start each letter just outside a random edge of the screen
                    if (random.nextBoolean()) {

                        // Either a random x with y just above or below the screen, or a random y
                        // with x just left or right of it.
                        randomTransX = random.nextInt(mWidth + (mViewSize * 0.50f).toInt())
                        randomTransY = if (random.nextBoolean()) -mScaledViewSize else mHeight + (mViewSize * 0.50f).toInt()
                    } else {

                        randomTransX = if (random.nextBoolean()) -mScaledViewSize else mWidth + (mViewSize * 0.50f).toInt()
                        randomTransY = random.nextInt(mHeight + (mViewSize * 0.50f).toInt())
                    }

                    // Draws ids from 0 to 9999 until one is not yet in mIds, so ids are unique
                    // within this view's list.
                    var randomId: Int
                    do {
                        randomId = random.nextInt(10000)
                    } while (mIds.contains(randomId))
                    mIds.add(randomId)
                    mChars.add(text.toString())
                    mStartTranslateValues[randomId] = Pair(randomTransX, randomTransY)
                    mCenterTranslateValues[randomId] = Pair(finalLineStartX + offsetX, offsetY)
                    // Alternates within each word: even letters 10% of a tile above the row Y, odd
                    // letters 10% below, e.g. -8 and +8 for tile 80.
                    mEndTranslateValues[randomId] = Pair(x, finalYOffset + (mViewSize * (if (charIndex % 2 == 0) -0.10 else 0.10)).toInt())
                    charIndex++
                }
                txtIndex++
            }

        }
    }

    /**
     * Marks the view as floating and records the animators, so stopFloating can cancel them.
     */
    private fun startFloating() {

        isBouncing = false
        isFloating = true
        mCharAnimators.clear()
        mBubbleAnimators.clear()

        for (id in mIds) {

            Logger.verbose(TAG, "startFloating:: view")
            val view = findViewById<CustomTextView>(id)
            // Each letter bobs 8% of a tile downward and back, e.g. 6.4 px for tile 80, forever.
            val animator = ObjectAnimator.ofFloat(view!!, View.Y, view.y, view.y + (.08 * mViewSize).toFloat());
            animator?.apply {
                // Random delays and durations of 1000 to 1999 ms keep letters out of step; bubbles
                // use 1500 to 2499 ms durations.
                this.startDelay = (1000 + Random().nextInt(1000)).toLong()
                this.duration = (1000 + Random().nextInt(1000)).toLong()
                this.repeatMode = ObjectAnimator.REVERSE
                this.repeatCount = ObjectAnimator.INFINITE
                this.start()
            }
            mCharAnimators.add(animator)
        }
        for (bubble in mBubbles) {
            Logger.verbose(TAG, "startFloating:: bubble")
            val animator = ObjectAnimator.ofFloat(bubble, View.Y, bubble.y, bubble.y + (.08 * mViewSize).toFloat());
            animator?.apply {
                this.startDelay = (1000 + Random().nextInt(1000)).toLong()
                this.duration = (1500 + Random().nextInt(1000)).toLong()
                this.repeatMode = ObjectAnimator.REVERSE
                this.repeatCount = ObjectAnimator.INFINITE
                this.start()
            }
            mBubbleAnimators.add(animator)
        }
    }

    /**
     * The sound stops in every case, but floating is cancelled only if it is running; stopping
     * during the entry leaves isBouncing true, so start() then does nothing.
     */
    fun stop() {

        SoundService.stopSound(context, mTxtSound)
        if (!isFloating) return
        stopFloating()
    }

    /**
     * cancel leaves each view at its current Y, which is why start() re-places the letters.
     */
    private fun stopFloating() {

        isFloating = false
        for (animator in mCharAnimators) animator.cancel()
        for (animator in mBubbleAnimators) animator.cancel()
        mCharAnimators.clear()
        mBubbleAnimators.clear()
    }

    /**
     * Ends the background animator and clears the text, callback and maps, so startAnimation needs
     * new text afterwards.
     */
    fun destroy() {

        mBgAnimator.destroy()
        mTxt = null
        mCallback = null
        mIds.clear()
        mChars.clear()
        mStartTranslateValues.clear()
        mCenterTranslateValues.clear()
        mEndTranslateValues.clear()

        stopFloating()
        removeBubbles()
    }
}
