/*
 * Runs when a LearnChildActivity plays its zoom animation. At the start it sets isZoomAnimating,
 * calls the visibility helpers on the demo fragment's view and the expanded image, and removes the
 * click listeners from the invisible view and the back, prev and next buttons. At the end it opens
 * the screen that matches the target object. Cancel and repeat do nothing.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import app.core.NavigationManager

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj

class ExpandAnimatorListener(
    private val target: Any?,
    private val activity: LearnChildActivity
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        // Only LActCBObj and LActFreeDrawObj targets open a screen. For any other target,
        // including null, the animation ends without navigating.
        when(target) {
            is LActCBObj -> {
                // The background colour is looked up in freeDrawColorBg at freeDrawClickPos, so
                // that position must point at an entry when the animation ends.
                NavigationManager.getInstance().setLearnCbActivity(
                    activity,
                    activity.mPackObj?.type,
                    target,
                    activity.freeDrawColorBg[activity.freeDrawClickPos]
                )
            }
            is LActFreeDrawObj -> {
                // 903 opens a new drawing, 902 an existing one
                NavigationManager.getInstance().setLearnFreeDrawActivity(
                    activity,
                    target,
                    if (target.id == "NEW") 903 else 902,
                    activity.freeDrawColorBg[activity.freeDrawClickPos]
                )
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        activity.isZoomAnimating = true
        ViewVisibilityUtils.showInvisibleView(activity.mDemoFragment?.view, false)
        ViewVisibilityUtils.showHideView(activity.findViewById<GlideImageView>(R.id.expanded_image), true)
        // With these listeners cleared, taps during the zoom cannot start other navigation.
        activity.findViewById<View>(R.id.invisibleView)?.setOnClickListener(null)
        activity.findViewById<ImageView>(R.id.back_btn)?.setOnClickListener(null)
        activity.findViewById<ImageView>(R.id.prev)?.setOnClickListener(null)
        activity.findViewById<ImageView>(R.id.next)?.setOnClickListener(null)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
