/*
 * transform paints the source bitmap through a clamped BitmapShader onto a bitmap of the same size
 * taken from Glide's pool. It paints a rounded rectangle first and, for TOP, a plain rectangle
 * over the lower part. updateDiskCacheKey, equals and hashCode all include radius and cornerType,
 * so Glide's caches keep pictures made with different settings apart.
 */
package com.syvinor.kidsongslcv.utility

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds the corners of a picture by radius px: all four corners (ALL)
 * or only the top two (TOP). GlideImageView.setCornerRadius applies it. (Also imported as
 * utility.RoundedCorners.)
 */
class CornerTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType { ALL, TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width.toFloat()
        val height = toTransform.height.toFloat()
        // The output keeps the source's size; outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        // Marks the result as having transparency, so the areas outside the rounded corners come
        // out see-through rather than filled.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val r = radius.toFloat()
        canvas.drawRoundRect(0f, 0f, width, height, r, r, paint)
        // TOP keeps the bottom corners square.
        if (cornerType == CornerType.TOP) canvas.drawRect(0f, minOf(r, height), width, height, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CornerTransformation && other.radius == radius && other.cornerType == cornerType

    /**
     * For example, radius 8 with TOP adds 80 + 1 to the hash of ID.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 10 + cornerType.ordinal

    companion object {
        private const val ID = "com.syvinor.kidsongslcv.utility.CornerTransformation"
    }
}
