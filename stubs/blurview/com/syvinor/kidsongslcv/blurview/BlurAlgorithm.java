/*
 * Stand-in for the blur algorithm type of the BlurView library (Dimezis BlurView 2.x,
 * eightbitlab.com.blurview), which no registry serves. Own code, only what the app uses.
 */
package com.syvinor.kidsongslcv.blurview;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in place and returns it.
 */
public interface BlurAlgorithm {

    Bitmap blur(Bitmap bitmap, float blurRadius);
}
