/*
 * Turns a local video notification into playback and posts system notifications that reopen the
 * app. One shared instance from getInstance holds the open push dialog and the last category name.
 * LocalVideoNotifyPlayVideo checks that the notified video's language matches the user's and shows
 * a push dialog for it. playVideoPushDialog builds a playlist that puts the notified video first,
 * followed by the other videos in its category, and passes it to navigatePlayerScreen.
 * navigatePlayerScreen refreshes an open player or starts a new one. sendNotification builds a
 * notification that opens the splash screen with the video or payload data as extras, and it
 * creates the channel on Oreo and later.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.core.InstanceProvider
import app.core.NavigationManager
import listener.DialogClickListener
import app.log.Logger
import state.AppState
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.SplashActivity
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.dialog.PushDialogFragment
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.CategoryProperty
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.LearnActivityUtils as LanguageVideoCache
import com.syvinor.kidsongslcv.utility.NetworkUtil
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.ArrayList
import java.util.Random

/**
 * Implements DialogClickListener so it can be passed as the listener for the oops dialogs it
 * raises. Both callbacks only log the request code.
 */
class LocalNotificationHelper: DialogClickListener {

    /**
     * Set by playVideoPushDialog just before navigation. It holds the notified video's category
     * name, or is empty when the video has none.
     */
    private var mCategoryName:String = ""

    /**
     * Get a random request code between 1000 and 9998
     *
     * @return random integer
     */
    private fun getRandom(): Int {
        // nextInt(8999) yields 0 to 8998, so adding 1000 gives 1000 to 9998. sendNotification uses
        // this as the PendingIntent request code on Android 12 and later, so successive
        // notifications usually carry different request codes.
        val r = Random()
        return r.nextInt(9999 - 1000) + 1000
    }

    // Custom Dialog Show
    private fun showOopsDialog(type: Int) {
        // Shows nothing unless AppState reports the app in the foreground, because every branch
        // attaches its dialog to the current activity.
        Logger.info(tag, "showOopsDialog type $type")
        if (!AppState.IsAppInForeground) return
        // A type other than the three constants matches no branch, and no dialog is shown.
        when (type) {
            // Each branch passes this instance as the listener with its own request code, and that
            // code comes back in the callbacks below.
            LOCKED_VIDEO_OOPS_MSG -> {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(AppController.getInstance().getCurrentActivity(),
                        AppController.getInstance().getString(R.string.al_oops_title), "",
                        AppController.getInstance().getString(R.string.al_locked_video_oops_msg),
                        AppController.getInstance().getString(R.string.al_ok_btn), "",
                        this@LocalNotificationHelper,
                        30012018)
            }
            PREMIUM_VIDEO -> {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(AppController.getInstance().getCurrentActivity(),
                        AppController.getInstance().getString(R.string.al_oops_title), "",
                        AppController.getInstance().getString(R.string.al_notify_video_subs_oops_msg),
                        AppController.getInstance().getString(R.string.al_ok_btn), "",
                        this@LocalNotificationHelper,
                        30012019)
            }
            // Unlike the other two branches, this one passes empty strings for both button labels.
            FREE_VIDEO_OOPS_MSG -> {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(AppController.getInstance().getCurrentActivity(),
                        AppController.getInstance().getString(R.string.al_oops_title), "",
                        AppController.getInstance().getString(R.string.al_notify_video_subs_oops_msg),
                        "", "",
                        this@LocalNotificationHelper,
                        29012018)
            }

        }

    }

    companion object {
        private var mInstance: LocalNotificationHelper? = null

        /**
         * Created on the first call and returned on every later one, so all callers share
         * pushDialog and mCategoryName.
         */
        fun getInstance(): LocalNotificationHelper {
            if (mInstance == null) {
                mInstance = LocalNotificationHelper()
            }
            return mInstance!!
        }

        const val tag = "CheckLocalNotification"

        /**
         * These constants select the branch taken in showOopsDialog.
         */
        const val FREE_VIDEO_OOPS_MSG = 1
        // Type 2 for Locked Oops MSG
        const val LOCKED_VIDEO_OOPS_MSG = 2

        const val PREMIUM_VIDEO = 3
    }

