package com.syvinor.kidsongslcv.adapter.lm.smoothscroller;

import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Stand-in (stubs/smoothscroller) for the snapping smooth-scroller library the app copies under
 * this package: the direction to scroll towards a position, as the layout manager gives it.
 */
public class ScrollVectorDetector {
    private final LinearLayoutManager layoutManager;

    public ScrollVectorDetector(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
