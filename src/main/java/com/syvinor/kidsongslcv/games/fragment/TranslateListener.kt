/*
 * Finishes one match after the board slides apart: it resumes music, clears the center image,
 * counts the correct answer and then asks the fragment to start the next item.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer

class TranslateListener(
    private val fragment: EasyGameFragment,
    private val imageView: ImageView,
    private val imageName: String
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        BackgroundMusicPlayer.getInstance().resumeMusic(fragment.context)
        fragment.centerAnimImg?.clearAnimation()
        fragment.centerAnimImg?.visibility = View.VISIBLE
        // Cleanup waits 500 ms, then shows the tapped image again and removes the animation layer
        // from the full layout.
        fragment.handler!!.postDelayed({
            if (fragment.activity == null) {
                return@postDelayed
            }
            imageView.visibility = View.VISIBLE
            fragment.mAnimRLayout?.removeAllViews()
            fragment.centerAnimImg?.setImageDrawable(null)
            fragment.mFullRLayout?.removeView(fragment.mAnimRLayout)
        }, 500)


        // Touch is enabled again, but when mViewsRLayout holds mTotalItems children the window is
        // set to ignore touches, back is disabled and mNoOfStars is computed from the failed-match
        // count.
        fragment.setTouchable(true)
        fragment.mCorrectCount++
        if (fragment.mViewsRLayout!!.childCount == fragment.mTotalItems) {
            fragment.mBackEnable = false
            fragment.requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            fragment.mNoOfStars = fragment.mStarLogic(fragment.mMatchFailedCount)
        }
        fragment.handler!!.postDelayed({
            if (fragment.activity == null) {
                return@postDelayed
            }
            try {
                // If starting the next animation throws, the error is printed and updateAnimCount
                // is called instead.
                fragment.setTranslateAnimation(imageName, imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                fragment.updateAnimCount()
            }
        }, 800)
    }


    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
