/*
 * Draws a ring sized to the largest square centred in the view, inset by half the stroke width so
 * the stroke stays inside. Every setter stores its value and calls invalidate, so onDraw always
 * reads the latest state. setProgress also reports the new value and its percentage to the
 * listener, if one is set.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Progress ring: a faint full circle with an arc from the top, clockwise, for progress / max.
 */
public class CircularProgressSettings extends View {

    public interface ProgressChangeListener {
        void onChange(int progress, int max, float percent);
    }

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private ProgressChangeListener mListener;

    public CircularProgressSettings(Context context) {
        super(context);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(0x55FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
        // A 4 dp stroke, converted to pixels with the screen density.
        setCircleWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // The listener is not called here; the next setProgress reports against the new max.
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (mListener != null) {
            // The percentage comes out as, for example, 30 of 120 giving 25. A max of 0 reports 0
            // rather than dividing by zero.
            mListener.onChange(mProgress, mMax, mMax == 0 ? 0f : mProgress * 100f / mMax);
        }
        invalidate();
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        mListener = listener;
    }

    public void setCircleWidth(float width) {
        mBackgroundPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    public float getCircleWidth() {
        return mProgressPaint.getStrokeWidth();
    }

    public void setPrimaryColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public int getPrimaryColor() {
        return mProgressPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mProgressPaint.getStrokeWidth() / 2;
        // Centres the square on the view. For example, a 200x100 view with an 8 px stroke gives
        // size 100 and an oval of (54, 4, 146, 96).
        float size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(mOval, mBackgroundPaint);
        if (mMax > 0) {
            // -90 degrees is the top of the circle. The sweep is 360 * progress / max, so 25 of
            // 100 draws a quarter.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mProgressPaint);
        }
    }
}
