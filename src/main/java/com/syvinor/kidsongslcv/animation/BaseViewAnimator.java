package com.syvinor.kidsongslcv.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Zoom animations on a view that report to the subclass, which is their Animator listener.
 */
public abstract class BaseViewAnimator implements Animator.AnimatorListener {
    private static final long DURATION = 500;

    public BaseViewAnimator() {
    }

    /**
     * Moves the view to translationY and scales it to scaleX / scaleY.
     */
    public void playZoomAnimation(View view, int translationY, float scaleX, float scaleY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", translationY),
                ObjectAnimator.ofFloat(view, "scaleX", scaleX),
                ObjectAnimator.ofFloat(view, "scaleY", scaleY));
        set.setDuration(DURATION);
        set.addListener(this);
        set.start();
    }

    /**
     * Scales the view from scaleFrom to scaleTo around the pivot (pivotX, pivotY).
     */
    public void playZoomAnimation(View view, int pivotX, int pivotY, float scaleFrom, float scaleTo) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, scaleTo),
                ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, scaleTo));
        set.setDuration(DURATION);
        set.addListener(this);
        set.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
