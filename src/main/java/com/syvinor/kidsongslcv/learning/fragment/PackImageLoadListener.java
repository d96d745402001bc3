/*
 * Glide listener for the offline preload of the first pack image, showing the offline snackbar on
 * failure. The boolean array is shared with the fragment emission that created the listener, so a
 * failure shows the message only once for that emission. The snackbar code is posted to the
 * recycler view and skipped if the fragment has no activity. Both callbacks return false, leaving
 * Glide's normal result handling in place.
 */
package com.syvinor.kidsongslcv.learning.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.model.LanguageVO;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.resources.ResourceIds;

public final class PackImageLoadListener implements RequestListener<Drawable> {

    /**
     * Index 0 is set once the message has been scheduled.
     */
    final boolean[] displayed;
    final FenlaTraFragment fragment;

    PackImageLoadListener(boolean[] displayed, FenlaTraFragment fragment) {
        this.displayed = displayed;
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (!displayed[0]) {
            displayed[0] = true;
            // The fragment's view must still exist when the failure arrives, since it is read
            // without a check.
            View view = fragment.getView().findViewById(ResourceIds.recycler);
            view.post(() -> {
                Context activity = fragment.getActivity();
                if (activity != null) {
                    // The snackbar takes the current language's gradient color and a duration
                    // value of 2000.
                    int c = ContextCompat.getColor(activity.getApplicationContext(), LanguageVO.getInstance().mLangGradientColor);
                    ((AppBaseActivity) activity).showSnackBar(fragment.getString(R.string.offline_check_your_internet), c, 2000);
                }
            });
        }
        // False tells Glide the failure was not consumed, so its default handling still runs.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // A successful load needs no action; the preload only checks whether the image is
        // reachable.
        return false;
    }
}
