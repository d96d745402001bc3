/*
 * Restarts the LearningAnimView demo: when its scale-out ends, the round is rebuilt and the
 * listener notified.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.view.animation.Animation

class RestartAnimListener(private val animView: LearningAnimView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        animView.createAnimView()
        animView.mListener?.onDemoGameViewCreate()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
