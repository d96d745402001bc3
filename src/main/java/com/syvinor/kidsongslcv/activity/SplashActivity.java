/*
 * Launch screen that counts app sessions, copies deep-link and push-notification data from the
 * launching intent into static AppState fields, and then passes itself to NavigationManager once
 * the root view has a size. onCreate runs in order: session counter, deep link when online with a
 * VIEW action, push payload parsing in one try block, then SetNavigation. SetNavigation reads
 * local-notification extras and calls initMetrics, whose one-time layout listener saves the larger
 * and smaller root dimensions as device_width and device_height. The activity shows only an empty
 * RelativeLayout.
 */
package com.syvinor.kidsongslcv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syvinor.kidsongslcv.AsyncTask.NewVideosPlistUpdater;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.CategoryProperty;
import com.syvinor.kidsongslcv.model.LanguageDataLoader;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.NetworkUtil;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager;

import app.core.NavigationManager;
import app.core.AnalyticsManager;
import app.log.Logger;
import state.AppState;

import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity implements NewVideosPlistUpdater.OnVideosUpdatedListener{
    private static final String LOG = "SplashActivity";
    private boolean deepLinkCalled = false;


    @Override
    public void VideosUpdatedToPlistFile() {

    }


    /**
     * Reads the local-notification id and type and removes each key, so a later read of this
     * intent does not see them. A non-empty id, with its looked-up language, overwrites whatever
     * the push parsing in onCreate stored; the type may be null if only the id was sent.
     */
    private void SetNavigation() {
        String videoId = null, videoType = null, videoLanguage;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("local_notify_video_id")) {
                videoId = getIntent().getExtras().getString("local_notify_video_id");
                getIntent().removeExtra("local_notify_video_id");
            }
            if (getIntent().getExtras().containsKey("local_notify_video_type")) {
                videoType = getIntent().getExtras().getString("local_notify_video_type");
                getIntent().removeExtra("local_notify_video_type");
            }
        }

        if (!AppUtils.isNullOrEmpty(videoId)) {
            videoLanguage = LanguageDataLoader.getInstance().getLanguageFromVideoId(videoId);
            AppState.LocalNotificationVideoId = videoId;
            AppState.LocalNotificationVideoType = videoType;
            AppState.LocalNotificationVideoLanguage = videoLanguage;
        }

        if (!deepLinkCalled)
            initMetrics();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        // Increments the stored launch count, or starts it at 1 on first run.
        if(PreferenceData.getInstance().IsKeyContains("app_session_count")){
            int count = PreferenceData.getInstance().getData("app_session_count");
            PreferenceData.getInstance().setData("app_session_count", ++count);
        }else {
            PreferenceData.getInstance().setData("app_session_count",1);
        }
        if (NetworkUtil.getInstance().checkInternetConnection(this)) {
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals("android.intent.action.VIEW")) {
                    getDynamicLink(getIntent());
                }
            }
        }

        // push payloads carry either an "aps" block or a plain "videoid"
        boolean google = false, apsKey = false;
        if (getIntent().getExtras() != null) {
            Set<String> iter = getIntent().getExtras().keySet();
            // Substring matches: any key containing "google" or "aps" sets its flag, not only
            // exact keys.
            for (String key : iter) {
                if (key.contains("google")) {
                    google = true;
                }
                if (key.contains("aps"))
                    apsKey = true;
            }
        }
        try {
            // The aps value is parsed as JSON; requireNonNull throws when it has no alert object,
            // which ends in the catch before any AppState field is written.
            if (apsKey && getIntent().getExtras() != null && getIntent().getExtras().get("aps") != null) {
                JSONObject apsObj = new JSONObject(getIntent().getExtras().get("aps").toString());
                JSONObject alertObj = apsObj.optJSONObject("alert");
                Objects.requireNonNull(alertObj);
                JSONArray pushVideoDatas = alertObj.optJSONArray("newvideodetails");
                AppState.PushTitle = getIntent().getExtras().getString("popuptitle");
                AppState.SubPushTitle = alertObj.optString("title");
                AppState.PushMessage = alertObj.optString("body");
                JSONObject dataObj = null;
                // Video details come from the first newvideodetails entry when present.
                if (pushVideoDatas != null && pushVideoDatas.length() > 0)
                    dataObj = pushVideoDatas.optJSONObject(0);
                String videoId;
                // With a google key the plain videoid extra is read; for a video AppDataStore
                // knows and no payload details, details are rebuilt from its stored properties.
                if (google) {
                    videoId = getIntent().getExtras().get("videoid").toString();
                    if (AppDataStore.getInstance().getVideoPropertyKeyValid(videoId) && dataObj == null) {
                        CategoryProperty categoryPropertyObj = AppDataStore.getInstance().getVideoPropertyList(videoId);
                        dataObj = new JSONObject();
                        dataObj.put("YoutubeId", videoId);
                        dataObj.put("DisplayName", categoryPropertyObj.getmDisplayName());
                        dataObj.put("ThumbnailName", categoryPropertyObj.getmThumbnailName());
                        dataObj.put("VideoCategoryName", categoryPropertyObj.getVideoCategoryName());
                        // CategoriesId also receives the category name, the same value as
                        // VideoCategoryName.
                        dataObj.put("CategoriesId", categoryPropertyObj.getVideoCategoryName());
                        dataObj.put("SearchTags", categoryPropertyObj.getSearchTag());
                        dataObj.put("VideoSizes", categoryPropertyObj.getVideoSizes());
                        dataObj.put("SubtitleUrl", categoryPropertyObj.getSubtitleUrl());
                        pushVideoDatas = new JSONArray();
                        pushVideoDatas.put(0, dataObj);
                    }
                    // For a known video the id comes from the details; for an unknown one with
                    // payload details, NewVideosPlistUpdater runs with them first. Every branch
                    // ends with the details' YoutubeId, not the videoid extra.
                    if (AppDataStore.getInstance().getVideoPropertyKeyValid(videoId) && dataObj != null)
                        videoId = dataObj.optString("YoutubeId");
                    else if (pushVideoDatas != null && pushVideoDatas.length() > 0 && dataObj != null) {
                        new NewVideosPlistUpdater(true, SplashActivity.this).execute(dataObj);
                        videoId = dataObj.optString("YoutubeId");
                    } else
                        videoId = dataObj.optString("YoutubeId");
                } else {
                    videoId = dataObj.optString("YoutubeId");
                }
                // If dataObj is still null here, this call throws and the catch leaves AppState as
                // it was. Details built for a known video carry no language; it then comes from the
                // video id, as for a plain "videoid" payload.
                handleIntentFCM(videoId, dataObj.optString("VideoLanguage", LanguageDataLoader.getInstance().getLanguageFromVideoId(videoId)));
            }
            else if (getIntent().getExtras() != null && getIntent().getExtras().get("videoid") != null) {
                // The title falls back to a fixed string when popuptitle is absent, while subtitle
                // and message keep earlier AppState values when their keys are absent.
                String videoId = getIntent().getExtras().getString("videoid");
                AppState.PushTitle = (getIntent().getExtras().get("popuptitle") != null) ? getIntent().getExtras().getString("popuptitle") : "Melody Kids";
                if (getIntent().getExtras().get("popupsubtitle") != null)
                    AppState.SubPushTitle = getIntent().getExtras().getString("popupsubtitle");
                if (getIntent().getExtras().get("popupmessage") != null)
                    AppState.PushMessage = getIntent().getExtras().getString("popupmessage");
                handleIntentFCM(videoId, LanguageDataLoader.getInstance().getLanguageFromVideoId(videoId));
            }

        } catch (Exception e) {
            // a malformed push payload is ignored
        }
        SetNavigation();
    }


    private void getDynamicLink(Intent intent) {
        Logger.info(LOG, "getDynamicLink:shortLink " + intent.getData());
        // Only a playlist type with a non-empty eventname is handled: the flag and stored title
        // are set, then an in-app event request is sent with the URL-encoded name as PlayListName.
        String type = intent.getData().getQueryParameter("type");
        if("playlist".equals(type)){
            String eventname = intent.getData().getQueryParameter("eventname");
            if(!AppUtils.isNullOrEmpty(eventname)){
                AppState.DeepLinkInAppEventNeedToShow = true;
                PreferenceData.getInstance().setStringData("deeplink_inappeventTitle",eventname);
                VolleyRequestManager.getInstance().InAppEventRequest("http://songs.example/api/freeytapirequest.php?reqId=42&type=2&&appLanguage=All&PlayListName="+Uri.encode(eventname));
            }
        }
    }



    /**
     * Stores a link's video id in AppState with type "1" and its looked-up language, tracks a
     * DynamicLinks event with variant VideoPlayer, or Home for an empty id, then starts
     * initMetrics.
     */
    private void handleIntent(String videoId) {
        Logger.info(LOG, "videoId " + videoId);
        AnalyticsManager analyticsManager;
        if (!AppUtils.isNullOrEmpty(videoId)) {
            String videoLanguage = LanguageDataLoader.getInstance().getLanguageFromVideoId(videoId);
            AppState.LocalNotificationVideoId = videoId;
            AppState.LocalNotificationVideoType = "1";
            AppState.LocalNotificationVideoLanguage = videoLanguage;
            analyticsManager = AnalyticsManager.Companion.getInstance().setEventName("DynamicLinks")
                    .setId(videoId)
                    .setVariant("VideoPlayer");
        } else {
            analyticsManager = AnalyticsManager.Companion.getInstance().setEventName("DynamicLinks")
                    .setVariant("Home");
        }

        analyticsManager.startTracking();
        initMetrics();
    }

    /**
     * Takes the language from the caller and tracks nothing; an empty id leaves AppState
     * unchanged.
     */
    private void handleIntentFCM(String videoId, String videoLanguage) {
        if (!AppUtils.isNullOrEmpty(videoId)) {
            AppState.LocalNotificationVideoId = videoId;
            AppState.LocalNotificationVideoType = "1";
            AppState.LocalNotificationVideoLanguage = videoLanguage;
        }
    }


    private void initMetrics() {
        // Saved dimensions, 0 on first run, captured for comparison inside the listener.
        int savedWidth = PreferenceData.getInstance().getData("device_width", 0);
        int savedHeight = PreferenceData.getInstance().getData("device_height", 0);
        View rootView = findViewById(android.R.id.content);
        Logger.verbose("getDeviceMetrics", "initMetrics");
        // Waits for a global layout because the root view has no size before then.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once the activity is finishing or destroyed the listener does nothing
                        // and stays registered.
                        if (!isDestroyed() && !isFinishing()) {
                            int width = (rootView.getWidth());
                            int height = (rootView.getHeight());
                            // Raw width and height are compared with the sorted saved pair, then
                            // the larger side is stored as width: a 1080x2340 portrait layout
                            // saves 2340 by 1080.
                            if (savedWidth != width || savedHeight != height) {
                                PreferenceData.getInstance().setData("device_width", Math.max(width, height));
                                PreferenceData.getInstance().setData("device_height", Math.min(width, height));
                            }
                            Logger.verbose("getDeviceMetrics", "initMetrics width:: " + width);
                            Logger.verbose("getDeviceMetrics", "initMetrics height:: " + height);
                            // Runs once: the listener removes itself right after the handoff.
                            NavigationManager.getInstance().setHomeScreenActivity(SplashActivity.this);
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Background music flag stays off during the splash.
        AppState.IsStartBgMusic = false;
        super.onResume();
    }



}
