/*
 * Draws one straight line between two image-sized boxes whose top-left corners are given to the
 * constructor, always in white and dashed for one stroke colour. The full constructor stores the
 * geometry and sets up the shared Paint once. onDraw then rebuilds a single Path from those fields
 * on every draw and strokes it. The visibility flag decides which vertical edge of each box the
 * line joins.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.syvinor.kidsongslcv.R;

public class ArrowView extends View {
    Path mArrowPath;
    private float mStartX, mStartY, mStopX, mStopY;
    private int mCircleImgWidth, mCircleImgHeight, mColor;
    private Paint paint = new Paint();
    private boolean isVisibleImage;

    public ArrowView(Context context) {
        super(context);
    }

    /**
     * strokeColor only decides whether the line is dashed; the drawn colour comes from mColor,
     * which is set to white here.
     */
    public ArrowView(Context context, float start_x, float start_y, float stop_x, float stop_y, int circleImgWidth, int circleImgHeight, int strokeColor, boolean isVisibleImage) {
        super(context);
        this.mStartX = start_x;
        this.mStartY = start_y;
        this.mStopX = stop_x;
        this.mStopY = stop_y;
        this.mCircleImgWidth = circleImgWidth;
        this.mCircleImgHeight = circleImgHeight;
        this.mColor = Color.WHITE;
        this.isVisibleImage = isVisibleImage;
        float strokeWidth = getResources().getDimension(R.dimen.game_arrow_stroke_width);
        if (strokeColor == Color.RED) {
            // Equal 25-unit dashes and gaps give an evenly broken line; this is applied only when
            // strokeColor equals Color.RED.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{25, 25, 25, 25}, 0);
            paint.setPathEffect(pathEffect);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);

        // The path is created on the first draw and cleared on later draws, so repeated redraws
        // reuse one object.
        if (mArrowPath == null) {
            mArrowPath = new Path();
        } else {
            mArrowPath.reset();
            mArrowPath.rewind();
        }
        // When true, the line runs from the top-centre of the stop box to the bottom-centre of the
        // start box; otherwise it runs from the stop box's bottom to the start box's top. Integer
        // division rounds the centre down, so a width of 101 gives an x offset of 50.
        if (isVisibleImage) {
            mArrowPath.moveTo(mStopX + (mCircleImgWidth / 2), mStopY);
            mArrowPath.lineTo(mStartX + (mCircleImgWidth / 2), mStartY + mCircleImgHeight);
        } else {
            mArrowPath.moveTo(mStopX + (mCircleImgWidth / 2), mStopY + mCircleImgHeight);
            mArrowPath.lineTo(mStartX + (mCircleImgWidth / 2), mStartY);
        }
        canvas.drawPath(mArrowPath, paint);
    }
}
