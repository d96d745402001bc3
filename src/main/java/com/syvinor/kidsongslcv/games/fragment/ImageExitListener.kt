/*
 * Runs the reveal stage after the center image has grown: it shows and speaks the matched item's
 * name, then after two seconds slides the top and bottom images apart, shrinks the center image
 * back and moves it to a target spot. ImageMoveListener attaches it to its grow animation, and it
 * hands control to TranslateListener when the slide ends.
 */
package com.syvinor.kidsongslcv.games.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import app.core.LayoutParamsHelper
import app.core.StorageUtils.INSTANCE as MediaFileFinder
import app.resources.ResourceIds

class ImageExitListener(
    private val imageView: ImageView, private val fragment: EasyGameFragment, private val imageName: String,
    private val leftMargin2: Int, private val topMargin2: Int
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Music stays paused while the item's name plays; TranslateListener resumes it.
        BackgroundMusicPlayer.getInstance().pauseMusic()
        imageView.clearAnimation()
        if(fragment.centerAnimTxt != null){
          // The caption is the view's tag with underscores turned into spaces, so a tag of
          // red_apple shows as red apple.
          fragment.centerAnimTxt!!.text =
              Regex("_").replace(imageView.getTag().toString(), " ")
        }
        fragment.centerAnimTxt?.visibility = View.VISIBLE
        // The item's own sound is looked up by imageName under the game's audio path, so gameItems
        // and mAudioPath must be non-null here.
        GameSoundPlayer.playSound(
            MediaFileFinder.getAudioFile(imageName,
                fragment.gameItems!!.mAudioPath!!
            )
        )
        // The two-second wait lets the name and sound play before the board moves, and the guard
        // drops the work if the fragment lost its activity meanwhile.
        fragment.handler!!.postDelayed({
            if (fragment.activity == null) {
                return@postDelayed
            }
            fragment.centerAnimImg?.clearAnimation()
            fragment.centerAnimTxt?.text = null
            fragment.centerAnimTxt?.visibility = View.VISIBLE
            val translateSet = AnimatorSet()
            // The top image rises by half the fragment width and the bottom one drops by the full
            // width, so with width 1080 that is -540 and 1080 pixels, each over 500 ms.
            val translateAnimOne = ObjectAnimator.ofFloat(
                fragment.topImage, "translationY", 0f,
                -((fragment.width / 2)).toFloat()
            )
            translateAnimOne.duration = 500
            val translateAnimTwo = ObjectAnimator.ofFloat(
                fragment.bottomImage, "translationY", 0f,
                fragment.width.toFloat()
            )

            translateAnimTwo.duration = 500
            // Undoes the 1.4 scale set by ImageMoveListener, then fades the view found by
            // id_game_header from alpha 0 to 1.
            fragment.centerAnimImg?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(300)
                ?.withEndAction(Runnable {
                    val translateThreeAnim = ObjectAnimator.ofFloat(
                        fragment.activity?.findViewById<RelativeLayout>(ResourceIds.id_game_header),
                        "alpha",
                        0f,
                        1f
                    )
                    translateThreeAnim.duration = 300
                    translateThreeAnim.start()
                })?.start()
            LayoutParamsHelper.initParams(fragment.centerAnimImg, fragment.mImageWidth, fragment.mImageHeight)
           GameSoundPlayer.playSound(R.raw.cb_download_complete)
            // x and y set an absolute position, so leftMargin2 and topMargin2 are where the center
            // image ends up.
            fragment.centerAnimImg?.animate()?.x(leftMargin2.toFloat())?.y(topMargin2.toFloat())?.setDuration(500)
                ?.setInterpolator(LinearInterpolator())?.withEndAction(Runnable {
                })?.start()
            translateSet.playTogether(translateAnimOne, translateAnimTwo)
            translateSet.start()
            // TranslateListener takes over once both slides finish.
            translateSet.addListener(TranslateListener(fragment, imageView, imageName))

        }, 2000)
    }


    override fun onAnimationCancel(animation: Animator) {
    }


    override fun onAnimationRepeat(animation: Animator) {
    }
}
