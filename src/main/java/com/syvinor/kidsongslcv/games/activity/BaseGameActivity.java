/*
 * Base class for the game activities below: it reacts to network and device-clock changes by
 * setting the shared DeviceTimeState.isNetworkDialogNeedToShown flag. On resume it plays a video
 * that a local notification queued in AppState. Both game activities extend it and call
 * super.onResume(), so this resume logic runs before their own.
 */
package com.syvinor.kidsongslcv.games.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;

import app.core.InstanceProvider;
import app.notification.LocalNotificationHelper;
import subscription.DeviceTimeState;
import state.AppState;

public abstract class BaseGameActivity extends AppBaseActivity {


    private boolean isNetworkDialogNeedToClose = false;

    @Override
    public void OnDateTimeChanged() {
        // Only a device without a paid subscription gets the flag raised. It is never cleared
        // here, so the next network callback decides its later value.
        if (!DeviceTimeState.PaidSubscriptionIsAvailable) {
            DeviceTimeState.isNetworkDialogNeedToShown = true;
        }
    }

    @Override
    public void OnNetworkChanged(final boolean isConnected) {
        super.OnNetworkChanged(isConnected);

        // The outcomes are these. Foreground and connected closes the internet view and returns,
        // leaving the shared flag untouched. Foreground and offline sets the flag to false. In the
        // background the flag is true only for a subscribed user or when a paid subscription is
        // available.
        boolean mNeedToShow = false;
        if (AppState.IsAppInForeground) {
            if (isConnected) {
                InstanceProvider.getInstance().getSubscriptionValidation().closeActiveInternetView(this);
                isNetworkDialogNeedToClose = false;

                return;
            }
        } else {
            if (ActiveUserType.isSubscribedUser() || DeviceTimeState.PaidSubscriptionIsAvailable) {
                mNeedToShow = true;

            }
        }
        DeviceTimeState.isNetworkDialogNeedToShown = mNeedToShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkDialogNeedToClose) {
            isNetworkDialogNeedToClose = false;
            ThreadHelper.invokeOnUiThread(() -> {
                InstanceProvider.getInstance().getSubscriptionValidation()
                        .closeActiveInternetView(BaseGameActivity.this);
            }, 1000L);
        }

        runOnUiThread(() -> {
            // The id is read and cleared before the video plays, so each queued notification video
            // starts once even if onResume runs again.
            final String videoId = AppState.LocalNotificationVideoId;
            if (!AppUtils.isNullOrEmpty(videoId)) {
                AppState.LocalNotificationVideoId = null;
                LocalNotificationHelper.Companion.getInstance().LocalVideoNotifyPlayVideo(
                        videoId, false);
            }
        });

    }
}
