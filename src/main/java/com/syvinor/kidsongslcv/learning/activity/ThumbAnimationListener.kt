package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import android.widget.FrameLayout

import app.resources.ResourceIds

import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils

/**
 * Ends the thumb strip's slide. After a hide (start scale other than 1) the strip is released and
 * hidden and the alphabet takes the full screen again.
 */
class ThumbAnimationListener(
    private val initScale: Float,
    private val activity: LearnTracingActivity
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        if (initScale.compareTo(1f) != 0) {
            activity.releaseFragment()
            activity.mIsThumbVisible = false
            ViewVisibilityUtils.showHideView(
                activity.findViewById<FrameLayout>(ResourceIds.thumb_container),
                false
            )
            activity.alphabetLayout?.setHalfScreen(false)
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
