/*
 * Listens to the return-to-full-size animation after AnimatedRelativeLayout's press bounce. It
 * holds the shared animating flag true while the animation runs and clears it on cancel without
 * clicking.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.animation.Animator;

public final class ClickOnAnimationEndListener implements Animator.AnimatorListener {
    final AnimatedRelativeLayout layout;
    ClickOnAnimationEndListener(AnimatedRelativeLayout animatedRelativeLayout) {
        super();
        this.layout=animatedRelativeLayout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AnimatedRelativeLayout.Companion.setAnimating(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The click fires before the flag clears, so a click handler that reads isAnimating still
        // sees true.
        layout.performClick();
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
