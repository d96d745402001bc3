package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.core.LayoutParamsHelper
import app.core.MediaFileFinder
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import java.util.Objects

class MatchingGameHardFragment {
    /**
     * Callback chain for a correct match. It runs in order: rise and grow, then play the item
     * audio, then split the top and bottom images and move the copy home, then clean up.
     */
    class OvershootListener(
        private val fragment: MatchingGameHardFragment,
        private val leftM: Int,
        private val imageView: ImageView,
        private val imageName: String,
        private val leftM2: Int,
        private val topM2: Int
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {}

        /**
         * A cancelled rise only puts the header back. The later steps of the chain never run.
         */
        override fun onAnimationCancel(animation: Animator) {
            val gameHeader: View?
            val activity = fragment.activity
            gameHeader = if (activity != null) {
                activity.findViewById<RelativeLayout>(ResourceIds.id_game_header)
            } else {
                null
            }
            if (gameHeader != null) {
                gameHeader.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            fragment.centerAnimImg?.visibility = View.VISIBLE
            val animatorSet = AnimatorSet()
            // Starts (width - leftM) px below its resting spot and rises to 0. For example, width
            // 1080 and leftM 200 start it 880 px down.
            val animator = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "translationY",
                (fragment.width - leftM).toFloat(),
                0f
            )
            animator.duration = 500
            val animatorXScale = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "scaleX",
                1.4f
            )
            animatorXScale.duration = 800
            val animatorYScale = ObjectAnimator.ofFloat(
                fragment.centerAnimImg,
                "scaleY",
                1.4f
            )
            animatorYScale.duration = 800
            //shake
            GameSoundPlayer.playSound(R.raw.cb_download_complete)
            // Fires 400 ms into the 500 ms rise. It hides the tapped image and starts the
            // repeating shake once the copy is moving.
            fragment.handler?.postDelayed(Runnable {
                // The delayed callback can run after the fragment has lost its activity, and
                // loadAnimation needs a context.
                if (fragment.activity == null) return@Runnable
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
            }, 400L)
            animatorSet.playTogether(animator, animatorXScale, animatorYScale)
            animatorSet.interpolator = OvershootInterpolator()
            animatorSet.start()
            animatorSet.addListener(ScaleMoveListener(
                imageView,
                fragment,
                imageName,
                leftM2,
                topM2
            ))
        }

