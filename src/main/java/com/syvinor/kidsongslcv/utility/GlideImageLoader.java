/*
 * getInstance keeps one shared loader, made on first call under a lock. Each load first shows the
 * optional progress wheel, then starts a Glide request tied to the ImageView. That request's
 * listener hides the wheel on success or failure. Both callbacks return false, so Glide still
 * places the image or error into the view itself. A null wheel is skipped throughout, and
 * loadPackImage is the plain load under another name.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvinor.kidsongslcv.customview.ProgressWheel;

/**
 * Loads images into ImageViews with Glide; a given progress wheel is shown until the load ends.
 */
public class GlideImageLoader {
    private static GlideImageLoader mInstance;

    public static synchronized GlideImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new GlideImageLoader();
        }
        return mInstance;
    }

    public void loadImage(String url, ImageView imageView, ProgressWheel progressWheel) {
        showWheel(progressWheel, true);
        Glide.with(imageView).load(url).listener(hideWheelWhenDone(progressWheel)).into(imageView);
    }

    public void loadRoundedImageCorner(String path, ImageView imageView, ProgressWheel progressWheel, int radius) {
        showWheel(progressWheel, true);
        // Uses Glide's own RoundedCorners, which rounds all four corners by radius pixels, not
        // CornerTransformation from this package.
        Glide.with(imageView).load(path).transform(new RoundedCorners(radius)).listener(hideWheelWhenDone(progressWheel)).into(imageView);
    }

    public void loadPackImage(String path, ImageView imageView, ProgressWheel progressWheel) {
        loadImage(path, imageView, progressWheel);
    }

    /**
     * Width and height of a drawable resource, in pixels.
     */
    public int[] getDrawableSize(Context context, int resId) {
        // Intrinsic sizes are -1 for drawables with no natural size, such as a plain colour.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    private void showWheel(ProgressWheel progressWheel, boolean show) {
        if (progressWheel != null) {
            progressWheel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each request gets its own listener holding the wheel passed with it, so loads running at the
     * same time each hide their own wheel.
     */
    private RequestListener<Drawable> hideWheelWhenDone(ProgressWheel progressWheel) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showWheel(progressWheel, false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showWheel(progressWheel, false);
                return false;
            }
        };
    }
}
