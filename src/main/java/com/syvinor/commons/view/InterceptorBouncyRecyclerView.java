/*
 * Bouncy RecyclerView that is its own item touch listener and blocks touch input for a time after
 * a finger lifts on an idle list. While preventTouch is set, every event is intercepted and passed
 * to an empty onTouchEvent, so the gesture goes nowhere. A delayed post on handler clears the
 * block after 1500 ms by default, and enableTouch can also clear it at once. lastTappedMillis
 * records when the block began and is reset to 0 when it ends.
 */
package com.syvinor.commons.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.commons.overscroll.RecyclerViewBouncy;

import app.log.Logger;

/**
 * A bouncy {@link RecyclerView} that ignores touches for a while after a tap on an idle list.
 */
public final class InterceptorBouncyRecyclerView extends RecyclerViewBouncy implements RecyclerView.OnItemTouchListener {

    public static final Companion Companion = new Companion();

    private boolean preventTouch;
    private long lastTappedMillis;

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the view, so
     * enableTouch runs on that thread.
     */
    private final Handler handler = new Handler();

    // kept so the same callback can be removed from the handler
    private final Runnable enableTouchRunnable = () -> enableTouch();

    public InterceptorBouncyRecyclerView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // Without this registration onInterceptTouchEvent is never called and no blocking takes
        // place.
        addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent below,
        // which ignores it.
        if (preventTouch) {
            return true;
        }

        int action = e.getAction();


        // Only a finger lift on a list that is neither dragging nor settling starts the block. The
        // lift itself still returns false, so the tap that triggered it reaches the children.
        if (action == MotionEvent.ACTION_UP && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            Logger.verbose("InterceptorRecyclerView", "onInterceptTouchEvent:: preventTouch");
            disableTemporarily();
        }
        return false;
    }

    /**
     * Left empty on purpose: intercepted events end here while touch is blocked.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void disableTemporarily() {
        disableTemporarily(1500);
    }

    /**
     * Each call adds another delayed post, and the first post to fire removes the rest. For
     * example, a 1500 ms call at time 0 and another at 1000 ms end the block at 1500 ms, not 2500
     * ms.
     */
    public void disableTemporarily(long delay) {
        preventTouch = true;
        lastTappedMillis = SystemClock.elapsedRealtime();
        Logger.verbose("InterceptorRecyclerView", "disableTemporarily");
        handler.postDelayed(enableTouchRunnable, delay);
    }

    public long getMLastTappedMillis() {
        return lastTappedMillis;
    }

    public void setMLastTappedMillis(long lastTappedMillis) {
        this.lastTappedMillis = lastTappedMillis;
    }

    public boolean getPreventTouch() {
        return preventTouch;
    }

    /**
     * Setting true here blocks touch with no scheduled re-enable; the block lasts until
     * enableTouch or setPreventTouch(false).
     */
    public void setPreventTouch(boolean preventTouch) {
        this.preventTouch = preventTouch;
    }

    /**
     * Removing pending posts stops an old post from cutting short a block that a later
     * disableTemporarily call starts.
     */
    public void enableTouch() {
        preventTouch=false;
        lastTappedMillis=0;
        handler.removeCallbacks(enableTouchRunnable);
    }

    /**
     * After removal onInterceptTouchEvent no longer runs, so preventTouch has no further effect.
     */
    public void removeTouchListener()
    {
        removeOnItemTouchListener(this);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
