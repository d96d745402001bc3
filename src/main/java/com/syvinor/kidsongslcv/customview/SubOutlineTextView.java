/*
 * Draws outlined text by rendering it twice per frame: first as a thick stroke in the outline
 * colour, then as normal filled text in the original colour on top. The outline colour is 0 until
 * setOutLineColor is called.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

public class SubOutlineTextView extends CustomTextView {
    int mOutLineColor;

    public SubOutlineTextView(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
    }

    public SubOutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke pass for the outline, then the normal fill pass on top
        int textColor = getTextColors().getDefaultColor();
        setTextColor(mOutLineColor);
        // Stroke width is in pixels, and the stroke is centred on each glyph edge, so about 3.5 px
        // shows outside the fill.
        getPaint().setStrokeWidth(7);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);
        // The colour saved before the stroke pass is restored here, so the fill pass and later
        // draws use the real text colour.
        setTextColor(textColor);
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);

    }


    public void setOutLineColor(int color) {
        this.mOutLineColor = color;
    }


}
