package com.syvinor.kidsongslcv.coloringbook.customview;

import android.content.Context;
import android.widget.ImageView;

/**
 * The colouring page. Its bitmap is drawn 1:1 from the top-left corner (no zoom), so a touch's
 * x/y are the bitmap's pixel coordinates.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }
}
