/*
 * Wraps one CircularProgressSettings child that fills this frame and is centred in it. init runs
 * from both constructors, so the child exists before any setter is called. setMax and setProgress
 * forward straight to it, and getCircularProgressBar exposes it for settings that are not
 * forwarded. The frame registers itself as the child's progress listener, and its onChange body is
 * empty.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CircularProgressBar extends FrameLayout
        implements CircularProgressSettings.ProgressChangeListener {

    private CircularProgressSettings mCircularProgressBar;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The child is built with this view's context and replaces nothing: each constructor call
        // adds exactly one child.
        mCircularProgressBar = new CircularProgressSettings(getContext());
        addView(mCircularProgressBar);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mCircularProgressBar.setLayoutParams(params);
        mCircularProgressBar.setOnProgressChangeListener(this);
    }

    public CircularProgressSettings getCircularProgressBar() {
        return mCircularProgressBar;
    }

    @Override
    public void onChange(int progress, int max, float currentPercent) {

    }

    public void setMax(int max) {
        mCircularProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mCircularProgressBar.setProgress(progress);
    }

    public void setTextSize(float textSize){

    }

    public void setTextColor(int color){
    }

}
