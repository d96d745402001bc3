/*
 * Builder collects the settings and build() makes a scroller already aimed at the builder's
 * position; the scroll direction comes from the ScrollVectorDetector, which must be set. A seek
 * duration of 0 or less falls back to LinearSmoothScroller's distance-based timing.
 * calculateDtToFit ignores snapPreference and uses snapType: with CENTER, box 0–1000 and view
 * 100–300 give 500 − 200 = 300.
 */
package com.syvinor.kidsongslcv.adapter.lm.smoothscroller;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in (stubs/smoothscroller) for the snapping smooth-scroller library the app copies under
 * this package, which no registry serves: scrolls to the target position (each seek step taking
 * the seek duration), then settles the target at the start, end or centre of the list over the
 * snap duration with the snap interpolator.
 */
public class SmoothScroller extends LinearSmoothScroller {
    private final SnapType snapType;
    private final int snapDuration;
    private final int seekDuration;
    private final Interpolator snapInterpolator;
    private final ScrollVectorDetector scrollVectorDetector;

    private SmoothScroller(Context context, Builder builder) {
        super(context);
        this.snapType = builder.snapType;
        this.snapDuration = builder.snapDuration;
        this.seekDuration = builder.seekDuration;
        this.snapInterpolator = builder.snapInterpolator;
        this.scrollVectorDetector = builder.scrollVectorDetector;
        setTargetPosition(builder.position);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return scrollVectorDetector.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        return seekDuration > 0 ? seekDuration : super.calculateTimeForScrolling(dx);
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dx = calculateDxToMakeVisible(targetView, SNAP_TO_ANY);
        int dy = calculateDyToMakeVisible(targetView, SNAP_TO_ANY);
        if (dx != 0 || dy != 0) {
            action.update(-dx, -dy, snapDuration, snapInterpolator);
        }
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapType) {
            case START:
                return boxStart - viewStart;
            case END:
                return boxEnd - viewEnd;
            default:
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    public static class Builder {
        private int position;
        private SnapType snapType = SnapType.CENTER;
        private int snapDuration;
        private int seekDuration;
        private Interpolator snapInterpolator;
        private ScrollVectorDetector scrollVectorDetector;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setSnapType(SnapType snapType) {
            this.snapType = snapType;
            return this;
        }

        public Builder setSnapDuration(int snapDuration) {
            this.snapDuration = snapDuration;
            return this;
        }

        public Builder setSeekDuration(int seekDuration) {
            this.seekDuration = seekDuration;
            return this;
        }

        public Builder setSnapInterpolator(Interpolator snapInterpolator) {
            this.snapInterpolator = snapInterpolator;
            return this;
        }

        public Builder setScrollVectorDetector(ScrollVectorDetector scrollVectorDetector) {
            this.scrollVectorDetector = scrollVectorDetector;
            return this;
        }

        public SmoothScroller build(Context context) {
            return new SmoothScroller(context, this);
        }
    }
}
