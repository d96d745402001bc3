/*
 * A LinearLayoutManager whose smoothScrollToPosition chooses a snap type (start, end or centre)
 * for the target and runs a custom SmoothScroller with a 300 ms decelerating snap. The adapter is
 * assumed to hold one padding item at each end, so real item i sits at position i + 1 and the real
 * count is itemCount - 2. setRecyclerWidth should be called before scrolling, since deviceWidth
 * and itemWidth stay 0 until then.
 */
package com.syvinor.kidsongslcv.learning.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

import com.syvinor.kidsongslcv.adapter.lm.smoothscroller.ScrollVectorDetector;
import com.syvinor.kidsongslcv.adapter.lm.smoothscroller.SmoothScroller;
import com.syvinor.kidsongslcv.adapter.lm.smoothscroller.SnapType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

public final class LinearSmoothScrollManager extends LinearLayoutManager {
    /**
     * Defaults to the screen width in every constructor until setRecyclerWidth replaces it.
     */
    private int recyclerWidth;
    private int deviceCentre;
    private int deviceWidth;
    private int itemWidth;

    public static final Companion Companion = new Companion();

    public static final String TAG = "LinearSmoothScrollManager";

    public LinearSmoothScrollManager(Context context) {
        super(context);
        this.recyclerWidth = DeviceScreen.Width;
    }

    public LinearSmoothScrollManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerWidth = DeviceScreen.Width;
    }

    public LinearSmoothScrollManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.recyclerWidth = DeviceScreen.Width;
    }

    public final void setRecyclerWidth(int itemWidth, int recyclerWidth) {
        this.itemWidth = itemWidth;
        this.recyclerWidth = recyclerWidth;
        this.deviceWidth = DeviceScreen.Width;
        this.deviceCentre = this.deviceWidth / 2;
    }

    @Override public void smoothScrollToPosition(@Nullable RecyclerView recyclerView, @Nullable RecyclerView.State state, int position) {
        Logger.verbose(TAG,"smoothScrollToPosition:: " + position);
        Logger.verbose(TAG,"smoothScrollToPosition:: recyclerWidth:: " + recyclerWidth);
        Logger.verbose(TAG,"smoothScrollToPosition:: deviceWidth:: " + deviceWidth);
        Logger.verbose(TAG,"smoothScrollToPosition:: itemCount:: " + getItemCount());

        // The scroll runs only when the list is at least as wide as the screen and holds more than
        // the two padding items. Otherwise the call only logs.
        if (recyclerWidth >= deviceWidth && getItemCount() > 2) {
            // The index among real items, shifted by the leading padding item.
            int enabledChildPos = position-1;
            int originalItemCount = getItemCount() - 2;
            // For example, 7 real items give middle 3, so real indices 0 to 2 count as left of
            // middle.
            int middle = originalItemCount / 2;

            Logger.verbose(TAG,"smoothScrollToPosition:: itemWidth:: " + itemWidth);
            Logger.verbose(TAG,"smoothScrollToPosition:: originalPosition:: " + enabledChildPos);
            Logger.verbose(TAG,"smoothScrollToPosition:: originalItemCount:: " + originalItemCount);
            Logger.verbose(TAG,"smoothScrollToPosition:: middleCell:: " + middle);

            SnapType snapType = SnapType.CENTER;

            // Position 1 is the first real item and itemCount - 2 the last, so they (and any
            // position beyond them, in a list without padding items) snap to the start and end
            // rather than the centre.
            if (position <= 1) {
                snapType = SnapType.START;
            } else {
                if (position >= getItemCount() - 2) {
                    snapType = SnapType.END;
                } else {
                    // Despite the name, true means the item lies left of the middle.
                    boolean isMiddle = enabledChildPos < middle;

                    Logger.verbose(TAG,"smoothScrollToPosition:: isLeftOfMiddle:: " + isMiddle);
                    boolean isImgCenteredVertically = false;
                    int itemCenteredWidth;

                    if (isMiddle) {
                        // Distance from the list start to the item's centre. With itemWidth 200
                        // and index 2, this is 2 * 200 + 100 = 500, which on a 1080 px screen is
                        // not above 540, so the item cannot be centred.
                        itemCenteredWidth = enabledChildPos * itemWidth + (itemWidth / 2);
                        Logger.verbose(TAG,"smoothScrollToPosition:: itemCentreWidth:: " + itemCenteredWidth);
                        isImgCenteredVertically =  itemCenteredWidth > deviceWidth / 2;
                    }else {
                        // Distance from the list end to the item's centre. With 7 real items,
                        // index 5 and itemWidth 200, this is (7 - 5 - 1) * 200 + 100 = 300.
                        itemCenteredWidth = (originalItemCount - enabledChildPos - 1) * itemWidth + itemWidth / 2;
                        Logger.verbose(TAG,"smoothScrollToPosition:: itemCentreWidth:: " + itemCenteredWidth);
                        isImgCenteredVertically=  itemCenteredWidth > deviceWidth / 2;
                    }

                    if (!isImgCenteredVertically) {
                        // The item cannot be centred; retry with its neighbour towards the nearer edge
                        Logger.verbose(TAG,"smoothScrollToPosition:: retry to:: " + (isMiddle ? enabledChildPos : position + 1));
                        // A left-side retry passes position - 1 and a right-side retry position +
                        // 1. Each step stays on the same side of the middle, so recursion ends at
                        // a centrable item or at the START or END cases above.
                        smoothScrollToPosition(recyclerView, state, isMiddle ?  enabledChildPos : position + 1);
                        return;
                    }
                }
            }
            Logger.verbose(TAG,"smoothScrollToPosition:: snapType:: " + snapType);

            // Seek duration 1 and snap duration 300 are passed to the builder. The context is null
            // when no RecyclerView is given.
            startSmoothScroll((new SmoothScroller.Builder()).setPosition(position).setSnapType(snapType)
                    .setSnapDuration(300).setSeekDuration(1).setSnapInterpolator(new DecelerateInterpolator())
                    .setScrollVectorDetector(new ScrollVectorDetector(this)).build(recyclerView != null
                            ? recyclerView.getContext() : null));
        }else {
            Logger.verbose(TAG,"smoothScrollToPosition not called");
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
