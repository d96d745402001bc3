package com.syvinor.kidsongslcv.adapter.lm.smoothscroller;

/**
 * Stand-in (stubs/smoothscroller) for the snapping smooth-scroller library the app copies under
 * this package, which no registry serves: where the target item comes to rest.
 */
public enum SnapType {
    START, END, CENTER
}
