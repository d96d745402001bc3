/*
 * Turns Firebase Cloud Messaging data messages that carry a "videoid" into local notifications.
 * Payloads with an "aps" entry are JSON. A known video always notifies, and an empty
 * "newvideodetails" array is first filled from stored video data. An unknown video with details
 * starts NewVideosPlistUpdater and still notifies. Payloads without "aps" notify only for known
 * videos and take title and body from the FCM notification block. Any exception while parsing is
 * swallowed, so a malformed payload produces no notification.
 */
package com.syvinor.kidsongslcv.fcm;

import android.annotation.SuppressLint;

import com.syvinor.kidsongslcv.AsyncTask.NewVideosPlistUpdater;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.CategoryProperty;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger;

import app.notification.LocalNotificationHelper;

public final class FcmService extends FirebaseMessagingService
        implements NewVideosPlistUpdater.OnVideosUpdatedListener {

   @Override
   @SuppressLint("SuspiciousIndentation")
   public void onMessageReceived(RemoteMessage message) {
      super.onMessageReceived(message);
      // Messages with an empty data map or no "videoid" key are ignored.
      if (!message.getData().isEmpty()) {
         String forVideoId = message.getData().get("videoid");
         if (forVideoId != null)  {
            try {
               boolean isPushNotification = message.getData().containsKey("aps");
               if (isPushNotification) {
                  // The whole data map is wrapped as JSON only to read "popuptitle" from it later.
                  JSONObject jsonData = new JSONObject(message.getData());
                  String apsData = message.getData().get("aps");
                  // "aps" holds a JSON string, and each nested level is optional. A missing level
                  // becomes null, so later checks fall through instead of throwing.
                  JSONObject aps = apsData != null ? new JSONObject(apsData) : null;
                  JSONObject alert = aps != null ? aps.optJSONObject("alert") : null;
                  JSONArray videoDetails = alert != null ? alert.optJSONArray("newvideodetails") : null;
                  boolean incompleteData;
                  // A video already known to AppDataStore always leads to a notification, whatever
                  // the payload's details contain.
                  if (AppDataStore.getInstance().getVideoPropertyKeyValid(forVideoId)) {
                     // Only an existing but empty array is filled: index 0 receives an object
                     // built from the stored CategoryProperty. A missing array (null) is left
                     // alone.
                     if (videoDetails != null && videoDetails.length() == 0) {
                        CategoryProperty categoryProperty = AppDataStore.getInstance().getVideoPropertyList(forVideoId);
                        JSONObject videoInfo = new JSONObject();
                        videoInfo.put("YoutubeId", forVideoId);
                        videoInfo.put("DisplayName", categoryProperty.getmDisplayName());
                        videoInfo.put("ThumbnailName", categoryProperty.getmThumbnailName());
                        videoInfo.put("VideoCategoryName", categoryProperty.getVideoCategoryName());
                        videoInfo.put("CategoriesId", categoryProperty.getVideoCategoryName());
                        videoInfo.put("SearchTags", categoryProperty.getSearchTag());
                        videoInfo.put("VideoSizes", categoryProperty.getVideoSizes());
                        videoInfo.put("SubtitleUrl", categoryProperty.getSubtitleUrl());
                        videoDetails.put(0, videoInfo);
                     }
                     incompleteData = true;
                  } else if (videoDetails != null && videoDetails.length() > 0) {
                     // The whole alert object goes to the updater, and this service is passed as
                     // its OnVideosUpdatedListener.
                     new NewVideosPlistUpdater(true, this).execute(new JSONObject[]{alert});
                     incompleteData = true;
                  } else {
                     // An unknown video with no details produces no notification.
                     incompleteData = false;
                  }

                  if (incompleteData) {
                     alert = aps != null ? aps.optJSONObject("alert") : null;
                     String popupTitle = jsonData.optString("popuptitle");
                     if (alert == null) {
                        return;
                     }

                     String title = alert.optString("title");
                     if (title == null) {
                        return;
                     }

                     // The raw aps JSON is passed as the payload, where the non-aps branch passes
                     // the video id, and the final flag is true here and false there.
                     // String.valueOf turns a missing image URL into the text "null".
                     LocalNotificationHelper.Companion.getInstance().sendNotification(popupTitle, title,
                             alert.optString("body"), aps.toString(),
                             String.valueOf(message.getNotification() != null ? message.getNotification().getImageUrl() : null), true);
                  }
               } else {
                  // Without "aps", only videos already known to AppDataStore notify.
                  if (AppDataStore.getInstance().getVideoPropertyKeyValid(forVideoId)) {
                     // A missing popup title, notification block or title each stops processing
                     // with no notification, while a missing body becomes an empty string.
                     String popupTitle = message.getData().get("popuptitle");
                     if (popupTitle == null) {
                        return;
                     }

                     RemoteMessage.Notification notification = message.getNotification();
                     if (notification == null) {
                        return;
                     }

                     String title = notification.getTitle();
                     if (title == null) {
                        return;
                     }

                     LocalNotificationHelper.Companion.getInstance().sendNotification(popupTitle, title,
                             notification.getBody() != null ? notification.getBody() : "", forVideoId,
                             String.valueOf(message.getNotification() != null ? message.getNotification().getImageUrl() : null), false);
                  }
               }
            } catch (Exception e) {
               // Malformed payloads are ignored.
            }
         }
      }

   }

   /**
    * Only forwards the new token to the superclass.
    */
   @Override
   public void onNewToken(String token) {
      super.onNewToken(token);
   }

   /**
    * Required by OnVideosUpdatedListener and performs no work when the updater reports completion.
    */
   @Override
   public void VideosUpdatedToPlistFile() {
   }

   /**
    * Only logs the token at verbose level with an empty tag.
    */
   private final void sendRegistrationToServer(String token) {
      Logger.verbose("", "sendRegistrationTokenToServer("+ token+ ")");
   }
}
