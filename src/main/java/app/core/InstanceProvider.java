/*
 * Keeps one process-wide provider that hands out lazily created helper objects. The two animators
 * and the subscription dialog helper are built on first request and reused after that. The
 * parental control dialog is built anew on each request. ClearInstance releases the subscription
 * helper, so the next getSubscriptionValidation builds a new one.
 */
package app.core;

import com.syvinor.kidsongslcv.animation.AlphaAnimator;
import com.syvinor.kidsongslcv.animation.ViewAnimator;
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2;

import subscription.SubscriptionDialogHelper;

public class InstanceProvider {
    private static InstanceProvider mInstance = null;
    private AlphaAnimator mAlphaAnimInstance = null;
    private SubscriptionDialogHelper subscriptionValidationInstance = null;
    private ParentalControlDialog2 mParentalControlFragment;
    private ViewAnimator mUnlockScreenAnimInstance = null;

    public static InstanceProvider getInstance() {
        if (mInstance == null) {
            mInstance = new InstanceProvider();
        }
        return mInstance;
    }


    public synchronized void ClearInstance() {
        // Lets the helper release its own state before the reference is dropped; the null check
        // keeps a repeated ClearInstance call harmless.
        if (subscriptionValidationInstance != null)
            subscriptionValidationInstance.clearInstance();
        subscriptionValidationInstance = null;
    }

    public synchronized AlphaAnimator getAlphaAnimInstance() {

        if (mAlphaAnimInstance == null) {
            mAlphaAnimInstance = new AlphaAnimator();
        }
        return mAlphaAnimInstance;
    }

    public synchronized ParentalControlDialog2 getParentalControlDialog() {
        // Returns a new dialog on every call, unlike the other getters, which cache.
        return new ParentalControlDialog2();
    }

    public synchronized SubscriptionDialogHelper getSubscriptionValidation() {

        if (subscriptionValidationInstance == null) {
            subscriptionValidationInstance = new SubscriptionDialogHelper();
        }
        return subscriptionValidationInstance;
    }

    public ViewAnimator getUnlockScreenAnimInstance() {
        if (mUnlockScreenAnimInstance == null) {
            mUnlockScreenAnimInstance = new ViewAnimator();
        }
        return mUnlockScreenAnimInstance;
    }

}
