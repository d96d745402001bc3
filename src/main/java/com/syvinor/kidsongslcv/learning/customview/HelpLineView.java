/*
 * Animates a hand bitmap sliding along a straight line while a white stroke grows behind it from
 * the start point to the hand. initializeHelpLine builds the path and the per-run state, and it
 * must run before the first onDraw, which reads that state. Each onDraw advances the hand a fixed
 * step and calls invalidate, so frames keep coming until the path's length is reached. At that
 * point the distance resets and the listener set through setListener is notified, so setListener
 * must be called before a pass completes.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import com.syvinor.kidsongslcv.R;

public final class HelpLineView extends View {
    private final Paint paint;
    private PathMeasure mAnimLinePathMeasure;
    private Matrix matrix;
    private Bitmap mHandBitmap;
    private float mLength;
    private float mDistance;
    private float[] pos, tan;
    private int mBitmapOffSetX, mBitmapOffSetY;
    private double mHelpLineSpeed;
    private float fromX, fromY;
    private AnimEndListener mListener;

    public HelpLineView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The help line is drawn at half the width of the drag arrow stroke.
        paint.setStrokeWidth(getResources().getDimension(R.dimen.game_arrow_stroke_drag_width) / 2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * From (0,0) to (300,400) the path length is 500, so at 4 per frame the pass takes 125 frames.
     */
    public final void initializeHelpLine(float fromX, float fromY, float toX, float toY, int width, int height) {
        this.fromX = fromX;
        this.fromY = fromY;
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(toX, toY);
        matrix = new Matrix();
        mAnimLinePathMeasure = new PathMeasure(path, false);
        mLength = mAnimLinePathMeasure.getLength();
        mHandBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_baby_hand_final), width, height, true);
        // A quarter of the bitmap width is subtracted when placing the hand, so the path point
        // sits a quarter of the way across its top edge.
        mBitmapOffSetX = width / 4;
        mBitmapOffSetY = 0;
        mHelpLineSpeed = 4;
        mDistance = 0.0f;
        pos = new float[2];
        tan = new float[2];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDistance < mLength) {
            mAnimLinePathMeasure.getPosTan(mDistance, pos, tan);
            matrix.reset();
            matrix.postTranslate(pos[0] - mBitmapOffSetX, pos[1] - mBitmapOffSetY);
            // A fresh path from the start to the current point is built on every frame, so the
            // stroke shows only the part already travelled.
            Path path = new Path();
            path.moveTo(fromX, fromY);
            path.lineTo(pos[0], pos[1]);
            canvas.drawPath(path, paint);
            canvas.drawBitmap(mHandBitmap, matrix, paint);
            mDistance += mHelpLineSpeed;
            // This redraw request is what drives the animation loop.
            invalidate();
        } else {
            // Resetting to 0 makes the next draw restart the pass, and no redraw is requested
            // here, so another pass starts only when something else redraws the view.
            mDistance = 0;
            mListener.onAnimEnd();
        }
    }

    public final void setListener(HelpLineView.AnimEndListener mListener) {
        this.mListener = mListener;
    }

    public interface AnimEndListener {
        void onAnimEnd();
    }
}
