/*
 * Shows a one-time offline snack bar when a Glide image load fails, and ignores successful loads.
 * LearningActivity creates it with a fresh BooleanRef when it preloads an image to test the
 * network. The first failure sets the flag and posts the message onto the main list view. Both
 * callbacks return false, so Glide still does its own target handling after them.
 */
package com.syvinor.kidsongslcv.learning.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Ref;

import app.resources.ResourceIds;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.adapter.OrientationAwareRecyclerView;
import com.syvinor.kidsongslcv.model.LanguageVO;

public final class DisplayedImageListener implements RequestListener<Drawable> {

    /**
     * Shared with the caller that made this listener. Once set, later failures reported to this
     * listener add no more snack bars.
     */
    final Ref.BooleanRef displayed;
    final LearningActivity learningActivity;

    DisplayedImageListener(Ref.BooleanRef displayed, LearningActivity learningActivity) {
        this.displayed = displayed;
        this.learningActivity = learningActivity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        try {
            // Show the offline snack bar only once
            if (!displayed.element) {
                // The flag is set before posting, so a second failure that arrives before the post
                // runs is still blocked.
                displayed.element = true;
                View view = (OrientationAwareRecyclerView) learningActivity.findViewById(ResourceIds.mainRecycler);
                if (view != null) {
                    // Posting defers the snack bar to the view's message queue, after this
                    // callback returns. If the list view is not found, nothing is shown, but the
                    // flag stays set.
                    view.post(() -> {
                        // 2000 is the duration passed to showSnackBar. The tint comes from the
                        // colour resource held in the LanguageVO singleton.
                        learningActivity.showSnackBar(learningActivity.getString(R.string.offline_check_your_internet),
                                ContextCompat.getColor(learningActivity, LanguageVO.getInstance().mLangGradientColor), 2000);
                    });
                }
            }
        } catch (Exception e) {
        }
        // False means the failure is not consumed here, so Glide still applies its normal error
        // handling to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        // False lets Glide deliver the drawable to the target as usual.
        return false;
    }
}
