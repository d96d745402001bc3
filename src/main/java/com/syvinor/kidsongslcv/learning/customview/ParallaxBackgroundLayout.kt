/*
 * Inflates a set of background image views, sizes them from images in the tracing pack, and
 * scrolls two of the layers sideways with looping animators. init must run first so the views have
 * drawables and sizes. startAnimation builds new animators only while animList is empty, so later
 * calls resume or restart the same ones. Because the scroll offset reads the view width, animators
 * should be built after layout. stopAnimation ends and clears them, so the next start rebuilds
 * them from the current widths.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import app.core.LayoutParamsHelper
import app.log.BitmapLoader
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen

class ParallaxBackgroundLayout : RelativeLayout {

    /**
     * Holds every animator that parallaxRunning creates. pauseAnimation, startAnimation and
     * stopAnimation all act on this list.
     */
    private val animList = ArrayList<ValueAnimator>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(getContext(), R.layout.uppercasezlayout, this)
    }

    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.uppercasezlayout, this)
    }

    /**
     * Over length ms the value runs from 0 to 1 and then repeats forever. bgOne slides right by up
     * to its own width, and bgTwo trails it by offset. With width 1000 and offset 1000, at value
     * 0.5 bgOne sits at 500 and bgTwo at -500, so the pair covers the strip with no gap.
     */
    private fun parallaxRunning(bgOne: View, bgTwo: View, length: Long, offset: Int) {
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = length
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                bgOne.translationX = value * bgOne.width
                bgTwo.translationX = (value * bgOne.width) - offset
            }
        }
        animList.add(anim)
        anim.start()
    }

    private fun setParams(imageView: ImageView, drawable: Drawable, bgWidth: Int, bgHeight: Int) {
        imageView.background = drawable
        imageView.visibility = View.VISIBLE
        // The value is a negative fraction of the width. For example, bgWidth 734 gives -100,
        // which is passed in both the third and the fifth argument positions, with the view
        // aligned to the bottom of the parent.
        val leftPadding: Int = -(bgWidth / 7.34f).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(imageView, bgWidth, bgHeight, leftPadding, 0, leftPadding, 0, RelativeLayout.ALIGN_PARENT_BOTTOM)
    }

    /**
     * Throws if charObjs is null or empty, or if the first item's tracingDrawablePath is null.
     */
    fun init(mActObj: LActTracingObj) {

        val bitmap: Bitmap? = BitmapLoader.decodeFileScaled(
            PackUtil.getBitmapFolder(mActObj.charObjs!![0].tracingDrawablePath!!, "Z BG ground_L3.jpg"),
            DeviceScreen.Width,
            DeviceScreen.Height
        )
        val drawable = BitmapDrawable(this.resources, bitmap)
        val bgSizePair = BitmapLoader.getFileSize(
            PackUtil.getBitmapFolder(mActObj.charObjs[0].tracingDrawablePath!!, "Z BG ground_L3.jpg")
        )

        // Scales the pair's first value by the ratio of screen height to its second value. For
        // example, (2000, 1000) on a 1080-high screen gives 2160, and this value is used as the
        // width of every layer.
        val height = ((DeviceScreen.Height / (bgSizePair.second.toFloat())).toFloat() * (bgSizePair.first.toFloat())).toInt()

        var bgParallaxOne = findViewById<ImageView>(ResourceIds.mBg1)
        setParams(bgParallaxOne, drawable, height.toInt(), DeviceScreen.Height)

        val bitmap2: Bitmap? = BitmapLoader.decodeFileScaled(
            PackUtil.getBitmapFolder(mActObj.charObjs[0].tracingDrawablePath!!, "Z BG ground_L2.png"),
            DeviceScreen.Width,
            DeviceScreen.Height
        )
        val drawable2 = BitmapDrawable(this.resources, bitmap2)
        val bgSizePair1 = BitmapLoader.getFileSize(
            PackUtil.getBitmapFolder(mActObj.charObjs[0].tracingDrawablePath!!, "Z BG ground_L2.png")
        )

        // For example, height 2160 with the pair (2000, 500) gives 540, which becomes the layer's
        // height.
        val height2 = (height / (bgSizePair1.first.toFloat())).toFloat() * (bgSizePair1.second.toFloat())

        var bgParallaxTwo = findViewById<ImageView>(ResourceIds.mBg2)
        setParams(bgParallaxTwo, drawable2, height.toInt(), height2.toInt())

        var bgParallaxTwoDuplicate = findViewById<ImageView>(ResourceIds.mBg2Duplicate)
        // The duplicate gets the same drawable and size as its partner, so the two can tile during
        // the scroll.
        setParams(bgParallaxTwoDuplicate, drawable2, height.toInt(), height2.toInt())

        val bitmap3: Bitmap? = BitmapLoader.decodeFileScaled(
            PackUtil.getBitmapFolder(mActObj.charObjs[0].tracingDrawablePath!!, "Z BG ground_L1.png"),
            DeviceScreen.Width,
            DeviceScreen.Height
        )
        val drawable3 = BitmapDrawable(this.resources, bitmap3)
        val bgSizePair2 = BitmapLoader.getFileSize(
            PackUtil.getBitmapFolder(mActObj.charObjs[0].tracingDrawablePath!!, "Z BG ground_L1.png")
        )

        val height3 = (height / (bgSizePair2.first.toFloat())).toFloat() * (bgSizePair2.second.toFloat())

        var bgParallaxThree = findViewById<ImageView>(ResourceIds.mBg3)
        setParams(bgParallaxThree, drawable3, height.toInt(), height3.toInt())

        var bgParallaxThreeDuplicate = findViewById<ImageView>(ResourceIds.mBg3Duplicate)
        setParams(bgParallaxThreeDuplicate, drawable3, height.toInt(), height3.toInt())

    }

    fun pauseAnimation() {
        if (animList.isNotEmpty()) {
            for (anim in animList) {
                anim.pause()
            }
        }
    }

    /**
     * Only the mBg2 pair and the mBg3 pair animate, and the mBg1 layer stays still. The first pair
     * loops every 20000 ms and the second every 2500 ms, so the second moves faster.
     */
    fun startAnimation() {
        if (animList.isNotEmpty()) {
            for (anim in animList) {
                if (anim.isPaused) {
                    anim.resume()
                } else {
                    anim.start()
                }
            }
        } else {
            var bgParallaxTwo = findViewById<ImageView>(ResourceIds.mBg2)
            var bgParallaxTwoDuplicate = findViewById<ImageView>(ResourceIds.mBg2Duplicate)
            parallaxRunning(bgParallaxTwo, bgParallaxTwoDuplicate, (25 * 800L).toLong(), bgParallaxTwo.width.toInt())
            var bgParallaxThree = findViewById<ImageView>(ResourceIds.mBg3)
            var bgParallaxThreeDuplicate = findViewById<ImageView>(ResourceIds.mBg3Duplicate)
            parallaxRunning(bgParallaxThree, bgParallaxThreeDuplicate, 2500L, bgParallaxThree.width.toInt())
        }
    }

    /**
     * end() jumps each animator to its final value and cancel() stops it. The list is then
     * cleared, so the next startAnimation creates fresh animators.
     */
    fun stopAnimation() {
        if (animList.isNotEmpty()) {
            for (anim in animList) {
                anim.end()
                anim.cancel()
            }
        }
        animList.clear()
    }

}
