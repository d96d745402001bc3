/*
 * Text view for a circular label that keeps fill and stroke colours, a stroke width in pixels, and
 * oval and touch flags. Colour strings go through Color.parseColor into ints. The draw override
 * makes the view square, at its larger side, before the parent draws.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.syvinor.kidsongslcv.customview.CustomTextView

class CircleLabelView : CustomTextView {
    private var strokeWidth: Float = 0f
    var isOval: Boolean = false
    var isTouchable = true
    var label: String = ""
    var circleColor: Int = 0
    var strokeColor: Int = 0

    /**
     * The context!! throws on a null context. Only this constructor sets defaults; the attrs
     * constructor leaves the colours at 0 and the stroke width at 0f.
     */
    constructor(context: Context?) : super(context!!) {
        strokeWidth = 1f
        setStrokeColor("#ffffff")
        setSolidColor("#000000")
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    fun setOvalTextView(value: Boolean) {
        this.isOval = value
    }

    /**
     * Converts dp to pixels with the screen density, for example 2 dp at density 3 gives 6f.
     */
    fun setStrokeWidth(dp: Int) {
        this.strokeWidth = dp * context.resources.displayMetrics.density
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
     * name it does not know.
     */
    fun setStrokeColor(color: String) {
        this.strokeColor = Color.parseColor(color)
    }

    fun setSolidColor(color: String) {
        this.circleColor = Color.parseColor(color)
    }


    fun setCircleSelected(solid: String = "#00ff00", stroke: String = "#ffffff") {
        setSolidColor(solid)
        setStrokeColor(stroke)
    }

    fun isTouchEnable(value: Boolean) {
        this.isTouchable = value
    }

    override fun draw(canvas: Canvas) {
        val cPaint = Paint()
        cPaint.color = circleColor
        cPaint.flags = Paint.ANTI_ALIAS_FLAG
        val strokePaint = Paint()
        strokePaint.color = strokeColor
        strokePaint.flags = Paint.ANTI_ALIAS_FLAG
        // Picks the larger side, for example 80 wide by 120 high gives 120. Both exact dimensions
        // are then set to that, so the view ends up 120 by 120.
        val radius: Int
        if (height > width)
            radius = height
        else
            radius = width
        height = radius
        width = radius

        super.draw(canvas)
    }

    fun setDimension(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
