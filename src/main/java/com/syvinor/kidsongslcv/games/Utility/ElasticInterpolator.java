/*
 * Easing curve 1 − e^(−t/a)·cos(f·t). It is 0 at t = 0 and swings around 1 with shrinking swings
 * as t grows. A larger a slows the decay, and f sets how fast it oscillates.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    double mAmplitude;
    double mFrequency;

    public ElasticInterpolator(double a, double f) {
        this.mAmplitude = a;
        this.mFrequency = f;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
