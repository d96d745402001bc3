package com.syvinor.kidsongslcv.learning.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.a_2;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.model.LanguageVO;

import d2.g_2;

import n1.q_2;

import app.resources.ResourceIds;

/**
 * This is a Glide listener used only to show the offline message when the pack image fails to
 * load.
 */
public final class PackImageLoadListener implements g_2<Drawable> {

    final boolean[] displayed;
    final FenlaTraFragment fragment;

    PackImageLoadListener(boolean[] displayed, FenlaTraFragment fragment) {
        this.displayed = displayed;
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadFailed(q_2 e, Object model, e2.i_2<Drawable> target, boolean isFirstResource) {
        // The shared flag limits the message to once per observer emission.
        if (!displayed[0]) {
            displayed[0] = true;
            View view = fragment.getView().findViewById(ResourceIds.recycler);
            // Posted to the recycler's queue. The activity is checked again because the fragment
            // may have detached by then.
            view.post(() -> {
                Context activity = fragment.getActivity();
                if (activity != null) {
                    int c = a_2.c(activity.getApplicationContext(), LanguageVO.getInstance().mLangGradientColor);
                    fragment.showSnackBar(fragment.getString(R.string.offline_check_your_internet), c, 2000);
                }
            });
        }
        // Returning false lets the target run its default failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, e2.i_2<Drawable> target, k1.a_2 dataSource, boolean isFirstResource) {
        return false;
    }
}
