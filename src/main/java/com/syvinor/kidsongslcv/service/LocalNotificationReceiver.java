/*
 * Receives local notification broadcasts. When notifications are enabled, it reads the intent
 * action but acts on none. callLocalVideoNotify shows a video notification through
 * NotificationHelper only when a given time falls in the current weekday and hour. The
 * DialogClickListener callbacks log clicks and, for one dialog tag, open the subscription screen.
 */
package com.syvinor.kidsongslcv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.core.NavigationManager;

import listener.DialogClickListener;

import app.log.Logger;

import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.utility.NotificationHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class LocalNotificationReceiver extends BroadcastReceiver implements DialogClickListener {


    /**
     * The platform's boot-completed action; the other three actions are app-defined.
     */
    public static final String ACTION_SYSTEM_BOOT = "android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_VIDEO = "com.syvinor.kidsongslcv.service.video";
    public static final String ACTION_PINPOINT = "com.syvinor.kidsongslcv.service.pinpoint";
    public static final String ACTION_SUBSCRIPTION_EXPIRED = "com.syvinor.kidsongslcv.service.subs.expired";
    private static final String TAG = "LocalNotifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG,"onReceive");
        // Nothing past this check runs when the user has turned off notifications for the app.
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if(enabled){
        if (intent != null && intent.getAction() != null) {
            // No action is handled at present
            intent.getAction().hashCode();
        }
    }
}

    private void callLocalVideoNotify(Context context, long intendedTime, Intent intent) {
        String type = intent.getStringExtra("Type");
        String videoId = intent.getStringExtra("Videoid");
        String title = intent.getStringExtra("Title");
        String message = intent.getStringExtra("Message");
        // Both calendars use the device's default time zone, so weekday and hour are compared in
        // local time.
        TimeZone timezone = TimeZone.getDefault();
        Calendar intendedCalendar = Calendar.getInstance(timezone);
        intendedCalendar.setTimeInMillis(intendedTime);
        int intendedDay = intendedCalendar.get(Calendar.DAY_OF_WEEK);
        int intendedHr = intendedCalendar.get(Calendar.HOUR_OF_DAY);
        Calendar currentCalendar = Calendar.getInstance(timezone);
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        long currentTime = currentCalendar.getTimeInMillis();
        int currentDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
        int currentHr = currentCalendar.get(Calendar.HOUR_OF_DAY);
        // Only weekday and hour are compared, not the date. Monday 09:59 against Monday 10:00 does
        // not match, while a time from the same weekday and hour a week earlier does.
        if(intendedDay == currentDay &&
                intendedHr == currentHr){
            // Passes the current time to the helper, not the intended time.
            new NotificationHelper(context).setLocalVideoNotifyManager(context, videoId, currentTime, message, title,type);
            Logger.info(TAG, "LocalNotificationPlayVideoTask LocalVideoNotifyRegistration intendedTime message send notify------ ");
        }
    }


    @Override
    public void onCancelBtnClickListener(int viewTag) {
        Logger.info(TAG,"mSubsExpTimeStamp onCancelBtnClickListener "+viewTag);

    }

    @Override
    public void onDialogDownloadBtnClickListener(int viewTag) {
        // The current activity is dereferenced in these log calls before the tag check, so it must
        // be non-null here.
        Logger.info(TAG,"mSubsExpTimeStamp onDialogDownloadBtnClickListener "+viewTag + ", "
                + AppController.getInstance().getCurrentActivity().getLocalClassName());
        Logger.info(TAG,"mSubsExpTimeStamp onDialogDownloadBtnClickListener "+viewTag + ", "
                + AppController.getInstance().getCurrentActivity().getClass().getName());
        // Only tag 1045 leads anywhere; both branches open the subscription screen on the current
        // activity with the same flag.
        if(viewTag == 1045){
            if(AppController.getInstance().getCurrentActivity() instanceof HomeActivity) {
                NavigationManager.getInstance().setSubscriptionActivity(AppController.getInstance().getCurrentActivity(), true);
            }else {
                NavigationManager.getInstance().setSubscriptionActivity(AppController.getInstance().getCurrentActivity(), true);
            }
        }
    }
}
