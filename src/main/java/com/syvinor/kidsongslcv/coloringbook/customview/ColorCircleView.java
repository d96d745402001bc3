/*
 * Draws one color swatch: while unselected, a white disc with a disc of the chosen color two
 * pixels smaller inside it, and while selected, a white square with an inset square of that color.
 * setCircleRadius supplies both the radius used for the circle and the side used for the square,
 * and setColor supplies the fill. setSelected only stores the flag, so the owner has to trigger a
 * redraw for the change to show.
 */
package com.syvinor.kidsongslcv.coloringbook.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

@SuppressWarnings("JavaDoc")
public class ColorCircleView extends View {

    private float mCircleRadius = 0;
    private int mCircleColor;
    private Paint mCirclePaint;
    private boolean isClick;
    private int mCircleWidth;
    private int mColorInnerLayoutwidth;
    private int Colorslist;

    public ColorCircleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mCirclePaint.setStrokeWidth(20.0F);
        mCirclePaint.setColor(android.graphics.Color.WHITE);
        if (isClick) {
//          Selected: draw a square
            canvas.drawRect(0.0F, 0.0F, mCircleWidth, mCircleWidth, mCirclePaint);
            mCirclePaint.setColor(mCircleColor);
            // The inset runs from 15% to 85% of the side, so a side of 100 gives a colored square
            // from 15 to 85 inside a 15-pixel white frame.
            canvas.drawRect(mCircleWidth - mCircleWidth * 0.85F, mCircleWidth - (mCircleWidth * 0.85F), 0.85F * mCircleWidth, 0.85F * mCircleWidth, mCirclePaint);
        } else {

            canvas.drawCircle(mCircleRadius, mCircleRadius, mCircleRadius, mCirclePaint);
            mCirclePaint.setColor(mCircleColor);
            canvas.drawCircle(mCircleRadius, mCircleRadius, mCircleRadius - 2.0F, mCirclePaint);
        }
    }

    public void setCircleRadius(float value, int width) {
        this.mCircleRadius = value;
        mCircleWidth = width;
    }

    public void setCircleWidth(int width) {
        this.mColorInnerLayoutwidth = width;
    }

    public void setColor(int color) {
        this.mCircleColor = color;
    }

    @Override
    public void setSelected(boolean selected) {
        isClick = selected;
    }
}
