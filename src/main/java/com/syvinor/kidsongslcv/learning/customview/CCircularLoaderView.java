/*
 * Draws a circular progress indicator: a full ring in the secondary paint, with an arc in the
 * primary paint on top that starts at 270 degrees (the top) and sweeps clockwise 3.6 degrees per
 * percent. Both constructors and intermediate() put it in indeterminate mode, which fixes the arc
 * at 90% and rotates the whole view endlessly through an ObjectAnimator on View.ROTATION.
 * setProgress and stop leave that mode. updatePaint rebuilds both paints and then calls
 * recalculate, which runs after layout through post and recomputes both rectangles from the view
 * size; every size and colour setter goes through this path.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.syvinor.kidsongslcv.R;

public final class CCircularLoaderView extends FrameLayout {
    public static final float MAX_ANGLE = 360.0F;
    private static final float ONE_PERCENT_ANGLE_EQU = 3.6F;
    public static final String TAG = "CCircularLoaderView";
    public static final Companion Companion = new Companion();
    private boolean mIsIntermediate;
    private Paint mPrimaryPaint;
    private float mProgSweepAngle;
    private RectF mProgressRectF;
    private ObjectAnimator mRotateAnimation;
    private int mSecondaryColor;
    private Paint mSecondaryPaint;
    private RectF mSecondaryRectF;
    private float mSecondaryStrokeSize;
    private float mStrokeSize = 5.0F;
    private float mStartAngle = 270.0F;
    private int mPrimaryColor = -12303292;

    /**
     * Order matters: attributes are read before the paints are built, and the animator exists
     * before intermediate() starts it. The same order holds in the other constructor.
     */
    public CCircularLoaderView(Context context) {
        super(context);
        this.initAttrs(null);
        this.initAnimation();
        this.updatePaint();
        this.recalculate();
        this.intermediate();
    }

    public CCircularLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttrs(attrs);
        this.initAnimation();
        this.updatePaint();
        this.recalculate();
        this.intermediate();
    }

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. STROKE style makes drawArc outline the arc and not fill a
     * wedge.
     */
    private final Paint getPaint(float strokeWidth, int color) {
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Builds one linear turn per second, repeated endlessly (-1). Only the constructors call this,
     * so once destroy() nulls the animator, intermediate() sets its flag but has nothing to start.
     */
    private final void initAnimation() {
        if (this.mRotateAnimation != null) {
            return;
        }

        this.mRotateAnimation = ObjectAnimator.ofFloat(this, View.ROTATION, 0.0F, 360.0F);
        ObjectAnimator animator = this.mRotateAnimation;
        if (animator != null) {
            animator.setDuration(1000L);
        }

        animator = this.mRotateAnimation;
        if (animator != null) {
            animator.setInterpolator(new LinearInterpolator());
        }

        animator = this.mRotateAnimation;
        if (animator != null) {
            animator.setRepeatCount(-1);
        }

    }

    private final void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Styleable indices: 0 is primary colour, 1 stroke size, 2 secondary colour, 3 secondary
        // stroke size. Each default is the field's current value, so a missing attribute keeps the
        // field initializer. recycle must follow the last read.
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.CCircularLoaderView, 0, 0);
        this.mStrokeSize = array.getDimension(1, this.mStrokeSize);
        this.mSecondaryStrokeSize = array.getDimension(3, this.mSecondaryStrokeSize);
        this.mPrimaryColor = array.getColor(0, this.mPrimaryColor);
        this.mSecondaryColor = array.getColor(2, this.mSecondaryColor);
        array.recycle();
    }

    /**
     * Listeners are removed before cancel so cancel does not notify them. With the paints and
     * rectangles null, onDraw draws nothing until a setter rebuilds them through updatePaint.
     */
    public final void destroy() {
        ObjectAnimator animator = this.mRotateAnimation;
        if (animator != null) {
            animator.removeAllListeners();
        }

        animator = this.mRotateAnimation;
        if (animator != null) {
            animator.cancel();
        }

        this.mRotateAnimation = null;
        this.mIsIntermediate = false;
        this.mPrimaryPaint = null;
        this.mSecondaryPaint = null;
        this.mProgressRectF = null;
        this.mSecondaryRectF = null;
    }

    /**
     * The guard stops repeat calls from restarting the spin. 90% gives a 324-degree arc, and the
     * 36-degree gap makes the rotation visible. Cancel then start begins the turn again from 0.
     */
    public final void intermediate() {
        if (this.mIsIntermediate) {
            return;
        }

        Log.d("CCircularLoaderView", "intermediate");
        this.mIsIntermediate = true;
        this.updateProgress(90);
        ObjectAnimator animator = this.mRotateAnimation;
        if (animator != null) {
            animator.cancel();
        }

        animator = this.mRotateAnimation;
        if (animator != null) {
            animator.start();
        }

    }

    /**
     * The ring is drawn first so the progress arc lands on top. The null checks cover the time
     * before recalculate's posted task has run and the time after destroy.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("CCircularLoaderView", "onDraw");
        if (this.mSecondaryRectF != null && this.mSecondaryPaint != null) {
            RectF secondaryRect = this.mSecondaryRectF;
            float startAngle = this.mStartAngle;
            Paint secondaryPaint = this.mSecondaryPaint;
            canvas.drawArc(secondaryRect, startAngle, 360.0F, false, secondaryPaint);
        }

        if (this.mProgressRectF != null && this.mPrimaryPaint != null) {
            RectF progressRect = this.mProgressRectF;
            float startAngle = this.mStartAngle;
            float sweepAngle = this.mProgSweepAngle;
            Paint primaryPaint = this.mPrimaryPaint;
            canvas.drawArc(progressRect, startAngle, sweepAngle, false, primaryPaint);
        }

    }

    /**
     * Takes each spec size whatever its mode and uses the smaller one for both sides. For example,
     * 300 by 200 measures 200 by 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        StringBuilder sb = new StringBuilder();
        sb.append("onMeasure:: width:: ");
        sb.append(width);
        sb.append(", height:: ");
        sb.append(height);
        Log.d("CCircularLoaderView", sb.toString());
        // Keep the loader square.
        this.setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    /**
     * Posted so it runs after layout, when getWidth and getHeight are no longer 0.
     */
    public final void recalculate() {
        this.post(() -> {
            Log.d("CCircularLoaderView", "width:: " + this.getWidth());
            Log.d("CCircularLoaderView", "height:: " + this.getHeight());
            // The secondary stroke is raised to at least the primary stroke. With the defaults 5
            // and 0, both become 5 and both rectangles are inset by 2.5.
            if (this.mSecondaryStrokeSize < this.mStrokeSize) {
                this.mSecondaryStrokeSize = this.mStrokeSize;
            }

            // Inset the arcs by half a stroke so they stay inside the view bounds.
            float progressInset = this.mStrokeSize;
            float two = (float)2;
            progressInset /= two;
            if (this.mSecondaryStrokeSize != 0.0F) {
                float secondaryInset = this.mSecondaryStrokeSize / two;
                this.mSecondaryRectF = new RectF(secondaryInset, secondaryInset, (float)this.getWidth() - secondaryInset, (float)this.getHeight() - secondaryInset);
                if (this.mSecondaryStrokeSize > this.mStrokeSize) {
                    // Centres the thinner arc in the wider ring. For a 200 px view with stroke 10
                    // and secondary 20, both insets come to 10 (secondary 20/2; progress 5 + 5).
                    progressInset += (this.mSecondaryStrokeSize - this.mStrokeSize) / two;
                }
            }

            this.mProgressRectF = new RectF(progressInset, progressInset, (float)this.getWidth() - progressInset, (float)this.getHeight() - progressInset);
            // ViewGroups skip onDraw by default; clearing that flag makes the arcs draw.
            this.setWillNotDraw(false);
        });
    }

    public final void setPrimaryColor(int primaryColor) {
        this.mPrimaryColor = primaryColor;
        this.updatePaint();
    }

    public final void setProgress(int progress) {
        // Cancelling the spin leaves the view at whatever angle it had reached, which would move
        // the arc's start off the top, so rotation is reset to 0.
        if (this.getRotation() != 0.0F) {
            this.setRotation(0.0F);
        }

        ObjectAnimator animator = this.mRotateAnimation;
        if (animator != null) {
            animator.cancel();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("setProgress:: ");
        sb.append(progress);
        Log.d("CCircularLoaderView", sb.toString());
        // Cleared so a later intermediate() passes its guard and spins again.
        this.mIsIntermediate = false;
        this.updateProgress(progress);
    }

    public final void setSecondaryColor(int secondaryColor) {
        this.mSecondaryColor = secondaryColor;
        this.updatePaint();
    }

    public final void setSecondaryStrokeSize(float secondaryStrokeSize) {
        this.mSecondaryStrokeSize = secondaryStrokeSize;
        this.updatePaint();
    }

    public final void setStrokeSize(float strokeSize) {
        this.mStrokeSize = strokeSize;
        this.updatePaint();
    }

    /**
     * Progress 0 gives a zero sweep, so only the secondary ring shows and the spin stops.
     */
    public final void stop() {
        this.setProgress(0);
    }

    /**
     * Only the primary arc gets round caps. It ends with recalculate so a stroke change also
     * updates the insets.
     */
    public final void updatePaint() {
        this.mPrimaryPaint = this.getPaint(this.mStrokeSize, this.mPrimaryColor);
        Paint primaryPaint = this.mPrimaryPaint;
        if (primaryPaint != null) {
            primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        this.mSecondaryPaint = this.getPaint(this.mSecondaryStrokeSize, this.mSecondaryColor);
        this.recalculate();
    }

    // Progress is a percentage; each percent is 3.6 degrees of sweep.
    public final void updateProgress(int progress) {
        // Canvas angle 0 is at 3 o'clock, so 270 puts the start at the top. For example, 25 sweeps
        // 90 degrees, from the top to 3 o'clock. The value is not clamped, so 150 gives 540.
        this.mStartAngle = 270.0F;
        this.mProgSweepAngle = (float)progress * 3.6F;
        this.invalidate();
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
