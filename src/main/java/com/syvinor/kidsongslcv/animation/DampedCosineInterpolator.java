package com.syvinor.kidsongslcv.animation;

import android.animation.TimeInterpolator;

/**
 * Overshoots and settles: 1 - e^(-t / amplitude) * cos(frequency * t), a bounce that dies away.
 */
public class DampedCosineInterpolator implements TimeInterpolator {
    private final double mAmplitude;
    private final double mFrequency;

    public DampedCosineInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time));
    }
}
