/*
 * A RecyclerView that decides whether to take over a touch gesture by comparing the drag's
 * direction with the directions its layout manager can scroll, so a drag across its scroll axis is
 * left to child views. A scroll listener records whether the list is still moving, and that flag
 * changes how a new touch-down is treated.
 */
package com.syvinor.kidsongslcv.learning.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OrientationAwareRecyclerView extends RecyclerView {

    private float lastX = 0;
    private float lastY = 0;
    /**
     * True whenever the scroll state is not 0 (SCROLL_STATE_IDLE), that is while dragging or
     * settling.
     */
    private boolean scrolling = false;

    public OrientationAwareRecyclerView(Context context) {
        this(context, null);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolling = newState != 0;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LayoutManager lm = getLayoutManager();
        // Without a layout manager there is no scroll direction to compare, so the default
        // handling applies.
        if (lm == null) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean canScroll = true;
        switch (ev.getActionMasked()) {
            // Action 0 is ACTION_DOWN; the start point stored here is what every later move is
            // measured from.
            case 0:
                lastX = ev.getX();
                lastY = ev.getY();
                if (!scrolling) {
                    break;
                }
                // A touch down while still scrolling is handed on as an up event
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                // Action 1 is ACTION_UP.
                cancelEvent.setAction(1);
                return super.onInterceptTouchEvent(cancelEvent);
            case 2:
                // Intercept only if the layout manager scrolls in the drag's main direction
                float x = ev.getX();
                float y = ev.getY();
                // A tie counts as horizontal: moving 10 px right and 10 px down checks
                // canScrollHorizontally.
                if (Math.abs(y - lastY) <= Math.abs(x - lastX)) {
                    canScroll = lm.canScrollHorizontally();
                    break;
                }
                canScroll = lm.canScrollVertically();
                break;
        }
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the gesture to the child views.
        return false;
    }
}
