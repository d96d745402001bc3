/*
 * A ProgressBar whose indeterminate drawable is tinted by multiplying it with a colour, with a
 * maximum of 100 and a size set through layout parameters. Only the attribute-set constructor
 * applies the default rim tint and the maximum. setSize stores the dimensions and pushes them to
 * the view's relative-layout parameters at once.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.syvinor.kidsongslcv.R;

import app.core.LayoutParamsHelper;

public class ProgressWheel extends ProgressBar {
    /**
     * The 100 by 100 default is applied only when setSize calls applySize.
     */
    private int width = 100, height = 100;
    private int rimColor = getResources().getColor(R.color.progress_rim_color);

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void applySize() {
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(this, width, height);
    }

    private void init() {
        getIndeterminateDrawable().setColorFilter(rimColor, PorterDuff.Mode.MULTIPLY);
        setMax(100);
    }

    public void setProgressColor(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }
}
