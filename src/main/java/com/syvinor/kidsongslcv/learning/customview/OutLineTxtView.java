/*
 * Draws its text one character at a time, each twice: first as a 7-pixel stroke in an outline
 * colour, then filled in a fill colour at the same spot. The row is centred using the width from
 * onSizeChanged or setWidthHeight. Colours depend on the activity object set through typeMethod
 * and on the index and colour set through setFillColor. PackUtil's shape check overrides
 * everything. Otherwise the character at mCharIndex gets a white outline and mFillColor fill, and
 * the rest follow PackUtil's number check.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.learning.model.LActTracingObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;

import app.log.Logger;

public final class OutLineTxtView extends CustomTextView {
    private String mTxt = "";
    private String highlightChar = "";
    private int mWidth;
    private int mHeight;
    /**
     * Fill colour for the selected character, and for every character in a number activity; zero
     * until setFillColor runs.
     */
    private int mFillColor;
    private LActTracingObj mActObj;
    private String mActType;
    private String mActId;
    /**
     * Index of the character drawn with the highlight colours; defaults to 0, so the first
     * character is selected until setFillColor is called.
     */
    private int mCharIndex;

    public OutLineTxtView(Context context) {

        super(context);
    }


    public OutLineTxtView(Context context, AttributeSet attrsSet) {
        super(context, attrsSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint returns the TextView's own Paint, so the stroke width, style, typeface and
        // colour set in the loop persist into later draws and into the next frame.
        mTxt = getText().toString();
        int textHeight = getBaseline();
        char[] chars = mTxt.toCharArray();
        // Centres the row: with mWidth 300 and a measured width 99.5 the first character starts at
        // x 100. The whole-string width is measured with whatever typeface the paint holds now,
        // before the loop sets per-character fonts.
        float lastLeft = (mWidth - (getPaint().measureText(mTxt) + 0.5f)) / 2.0f;
        for (int i = 0, length = chars.length; i < length; i++) {
            Paint paint = getPaint();
            paint.setStrokeWidth(7.0f);
            paint.setStyle(Paint.Style.STROKE);
            // The typeface is chosen per character before drawing and measuring, so the advance
            // below uses that character's own font.
            if (mTxt.charAt(i) == 'j' ||
                    mTxt.charAt(i) == 't') {
                paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.arlrdbd));
            } else {
                paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.vagroundedblackssibold));
            }
            int outLineColor;
            // Outline colour: shape activities get half-transparent black on every character. The
            // selected index gets white. Other characters get white in number activities and
            // half-transparent black elsewhere. With a null mActObj both PackUtil checks receive
            // nulls.
            if (PackUtil.Companion.isShapeActivity(mActObj != null ? mActObj.getType() : null, mActObj != null ? mActObj.getTracingType() : null)) {
                outLineColor = Color.argb(128, 0, 0, 0);
            } else if (i != mCharIndex) {
                if (PackUtil.Companion.isNumberActivity(mActObj != null ? mActObj.getType() : null, mActObj != null ? mActObj.getTracingType() : null)) {
                    outLineColor = Color.WHITE;
                } else {
                    outLineColor = Color.argb(128, 0, 0, 0);
                }
            } else {
                outLineColor = Color.WHITE;
            }
            paint.setColor(outLineColor);
            canvas.drawText(""+mTxt.charAt(i),0,1,lastLeft,textHeight,paint);

            Logger.info("isShapeActivity", (mActObj != null ? mActObj.getType() : null) + "," + (mActObj != null ? mActObj.getTracingType() : null));

            // Fill colour mirrors the outline logic. For "ab" with mCharIndex 1 in a plain
            // activity, 'a' is grey-outlined and white, and 'b' is white-outlined and mFillColor.
            int fillColor;
            if (PackUtil.Companion.isShapeActivity(mActObj != null ? mActObj.getType() : null, mActObj != null ? mActObj.getTracingType() : null)) {
                fillColor = Color.WHITE;
            } else if (i != mCharIndex) {
                if (PackUtil.Companion.isNumberActivity(mActObj != null ? mActObj.getType() : null,
                        mActObj != null ? mActObj.getTracingType() : null)) {
                    fillColor = mFillColor;
                } else {
                    fillColor = Color.WHITE;
                }
            } else {
                fillColor = mFillColor;
            }
            paint.setColor(fillColor);
            // Switching to FILL makes the 7-pixel stroke width irrelevant for this pass; the next
            // iteration resets STROKE before outlining.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(""+mTxt.charAt(i),0,1,lastLeft,textHeight,paint);

            // Advances by the character's width in its own font plus a 4-pixel gap.
            lastLeft += paint.measureText(""+mTxt.charAt(i)) + 4;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Keeps the measured size for centring; setWidthHeight can overwrite the same fields
        // directly.
        mWidth = w;
        mHeight = h;
        Log.v("OutLineTxt1", "mWidth = " + mWidth + ", mHeight = " + mHeight);
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * Stores the activity object whose type and tracing type drive the colour choice; takes effect
     * on the next draw.
     */
    public final void typeMethod(LActTracingObj mActObj) {
        this.mActObj=mActObj;
    }

    public final void setWidthHeight(int width,int height)
    {
        this.mWidth = width;
        this.mHeight = height;
    }
    /**
     * Sets the highlight colour and character index for the next draw.
     */
    public final void setFillColor(int fillColor,int textIndex,String speechTxt) {
        Logger.info("isNumberActivity", "fillColor");
        this.mFillColor = fillColor;
        this.mCharIndex = textIndex;
        this.highlightChar = speechTxt;
    }
}