    /**
     * Shows the push dialog for the notified video when its language matches the user's language
     *
     * @param mLocalNotifyVideoId
     * @param isSubscribed
     */
    fun LocalVideoNotifyPlayVideo(mLocalNotifyVideoId: String, isSubscribed: Boolean) {

        // When the user's current language differs from the language the notification was for, the
        // pending notified video id is cleared and no dialog is shown.
        if (ActiveUserType.getLanguage() != AppState.LocalNotificationVideoLanguage) {
            AppState.LocalNotificationVideoId = null
            return
        }
        // A dialog still showing from an earlier notification is dismissed before the reference is
        // replaced.
        if (pushDialog != null && pushDialog != null) {
            pushDialog?.dismiss()
        }
        pushDialog = PushDialogFragment.getPushDialogInstance(mLocalNotifyVideoId, 1)
        if (pushDialog != null) {
            // Shown on the current activity's fragment manager under the tag "PushDialog".
            pushDialog?.show(AppController.getInstance().getCurrentActivity().supportFragmentManager, "PushDialog")
        }
    }

    /**
     * Holds the most recently created push dialog so the next notification can dismiss it.
     */
    private var pushDialog: PushDialogFragment? = null

    override fun onCancelBtnClickListener(requestCode: Int) {
        Logger.info(tag, "showOopsDialog OnCancelBtnClickListener $requestCode")
    }

    override fun onDialogDownloadBtnClickListener(requestCode: Int) {
        Logger.info(tag, "showOopsDialog OnDialogDownloadBtnClickListener $requestCode")
    }

