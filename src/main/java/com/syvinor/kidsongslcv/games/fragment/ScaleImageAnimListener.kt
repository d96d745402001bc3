/*
 * Once the enlarge animation ends, this listener presents the matched item: it stops the item's
 * animation, pauses background music, shows the item's tag as text and plays its audio. Two
 * seconds later it clears that display, slides topImage and bottomImage apart, shrinks
 * centerAnimImg to 0.75x and moves it to leftM2, topM2 while fading the game header in. The
 * TextTranslateAnimListener attached to the two-image set continues the chain when they finish.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import app.core.LayoutParamsHelper
import app.core.StorageUtils.INSTANCE as MediaFileFinder
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CircleItemView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer

class ScaleImageAnimListener(private val fragment: MatchGameFragment, private val imageName: String, private val leftM2: Int, private val topM2: Int) : AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {

        (fragment.mTouchedShadowObjectList?.get(fragment.i) as CircleItemView).clearAnimation()

        BackgroundMusicPlayer.getInstance().pauseMusic()

        fragment.centerAnimTxt?.setText((fragment.mTouchedShadowObjectList?.get(fragment.i) as CircleItemView).tag.toString())

        // Underscores in the tag become spaces, so a tag of red_apple shows as red apple.
        fragment.centerAnimTxt?.setText((fragment.mTouchedShadowObjectList?.get(fragment.i) as CircleItemView).tag.toString().replace("_".toRegex(), " "))

        fragment.centerAnimTxt?.visibility = View.VISIBLE

        // Both gameItems and its mAudioPath must be set, or the !! throws before the audio plays.
        GameSoundPlayer.playSound(MediaFileFinder.getAudioFile(imageName, fragment.gameItems!!.mAudioPath!!))
        // The display stays up for 2000 ms before this block clears it and starts the exit
        // animations.
        fragment.handler!!.postDelayed({
            fragment.centerAnimImg?.clearAnimation()
            fragment.centerAnimTxt?.text = null
            fragment.centerAnimTxt?.visibility = View.VISIBLE
            (fragment.mTouchedShadowObjectList?.get(fragment.i) as CircleItemView).setImageDraw(null)

            val set = AnimatorSet()

            // This uses integer division: width 1080 moves topImage to -540, and an odd width of
            // 1081 also gives -540.
            val objectAnimator1 = ObjectAnimator.ofFloat(
                    fragment.topImage, "translationY", 0f, -(fragment.width / 2).toFloat())
            objectAnimator1.duration = 500


            val objectAnimator2 = ObjectAnimator.ofFloat(
                    fragment.bottomImage, "translationY", 0f, fragment.width.toFloat())
            objectAnimator2.duration = 500

            // The header fade-in waits for this 300 ms shrink to finish.
            fragment.centerAnimImg?.animate()?.scaleX(0.75f)?.scaleY(0.75f)?.setDuration(300)?.withEndAction {

                val objectAnimator = ObjectAnimator.ofFloat(
                        fragment.activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header), "alpha", 0f, 1f)

                objectAnimator.duration = 300

                objectAnimator.start()

            }?.start()

            LayoutParamsHelper.initParams(fragment.centerAnimImg, fragment.mImageWidth, fragment.mImageHeight)

            GameSoundPlayer.playSound(R.raw.cb_download_complete)

            // This moves the image to the absolute position leftM2, topM2 over 500 ms, alongside
            // the 500 ms slides.
            fragment.centerAnimImg?.animate()?.x(leftM2.toFloat())?.y(topM2.toFloat())?.setDuration(500)
                    ?.setInterpolator(LinearInterpolator())?.withEndAction { }?.start()

            set.playTogether(objectAnimator1, objectAnimator2)
            set.start()


            set.addListener(TextTranslateAnimListener(fragment, imageName))

        }, 2000)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
