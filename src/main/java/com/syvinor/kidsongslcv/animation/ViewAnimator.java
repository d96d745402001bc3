package com.syvinor.kidsongslcv.animation;

/**
 * Unlock-screen animation helper; InstanceProvider keeps one, nothing calls it yet.
 */
public class ViewAnimator {
}
