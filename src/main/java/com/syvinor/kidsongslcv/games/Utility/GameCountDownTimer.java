package com.syvinor.kidsongslcv.games.Utility;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every countDownInterval ms and onFinish at
 * the end, on the main thread. Unlike android.os.CountDownTimer, start() returns this type.
 */
public abstract class GameCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (GameCountDownTimer.this) {
                if (mCancelled) return;
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                if (mCancelled) return;
                // The next tick comes one interval after this one started, less the time onTick
                // took, and never after the end.
                long delay;
                if (millisLeft < mCountdownInterval) {
                    delay = millisLeft - (SystemClock.elapsedRealtime() - lastTickStart);
                    if (delay < 0) delay = 0;
                } else {
                    delay = mCountdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) delay += mCountdownInterval;
                }
                mHandler.postDelayed(this, delay);
            }
        }
    };

    public GameCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public final synchronized GameCountDownTimer start() {
        mCancelled = false;
        mHandler.removeCallbacks(mTick);
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
