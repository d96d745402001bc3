/*
 * Wraps a platform CountDownTimer built once in the constructor, whose callbacks go to this
 * class's abstract methods. cancel and start act on that one timer. Because start returns this, a
 * subclass can be built and started in one expression.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.os.CountDownTimer;

/**
 * An android.os.CountDownTimer whose start() returns this type. onTick comes every
 * countDownInterval ms and onFinish at the end.
 */
public abstract class GameCountDownTimer {

    private final CountDownTimer mTimer;

    public GameCountDownTimer(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The outer reference reaches the subclass's method; a bare onTick here would call
                // the inner timer's own method.
                GameCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                GameCountDownTimer.this.onFinish();
            }
        };
    }

    public final void cancel() {
        mTimer.cancel();
    }

    public final GameCountDownTimer start() {
        mTimer.start();
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
