/*
 * Stand-in for BlurView of the BlurView library (Dimezis BlurView 2.x, eightbitlab.com.blurview),
 * which no registry serves. Own code, only the members the app calls: a FrameLayout that draws,
 * behind its children, a blurred copy of what the root view shows under it.
 */
package com.syvinor.kidsongslcv.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {

    /** The root is drawn at 1/6 of the size before blurring, as the library does. */
    private static final float SCALE_FACTOR = 6f;

    private ViewGroup rootView;
    private BlurAlgorithm blurAlgorithm;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private Bitmap internalBitmap;
    private Canvas internalCanvas;
    private boolean isCapturing;
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        updateBlur();
        return true;
    };

    public BlurLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurLayout setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.rootView = rootView;
        this.blurAlgorithm = algorithm;
        invalidate();
        return this;
    }

    public BlurLayout setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        return this;
    }

    public BlurLayout setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    /**
     * Draws the root, scaled down and shifted so that this layout's area fills the bitmap, then
     * blurs it. This layout itself is left out while the root draws.
     */
    private void updateBlur() {
        if (rootView == null || blurAlgorithm == null || getWidth() == 0 || getHeight() == 0) return;
        int w = Math.max(1, (int) Math.ceil(getWidth() / SCALE_FACTOR));
        int h = Math.max(1, (int) Math.ceil(getHeight() / SCALE_FACTOR));
        if (internalBitmap == null || internalBitmap.getWidth() != w || internalBitmap.getHeight() != h) {
            internalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            internalCanvas = new Canvas(internalBitmap);
        }
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(ownLocation);
        internalBitmap.eraseColor(0);
        internalCanvas.save();
        internalCanvas.scale(w / (float) getWidth(), h / (float) getHeight());
        internalCanvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        if (frameClearDrawable != null) frameClearDrawable.draw(internalCanvas);
        isCapturing = true;
        try {
            rootView.draw(internalCanvas);
        } finally {
            isCapturing = false;
            internalCanvas.restore();
        }
        internalBitmap = blurAlgorithm.blur(internalBitmap, blurRadius);
        // No invalidate() here: this traversal's draw follows, and one would post a traversal every frame.
    }

    @Override
    public void draw(Canvas canvas) {
        if (isCapturing) return;
        if (internalBitmap != null && rootView != null) {
            canvas.save();
            canvas.scale(getWidth() / (float) internalBitmap.getWidth(), getHeight() / (float) internalBitmap.getHeight());
            canvas.drawBitmap(internalBitmap, 0, 0, paint);
            canvas.restore();
        }
        super.draw(canvas);
    }
}
