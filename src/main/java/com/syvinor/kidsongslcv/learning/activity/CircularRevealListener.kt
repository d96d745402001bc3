package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import java.lang.ref.WeakReference

/**
 * Ends the circular reveal of the tracing screen: going next, the item at the new position is
 * set up. The reveal drops its listeners either way.
 */
class CircularRevealListener(
    private val next: Boolean,
    private val activity: LearnTracingActivity,
    private val reveal: WeakReference<Animator>
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        reveal.get()?.removeAllListeners()
        if (next) {
            activity.resetActivity()
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
