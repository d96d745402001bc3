/*
 * Builds a circular reveal animator for a view whose parent must be a RevealViewGroup. It uses
 * either the group's ViewRevealManager or the platform's ViewAnimationUtils. LOLLIPOP_PLUS is
 * fixed at true, so the manager path is taken only when the manager reports that it overrides the
 * native animator.
 */
package com.syvinor.kidsongslcv.learning.util;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;

import reveal.RevealViewGroup;

public final class CircularRevealUtils {
    private static final boolean LOLLIPOP_PLUS = true;

    public static Animator createCircularReveal(View parent, int x, int y, float startRadius, float endRadius) {
        // Delegates to the full overload with a layer type of 1.
        return createCircularReveal(parent, x, y, startRadius, endRadius, 1);
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius, int layerType) {
        ViewParent viewParent = view.getParent();
        // The instanceof test is false for a null parent too, so a detached view also ends in the
        // IllegalArgumentException below.
        if(viewParent instanceof RevealViewGroup) {
            RevealViewGroup revealViewGroup = (RevealViewGroup)view.getParent();
            ViewRevealManager revealManager = revealViewGroup.getViewRevealManager();
            if (revealManager.overrideNativeAnimator() || !LOLLIPOP_PLUS) {
                ViewRevealManager.RevealParams params = new ViewRevealManager.RevealParams(view, centerX, centerY, startRadius, endRadius);
                Animator animator = revealManager.dispatchCreateAnimator(params);
                // A LayerTypeListener is attached only when the requested layer type differs from
                // the view's current one, so no listener is added when they already match.
                if(layerType != view.getLayerType()) {
                    ViewRevealManager.LayerTypeListener layerTypeListener = new ViewRevealManager.LayerTypeListener(params, layerType);
                    animator.addListener(layerTypeListener);
                }
                return animator;
            } else {
                return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            }
        } else {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }
    }
}
