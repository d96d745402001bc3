/*
 * Posts local notifications that open SplashActivity, either as a subscription reminder or for one
 * video. Each public entry point first records an analytics event and then hands an intent to
 * setNotificationManager. That method makes sure the channel exists on Android O and later, builds
 * the notification and posts it. The NotificationManager is looked up once and cached.
 * Subscription reminders reuse one fixed id, so a new one replaces the previous one, while video
 * notifications get random ids and can appear side by side.
 */
package com.syvinor.kidsongslcv.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.ConfigDataActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;

import app.core.AnalyticsManager;
import app.log.Logger;
import state.AppState;

import java.util.Random;

public class NotificationHelper extends ContextWrapper {
    /**
     * Cached system service, filled on first use by getManager.
     */
    private NotificationManager notificationManager;
    private static final String LOCAL_VIDEO_CHANNEL_NAME = "Notification";
    private static final String VIDEOS_NOTIFY_CHANNEL_ID = "notify.id";

    private final int PINPOINT_NEW_VIDEO_CATEGORY = 0;
    /**
     * This value doubles as the notification id for subscription reminders in
     * setNotificationManager.
     */
    private final int SUBSCRIPTION_EXPIRED_CATEGORY = 1;
    private final int LOCAL_VIDEO_CATEGORY = 2;

    public NotificationHelper(Context base) {
        super(base);
    }

    private NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private int getRandom() {
        Random random = new Random();
        // nextInt(8999) returns 0 to 8998, so the result lies between 1000 and 9998.
        int rnd = 1000 + random.nextInt(8999);
        return rnd;
    }

    private void setNotificationManager(Context context, Intent intent, long minutes, String description, String title, int notiType) {
        // Subscription notifications reuse a fixed id, all others get a random one
        final int NOTIFICATION_ID = notiType == SUBSCRIPTION_EXPIRED_CATEGORY ? notiType : getRandom();
        // A null or empty title is replaced by the app-name string. generateSubsNotification
        // always passes "", so it always gets this title.
        if (AppUtils.isNullOrEmpty(title)) {
            title = getString(R.string.txt_syvinor_free);
        }
        // A random request code stops this PendingIntent from matching an earlier one whose intent
        // differs only in extras. Such a match would keep the old video id.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, getRandom(), intent, PendingIntent.FLAG_MUTABLE);
        // Channels exist only from API 26 onward. Creating a channel that already exists keeps the
        // settings it already has, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(VIDEOS_NOTIFY_CHANNEL_ID, LOCAL_VIDEO_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            chan.enableLights(true);
            chan.setLightColor(4);
            long[] pattern_loc = {0, 1000, 500, 1000};
            chan.setVibrationPattern(pattern_loc);
            chan.enableVibration(true);
            getManager().createNotificationChannel(chan);
        }
        NotificationCompat.Builder local_builder = new NotificationCompat.Builder(context, VIDEOS_NOTIFY_CHANNEL_ID);
        // setDefaults(-1) (all defaults) is overridden by the later setDefaults(5), which is sound
        // plus lights. The time value is passed to setWhen as the shown timestamp, and priority 2
        // is the maximum.
        local_builder.setAutoCancel(true).setDefaults(-1).setWhen(minutes).
                setTicker(getString(R.string.txt_syvinor_free)).
                setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(description)).
                setContentText(description).setDefaults(5).setContentIntent(pendingIntent).
                setPriority(2).setContentInfo(getString(R.string.txt_syvinor_free));
        local_builder.setSmallIcon(R.mipmap.ic_notify_white).
                setColor(ContextCompat.getColor(context, R.color.notify_icon_bg_color));

        // The explicit sound applies below Android O. From O onward, the channel's settings govern
        // sound.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        local_builder.setSound(sound);
        Notification notification = local_builder.build();
        getManager().notify(NOTIFICATION_ID, notification);
    }

    /**
     * Subscription reminder. The given text becomes the body and the title falls back to the app
     * name. It sets the "LaunchFromNotify" preference, always logs the inactive analytics variant,
     * and sets AppState.mLocalNotificationShown after posting.
     */
    public void generateSubsNotification(Context context, String aTitle, long aTime) {
        Logger.info("Notify Util ", "generateSubsNotification " + ConfigDataActivity.isSessionStarted + ", " + AppState.IsAppInForeground);
        Intent intent = new Intent(context, SplashActivity.class);
        PreferenceData.getInstance().setBooleanData("LaunchFromNotify", true);
        AnalyticsManager.Companion.getInstance().setEventName("LocalNotification").setId("LaunchMembership").setVariant("ApplicationStateInactive").startTracking();
        setNotificationManager(context, intent, aTime, aTitle, "", SUBSCRIPTION_EXPIRED_CATEGORY);
        AppState.mLocalNotificationShown = true;
    }

    /**
     * The video id and type ride on the intent as extras for SplashActivity. The analytics variant
     * is Active when a session is started and the app is in the foreground, Background when a
     * session is started and the app is not in the foreground, and Inactive when no session is
     * started.
     */
    public void setLocalVideoNotifyManager(Context context, String aVideoId, long aTime, String aTitle, String aDescription, String aVideoType) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("local_notify_video_id", aVideoId);
        intent.putExtra("local_notify_video_type", aVideoType);
        if (ConfigDataActivity.isSessionStarted) {
            if (AppState.IsAppInForeground)
                AnalyticsManager.Companion.getInstance().setEventName("LocalNotification").setId("LaunchVideoPlayer").setVariant("ApplicationStateActive").startTracking();
            else
                AnalyticsManager.Companion.getInstance().setEventName("LocalNotification").setId("LaunchVideoPlayer").setVariant("ApplicationStateBackground").startTracking();
        } else
            AnalyticsManager.Companion.getInstance().setEventName("LocalNotification").setId("LaunchVideoPlayer").setVariant("ApplicationStateInactive").startTracking();
        setNotificationManager(context, intent, aTime, aTitle, aDescription, LOCAL_VIDEO_CATEGORY);
    }
}
