/*
 * When the top and bottom images finish sliding apart, this listener resumes background music,
 * shows centerAnimImg and schedules the next step for the current item. If the layout already
 * holds mTotalItems children, the back action is disabled and the star count is set from
 * mMatchFailedCount via mStarLogic.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.View
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CircleItemView
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer

class TextTranslateAnimListener(private val fragment: MatchGameFragment, private val imageName: String) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {

        BackgroundMusicPlayer.getInstance().resumeMusic(fragment.context)
        fragment.centerAnimImg?.clearAnimation()
        fragment.centerAnimImg?.visibility = View.VISIBLE

        if (fragment.mViewsRLayout!!.childCount == fragment.mTotalItems) {
            fragment.setMBackEnable(false)
            fragment.requireActivity().window.setFlags(0x10, 0x10)
            fragment.setMNoOfStars(fragment.mStarLogic(fragment.mMatchFailedCount))
        }

        // At 1500 ms, onVerify is cleared and the back button is shown again.
        fragment.handler!!.postDelayed({
            fragment.onVerify = false
            fragment.activity?.findViewById<View>(R.id.id_backbutton)?.visibility = View.VISIBLE

        }, 1500)

        // This block is posted second but fires first, at 800 ms: setTextTranslateAnimation gets
        // the item at the current i before i is incremented.
        fragment.handler!!.postDelayed({
            if (fragment.activity == null)
                return@postDelayed
            fragment.setMBackEnable(true)
            fragment.setTextTranslateAnimation(imageName, fragment.mTouchedShadowObjectList?.get(fragment.i) as CircleItemView)
            fragment.i++
        }, 800)



    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
