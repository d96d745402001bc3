/*
 * Shows, checks and dismisses an ActiveInternetDialog fragment for a FragmentActivity, tracking
 * the current dialog and its screen code. setActiveInternetView builds the dialog text, sets the
 * shared AppState flags and shows the dialog under one of two fragment tags. The check and close
 * methods find the dialog again by those tags through the fragment manager. The
 * isNetworkDialogOpened flag set during showing decides whether closeActiveInternetView acts at
 * all. Most exceptions are caught and printed rather than passed on.
 */
package subscription;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listener.DialogClickListener;

import app.core.InstanceProvider;
import app.log.Logger;
import state.AppState;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.model.ActiveInternetInfo;
import com.syvinor.kidsongslcv.utility.AppUtils;

public class SubscriptionDialogHelper {
    private static final String log="SubscriptionValidation";
    /**
     * Holds the last dialog shown; the check methods overwrite it with whatever they find by tag.
     */
    private ActiveInternetDialog activeInternetDialog;
    private int mScreenCode;
    private FragmentActivity activity;

    public void setActiveInternetView(FragmentActivity activity,
        String mActiveInternetTittle,
        String mActiveInternetPlan,
        String mActiveInternetPlanContent,
        String mActiveInternetConnectBtn1Txt,
        String mActiveInternetConnectBtn2Txt,
        DialogClickListener defaultDialogListener,
        int mScreenCode){

        // Nothing is shown for a missing, finishing or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        // Skips showing when a visible dialog already has this screen code; the single & binds
        // tighter than &&, so both checks run only after the null check.
        if (activeInternetDialog!=null&&activeInternetDialog.isVisible()&mScreenCode==activeInternetDialog.getScreenResultCode()){
            return;
        }
        try {
            if (activeInternetDialog != null) {
                // dialogs shown for screen codes 110 and 1045 run a timer and stay open
                if (activeInternetDialog.getScreenResultCode() == 110 || activeInternetDialog.getScreenResultCode() == 1045) {
                    Logger.info(log, "Timer is running dialog shown here "+activeInternetDialog.getScreenResultCode());
                } else {
                    // Any other previous dialog is dismissed and the shown flag reset before a new
                    // one is built.
                    activeInternetDialog.dismiss();
                    activeInternetDialog = null;
                    AppState.mInternetDialogIsShown = false;
                }
            }
             Logger.info(log, "planTittle "+mActiveInternetPlan);
            // Unless the title is the limit-exceeded title, a plan of "Free" or "LITE" (case
            // ignored) becomes the subscription subtitle and a null or empty plan becomes "". A
            // null title ends in the caught exception.
            if (!mActiveInternetTittle.equals(activity.getString(R.string.al_limit_exceed_title))) {
                if (!AppUtils.isNullOrEmpty(mActiveInternetPlan)) {
                    if (mActiveInternetPlan.toLowerCase().equals("free") || mActiveInternetPlan.toLowerCase().equals("lite")) {
                        mActiveInternetPlan = activity.getString(R.string.al_validate_subscription_sub_title);
                    }
                } else {
                    mActiveInternetPlan = "";
                }
            }
            Logger.info(log, "setActiveInternetView 222222222 btn1Tittle " + mActiveInternetConnectBtn1Txt+", "+mActiveInternetConnectBtn2Txt);
            // The flag is true only when button one reads connect-now and button two is empty, or
            // the screen code is 8203; with code 8203 it stays true even when two buttons are set.
            if (mActiveInternetConnectBtn1Txt.equals(activity.getString(R.string.al_connect_now_btn)) && (AppUtils.isNullOrEmpty(mActiveInternetConnectBtn2Txt)
                    || 8203 == mScreenCode)) {
                AppState.isNetworkDialogOpened =  true;
            } else {
                AppState.isNetworkDialogOpened = false;
            }
            Logger.info(log, "setActiveInternetView 222222222");
            ActiveInternetInfo mActiveInternetInfo = new ActiveInternetInfo();
            mActiveInternetInfo.mActiveInternetTittle = mActiveInternetTittle;
            mActiveInternetInfo.mActiveInternetPlan = mActiveInternetPlan;
            mActiveInternetInfo.mActiveInternetPlanContent = mActiveInternetPlanContent;
            mActiveInternetInfo.mActiveInternetConnectBtn1Txt = mActiveInternetConnectBtn1Txt;
            mActiveInternetInfo.mActiveInternetConnectBtn2Txt = mActiveInternetConnectBtn2Txt;
            // The activity is checked again because the steps above do not stop a destroyed
            // activity from reaching here.
            if (!activity.isDestroyed()) {
                activeInternetDialog = ActiveInternetDialog.getInstance(mActiveInternetInfo);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                activeInternetDialog.setInfoDialogButtonClickListener(defaultDialogListener);
                activeInternetDialog.setScreenCode(mScreenCode);
                // Kept so getScreenCode reports the code of the last dialog shown.
                this.mScreenCode = mScreenCode;
                // screen codes 1027 and 8201 use the internet dialog tag
                if (mScreenCode == 1027 || mScreenCode == 8201) {
                    activeInternetDialog.show(fragmentManager, "InternetDialog");
                } else {
                    activeInternetDialog.show(fragmentManager, "Dialog");
                }
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkActiveInternetViewShown(FragmentActivity activity){
        if (activity == null) return false;
        try {
            // Looks up the "InternetDialog" tag first, then "Dialog", and stores the result in the
            // field. A fragment of another type under either tag causes a cast failure, which
            // returns false.
            activeInternetDialog = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("InternetDialog");
            if (activeInternetDialog==null) activeInternetDialog = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
            if (activeInternetDialog==null) return false;
            Logger.info(log, "closeActiveInternetView 222222222 " + activeInternetDialog.isInLayout()+", "+activeInternetDialog.isVisible()+", "+activeInternetDialog.isAdded()+", "+activeInternetDialog.isResumed());
            return activeInternetDialog.isVisible();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void closeActiveInternetView(FragmentActivity activity) {
            try {
                Logger.info(log, "closeActiveInternetView 222222222 closeActiveInternetView isNetworkDialogOpened "+AppState.isNetworkDialogOpened);
                // Acts only when showing set isNetworkDialogOpened, and looks only under the
                // "InternetDialog" tag. A null activity ends in the caught exception.
                if (AppState.isNetworkDialogOpened){
                    ActiveInternetDialog activeInternetDialog1 = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("InternetDialog");
                    if (activeInternetDialog1 != null && activeInternetDialog1.isAdded()) {
                        Logger.info(log, "closeActiveInternetView closeActiveInternetView 222222222");
                        activeInternetDialog1.unregisterListener();
                        activeInternetDialog1.dismiss();
                        AppState.isNetworkDialogOpened = false;
                        AppState.mInternetDialogIsShown = false;
                    }

                    // Runs whenever the flag is set, even if no dialog was found to dismiss.
                    InstanceProvider.getInstance().ClearInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void closeActiveDialogView(FragmentActivity activity) {
        try {
            Logger.info(log, "closeActiveDialogView 222222222 closeActiveDialogView " +AppState.isNetworkDialogOpened);
                // Ignores the flag, looks only under the "Dialog" tag and leaves the AppState
                // flags unchanged. InstanceProvider is cleared either way.
                ActiveInternetDialog activeInternetDialog1 = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
                if (activeInternetDialog1 != null && activeInternetDialog1.isAdded()) {
                    Logger.info(log, "closeActiveInternetView closeActiveDialogView 222222222");
                    activeInternetDialog1.unregisterListener();
                    activeInternetDialog1.dismiss();
                }
                InstanceProvider.getInstance().ClearInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkAlertDialogFragmentInLayout(FragmentActivity activity) {
        if (activity == null) return false;
        try {
            // Same as checkActiveInternetViewShown, except that "Dialog" is looked up before
            // "InternetDialog".
            activeInternetDialog = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
            if (activeInternetDialog==null) activeInternetDialog = (ActiveInternetDialog) activity.getSupportFragmentManager().findFragmentByTag("InternetDialog");
            if (activeInternetDialog==null) return false;
            Logger.info(log, "checkAlertDialogFragmentInLayout 222222222 " + activeInternetDialog.isInLayout()+", "+activeInternetDialog.isVisible()+", "+activeInternetDialog.isAdded()+", "+activeInternetDialog.isResumed());
            return activeInternetDialog.isVisible();
        } catch (Exception e) {
            // Failures return false here without printing anything.
            return false;
        }
    }

    /**
     * Dismisses only the tracked dialog and leaves the AppState flags as they are.
     */
    public void clearInstance(){
        if (activeInternetDialog!=null) {
            activeInternetDialog.dismiss();
            activeInternetDialog = null;
        }
        activity = null;
    }

    /**
     * Returns 0 until a dialog has been shown.
     */
    public int getScreenCode(){
        return mScreenCode;
    }
}
