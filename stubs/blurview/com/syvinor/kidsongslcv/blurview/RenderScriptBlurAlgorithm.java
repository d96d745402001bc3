/*
 * Stand-in for RenderScriptBlur of the BlurView library (Dimezis BlurView 2.x), which no
 * registry serves. RenderScript is gone from current Android, so this runs the same CPU blur as
 * RenderEffectBlurAlgorithm. Own code.
 */
package com.syvinor.kidsongslcv.blurview;

import android.content.Context;

public class RenderScriptBlurAlgorithm extends RenderEffectBlurAlgorithm {

    public RenderScriptBlurAlgorithm(Context context) {
    }
}
