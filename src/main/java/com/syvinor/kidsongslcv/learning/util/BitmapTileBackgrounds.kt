/*
 * Paints a background into a bitmap the caller supplies and wraps it in a BitmapDrawable. The
 * bitmap is first flooded with a solid color, then a drawable resource is tiled over it through a
 * repeating BitmapShader. After that, a border may be stroked and the result may be copied into a
 * rounded-corner bitmap. The public entry points differ only in the pattern resource, the alpha
 * and the finishing steps they choose. Each one first writes the object-level semiAlpha flag and
 * then calls a private processing method, which reads that flag while painting; a later call
 * overwrites it.
 */
package com.syvinor.kidsongslcv.learning.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable

import com.syvinor.kidsongslcv.R

import app.log.Logger

/**
 * Holds one piece of state, semiAlpha. processingBitmap and processingBitmap1 turn it into alpha
 * 85 of 255. The resource-id processingBitmap2 turns it into 45. The alpha-taking
 * processingBitmap2 never reads it.
 */
object BitmapTileBackgrounds {
    // When set, the tiled pattern is drawn semi-transparent
    private var semiAlpha: kotlin.Boolean = false
    private val stops: kotlin.FloatArray =
        listOf(0.0f, 0.5f, 1.0f).toFloatArray()

    /**
     * Tiles the pattern (ic_bg_pattern by default) fully opaque over the color and adds a border.
     * The painted bitmap is returned without rounding.
     */
    fun tiles(context: Context, color: Int, newBitmap: Bitmap, isBlend: kotlin.Boolean = false, id: Int = R.drawable.ic_bg_pattern, isFrame: kotlin.Boolean = true): BitmapDrawable? {
        semiAlpha = false
        return processingBitmap(context, id, newBitmap, color, isFrame, isBlend)
    }

    /**
     * Paints exactly as tiles does, but returns a copy with 10-pixel rounded corners instead of
     * the painted bitmap.
     */
    fun tiles1(context: Context, color: Int, newBitmap: Bitmap, isBlend: kotlin.Boolean = false, id: Int = R.drawable.oval_pattern, isFrame: kotlin.Boolean = true): BitmapDrawable? {
        semiAlpha = false
        return processingBitmap1(context, id, newBitmap, color, isFrame, isBlend)
    }

    /**
     * Draws the pattern at alpha 45 of 255, with a border and rounded corners.
     */
    fun tilesLearn(context: Context, color: Int, newBitmap: Bitmap, isBlend: kotlin.Boolean = false, id: Int = R.drawable.oval_pattern, isFrame: kotlin.Boolean = true): BitmapDrawable? {
        semiAlpha = true
        return processingBitmap2(context, id, newBitmap, color, isFrame, isBlend)
    }

    /**
     * Applies the caller's alpha to the pattern and draws neither border nor rounded corners. The
     * semiAlpha write has no effect on this path.
     */
    @JvmStatic
    fun tiles2(alpha: Int, context: Context, color: Int, newBitmap: Bitmap, id: Int, isBlend: kotlin.Boolean = false, isFrame: kotlin.Boolean = true): BitmapDrawable? {
        semiAlpha = true
        return processingBitmap2(alpha, context, id, newBitmap, color, isFrame, isBlend)
    }

    /**
     * Passes resource id 0, so the bitmap is only flooded with the color. No pattern or border is
     * drawn, whatever isFrame says.
     */
    fun blendBg(context: Context, color: Int, isFrame: kotlin.Boolean = true, newBitmap: Bitmap): BitmapDrawable? {
        semiAlpha = false
        return processingBitmap(context, 0, newBitmap, color, isFrame)
    }

    /**
     * Same as the other blendBg but accepts a nullable context. A null context returns null after
     * logging and leaves the bitmap unpainted.
     */
    fun blendBg(context: Context?, newBitmap: Bitmap, color: Int, isFrame: kotlin.Boolean = true): BitmapDrawable? {
        semiAlpha = false
        return processingBitmap(context, 0, newBitmap, color, isFrame)
    }

    /**
     * Paints straight into the caller's bitmap, so that bitmap must be mutable; a Canvas cannot be
     * created on an immutable one. The returned drawable wraps this same bitmap.
     */
    private fun processingBitmap(context: Context?, id: Int, bitmap: Bitmap, color: Int, isFrame: kotlin.Boolean = true, isBlend: kotlin.Boolean = false): BitmapDrawable? {
        Logger.verbose("processingBitmap", "obj frame.width height -> " + bitmap.getWidth()+ ", " + bitmap.getHeight())
        if (context == null) {
            return null
        }
        val width = bitmap.getWidth()
        val canvasBoardFrame = Canvas(bitmap)
        // drawColor blends the color over whatever the bitmap already held, so a translucent color
        // leaves earlier pixels partly visible.
        canvasBoardFrame.drawColor(color)
        if (id != 0) {
            val pattern = BitmapFactory.decodeResource(context.getResources(), id)
            val bitmapShader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val paint = Paint()
            if (semiAlpha) {
                paint.setAlpha(85)
            }
            paint.setAntiAlias(true)
            paint.setShader(bitmapShader)
            // Both sides of the pattern rectangle use the width. On a 200 by 300 bitmap the
            // pattern covers the top 200 by 200 square, and the rest shows only the flat color.
            val side = width.toFloat()
            canvasBoardFrame.drawRect(RectF(0.0f, 0.0f, side, side), paint)
            paint.setStyle(Paint.Style.STROKE)
            // The shader stays set, so the border is stroked with the pattern. White only resets
            // the paint alpha to 255, so the border is opaque even after alpha 85.
            paint.setColor(Color.WHITE)
            paint.setStrokeWidth(2.0f)
            paint.setStrokeCap(Paint.Cap.ROUND)
            // The border rectangle is inset by 2 pixels on each side. For a width of 100 it runs
            // from 2 to 98, and the 2-pixel stroke straddles that line.
            val borderEnd = side - 2
            if (isFrame) canvasBoardFrame.drawRect(RectF(2.0f, 2.0f, borderEnd, borderEnd), paint)
        }
        return BitmapDrawable(context.getResources(), bitmap)
    }

