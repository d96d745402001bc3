package com.syvinor.commons.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can be dragged past either end of its list by up to the config's gap, with
 * resistance, and springs back when released.
 */
public class RecyclerViewBouncy extends RecyclerView implements BouncyScroller.Listener {

    private final BouncyConfig config = BouncyConfig.DEFAULT;
    private final BouncyScroller scroller;

    private float lastTouch;
    // Current pull in px along the scroll axis: positive past the start, negative past the end.
    private float overscroll;

    public RecyclerViewBouncy(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new BouncyScroller(config.tension, config.friction, this);
    }

    private boolean isHorizontal() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager != null && layoutManager.canScrollHorizontally();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean horizontal = isHorizontal();
        float position = horizontal ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = position - lastTouch;
                lastTouch = position;
                // A finger moving forward scrolls the content backward.
                int direction = delta > 0 ? -1 : 1;
                boolean canScroll = horizontal ? canScrollHorizontally(direction) : canScrollVertically(direction);
                if (overscroll != 0 || (delta != 0 && !canScroll)) {
                    float next = overscroll + (float) (delta / config.speedFactor);
                    // Pulling back past the edge ends the overscroll; the list scrolls normally again.
                    if (overscroll != 0 && Math.signum(next) != Math.signum(overscroll)) {
                        next = 0;
                    }
                    overscroll = Math.max(-config.gapLimit, Math.min(config.gapLimit, next));
                    onPositionChanged(horizontal ? Math.round(overscroll) : 0, horizontal ? 0 : Math.round(overscroll));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0) {
                    // The springs start at the pulled offset and run back to 0.
                    scroller.setTarget(horizontal ? Math.round(overscroll) : 0, horizontal ? 0 : Math.round(overscroll));
                    overscroll = 0;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startTouch(MotionEvent e) {
        lastTouch = isHorizontal() ? e.getX() : e.getY();
        // A new touch ends a running spring-back at once.
        scroller.animateToEnd();
        overscroll = 0;
    }

    @Override
    public void onPositionChanged(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    @Override
    public void onSettled() {
    }
}
