package com.syvinor.kidsongslcv.animation;

/**
 * Alpha animation helper; InstanceProvider keeps one, nothing calls it yet.
 */
public class AlphaAnimator {
}
