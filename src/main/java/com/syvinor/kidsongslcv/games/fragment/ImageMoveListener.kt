/*
 * Starts the reward animation for a matched item. The shared center image rises into place and
 * grows to 1.4 times its size with an overshoot. Shortly after, the tapped image is hidden and the
 * center image starts a repeating shake. ImageExitListener is chained onto the grow animation, and
 * the target position is passed through to it.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import app.resources.ResourceIds

class ImageMoveListener(
    private val fragment: EasyGameFragment,
    private val leftMargin: Int,
    private val imageView: ImageView,
    private val imageName: String,
    private val leftMargin2: Int,
    private val topMargin2: Int
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.centerAnimImg?.visibility = View.VISIBLE
        val moveAnimSet = AnimatorSet()
        // The center image starts width minus leftMargin pixels below its place and rises to it,
        // so with width 1080 and leftMargin 200 it starts 880 pixels down.
        val moveAnim =
                ObjectAnimator.ofFloat(
                        fragment.centerAnimImg,
                        "translationY",
                        (fragment.width - leftMargin).toFloat(),
                        0f
                )
        moveAnim.duration = 500
        val scaleAnim =
                ObjectAnimator.ofFloat(fragment.centerAnimImg, "scaleX", 1.4f)
        scaleAnim.duration = 800
        val scaleAnim1 =
                ObjectAnimator.ofFloat(fragment.centerAnimImg, "scaleY", 1.4f)
        scaleAnim1.duration = 800
        GameSoundPlayer.playSound(R.raw.cb_download_complete)
        // After 400 ms, partway into the grow, the tapped image is hidden and the center copy is
        // raised above its siblings. The guard skips this if the fragment lost its activity.
        fragment.handler?.postDelayed({
            if (fragment.activity == null) {
                return@postDelayed
            }
            imageView.visibility = View.INVISIBLE
            fragment.centerAnimImg?.visibility = View.VISIBLE
            fragment.centerAnimImg?.bringToFront()
            fragment.centerAnimImg!!.requestLayout()
            fragment.centerAnimImg!!.startAnimation(
                    AnimationUtils.loadAnimation(
                            fragment.activity,
                            R.anim.anim_shake_repeat
                    )
            )
        }, 400)
        moveAnimSet.playTogether(moveAnim, scaleAnim, scaleAnim1)
        // The overshoot applies to all three animators, so position and scale briefly pass their
        // end values before settling.
        moveAnimSet.interpolator = OvershootInterpolator()
        moveAnimSet.start()
        moveAnimSet.addListener(
                ImageExitListener(
                        imageView,
                        fragment,
                        imageName,
                        leftMargin2,
                        topMargin2
                )
        )
    }

    override fun onAnimationCancel(animation: Animator) {
        // If the triggering animation is cancelled, the view found by id_game_header is made
        // visible again.
        fragment.activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header)?.visibility = View.VISIBLE
    }


    override fun onAnimationRepeat(animation: Animator) {
    }
}
