/*
 * Declares one callback, onWhatNewReleaseDismissed, taking no arguments and returning nothing.
 */
package com.syvinor.kidsongslcv.fragment;

public interface WhatNewReleaseListener {
    void onWhatNewReleaseDismissed();
}
