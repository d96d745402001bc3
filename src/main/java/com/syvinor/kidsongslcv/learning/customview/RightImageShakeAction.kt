/*
 * Works as a per-image predicate that holds a layout in order to find the right-hand image. It
 * rejects "a" on the left image. For "z" on the right image, it starts an animation sequence and
 * returns false at once, while the animation keeps going. The letter checks are case-sensitive, so
 * "Z" falls through to true.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.view.animation.Animation
import android.widget.ImageView

import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.AnimationHelper

/**
 * Returns false for "a" on the left image, and for "z" on the right image after starting
 * its tilt followed by a shake animation; true otherwise.
 */
class RightImageShakeAction(
    private val layout: AlphabetAnimLayout
) : (ImageView, LActTracingObj) -> Boolean {

    override fun invoke(view: ImageView, actObj: LActTracingObj): Boolean {
        val letter = actObj.tracingObject
        return when {
            letter == "a" -> {
                view.id != R.id.left_img
            }

            // The image is looked up through the layout by ResourceIds.right_img, not taken from
            // the view argument. Each step looks it up again.
            letter == "z" -> {
                if (view.id == R.id.right_img) {
                    layout.findViewById<LFAImageView>(ResourceIds.right_img)
                        .loopAnimController.drawInitialFrame()
                    layout.findViewById<LFAImageView>(ResourceIds.right_img)
                        .animate().rotation(-4f).setDuration(500)
                        .withEndAction {
                            // The shake starts only after the 500 ms rotation to -4 degrees ends.
                            // It uses an INFINITE repeat count, so it keeps going until something
                            // else stops it.
                            AnimationHelper.shakeAnimation(
                                layout.findViewById<LFAImageView>(ResourceIds.right_img),
                                800, 3f, Animation.INFINITE, 2
                            )
                        }.start()
                    false
                } else {
                    true
                }
            }

            else -> true
        }
    }
}
