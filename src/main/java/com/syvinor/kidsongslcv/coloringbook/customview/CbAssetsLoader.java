/*
 * A seek bar that paints its own progress display into an offscreen bitmap: update draws a rounded
 * frame once, then extends a coloured line segment by segment, and onDraw copies the bitmap over
 * the standard seek bar drawing. onSizeChanged allocates the bitmap and resets the drawn position.
 * setHeight must be called before the first update, because the frame geometry derives from the
 * height it stores.
 */
package com.syvinor.kidsongslcv.coloringbook.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CbAssetsLoader extends AppCompatSeekBar {


    /**
     * Backing bitmap and its canvas; both stay null until the view has a non-zero size, and update
     * draws nothing while they are null.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * quarterWidth is 93% of the width passed to setHeight and only offsets the label in the
     * two-argument update; height sets every frame and line dimension.
     */
    private int height, quarterWidth, progressBarWidth, halfHeight;

    /**
     * lastProgressX is the x where the next segment starts; 0 means the frame has not been drawn
     * since the last size change.
     */
    float fillColorStroke = 0;
    float subtractVal = 0;
    private int lastProgressX = 0;


    public CbAssetsLoader(Context context) {
        super(context);
    }

    public CbAssetsLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    synchronized protected void onDraw(Canvas c) {

        super.onDraw(c);
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change discards everything drawn so far. The frame is redrawn only while
        // lastProgressX is 0. createBitmap throws if w or h is 0, so no bitmap is kept then.
        lastProgressX = 0;
        if (w <= 0 || h <= 0) {
            bitmap = null;
            canvas = null;
            return;
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
    }


    public void setHeight(int width, int height) {
        this.quarterWidth = (int) ((width * 0.93f));
        this.height = height;

    }

    /**
     * Draws the frame on the first call after a size change, then adds one segment from the
     * previous end to the new percentage, scaled to the track width minus the start inset.
     */
    public void update(ProgressItem progressItem) {

        if (lastProgressX == 0 && progressItem != null && canvas != null) {

            this.progressBarWidth = getWidth();
            this.halfHeight = height / 2;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#B87EEC"));

            // Example with height 40 and a 500 px wide view: the inset is 6, halfHeight 20 gives
            // fully rounded ends, and fillColorStroke is 40 - 6 - 3 = 31, so the line runs at y
            // 20.15 with stroke 21.7.
            subtractVal = height * 0.15f;
            RectF bg = new RectF(0, 0, progressBarWidth, height);
            RectF fill = new RectF(subtractVal, subtractVal, progressBarWidth - subtractVal, height - subtractVal);
            fillColorStroke = height - (subtractVal) - (subtractVal * 0.5f);
            canvas.drawRoundRect(bg, halfHeight, halfHeight, p);

            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#320940"));
            canvas.drawRoundRect(fill, halfHeight * 0.9f, halfHeight * 0.9f, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(subtractVal - (0.1f * subtractVal));
            p.setColor(Color.WHITE);
            canvas.drawRoundRect(fill, halfHeight, halfHeight, p);
        }
        if (progressItem != null && canvas != null) {

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeCap(Paint.Cap.ROUND);

            p.setColor(progressItem.color);
            p.setStrokeWidth(fillColorStroke * 0.70f);
            // With the same numbers the track start is 6 * 3.3 = 19.8, cut to 19; 50% gives 50 *
            // 480.2 / 100 = 240, shifted to 259 on the first call, and a following 60% gives 288,
            // drawing from 259 to 288.
            int progress = (int) ((((progressItem.progressItemPercentage) * (progressBarWidth - (subtractVal * 3.3f))) / 100));

            // The start offset applies to the first segment and whenever a percentage rounds to 0
            // px, which also restarts drawing from the track start.
            if (lastProgressX == 0 || progress == 0) {
                lastProgressX = (int) (subtractVal * 3.3f);
                progress += lastProgressX;
            }

            // A percentage lower than last time is clamped, so the line never shrinks and the
            // segment drawn has zero length.
            if (lastProgressX > progress) {
                progress = lastProgressX;
            }
            canvas.drawLine(lastProgressX, fillColorStroke * 0.65f, progress, fillColorStroke * 0.65f, p);
            this.lastProgressX = progress;
        }


    }


    /**
     * Draws exactly as update(ProgressItem) and also moves the label so its x follows the line end
     * plus quarterWidth; e.g. with a width of 400 passed to setHeight and an end at 259, the label
     * goes to 372 + 259 = 631.
     */
    public void update(ProgressItem progressItem, TextView textView) {

        if (lastProgressX == 0 && progressItem != null && canvas != null) {

            this.progressBarWidth = getWidth();
            this.halfHeight = height / 2;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#B87EEC"));

            subtractVal = height * 0.15f;
            RectF bg = new RectF(0, 0, progressBarWidth, height);
            RectF fill = new RectF(subtractVal, subtractVal, progressBarWidth - subtractVal, height - subtractVal);
            fillColorStroke = height - (subtractVal) - (subtractVal * 0.5f);
            canvas.drawRoundRect(bg, halfHeight, halfHeight, p);

            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#320940"));
            canvas.drawRoundRect(fill, halfHeight * 0.9f, halfHeight * 0.9f, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(subtractVal - (0.1f * subtractVal));
            p.setColor(Color.WHITE);
            canvas.drawRoundRect(fill, halfHeight, halfHeight, p);
        }
        if (progressItem != null && canvas != null) {

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeCap(Paint.Cap.ROUND);

            p.setColor(progressItem.color);
            p.setStrokeWidth(fillColorStroke * 0.70f);
            int progress = (int) ((((progressItem.progressItemPercentage) * (progressBarWidth - (subtractVal * 3.3f))) / 100));

            if (lastProgressX == 0 || progress == 0) {
                lastProgressX = (int) (subtractVal * 3.3f);
                progress += lastProgressX;
            }

            if (lastProgressX > progress) {
                progress = lastProgressX;
            }
            canvas.drawLine(lastProgressX, fillColorStroke * 0.65f, progress, fillColorStroke * 0.65f, p);
            this.lastProgressX = progress;
            textView.setX(quarterWidth + progress);
        }


    }


}