    private fun processingBitmap1(context: Context?, id: Int, bitmap: Bitmap, color: Int, isFrame: kotlin.Boolean = true, isBlend: kotlin.Boolean = false): BitmapDrawable? {
        Logger.verbose("processingBitmap", "obj frame.width height -> " + bitmap.getWidth()+ ", " + bitmap.getHeight())
        if (context == null) {
            return null
        }
        val width = bitmap.getWidth()
        val canvasBoardFrame = Canvas(bitmap)
        canvasBoardFrame.drawColor(color)
        if (id != 0) {
            val pattern = BitmapFactory.decodeResource(context.getResources(), id)
            val bitmapShader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val paint = Paint()
            if (semiAlpha) {
                paint.setAlpha(85)
            }
            paint.setAntiAlias(true)
            paint.setShader(bitmapShader)
            val side = width.toFloat()
            canvasBoardFrame.drawRect(RectF(0.0f, 0.0f, side, side), paint)
            paint.setStyle(Paint.Style.STROKE)
            paint.setColor(Color.WHITE)
            paint.setStrokeWidth(2.0f)
            paint.setStrokeCap(Paint.Cap.ROUND)
            val borderEnd = side - 2
            if (isFrame) canvasBoardFrame.drawRect(RectF(2.0f, 2.0f, borderEnd, borderEnd), paint)
        }
        // Rounding produces a new bitmap; the painted input stays square.
        return BitmapDrawable(context.getResources(), getRoundedCornerBitmap(bitmap, 10))
    }

    /**
     * Masks a copy of the bitmap to a rounded rectangle. The round rect is drawn first as the
     * destination, and SRC_IN then keeps source pixels only where that shape was drawn. Corners
     * outside the radius therefore stay transparent in the ARGB_8888 output.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, pixels: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
        val rectF = RectF(rect)
        val radius = pixels.toFloat()
        paint.setAntiAlias(true)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    private fun processingBitmap2(alpha: Int, context: Context?, id: Int, bitmap: Bitmap, color: Int, isFrame: kotlin.Boolean = true, isBlend: kotlin.Boolean = false): BitmapDrawable? {
        Logger.verbose("processingBitmap", "obj frame.width height -> " + bitmap.getWidth() + ", " + bitmap.getHeight())
        if (context == null) {
            return null
        }
        val width = bitmap.getWidth()
        val canvasBoardFrame = Canvas(bitmap)
        canvasBoardFrame.drawColor(color)
        if (id != 0) {
            val pattern = BitmapFactory.decodeResource(context.getResources(), id)
            val bitmapShader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val paint = Paint()
            // An alpha of 255 or more leaves the paint at its default full opacity; any lower
            // value is applied as given.
            if (alpha < 255) {
                paint.setAlpha(alpha)
            }
            paint.setAntiAlias(true)
            paint.setShader(bitmapShader)
            val side = width.toFloat()
            canvasBoardFrame.drawRect(RectF(0.0f, 0.0f, side, side), paint)
        }
        return BitmapDrawable(context.getResources(), bitmap)
    }

    private fun processingBitmap2(context: Context?, resId: Int, bitmap: Bitmap, color: Int, isFrame: kotlin.Boolean = true, isBlend: kotlin.Boolean = false): BitmapDrawable? {
        Logger.verbose("processingBitmap", "obj frame.width height -> " + bitmap.getWidth()+ ", " + bitmap.getHeight())
        if (context == null) {
            return null
        }
        val width = bitmap.getWidth()
        val canvasBoardFrame = Canvas(bitmap)
        canvasBoardFrame.drawColor(color)
        if (resId != 0) {
            val pattern = BitmapFactory.decodeResource(context.getResources(), resId)
            val bitmapShader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val paint = Paint()
            if (semiAlpha) {
                paint.setAlpha(45)
            }
            paint.setAntiAlias(true)
            paint.setShader(bitmapShader)
            val side = width.toFloat()
            canvasBoardFrame.drawRect(RectF(0.0f, 0.0f, side, side), paint)
            paint.setStyle(Paint.Style.STROKE)
            paint.setColor(Color.WHITE)
            paint.setStrokeWidth(2.0f)
            paint.setStrokeCap(Paint.Cap.ROUND)
            val borderEnd = side - 2
            if (isFrame) canvasBoardFrame.drawRect(RectF(2.0f, 2.0f, borderEnd, borderEnd), paint)
        }
        return BitmapDrawable(context.getResources(), getRoundedCornerBitmap(bitmap, 10))
    }

    /**
     * Uses the star pattern with semiAlpha on, giving alpha 85 and a border but no rounding.
     */
    @JvmStatic
    fun tiles(color: Int, context: Context, BitmapAndFree: Bitmap): BitmapDrawable? {
        semiAlpha = true
        return processingBitmap(context, R.drawable.pattern_star, BitmapAndFree, color, true, false)
    }

    /**
     * Uses the star pattern at the caller's alpha through the alpha-taking processingBitmap2, so
     * there is no border and no rounding.
     */
    fun tiles3(alpha: Int, context: Context, color: Int, newBitmap: Bitmap): BitmapDrawable? {
        semiAlpha = true
        return processingBitmap2(alpha, context, R.drawable.pattern_star, newBitmap, color)
    }
}
