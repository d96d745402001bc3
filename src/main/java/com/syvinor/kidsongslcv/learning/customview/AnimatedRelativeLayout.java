/*
 * Turns a RelativeLayout into a press-and-release button that scales its own view and does not use
 * the normal click path. onTouch drives it. ACTION_DOWN shrinks the view to 92%. ACTION_UP plays a
 * sound, dips to 90%, grows back to full size and then calls performClick through
 * ClickOnAnimationEndListener. ACTION_CANCEL only grows back, through ResetAnimatorListener. A
 * static isAnimating flag, shared by every instance and reached through Companion, stops a new
 * press from starting while any layout is mid-animation, and scaleAnimator holds the latest
 * animator so the next press can cancel it.
 */
package com.syvinor.kidsongslcv.learning.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.service.SoundService;

import app.log.Logger;

public final class AnimatedRelativeLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Gives the listener classes access to the static isAnimating flag.
     */
    public static final Companion Companion = new Companion();
    /**
     * Static, so every instance shares it: while any layout is animating, ACTION_DOWN on all of
     * them is ignored. onTouch sets it, the release listeners clear it, and init() resets it to
     * false each time a layout is constructed.
     */
    private static boolean isAnimating = false;
    private static final String TAG = "AnimatedRelativeLayout";
    private static final long DURATION = 300L;
    private ObjectAnimator scaleAnimator;
    /**
     * True only when this layout's own ACTION_DOWN started the shrink. UP and CANCEL act only
     * while it is true, so a press that arrived during another animation gives no bounce, sound or
     * click.
     */
    private boolean isTouchPressed = false;
    private boolean isAnimationEnabled = true;

    /**
     * Raw sound played on ACTION_UP; setClickSoundRes replaces it.
     */
    private int mSoundResId = R.raw.activityselect;

    public AnimatedRelativeLayout(Context context) {
        super(context);
        this.init();
    }

    public AnimatedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Runs the release. With playClickSound (ACTION_UP) it plays the sound, dips to 0.90 over 200
     * ms, then builds a 300 ms linear return to 1.0 whose listener performs the click, so the
     * click comes about 500 ms after the finger lifts. Without it (ACTION_CANCEL) the view only
     * returns to 1.0 over 300 ms.
     */
    private void cancelScaleAnimation(View view, boolean playClickSound) {

        if (playClickSound) {
            SoundService.Companion.playSound(getContext(), mSoundResId);

            // Press-down bounce, then scale back up and perform the click when done.
            this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 0.90f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.90f));
            ObjectAnimator objectAnimator = this.scaleAnimator;
            if (objectAnimator != null) {
                objectAnimator.setDuration(200);
            }
            Animator animator = this.scaleAnimator;
            if (animator != null) {
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            Animator animator2 = this.scaleAnimator;
            if (animator2 != null) {
                // The bounce listener sets the shared flag on start and clears it on cancel. Its
                // end only chains the return animation and leaves the flag for
                // ClickOnAnimationEndListener to clear.
                animator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Companion.setAnimating(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reassigning the field here keeps scaleAnimator pointing at the return
                        // animation, not the finished bounce.
                        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.0f));
                        ObjectAnimator objectAnimator = scaleAnimator;
                        if (objectAnimator != null) {
                            objectAnimator.setDuration(DURATION);
                        }

                        Animator animator = scaleAnimator;
                        if (animator != null) {
                            animator.setInterpolator(new LinearInterpolator());
                        }

                        Animator animator2 = scaleAnimator;
                        if (animator2 != null) {
                            animator2.addListener(new ClickOnAnimationEndListener(AnimatedRelativeLayout.this));
                        }

                        ObjectAnimator objectAnimator2 = scaleAnimator;
                        if (objectAnimator2 != null) {
                            objectAnimator2.start();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        Companion.setAnimating(true);
                    }
                });
            }
        } else {
            // Cancel path: no sound and no click. ResetAnimatorListener clears the flag once the
            // view is back at full size.
            this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f));
            ObjectAnimator objectAnimator = this.scaleAnimator;
            if (objectAnimator != null) {
                objectAnimator.setDuration(DURATION);
            }
            Animator animator = this.scaleAnimator;
            if (animator != null) {
                animator.setInterpolator(new LinearInterpolator());
            }
            Animator animator2 = this.scaleAnimator;
            if (animator2 != null) {
                animator2.addListener(new ResetAnimatorListener());
            }
        }

        Animator animator = this.scaleAnimator;
        if (animator != null) {
            animator.pause();
        }
        ObjectAnimator objectAnimator = this.scaleAnimator;
        if (objectAnimator != null) {
            objectAnimator.start();
        }

    }

    /**
     * Drops pending callbacks and messages tokened with this view on its handler, then cancels any running
     * scale before starting the shrink.
     */
    private void startScaleAnimation(View view) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }

        Animator animator = this.scaleAnimator;
        if (animator != null) {
            animator.cancel();
        }
        // Only end values are given, so the shrink starts from the view's current scale. It has no
        // listener, so isAnimating stays true from onTouch until a release animation clears it.
        this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.92f),
                PropertyValuesHolder.ofFloat("scaleY", 0.92f));
        ObjectAnimator objectAnimator = this.scaleAnimator;
        if (objectAnimator != null) {
            objectAnimator.setDuration(DURATION);
        }

        Animator animator2 = this.scaleAnimator;
        if (animator2 != null) {
            animator2.setInterpolator(new AccelerateInterpolator());
        }

        ObjectAnimator objectAnimator2 = this.scaleAnimator;
        if (objectAnimator2 != null) {
            objectAnimator2.start();
        }
    }

    /**
     * Both constructors call this. Resetting the static flag also lets every other instance take
     * presses again, and touches are routed to onTouch.
     */
    public final void init() {
        Logger.verbose(TAG, "init()");
        isAnimating = false;
        setOnTouchListener(this);
    }

    /**
     * Action codes 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL, and other
     * actions fall through. While enabled, every event is consumed with true, so View's own click
     * detection never runs and the click comes only from the release animation. A null event is
     * consumed with no effect.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (!isAnimationEnabled) {
            return false;
        }

        Integer valueOf = motionEvent != null ? Integer.valueOf(motionEvent.getAction()) : null;
        if (valueOf == null || valueOf != 0) {
            if (valueOf == null || valueOf != 1) {
                if (valueOf != null && valueOf == 3) {
                    Logger.verbose(TAG, "onTouch:: ACTION_CANCEL");
                    if (isTouchPressed) {
                        cancelScaleAnimation(this, false);
                    }
                }
            } else {
                Logger.verbose(TAG, "onTouch:: ACTION_UP");
                if (isTouchPressed) {
                    cancelScaleAnimation(this, true);
                }
            }
        } else {
            Logger.verbose(TAG, "onTouch:: ACTION_DOWN:: isAnimating -> " + isAnimating);
            // A press that arrives while any instance is animating is swallowed and marked not
            // pressed, so its UP does nothing.
            if (!isAnimating) {
                // Set here because the shrink animator has no listener that would set it.
                isAnimating = true;
                this.isTouchPressed = true;
                startScaleAnimation(this);
            } else {
                this.isTouchPressed = false;
            }
        }
        return true;
    }

    public final void setClickSoundRes(int mSoundResId) {
        this.mSoundResId = mSoundResId;
    }

    /**
     * When false, onTouch returns false at once, so touches go to normal handling and this class
     * adds no scale, sound or click.
     */
    public final void setIsAnimationEnabled(boolean isAnimationEnabled) {
        this.isAnimationEnabled = isAnimationEnabled;
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isAnimating() {
            return AnimatedRelativeLayout.isAnimating;
        }

        public final void setAnimating(boolean z) {
            AnimatedRelativeLayout.isAnimating = z;
        }

    }
}
