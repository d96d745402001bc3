package com.syvinor.kidsongslcv.learning.activity

import com.syvinor.kidsongslcv.learning.util.FrameAnimController

/**
 * When the shape's frame animation ends, the tracing screen moves on to its frame animation view
 * at once.
 */
class FrameAnimCallback(
    private val activity: LearnTracingActivity
) : FrameAnimController.OnFrameAnimationListener {

    override fun onFrameAnimChanged(index: Int) {
    }

    override fun onFrameAnimEnd() {
        activity.animateFrameAnimationView(0)
    }

    override fun onFrameAnimStopped() {
    }
}
