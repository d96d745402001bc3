/*
 * Plays a tracing demonstration of strokes over a letter area, with an arrow ImageView riding the
 * drawing tip. Callers chain setters, then postInit posts initParams. Once the view has a size and
 * a bitmap, initParams sizes the child views, builds the paints, and loads the JSON strokes. The
 * points are scaled from bitmap to view coordinates and densified with midpoints. Each onDraw
 * draws dots and the path up to a cursor of stroke and point index, advances the cursor, and
 * invalidates itself, so the path grows one point per frame. At the end it either stops (one-shot)
 * or fades out, clears, fades in, and restarts from the first point.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.model.PointObj;

import com.google.gson.Gson;

import kotlin.collections.CollectionsKt;

import app.core.LayoutParamsHelper;

import app.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

@Keep
public final class TracingDemoView extends RelativeLayout {
    public static final Companion Companion = new Companion();
    public static final String TAG = "TracingDemoView";
    /**
     * Strokes in view coordinates relative to mLetterViewRect; filled by initPoints, and empty
     * until then, which makes onDraw draw nothing.
     */
    private final ArrayList<ArrayList<PointObj>> mPoints = new ArrayList<>();
    private Rect mLetterViewRect = new Rect();
    private Bitmap mTracingBitmap;
    private String mPointsStr;
    private Paint mPathPaint;
    private Paint mImgPaint;
    private Paint mDotPaint;
    private int mViewWidth;
    private int mViewHeight;
    private int mLetterViewWidth;
    private int mLetterViewHeight;
    private int mThumbWidth;
    private int mThumbHeight;
    private int mArrowWidth;
    private int dotRadius;
    /**
     * Fraction of the view height by which the letter area is pushed down; 0.1 with height 500
     * moves it 50 pixels.
     */
    private float mTopOffset;
    /**
     * Index of the stroke the drawing cursor is in.
     */
    private int mPathPos;
    /**
     * Index of the cursor's point within stroke mPathPos. The path is drawn up to the following
     * point.
     */
    private int mLastPathPointPos;
    /**
     * Tip of the drawn path, that is, the last point passed to lineTo, where the arrow sits.
     */
    private PointObj mCurrPoint;
    /**
     * Point at the cursor, used as the arrow's previous position to compute its heading.
     */
    private PointObj mLastPoint;
    private long mRestartDelay = 1000L;
    private int mPathStrokeWidth;
    private int mPathStrokeColor = Color.BLUE;
    private int mDotColor = Color.RED;
    private TracingCallback mCallback;
    private boolean canShowIndicator = true;
    private boolean canShowDots = true;
    private boolean isOneShot;
    /**
     * When true, onDraw draws only the dots and skips drawPath, which also halts the
     * self-invalidating animation.
     */
    private boolean mClearTracing;

    private final void initParams() {
        // Without a size or a bitmap nothing is set up and there is no retry, so mPoints stays
        // empty and the view draws nothing.
        if (getWidth() == 0 || getHeight() == 0 || mTracingBitmap == null) {
            return;
        }
        this.mViewWidth = getWidth();
        this.mLetterViewHeight = this.mViewHeight = getHeight();
        this.mLetterViewWidth = this.mViewWidth;

        // A stroke size of 0 means automatic: 6% of the height. Height 500 gives 30, a thumb of 90
        // by 173, an arrow of 54, and a dot radius of 2.
        if (this.mPathStrokeWidth == 0) {
            this.mPathStrokeWidth = (int) (mViewHeight * 0.06f);
        }

        this.mThumbWidth = mPathStrokeWidth * 3;
        this.mArrowWidth = (int) (mPathStrokeWidth * 1.8);
        this.mThumbHeight = (int) (mThumbWidth * 1.93);
        this.dotRadius = (int) (mPathStrokeWidth * 0.085);

        LayoutParamsHelper.INSTANCE.setRelativeParams((ImageView) findViewById(R.id.thumb), mThumbWidth, mThumbHeight);
        LayoutParamsHelper.INSTANCE.setRelativeParams((ImageView) findViewById(R.id.arrow), mArrowWidth, mArrowWidth);

        // The letter area spans the full width; the left and right lines repeat what this
        // constructor already set. The top and bottom then shift the area down by mTopOffset times
        // the height.
        mLetterViewRect = new Rect(mViewWidth / 2 - mLetterViewWidth / 2, 0,
                mViewWidth / 2 + mLetterViewWidth / 2, mViewHeight);
        mLetterViewRect.left = mViewWidth / 2 - mLetterViewWidth / 2;
        mLetterViewRect.right = mViewWidth / 2 + mLetterViewWidth / 2;
        mLetterViewRect.top = (int) (mTopOffset * mLetterViewHeight);
        mLetterViewRect.bottom = (int) (mTopOffset * mLetterViewHeight) + mViewHeight;

        // The arrow bitmap is rounded with a corner radius of mArrowWidth and tinted additively
        // with the stroke colour.
        final Bitmap arrowDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
        RoundedBitmapDrawable arrowCircularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), arrowDrawable);
        arrowCircularBitmapDrawable.setCornerRadius(mArrowWidth);

        ImageView arrowImage = findViewById(R.id.arrow);
        if (arrowImage != null) {
            arrowImage.setImageDrawable(arrowCircularBitmapDrawable);
        }
        ImageView tintedArrowImage = findViewById(R.id.arrow);
        if (tintedArrowImage != null) {
            tintedArrowImage.setColorFilter(mPathStrokeColor, PorterDuff.Mode.ADD);
        }
        // Paints read mPathStrokeWidth, so they must be built after the width is resolved above.
        // Setter calls made after this runs do not reach the paints.
        initPaint();

        initPoints();
    }

    private final void initView(Context context) {
        View.inflate(context, R.layout.view_tracing_demo, this);
        setWillNotDraw(false);
    }

    private final void initPaint() {
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setColor(mPathStrokeColor);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(mPathStrokeWidth);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);

        mImgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(mDotColor);
        mDotPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Scales each point by view size over bitmap size, so x 400 in a 1000-wide bitmap on a
     * 500-wide view becomes 200. New strokes are appended to mPoints, which is not cleared here.
     */
    private final void initPoints() {
        int realWidth = mTracingBitmap.getWidth(), realHeight = mTracingBitmap.getHeight();
        Type type = new PointListType().getType();
        Logger.verbose(TAG, "mPointsStr\t" + mPointsStr);
        ArrayList<ArrayList<PointObj>> arrayPoints = new Gson().fromJson(mPointsStr, type);

        // Gson yields null for a null or empty JSON string; the view then stays blank.
        if (arrayPoints == null) {
            return;
        }

        // scale the points from the tracing bitmap's size to the letter view's size
        for (ArrayList<PointObj> arrayList : arrayPoints) {
            ArrayList<PointObj> list = new ArrayList<>();
            for (PointObj point : arrayList) {
                list.add(new PointObj(point.getX() * mLetterViewWidth / realWidth,
                        point.getY() * mLetterViewHeight / realHeight));
            }
            this.mPoints.add(list);
        }
        resetPointsWithMidPoint();

        // Requires a non-empty first stroke with at least two original points. Index 1 is then the
        // inserted midpoint, which gives the arrow its starting position and heading.
        mLastPoint = CollectionsKt.first(CollectionsKt.first(mPoints));
        mCurrPoint = mPoints.get(0).get(1);
        moveArrow(mLastPoint, mCurrPoint);

        ImageView arrowImage = findViewById(R.id.arrow);
        if (arrowImage != null) {
            arrowImage.setVisibility(canShowIndicator ? VISIBLE : INVISIBLE);
        }
    }

    // inserts an invisible midpoint between every two neighbouring points of each stroke
    private final void resetPointsWithMidPoint() {
        // A stroke of n points becomes 2n-1, so 3 points become 5, with one midpoint between each
        // pair.
        for (int listPos = 0; listPos < mPoints.size(); listPos++) {
            ArrayList<PointObj> arrayList = mPoints.get(listPos);
            ArrayList<PointObj> list = new ArrayList<>();
            for (int pointPos = 0; pointPos < arrayList.size(); pointPos++) {
                PointObj point = arrayList.get(pointPos);
                if (pointPos == arrayList.size() - 1) {
                    list.add(point);
                } else {
                    list.add(point);
                    list.add(getMidPointF(arrayList.get(pointPos + 1), point));
                }
            }
            mPoints.set(listPos, list);
        }
    }

    /**
     * Places the arrow centred on the current point and turns it along the segment from last to
     * curr; does nothing if either is null.
     */
    private final void moveArrow(PointObj last, PointObj curr) {
        if (last == null || curr == null) {
            return;
        }

        ((ImageView) findViewById(R.id.arrow)).setX(getArrowX(curr.getX()));
        ((ImageView) findViewById(R.id.arrow)).setY(getArrowY(curr.getY()));

        changeArrowAngle(curr, last);
    }

    private final void changeArrowAngle(PointObj curr, PointObj last) {
        if (curr == null) {
            return;
        }

        // Converts the heading to degrees plus 90. Moving right gives 90, moving down gives 180,
        // and moving up gives 0.
        double angle = Math.atan2(curr.getY() - last.getY(), curr.getX() - last.getX()) * 180 / Math.PI + 90;

        ImageView arrowImage = findViewById(R.id.arrow);
        if (arrowImage != null) {
            arrowImage.setRotation((float) angle);
        }
    }

    private final float getArrowX(float currX) {
        // Subtracts half the arrow width so the arrow image is centred on the point rather than
        // anchored at its top-left.
        return currX + mLetterViewRect.left - mArrowWidth / 2;
    }

    private final float getArrowY(float currY) {
        return currY + mLetterViewRect.top - mArrowWidth / 2;
    }

    private final float getThumbX(float currX) {
        return (float) (currX + mLetterViewRect.left - mThumbWidth * 0.2);
    }

    private final float getThumbY(float currY) {
        return currY + mLetterViewRect.top;
    }

    private final float getPointX(PointObj point) {
        return point.getX() + mLetterViewRect.left;
    }

    private final float getPointY(PointObj point) {
        return point.getY() + mLetterViewRect.top;
    }

    /**
     * Draws a dot for each original point, offset into the letter area; midpoints flagged
     * invisible are skipped.
     */
    private final void drawDots(Canvas canvas) {
        if (canvas == null || mDotPaint == null) {
            return;
        }

        for (ArrayList<PointObj> arrayList : mPoints) {
            for (PointObj point : arrayList) {
                if (point.getInvisible()) {
                    continue;
                }

                canvas.drawCircle(point.getX() + mLetterViewRect.left, point.getY() + mLetterViewRect.top,
                        dotRadius, mDotPaint);
            }
        }
    }

    private final void drawPath(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // The path is rebuilt from the first point every frame. Each stroke starts with moveTo, so
        // strokes are not joined.
        Path path = new Path();
        int listPos = 0;
        for (ArrayList<PointObj> arrayList : mPoints) {
            int pointPos = 0;

            path.moveTo(getPointX(CollectionsKt.first(arrayList)), getPointY(CollectionsKt.first(arrayList)));
            for (PointObj pointF : arrayList) {
                if (pointPos == 0) {
                    pointPos++;
                    continue;
                }

                // Strokes before the cursor are drawn whole; the cursor's stroke is drawn through
                // index mLastPathPointPos+1. With mPathPos 0 and mLastPathPointPos 2, lines reach
                // points 1, 2 and 3.
                if (listPos < mPathPos || listPos == mPathPos && pointPos <= mLastPathPointPos + 1) {
                    mCurrPoint = pointF;
                    path.lineTo(getPointX(pointF), getPointY(pointF));
                } else {
                    break;
                }
                pointPos++;
            }

            listPos++;
        }

        if (mPathPaint != null) {
            moveArrow(mLastPoint, mCurrPoint);
            canvas.drawPath(path, mPathPaint);
        }

        // End reached when the cursor sits on the last point of the last stroke.
        if ((mPathPos >= mPoints.size() - 1) && mLastPathPointPos >= mPoints.get(mPathPos).size() - 1) {

            if (canShowIndicator) {
                ((ImageView) findViewById(R.id.arrow)).setVisibility(INVISIBLE);
            }

            Logger.verbose(TAG, "isOneShot " + isOneShot);
            // One-shot: the next draw shows only the dots, and the callback reports the stop.
            if (isOneShot) {
                mClearTracing = true;
                invalidate();
                if (mCallback != null) {
                    mCallback.onOneShotStop();
                }
            } else {

                // Looping: wait mRestartDelay, fade out over 1 s, clear the path, then fade in
                // over 1 s. Only after that are the cursor reset and drawing resumed.
                animate().alpha(0).setStartDelay(mRestartDelay).setDuration(1000).withEndAction(() -> {
                    mClearTracing = true;
                    invalidate();

                    animate().alpha(1).setDuration(1000).withEndAction(() -> {
                        if (mCallback != null) {
                            mCallback.onTracingRestart();
                        }
                        mClearTracing = false;
                        if (canShowIndicator) {
                            ((ImageView) findViewById(R.id.arrow)).
                                    setVisibility(VISIBLE);
                        }
                        mPathPos = 0;
                        mLastPathPointPos = 0;
                        mLastPoint = mPoints.get(0).get(mLastPathPointPos);
                        invalidate();
                    });
                });
            }
        } else {
            // Advances the cursor one point, moving to the next stroke's index 0 after a stroke's
            // last point. The invalidate then schedules the next frame, so speed follows the frame
            // rate.
            if (mLastPathPointPos == mPoints.get(mPathPos).size() - 1) {
                ++mPathPos;
                mLastPathPointPos = 0;
            } else {
                ++mLastPathPointPos;
            }

            mLastPoint = mPoints.get(mPathPos).get(mLastPathPointPos);
            invalidate();
        }
    }

    public TracingDemoView(Context context) {
        super(context);

        initView(context);
    }

    public TracingDemoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before initPoints has filled the strokes there is nothing to draw.
        if (mPoints.isEmpty()) {
            return;
        }

        if (mClearTracing) {
            if (canShowDots) {
                drawDots(canvas);
            }
        } else {
            if (canShowDots) {
                drawDots(canvas);
            }

            drawPath(canvas);
        }
    }

    /**
     * A null bitmap is ignored and the previous one kept.
     */
    public final TracingDemoView setTracingBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mTracingBitmap = bitmap;
        }

        return this;
    }

    public final TracingDemoView setTracingBitmap(int imageId) {
        // If the resource cannot be decoded as a bitmap, mTracingBitmap becomes null and
        // initParams will do nothing.
        mTracingBitmap = BitmapFactory.decodeResource(getContext().getResources(), imageId);
        return this;
    }

    public final TracingDemoView setTracingPoints(String s) {
        mPointsStr = s;

        return this;
    }

    /**
     * Must be called before initParams runs; 0 selects the automatic 6%-of-height width.
     */
    public final TracingDemoView setStrokeSize(int width) {
        mPathStrokeWidth = width;

        return this;
    }

    public final TracingDemoView setStrokeColor(@ColorInt int mPathStrokeColor) {
        this.mPathStrokeColor = mPathStrokeColor;

        return this;
    }

    public final TracingDemoView setDotColor(@ColorInt int color) {
        this.mDotColor = color;

        return this;
    }

    /**
     * Read only by initParams, so it must be set before postInit's posted task runs.
     */
    public final TracingDemoView setTopMargOffset(float offset) {
        this.mTopOffset = offset;

        return this;
    }

    public final TracingDemoView canShowIndicator(boolean canShowIndicator) {
        this.canShowIndicator = canShowIndicator;

        return this;
    }

    public final TracingDemoView canShowDots(boolean canShowDots) {
        this.canShowDots = canShowDots;

        return this;
    }

    public final TracingDemoView isOneShot(boolean isOneShot) {
        this.isOneShot = isOneShot;

        return this;
    }

    /**
     * Initialisation is posted so it can read the laid-out width and height; all configuring
     * setters should be called before this.
     */
    public final TracingDemoView postInit(TracingCallback callback) {
        this.mCallback = callback;
        post(() -> this.initParams());

        return this;
    }

    /**
     * Re-enables path drawing and kicks off the frame loop from the current cursor. After stop
     * this is the first point.
     */
    public final TracingDemoView start() {
        mClearTracing = false;
        invalidate();

        return this;
    }

    public final TracingDemoView destroy() {
        // Stops onDraw from being called, which ends the self-invalidating loop, and rewinds the
        // cursor.
        setWillNotDraw(true);

        this.mPathPos = 0;
        this.mLastPathPointPos = 0;

        return this;
    }

    /**
     * Rewinds the cursor and switches to dots only; nothing is redrawn until something invalidates
     * the view.
     */
    public final TracingDemoView stop() {
        this.mPathPos = 0;
        this.mLastPathPointPos = 0;
        this.mClearTracing = true;

        return this;
    }

    /**
     * onTracingRestart fires after the fade back in, just before the cursor is reset.
     * onOneShotStop fires when a one-shot run reaches the end.
     */
    public interface TracingCallback {
        void onTracingRestart();

        void onOneShotStop();
    }

    private final PointObj getMidPointF(PointObj point1, PointObj point2) {
        return new PointObj((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2, true);
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
