/*
 * Animates a color from a start value to an end value and pushes each intermediate ARGB value onto
 * a target object. A string key chooses how the value is applied: as a view background color, an
 * ImageView color filter, a filter on the view's background drawable, or a filter on a drawable.
 * start() replaces any running animation with a ValueAnimator that reports to this object. Every
 * frame stores the animated value back into startColor, so startColor always holds the last
 * applied color. destroy() clears the target and the colors, so later start or updateEndValue
 * calls return without doing anything.
 */
package com.syvinor.kidsongslcv.animation

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

class ColorAnimator : ValueAnimator.AnimatorUpdateListener {

    companion object {

        const val BG_COLOR = "backgroundColor"
        const val COLOR_FILTER = "colorFilter"

        // drawable is obtained by view.background
        // then setColorFilter is called with anim value
        const val BG_COLOR_FILTER = "bgColorFilter"

        // setting color filter directly on drawable
        const val DRAWABLE_COLOR_FILTER = "drawableColorFilter"

        const val DURATION: Long = 300

        /**
         * Applies the end color at once without animating, so a later setEndColor followed by
         * start() animates away from this color instead of the default black.
         */
        fun getInstance(property: Any?, endColor: Int, animPropertyType: String): ColorAnimator {
            val instance = ColorAnimator(property, endColor)
            instance.setAnimProperty(animPropertyType)
            instance.updateEndValue()
            return instance
        }
    }

    private var property: Any? = null
    private var animator: ValueAnimator? = null
    private var listener: Animator.AnimatorListener? = null

    // defaults
    private var duration: Long = DURATION
    /**
     * Also serves as the current color, because each animation frame overwrites it.
     */
    private var startColor: Int? = Color.BLACK
    private var endColor: Int? = null
    private var propertyType: String = BG_COLOR

    constructor(property: Any?, startColor: Int, endColor: Int, propertyType: String? = null) {
        this.property = property
        setStartColor(startColor)
        setEndColor(endColor)
        setAnimProperty(propertyType)
    }

    constructor(property: Any?, endColor: Int, propertyType: String? = null) {
        this.property = property
        setEndColor(endColor)
        setAnimProperty(propertyType)
    }


    private fun setAnimProperty(propertyType: String?): ColorAnimator {
        // A null type keeps the current type, which is BG_COLOR by default.
        propertyType ?: return this
        this.propertyType = propertyType
        return this
    }

    private fun updateColor(color: Int?) {
        color ?: return
        property ?: return

        // An unknown key does nothing, and so does a target of the wrong class, because the safe
        // cast yields null.
        when (propertyType) {
            BG_COLOR -> {
                (property as? View)?.setBackgroundColor(color)
            }
            COLOR_FILTER -> {
                (property as? ImageView)?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            }
            BG_COLOR_FILTER -> {
                (property as? View)?.background?.setColorFilter(color, PorterDuff.Mode.SRC)
            }

            DRAWABLE_COLOR_FILTER -> {
                (property as? Drawable)?.setColorFilter(color, PorterDuff.Mode.SRC)
            }
        }
    }

    fun destroy() {
        stop()
        animator = null
        startColor = null
        endColor = null
        listener = null
        property = null
    }


    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Keeping the frame value lets an interrupted animation resume from where it stopped. For
        // example, cancelling black to white halfway leaves grey, and the next start() begins at
        // grey.
        startColor = valueAnimator.animatedValue as Int?
        updateColor(startColor)
    }

    fun setAnimListener(listenerParam: Animator.AnimatorListener?): ColorAnimator {
        listener = listenerParam
        return this
    }

    fun setDuration(durationParam: Long): ColorAnimator {
        duration = durationParam
        return this
    }

    fun setEndColor(color: Int): ColorAnimator {
        endColor = color
        return this
    }

    @Suppress("unused")
    fun setStartColor(color: Int): ColorAnimator {
        startColor = color
        return this
    }


    @SuppressLint("ObjectAnimatorBinding")
    fun start() {
        // Cancels any running animator first, so two animators never write to the same target.
        stop()

        property ?: return
        val start: Int = startColor ?: return
        val end: Int = endColor ?: return

        // When the colors are equal, no animator is created, so the listener receives no
        // callbacks.
        if (start == end) return

        animator = ValueAnimator.ofInt(start, end).also {
            // ArgbEvaluator blends each channel separately, rather than counting through the raw
            // integer values between the two colors.
            it.setEvaluator(ArgbEvaluator())
            it.addUpdateListener(this)
            listener?.let { listener -> it.addListener(listener) }
            it.duration = duration
            it.start()
        }
    }

    fun stop() {
        // cancel() runs before the listeners are removed, so the attached listener still gets its
        // cancel and end callbacks.
        animator?.cancel()
        animator?.removeAllListeners()
    }

    fun updateEndValue() {
        property ?: return
        val end: Int = endColor ?: return

        startColor = end
        updateColor(startColor)
    }
}
