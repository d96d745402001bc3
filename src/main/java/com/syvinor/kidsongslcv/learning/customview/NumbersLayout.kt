/*
 * Shows `num` copies of one image in one or two rows taken from an inflated layout, slides the
 * rows in, then shakes every image and notifies a callback. `addRows` clears children left from an
 * earlier call and splits the count across two rows when it is above 4. It sizes images from the
 * screen height and chains them left to right with RIGHT_OF rules that use ids 1..num. The end of
 * the row-one slide reaches this class's own `onAnimationEnd`, which shakes row one, and the end
 * of the row-two slide shakes row two. `shakeAnim` keeps its once-only counter per call, so with
 * two rows the callback fires twice, once per row.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.resources.ResourceIds

/**
 * The layout is its own listener for the row-one slide animation.
 */
class NumbersLayout : RelativeLayout, Animator.AnimatorListener {

    var callback: Callback? = null

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        inflate(context, R.layout.view_numbers_row, this)
    }

    private fun shakeAnim(layout: RelativeLayout) {
        // the callback is notified only once per shake, by the first child animation to end
        var count = 0
        for (i in 0 until layout.childCount) {
            // Each child rotates 0, -6, 6, -6, 6, 0 degrees over 2500 ms at a linear rate, so each
            // of the five swings lasts 500 ms.
            val animator = android.animation.ObjectAnimator.ofFloat(
                layout.getChildAt(i),
                View.ROTATION,
                0f,
                -6f,
                6f,
                -6f,
                6f,
                0f
            )
            animator.duration = 2500
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (count == 0) {
                        count = 1
                        callback?.onAnimationEnd()
                    }
                    animation.cancel()
                    // Dropping the listeners after the first end keeps this animator from calling
                    // back again.
                    animation.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
        }
    }

    /**
     * The layout must hold the two row containers. `path` is decoded again for every image, and
     * when `BitmapFactory` cannot decode it, that image is left empty.
     */
    fun addRows(path: String, num: Int, context: Context) {
        // create row1 layout to attach child views
        var divisor = num
        var row1 = findViewById<RelativeLayout>(ResourceIds.numbersRowOne)
        // The single-row branch below sets a top margin on row one, so it is reset here before the
        // row is reused.
        if (row1.getChildCount() > 0) {
            val lp = row1.getLayoutParams() as RelativeLayout.LayoutParams
            lp.topMargin = 0
            row1.layoutParams = lp
            row1.removeAllViews()
        }
        var row2 = findViewById<RelativeLayout>(ResourceIds.numbersRowTwo)
        if (row2.getChildCount() > 0) row2.removeAllViews()
        row1 = findViewById(ResourceIds.numbersRowOne)
        row1.setVisibility(VISIBLE)
        // `divisor` is how many images go in row one. For example, num 7 gives 4 and 3, num 6
        // gives 3 and 3, and num 4 or less puts all of them in row one.
        if (num > 4) {
            row2 = findViewById(ResourceIds.numbersRowTwo)
            row2.setVisibility(VISIBLE)
            divisor = if (num % 2 != 0) {
                num / 2 + 1
            } else {
                num / 2
            }
        }
        // Images are square, with the side set to 20% of the screen height; a height of 1080 gives
        // a 216 px side and a 12 px margin.
        val NUMBER_WIDTH = (DeviceScreen.Height * 0.2).toInt()
        val NUMBER_MARGIN = (NUMBER_WIDTH * 0.06).toInt()
        var i = 1
        while (i <= num) {

            // create image view for numbers
            val imageView = ImageView(context)

            imageView.setImageBitmap(
                BitmapFactory.decodeFile(
                    path
                )
            )

            // set id for images
            imageView.id = i
            // Ids start at 1 so that RIGHT_OF can point at the previous image by the id `i - 1`.
            imageView.tag = i
            // image position
            var position = 0
            if (i <= divisor) {

                // add first row
                row1.addView(imageView)


                // find position
                position = row1.childCount - 1
                // The first child of a row keeps position 0 and gets no rule, so it sits at the
                // row's left. Any other child is placed right of id `i - 1`; with num 7, image 5
                // starts row two and image 6 goes right of 5.
                if (position != 0) {
                    position = i - 1
                }
            } else {

                // add second row
                row2.addView(imageView)

                // find position
                position = row2.childCount - 1
                if (position != 0) {
                    position = i - 1
                }
            }

            // set layout properties
            val layoutParams = imageView.layoutParams as LayoutParams
            layoutParams.leftMargin = NUMBER_MARGIN
            layoutParams.rightMargin = NUMBER_MARGIN
            layoutParams.width = NUMBER_WIDTH
            layoutParams.height = NUMBER_WIDTH
            if (position != 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, position)
            }
            // set layout params
            imageView.layoutParams = layoutParams

            i++
        }
        var objectAnimator1: ObjectAnimator

        // if number is greater than 4
        if (num > 4) {
            row1 = findViewById<RelativeLayout>(ResourceIds.numbersRowOne)
            // set animation for row one
            objectAnimator1 =
                ObjectAnimator.ofFloat(row1, "translationX", -(DeviceScreen.Width + NUMBER_WIDTH)
                    .toFloat(), 0f)
            objectAnimator1.setDuration(600)
            objectAnimator1.start()
            objectAnimator1.addListener(this)

            // set animation for row two
            val objectAnimator2: ObjectAnimator =
                ObjectAnimator.ofFloat(row2, "translationX", (DeviceScreen.Width + NUMBER_WIDTH)
                    .toFloat(), 0f)
            objectAnimator2.setDuration(600)
            objectAnimator2.start()
            objectAnimator2.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    shakeAnim(findViewById(ResourceIds.numbersRowTwo))
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            row1 = findViewById(ResourceIds.numbersRowOne)
            val lp = row1.getLayoutParams() as LayoutParams
            // With one row, it is pushed down by half an image and slides up from 70% of the
            // screen height.
            lp.topMargin = (NUMBER_WIDTH * 0.5).toInt()
            row1.layoutParams = lp

            // set animation for row one
            objectAnimator1 = ObjectAnimator.ofFloat(
                row1,
                "translationY",
                (DeviceScreen.Height * 0.7).toFloat(),
                0f
            )
            objectAnimator1.setDuration(600)
            objectAnimator1.start()
            objectAnimator1.addListener(this)
        }
    }

    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * This only runs as the listener of the row-one slide, so it shakes row one alone.
     */
    override fun onAnimationEnd(animation: Animator) {
        val row1 = findViewById<RelativeLayout>(ResourceIds.numbersRowOne)
        shakeAnim(row1)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    // set callback
    fun setListener(callback: Callback) {
        this.callback = callback
    }

    /**
     * Notified once per shaken row, when that row's first image finishes shaking.
     */
    interface Callback {
        fun onAnimationEnd()
    }
}
