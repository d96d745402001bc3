/*
 * Listens to the return-to-full-size animation after a cancelled touch. It sets
 * AnimatedRelativeLayout's shared animating flag at start, clears it on end or cancel, and never
 * performs a click.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.animation.Animator;

final class ResetAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationCancel(Animator animation) {
        AnimatedRelativeLayout.Companion.setAnimating(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatedRelativeLayout.Companion.setAnimating(false);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AnimatedRelativeLayout.Companion.setAnimating(true);
    }
}