    /**
     * Builds the playlist of the notified video's category and opens the player
     *
     * @param mLocalNotifyVideoId
     */
    fun playVideoPushDialog(mLocalNotifyVideoId: String) {

        try {
            // Cleared before any other step, so it stays cleared even if a later step throws and
            // the catch below swallows the error.
            AppState.LocalNotificationVideoId = null
            var categoryProperty: CategoryProperty? = null
            Logger.info(tag, "mLocalNotifyVideoId " + mLocalNotifyVideoId + ", " + ActiveUserType.isPromoCodeUser() + ", " + ActiveUserType.isSubscribedUser())
            var mVideoList = ArrayList<String>()
            categoryProperty = AppDataStore.getInstance().getVideoPropertyList(mLocalNotifyVideoId)
            // The notified id always goes first. For example, notified "B" with category list [A,
            // B, C] gives [B, A, C], because the loop below skips "B".
            mVideoList.add(mLocalNotifyVideoId)
            if (categoryProperty != null && categoryProperty.videoCategoryName != null) {
                Logger.info(tag, "mVideoList LocalNotificationVideoLanguage = " + AppState.LocalNotificationVideoLanguage + ",  = " + categoryProperty.videoCategoryName + " ")
                val mCatVideoList = ArrayList<String>()
                // Looks up the category's videos for the notification's language, not the user's.
                // If the lookup returns null, the !! throws, the catch prints the error, and
                // nothing plays.
                val videoWithCategory = LanguageVideoCache.getVideoWithCategory(AppState.LocalNotificationVideoLanguage, categoryProperty.videoCategoryName)
                mCatVideoList.addAll(videoWithCategory!!)
                if (mCatVideoList.size > 0) {
                    // The notified video is already first in the list
                    for (catVideoId in mCatVideoList) {
                        if (catVideoId != mLocalNotifyVideoId) {
                            mVideoList.add(catVideoId)
                        }
                    }
                }
            } else mVideoList.clear()

            // The list is empty only when the video had no category property or name, and in that
            // case nothing is opened.
            if (mVideoList.size > 0) {
                Logger.info(tag, "LocalNotificationVideoType"+ AppState.LocalNotificationVideoType + ", " + mVideoList)
                // Type "2" moves a random entry to the front. For example, [B, A, C] with "C"
                // picked becomes [C, B, A], and picking index 0 leaves the order unchanged.
                // navigatePlayerScreen still receives the notified id as videoId.
                if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoType) && AppState.LocalNotificationVideoType == "2"){
                    val randomVideoId = mVideoList.get(Random().nextInt(mVideoList.size))
                    mVideoList.remove(randomVideoId)
                    mVideoList.add(0, randomVideoId)
                }
                var IsSubscribeScreenFromPlaylist = false
                Logger.info(tag, "IsSubscribeScreenFromPlaylist $IsSubscribeScreenFromPlaylist")
                mCategoryName = if (categoryProperty != null && categoryProperty.videoCategoryName != null) categoryProperty.videoCategoryName else ""
                navigatePlayerScreen(mLocalNotifyVideoId, mVideoList,mCategoryName)
            }


        } catch (e: Exception) {
            // Any failure is only printed, and no playback starts.
            e.printStackTrace()
        }

    }

    private fun navigatePlayerScreen(videoId: String?, mVideoList: ArrayList<String>, mCategoryName: String?) {

        // Returns without any dialog when the id is null or empty.
        if (AppUtils.isNullOrEmpty(videoId)) return

        val currentActivity = AppController.getInstance().getCurrentActivity()

        // With no connection, this shows the internet-required dialog with no listener and stops
        // here.
        if (!NetworkUtil.getInstance().checkInternetConnection(currentActivity)) {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(currentActivity,
                    currentActivity.getString(R.string.al_act_internet_req_title), "",
                    currentActivity.getString(R.string.al_internet_req_try_again_msg),
                    currentActivity.getString(R.string.al_ok_btn), "",
                    null,
                    1029)
            return
        }

        // When the player is already open, the new list is handed to it and no new activity
        // starts. The videoId is not passed on this path.
        if (currentActivity is YTPlayerActivity) {
            currentActivity.refreshLocalNotifyVideoList(mVideoList, false)
        } else {
            val bundle = Bundle()
            bundle.putStringArrayList("myPlaylist", mVideoList)
            bundle.putString("videoId", videoId)
            bundle.putBoolean("isRecommendedList", false)
            val language = ActiveUserType.getLanguage()
            bundle.putString("player_language", language)
            // This second put replaces the value above, so "player_language" carries the
            // notification's video language.
            bundle.putString("player_language", AppState.LocalNotificationVideoLanguage)
            NavigationManager.getInstance().setVideoPlayerActivity(AppController.getInstance().getCurrentActivity(), bundle, true)
        }
    }

    fun sendNotification(mainTitle: String, title: String, subTitle: String, data: String, imageUrl: String, isAPS: Boolean) {
        // Tapping the notification reopens the app through SplashActivity. CLEAR_TOP with
        // SINGLE_TOP reuses an existing splash instance and removes the activities above it.
        val intent = Intent(AppController.getInstance(), SplashActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // With isAPS set, data goes under "aps" and title is not added. Otherwise data is the
        // video id and title becomes the popup subtitle. Both cases get popuptitle and
        // popupmessage.
        if (isAPS)
        {
            intent.putExtra("aps", data)
        } else {
            intent.putExtra("videoid", data)
            intent.putExtra("popupsubtitle", title)
        }
        intent.putExtra("popuptitle", mainTitle)
        intent.putExtra("popupmessage", subTitle)
        var pending: PendingIntent? = null
        var iconId = 0
        // Android 12 and later require an explicit mutability flag, so this path uses a random
        // request code and a white notify icon. Older versions reuse request code 1 with
        // FLAG_UPDATE_CURRENT, so each new notification's extras replace those of the earlier
        // pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getActivity(AppController.getInstance(), getRandom(), intent, PendingIntent.FLAG_MUTABLE)
            iconId = R.mipmap.ic_notify_white
        } else {
            pending = PendingIntent.getActivity(AppController.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            iconId = R.mipmap.ic_launcher
        }

        val CHANNEL_ID = AppController.getInstance().getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        var mIcon_val: Bitmap? = null
        if (!AppUtils.isNullOrEmpty(imageUrl)) {
            try {
                // The image is fetched and decoded on the calling thread, and use closes the
                // stream afterwards. Only IOException is caught. On failure mIcon_val stays null,
                // and bigPicture receives null.
                val inputStream = URL(imageUrl).getContent() as InputStream
                mIcon_val = inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bigPictureStyle.bigPicture(mIcon_val)
        }


        // Priority 1 is NotificationCompat.PRIORITY_HIGH, which applies before Oreo. From Oreo on,
        // the channel's importance governs instead.
        val notificationBuilder = NotificationCompat.Builder(AppController.getInstance(), CHANNEL_ID)
                .setSmallIcon(iconId)
                .setStyle(bigPictureStyle)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(1)
                .setContentIntent(pending)

        val notificationManager =
                AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelTitle = AppController.getInstance().getString(R.string.default_notification)
            // The channel is created on every call. For an existing id, Android keeps the original
            // importance and only updates properties such as the name.
            val channel = NotificationChannel(CHANNEL_ID,
                    channelTitle,
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.lightColor = 4
            // The pattern means wait 0 ms, vibrate 1000 ms, pause 500 ms, then vibrate 1000 ms.
            channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 1 means each new notification replaces the previous one if it is still
        // shown.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build())
    }

}
