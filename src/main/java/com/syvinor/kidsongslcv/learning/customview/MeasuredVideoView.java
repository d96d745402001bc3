package com.syvinor.kidsongslcv.learning.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the measure specs it is given as its measured size.
 */
public class MeasuredVideoView extends VideoView
{
    /**
     * Public constructor.
     */
    public MeasuredVideoView(Context context)
    {
        super(context);
    }

    /**
     * Public constructor.
     */
    public MeasuredVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Public constructor.
     */
    public MeasuredVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The measured size is taken straight from the parent's specs rather than from the video, so
     * the view can be stretched instead of letterboxed to the video's shape.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);
        // ignore the video's aspect ratio and use the given specs directly
        setMeasuredDimension(widthSpec, heightSpec);
    }
}
