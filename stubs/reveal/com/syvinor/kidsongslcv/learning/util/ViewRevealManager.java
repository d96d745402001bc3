// Stand-in for the circular-reveal library's ViewRevealManager (no registry serves the library),
// in the package CircularRevealUtils names it from. Own code: it never overrides the platform
// animator, and when asked it builds the platform circular reveal; LayerTypeListener gives the view
// the requested layer type while the animation runs.
package com.syvinor.kidsongslcv.learning.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class ViewRevealManager {

    public boolean overrideNativeAnimator() {
        return false;
    }

    public Animator dispatchCreateAnimator(RevealParams params) {
        return ViewAnimationUtils.createCircularReveal(params.view, params.centerX, params.centerY,
                params.startRadius, params.endRadius);
    }

    public static final class RevealParams {
        public final View view;
        public final int centerX;
        public final int centerY;
        public final float startRadius;
        public final float endRadius;

        public RevealParams(View view, int centerX, int centerY, float startRadius, float endRadius) {
            this.view = view;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
        }
    }

    public static final class LayerTypeListener extends AnimatorListenerAdapter {
        private final RevealParams mParams;
        private final int mLayerType;
        private int mOriginalLayerType;

        public LayerTypeListener(RevealParams params, int layerType) {
            mParams = params;
            mLayerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mOriginalLayerType = mParams.view.getLayerType();
            mParams.view.setLayerType(mLayerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mParams.view.setLayerType(mOriginalLayerType, null);
        }
    }
}