        override fun onAnimationRepeat(animation: Animator) {}
        class ScaleMoveListener(
            private val imageView: ImageView,
            private val fragment: MatchingGameHardFragment,
            private val imageName: String,
            private val leftM2: Int,
            private val topM2: Int
        ) : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Background music stays paused while the item's own audio plays.
                // TranslateEndListener resumes it.
                BackgroundMusicPlayer.getInstance().pauseMusic()
                imageView.clearAnimation()
                if (fragment.centerAnimTxt != null) {
                    // Underscores in the tag become spaces, so "red_apple" shows as "red apple".
                    val text = imageView.tag.toString()
                    fragment.centerAnimTxt?.text =
                        Regex("_").replace(text, " ")
                }
                fragment.centerAnimTxt?.visibility = View.VISIBLE
                // gameItems and its mAudioPath must be non-null here, otherwise this throws before
                // any sound plays.
                val audioPath = fragment.gameItems!!.mAudioPath
                Objects.requireNonNull(audioPath)
                GameSoundPlayer.playSound(MediaFileFinder.getAudioFile(imageName, audioPath!!))
                // The 2000 ms wait gives the item's audio time to play before the reveal starts.
                fragment.handler!!.postDelayed(Runnable {
                    if (fragment.activity == null) return@Runnable
                    fragment.centerAnimImg?.clearAnimation()
                    fragment.centerAnimTxt?.text = null
                    fragment.centerAnimTxt?.visibility = View.VISIBLE
                    val animatorSet = AnimatorSet()
                    //Animation for TOP and Bottom image
                    val topAnimator = ObjectAnimator.ofFloat(
                        fragment.topImage,
                        "translationY",
                        0f,
                        -(fragment.width / 2).toFloat()
                    )
                    topAnimator.duration = 500
                    val bottomAnimator = ObjectAnimator.ofFloat(
                        fragment.bottomImage,
                        "translationY",
                        0F,
                        fragment.width.toFloat()
                    )
                    bottomAnimator.duration = 500
                    // Scales back from 1.4 to 1 in 300 ms, then fades the header in from
                    // transparent.
                    fragment.centerAnimImg?.animate()?.scaleX(1f)?.scaleY(1f)
                        ?.setDuration(300L)
                        ?.withEndAction {
                            val gameHeader: View? =
                                if (fragment.activity != null) {
                                    fragment.activity!!
                                        .findViewById<RelativeLayout>(ResourceIds.id_game_header)
                                } else {
                                    null
                                }
                            val alphaHeader = ObjectAnimator.ofFloat(
                                gameHeader,
                                "alpha",
                                0f, 1.0f
                            )
                            alphaHeader.duration = 300
                            alphaHeader.start()
                        }
                        ?.start()
                    // Resets the copy to the item's normal size before moving it, so it lands
                    // matching the grid slot.
                    LayoutParamsHelper.initParams(
                        fragment.centerAnimImg,
                        fragment.mImageWidth,
                        fragment.mImageHeight
                    )
                    GameSoundPlayer.playSound(R.raw.cb_download_complete)
                    // Moves to absolute coordinates (leftM2, topM2) rather than a translation, so
                    // any earlier translationY does not offset the target.
                    fragment.centerAnimImg?.animate()?.x(
                        leftM2.toFloat()
                    )?.y(topM2.toFloat())
                        ?.setDuration(500L)
                        ?.setInterpolator(LinearInterpolator())
                        ?.withEndAction {
                            val gameHeader: View? =
                                if (fragment.activity != null) {
                                    fragment.activity!!
                                        .findViewById<RelativeLayout>(ResourceIds.id_game_header)
                                } else {
                                    null
                                }
                            gameHeader?.visibility = View.VISIBLE
                            fragment.timerText?.visibility = View.VISIBLE
                        }
                        ?.start()
                    Logger.info(
                        "CENTERRRR", "left:::::" +
                                fragment.v!!.left
                    )
                    Logger.info(
                        "CENTERRRR", "Top:::" +
                                fragment.v!!.top
                    )
                    animatorSet.playTogether(topAnimator, bottomAnimator)
                    animatorSet.start()
                    // The next step waits for the top and bottom split to end, not for the center
                    // image's move.
                    animatorSet.addListener(TranslateEndListener(fragment, imageView, imageName))
                }, 2000L)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            class TranslateEndListener(
                private val fragment: MatchingGameHardFragment,
                private val imageView: ImageView,
                private val imageName: String
            ) : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    BackgroundMusicPlayer.getInstance().resumeMusic(fragment.context)
                    fragment.centerAnimImg?.clearAnimation()
                    fragment.centerAnimImg?.visibility = View.VISIBLE
                    // After 500 ms the animation layer is emptied and detached from mFullRLayout,
                    // and the timer restarts.
                    fragment.handler!!.postDelayed(Runnable {
                        imageView.visibility = View.VISIBLE
                        if (fragment.mAnimRLayout != null) {
                            fragment.mAnimRLayout!!.removeAllViews()
                        }
                        fragment.centerAnimImg?.setImageDrawable(null)
                        if (fragment.mFullRLayout != null) {
                            //Removed animation RL above the full layout
                            fragment.mFullRLayout!!.removeView(
                                fragment.mAnimRLayout
                            )
                        }
                        fragment.onTimerRestart()
                    }, 500L)
                    // Touch comes back at once, before the delayed follow-up.
                    fragment.isTouchable = true
                    //Game Completed
                    fragment.mCorrectCount++
                    if (fragment.mViewLayout!!.childCount == fragment.mTotalItems + fragment.mDup) {
                        fragment.mBackEnable = false
                        if (fragment.activity != null && fragment.activity!!.window != null) {
                            fragment.activity!!.window.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            )
                        }
                    }
                    fragment.handler?.postDelayed(Runnable {
                        if (fragment.activity == null) return@Runnable
                        // If setTranslateAnimation throws, updateAnimCount runs instead, so the
                        // exception does not escape the handler callback.
                        try {
                            fragment.setTranslateAnimation(
                                imageName, imageView
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fragment.updateAnimCount(imageView)
                        }
                    }, 800L)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }

        }

    }
}
