/*
 * A RelativeLayout that draws a coloured circular backdrop and stacks either an image or a
 * CircleLabelView on top of it; which one is picked once at construction by isImage and never
 * changes. The backdrop is a square bitmap filled with mColor, stroked with a white ring and
 * wrapped in a RoundedBitmapDrawable. Image setters act only in image mode, and setTextParams only
 * in label mode, because the other child stays null. resetLayout rebuilds the backdrop after a
 * colour change, since the colour is baked into the bitmap.
 */
package com.syvinor.kidsongslcv.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import app.log.Logger
import com.syvinor.kidsongslcv.learning.customview.CircleLabelView

/**
 * Only this programmatic constructor exists, so the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class CircleItemView(context: Context, private val mImageWidth: Int, private val mImageHeight: Int, private var mColor: Int, private var isImage: Boolean) : RelativeLayout(context) {
    private var mCircle: ImageView? = null
    private var mTexts: CircleLabelView? = null
    private var mDottedLines: DashPathEffect? = null
    private var mImages: ImageView? = null
    private var mListener: OnImageClickListener? = null
    var label: String = ""

    init {
        initialize()
    }

    private fun initialize() {
        // Exactly one of mImages and mTexts is created; the other stays null, which makes the
        // mode-specific setters no-ops.
        if (isImage) mImages = ImageView(getContext()).apply {
            adjustViewBounds = true
        } else mTexts = CircleLabelView(getContext())
        mCircle = ImageView(getContext())
        mDottedLines = DashPathEffect(floatArrayOf(8f, 8f), 1f)
        val roundedDrawable = createRoundedBitmapDrawableWithBorder(mImageWidth, mImageHeight)
        mCircle!!.setImageDrawable(roundedDrawable)
        // The circle is added first so that it draws beneath the image or label.
        addView(mCircle)
        addView(if (isImage) mImages else mTexts)
    }

    fun setListener(mListener: OnImageClickListener) {
        this.mListener = mListener
    }

    fun setImage(path: Int) {
        if (isImage) mImages?.setImageResource(path)
    }

    fun setImageDraw(path: Drawable?) {
        if (isImage) mImages?.setImageDrawable(path)
    }

    fun setBlackColor() {
        // SRC_ATOP paints the fixed colour only over the image's opaque pixels; setColorVisible
        // removes it again.
        if (isImage) mImages?.setColorFilter(Color.parseColor("#ff5bcf"), PorterDuff.Mode.SRC_ATOP)
    }

    fun setColorVisible() {
        if (isImage) mImages?.clearColorFilter()
    }

    fun setSolidColor(color: Int) {
        // ImageView.setColorFilter(int) uses SRC_ATOP, so this recolours both the fill and the
        // white ring of the backdrop bitmap.
        mCircle?.setColorFilter(color)
    }

    fun setCircleColor(color: Int) {
        mCircle?.setColorFilter(color)
    }

    fun resetLayout(color: Int) {
        // The colour must be stored before the rebuild, because
        // createRoundedBitmapDrawableWithBorder reads mColor.
        mColor = color
        val roundedDrawable = createRoundedBitmapDrawableWithBorder(mImageWidth, mImageHeight)
        mCircle?.setImageDrawable(roundedDrawable)
    }

    private fun createRoundedBitmapDrawableWithBorder(i : Int , j : Int): RoundedBitmapDrawable {
        Logger.info("Width", mImageWidth.toString())
        Logger.info("Width", mImageHeight.toString())
        Logger.info("Width", i.toString())
        Logger.info("Width", j.toString())
        // Example: i = j = 90 gives border 2.0, corner radius 45 and a 92-pixel bitmap, with a
        // 5-pixel white stroke centred on radius 46.
        val borderWidth :Float = Math.max(i,j) / 45f
        val radius1 = Math.max(i,j) / 2
        val  circleSize1 = (Math.max(i,j) + borderWidth).toInt()
        var circleSize = circleSize1
        // Bitmap.createBitmap throws on non-positive sizes, so zero or negative dimensions fall
        // back to 50.
        if (circleSize <= 0)
            circleSize = 50
        val bitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()

        paint.style = Paint.Style.FILL
        paint.color = mColor
        // drawPaint fills the whole square, corners included; the rounded drawable's corner radius
        // later clips those corners away.
        canvas.drawPaint(paint)

        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = borderWidth * 2.5f
        paint.color = Color.WHITE
        canvas.drawCircle(canvas.width / 2.0f, canvas.width / 2.0f, circleSize/2.0f, paint)

         val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
         circularBitmapDrawable.setCornerRadius(radius1.toFloat())
         circularBitmapDrawable.setAntiAlias(true)
        return circularBitmapDrawable
    }

    fun setDottedLines(points: FloatArray?) {
        mDottedLines = DashPathEffect(floatArrayOf(8f, 8f), 1f)
        val roundedDrawable = createRoundedBitmapDrawableWithBorder(mImageWidth, mImageHeight)
        mCircle?.setImageDrawable(roundedDrawable)
    }

    fun setTag(tag: Int) {
    }

    fun setTextParams(text: String?,
                      color: String? = "#00000000",
                      textColor: Int = Color.BLACK,
                      size: Int = 200,
                      isOval: Boolean = false,
                      touchEnable : Boolean = false) {
        mTexts?.setText(text)
        mTexts?.setGravity(Gravity.CENTER)
        mTexts?.setTextColor(Color.WHITE)
        // color!! throws if null is passed explicitly; the default is a fully transparent colour
        // string.
        mTexts?.setSolidColor(color!!)
        mTexts?.isOval = isOval
        // The text itself is always drawn white; the textColor argument goes to the label's stroke
        // colour.
        mTexts?.strokeColor = textColor
        mTexts?.setDimension(size, size)
        mTexts?.isTouchEnable(touchEnable)
        mTexts?.invalidate()
    }

    interface OnImageClickListener {
        fun ImageViewOnClickListener(v: View)
    }
}
