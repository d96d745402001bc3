package com.syvinor.kidsongslcv.learning.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.Random

/**
 * Particle burst view of the Write & See result (the applause, golden and bud_golden views).
 * playViewPro throws sparkles out from a point over an area of about width x height px; they
 * spin, fall a little and fade out, then the view is empty again (or the burst repeats if loop).
 * A colour of 0 (transparent) draws golden sparkles, any other colour draws sparkles of that colour.
 */
class RenderView : View {

    private class Sparkle(val dx: Float, val dy: Float, val size: Float, val color: Int, val spin: Float)

    private val sparkles = ArrayList<Sparkle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val random = Random()
    private var animator: ValueAnimator? = null
    private var originX = 0f
    private var originY = 0f
    private var fall = 0f
    private var progress = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun playViewPro(point: Point, width: Int, height: Int, loop: Boolean, color: Int) {
        animator?.cancel()
        sparkles.clear()
        originX = point.x.toFloat()
        originY = point.y.toFloat()
        fall = height * 0.15f
        val size = minOf(width, height) * 0.02f + 4f
        repeat(COUNT) {
            // Spread in every direction, to at most half the area's width and height.
            val angle = random.nextDouble() * 2 * Math.PI
            val reach = 0.3f + random.nextFloat() * 0.7f
            sparkles.add(
                Sparkle(
                    (Math.cos(angle) * width / 2 * reach).toFloat(),
                    (Math.sin(angle) * height / 2 * reach).toFloat(),
                    size * (0.5f + random.nextFloat()),
                    if (color == Color.TRANSPARENT) GOLDEN[random.nextInt(GOLDEN.size)] else color,
                    random.nextFloat() * 720f - 360f
                )
            )
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = LinearInterpolator()
            if (loop) repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator?.isRunning != true) return
        // Fast at first and slowing down, while falling a little and fading out.
        val out = 1f - (1f - progress) * (1f - progress)
        for (s in sparkles) {
            paint.color = s.color
            paint.alpha = (255 * (1f - progress)).toInt()
            val x = originX + s.dx * out
            val y = originY + s.dy * out + fall * progress * progress
            canvas.save()
            canvas.rotate(s.spin * progress, x, y)
            // A four-pointed sparkle: two thin crossed bars.
            val half = s.size / 2
            canvas.drawRect(x - half, y - half / 4, x + half, y + half / 4, paint)
            canvas.drawRect(x - half / 4, y - half, x + half / 4, y + half, paint)
            canvas.restore()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val COUNT = 60
        private const val DURATION = 1500L
        private val GOLDEN = intArrayOf(
            Color.parseColor("#FFD700"), Color.parseColor("#FFC107"),
            Color.parseColor("#FFE082"), Color.parseColor("#FFB300")
        )
    }
}
