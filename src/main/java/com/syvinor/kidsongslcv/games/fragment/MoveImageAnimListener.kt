/*
 * When the preceding animation ends, this listener slides fragment.centerAnimImg up into place
 * while enlarging it, plays a sound and starts a repeating shake shortly after. When the
 * slide-and-scale set finishes, ScaleImageAnimListener takes over. leftM sets the starting offset
 * here, while imageName, leftM2 and topM2 are only carried through to the next listener. If the
 * preceding animation is cancelled, the game header is shown again instead of continuing the
 * chain.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer

class MoveImageAnimListener(private val fragment: MatchGameFragment, private val leftM: Int, private val imageName: String,
                            private val leftM2: Int, private val topM2: Int) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        fragment.centerAnimImg?.visibility = View.VISIBLE

        val set = AnimatorSet()

        // The image starts fragment.width minus leftM pixels below its layout position and ends at
        // zero; with width 1080 and leftM 300 it rises from 780 px.
        val objectAnimator1 = ObjectAnimator.ofFloat(
                fragment.centerAnimImg, "translationY", (fragment.width - leftM).toFloat(), 0f)
        objectAnimator1.duration = 500

        val objectAnimator2 = ObjectAnimator.ofFloat(
                fragment.centerAnimImg, "scaleX", 1.4f)
        objectAnimator2.duration = 800

        val objectAnimator3 = ObjectAnimator.ofFloat(
                fragment.centerAnimImg, "scaleY", 1.4f)
        objectAnimator3.duration = 800


        GameSoundPlayer.playSound(R.raw.cb_download_complete)

        // This runs 400 ms in, so the shake begins while the 500 ms slide is still moving; nothing
        // is scheduled if the fragment has no handler.
        fragment.handler?.postDelayed({
            fragment.centerAnimImg?.visibility = View.VISIBLE
            fragment.centerAnimImg?.bringToFront()
            fragment.centerAnimImg!!.requestLayout()
            // loadAnimation needs the activity as its context, so a detached fragment skips the
            // shake.
            if (fragment.activity == null)
                return@postDelayed

            fragment.centerAnimImg!!.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.anim_shake_repeat))
        }, 400)

        set.playTogether(objectAnimator1, objectAnimator2, objectAnimator3)
        // The overshoot applies to all three children, so the image passes 1.4x and its final
        // position before settling; the set lasts 800 ms, the length of its longest child.
        set.interpolator = OvershootInterpolator()
        set.start()


        set.addListener(ScaleImageAnimListener(fragment, imageName, leftM2, topM2))

    }

    override fun onAnimationCancel(animation: Animator) {
        fragment.activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header)?.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
