/*
 * Wraps the app's HTTP calls to its backend on top of a shared Volley queue. Most calls send a
 * form-encoded POST whose reqId parameter picks the server operation, and report back through a
 * VolleyCallback with an int tag naming the call. Watch-count upload reads counts saved in
 * preferences, posts those that have a watched duration, and on a status 200 reply resets the
 * session counters and deletes the saved counts. The config archive is not fetched with Volley: an
 * AsyncTask downloads a zip into the plist directory, hands it to ZipExtractor, then signals the
 * callback on the UI thread.
 */
package com.syvinor.kidsongslcv.volley;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.games.Utility.ZipExtractor;
import com.syvinor.kidsongslcv.model.WatchCountSummary;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.NetworkUtil;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import app.core.AppFileManager;
import app.log.Logger;
import com.google.gson.Gson;
import state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for the request helpers; it keeps no per-request state, since each method
 * builds its own request and captures its arguments in the listeners.
 */
public class VolleyRequestManager extends VolleyError {
    /**
     * Tag passed to VolleyCallback for the config request (reqId 45), so a shared callback can
     * tell its replies apart from the PLIST_API ones.
     */
    private static final int CONFIG_API = 1;

    private static final String log_tag = "StringRequestWithAuth";
    /**
     * Tag used for both the zip download task and VolleyGetMethod, on success and on failure
     * alike.
     */
    private static final int PLIST_API = 2;
    /**
     * Query fragment that ends with "PlayListName=", so a caller appends the playlist name
     * directly after it.
     */
    public static final String INAPPEVENT_REQ_ID = "reqId=42&type=2&&appLanguage=All&PlayListName=";
    public static final String YOUTUBE_TRENDING_REQ_ID = "reqId=40&appLanguage=all&limits=25";

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static VolleyRequestManager mInstance;
    /**
     * reqId for uploading watch counts in StringMostWatchedPostRequest.
     */
    private final String WATCH_COUNT_SEND_API_REQ_ID="37";
    /**
     * reqId for fetching view counts in StringMostWatchedGetRequest.
     */
    private final String WATCH_COUNT_GET_API_REQ_ID="38";

    private VolleyCallback mVolleyCallback;


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static VolleyRequestManager getInstance(){
        if (mInstance == null)
            mInstance = new VolleyRequestManager();

        return mInstance;
    }

    /**
     * Downloads the config zip to a fixed file name in the given directory, extracts it, and
     * reports to the callback once the background work has ended. onPostExecute runs on the UI
     * thread after doInBackground returns, so the callback is invoked there and mFailed is read
     * only after the background thread has finished writing it.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigZipDownloadTask extends AsyncTask<Void, Void, Void> {

        private String Url;
        private String mDirPath;
        private String mFileName;
        private VolleyCallback mVolleyCallback;
        /**
         * Set by doInBackground when any step throws; decides between OnErrorResponse and
         * OnSuccessResponse in onPostExecute.
         */
        private boolean mFailed;

        private ConfigZipDownloadTask(String mZipInfoUrl, String dirPath, String fileName, VolleyCallback volleyCallback) {
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON  GetConfigZipAsyncTask");
            Url = mZipInfoUrl;
            mDirPath = dirPath;
            mFileName = fileName;
            mVolleyCallback = volleyCallback;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Logger.info(log_tag, "ParsePlistData ConfigAPIJSON onPostExecute 4444");
            // The result string is always empty. What this task produces is the extracted file,
            // not a response body. A failed download or extraction is reported instead of success.
            if (mFailed) mVolleyCallback.OnErrorResponse(PLIST_API);
            else mVolleyCallback.OnSuccessResponse("", PLIST_API);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON onPreExecute ");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground ");
            // Raises the priority of the pool thread running this task for the length of the
            // download.
            Thread.currentThread().setPriority( Thread.MAX_PRIORITY );
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground111 ");
            try{
                // Only spaces are encoded as %20; any other character is passed to URL as given.
                URL url=new URL(Url.replace(" ","%20"));
                Logger.info("DownloadGameZip ", "url " + url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("HEAD");
                con.setRequestMethod("GET");
                // Connect timeout of 8 s and read timeout of 10 s; either one expiring throws into
                // the catch below and marks the task failed.
                con.setConnectTimeout(8000);
                con.setReadTimeout(10000);
                Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground 0000 ");
                con.connect();
                // The archive always lands as jsonInfo.zip in mDirPath, and the stream opens with
                // append false, so each run replaces the previous download instead of adding to
                // it.
                File outputFile = new File(mDirPath + File.separator + "jsonInfo.zip");
                try (FileOutputStream fos = new FileOutputStream(outputFile, false);
                     InputStream is = con.getInputStream()) {
                // 26624 bytes is a 26 KB copy buffer; its size affects only how many read calls
                // the copy needs.
                byte[] buffer = new byte[26624];
                int count;
                Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground 11111");
                // Copies until read returns -1 at end of stream; with a non-empty buffer, read
                // returns at least one byte otherwise.
                while ( ( count = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, count);
                }
                } finally {
                    // Try-with-resources closes both streams before this finally block runs, so
                    // the connection is disconnected only after the file is flushed and closed.
                    con.disconnect();
                }
                Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground 2222");
                // Extract the downloaded archive into the plist directory
                ZipExtractor zipExtractor = new ZipExtractor(mDirPath+File.separator+"jsonInfo.zip");
                zipExtractor.setFileDir(mDirPath+File.separator);
                zipExtractor.setFileName(mFileName);
                zipExtractor.unzipAndEncrypt();
            }catch (Exception e){
                e.printStackTrace();
                Logger.info(log_tag,"ParsePlistData ConfigAPIJSON doInBackground 3333");
                // Download and extraction failures are reported (in onPostExecute) through the
                // callback tagged PLIST_API, the same tag that success uses.
                mFailed = true;
            }
            // AsyncTask<Void, Void, Void> has no result to carry; the outcome travels in mFailed.
            return null;
        }
    }
    /**
     * Builds the plist directory path under the app root and starts the download task. Success or
     * failure then arrives later on the UI thread as PLIST_API; only an exception thrown while
     * setting up the task is reported right away from this method.
     */
    public void PlistZibRequest(String zipInfoUrl, final VolleyCallback mVolleyCallback, String configFileName) {
        try{
            // The path is the app root from AppFileManager joined with its mPlistFileDir; the task
            // writes jsonInfo.zip here and extracts into it.
            String plistDirPath=AppFileManager.getInstance().getAppRootPath(AppController.getInstance().getApplicationContext()) + File.separator +
                    AppFileManager.getInstance().mPlistFileDir;
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON mZipInfoUrl " + zipInfoUrl);
            Logger.info(log_tag,"ParsePlistData ConfigAPIJSON mZipInfoUrl " + plistDirPath);
            new ConfigZipDownloadTask(zipInfoUrl,plistDirPath,configFileName,mVolleyCallback).execute();
        }catch (Exception e){
            e.printStackTrace();
            Logger.info(log_tag,"ParsePlistData PlistZibRequest error ");
            // An exception while building the path or starting the task is reported synchronously
            // with the same PLIST_API tag the task itself uses.
            mVolleyCallback.OnErrorResponse(PLIST_API);
        }
    }

    /**
     * Sends the config request (reqId 45) as a form POST carrying the caller's version values, and
     * passes the raw reply or the failure to the callback tagged CONFIG_API.
     */
    public void StringRequest(String Url, final String version, String mAppCurVersionName, String mVideo_Version, String learningNewVersion, final VolleyCallback mVolleyCallback) {
        try {
            Logger.info(log_tag, version + ", " + Url);
            Request<String> mStringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    try{
                        // A null callback turns the request into a fire-and-forget call; the reply
                        // is then dropped.
                        if(mVolleyCallback != null) {
                            mVolleyCallback.OnSuccessResponse(Response,CONFIG_API);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.info(log_tag, "Url " + "mStringRequest onErrorResponse "+error.toString());
                    error.printStackTrace();
                    if(mVolleyCallback != null) {
                        mVolleyCallback.OnErrorResponse(CONFIG_API);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId", "45");
                    params.put("token", "YOUR_API_TOKEN");
                    params.put("uid", "YOUR_API_UID");
                    params.put("type", "2");
                    params.put("userType", "2");
                    params.put("version", version);
                    params.put("newvideoversion", mVideo_Version);
                    params.put("learningnewversion", learningNewVersion);
                    params.put("appversion", mAppCurVersionName);
                    params.put("appstoreversion", mAppCurVersionName);
                    params.put("platform", "android");
                    Logger.info(log_tag, "params " + params.toString());
                    return params;
                }
            };
            // Initial timeout 3000 ms with Volley's default single retry and backoff multiplier 1,
            // so the retry waits 3000 + 3000 × 1 = 6000 ms before the error listener fires.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while building or queueing the request reach here, and they
            // are reported with the same CONFIG_API tag as a network error.
            mVolleyCallback.OnErrorResponse(CONFIG_API);
        }
    }

    /**
     * Uploads the watch-count array (reqId 37) with analytics session counters. Called by
     * sendWatchCountToServer; a status 200 reply is the only thing that clears the locally saved
     * counts.
     */
    public void StringMostWatchedPostRequest(final String Url, final JSONArray jsonArray) {
        try {
            Logger.info(log_tag, "StringMostWatchedPostRequest "+"Url " + Url  + ", jsonArray " +jsonArray.toString());
            // The installed version name is read once here and captured by getParams; a failed
            // package lookup throws into the outer catch and nothing is sent.
            String InstalledAppCurVersionName = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionName;
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Logger.info(log_tag,"StringMostWatchedPostRequest response "+Response);
                    // Empty or non-JSON replies are ignored, which leaves the saved counts and the
                    // session counters as they were for the next upload.
                    if(!AppUtils.isNullOrEmpty(Response)) {
                        try {
                            if(AppUtils.isJSONValid(Response)) {
                                JSONObject jsonObject = new JSONObject(Response);
                                int status = jsonObject.optInt("status_code");
                                // Only a JSON reply with status_code 200 resets state; optInt
                                // gives 0 when the key is missing, so such a reply counts as a
                                // failure.
                                if(status == 200){
                                    // After a successful upload the app session counter restarts
                                    // at 1 if no player has been opened this session, else at 0;
                                    // getParams subtracts one in the first case, so the next
                                    // upload reports 0 either way.
                                    if(!AppState.mCurrentSessionPlayerCalled) {
                                        PreferenceData.getInstance().setData("app_session_count",1);
                                    }else
                                        PreferenceData.getInstance().setData("app_session_count",0);
                                    // The video session counter always restarts at 0 after a
                                    // successful upload.
                                    PreferenceData.getInstance().setData("video_session_count",0);
                                    // Removing the saved JSON stops sendWatchCountToServer from
                                    // sending the same counts again; the key is removed only when
                                    // it exists.
                                    if (PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                                        PreferenceData.getInstance().removeKey("LocalStockUpload");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId",WATCH_COUNT_SEND_API_REQ_ID);
                    params.put("videoWatchDetail",jsonArray.toString());
                    params.put("type","2");
                    params.put("appversion",""+InstalledAppCurVersionName);
                    // Device id comes from the value stored under "androidId" in PreferenceData.
                    params.put("deviceId",PreferenceData.getInstance().getStringData("androidId"));
                    int videoSession = PreferenceData.getInstance().getData("video_session_count");
                    int appSession = PreferenceData.getInstance().getData("app_session_count");
                    Logger.info(log_tag,"appSession " + appSession);
                    Logger.info(log_tag,"ConstantData.mCurrentSessionPlayerCalled " + AppState.mCurrentSessionPlayerCalled);
                    // When no player has been opened this session the stored app count is reduced
                    // by one, e.g. a stored 3 is sent as 2; otherwise the stored value is sent as
                    // is.
                    int currentSession = (!AppState.mCurrentSessionPlayerCalled) ? appSession-1 : appSession;
                    params.put("appSessionCountForAnalytics",String.valueOf(currentSession));
                    params.put("videoSessionCountForAnalytics",String.valueOf(videoSession));
                    Logger.info(log_tag, "params "+params.toString());
                    return params;
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks the server for view counts (reqId 38). The reply body is not passed on: it is only
     * checked to stamp a preference time, and the callback receives an empty string with the
     * caller's api tag.
     */
    public void StringMostWatchedGetRequest(final String Url, final VolleyCallback mVolleyCallback, final int api) {
        try {
            Logger.info(log_tag, "StringMostWatchedGetRequestUrl " + Url.toString());
            String InstalledAppCurVersionName = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionName;
            // Sent as a POST despite the method name, with form parameters from getParams.
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, response -> {
                // Runs before the callback, so the timestamp is already saved when
                // OnSuccessResponse is called.
                saveViewCountResponse(response);
                if(mVolleyCallback != null)
                    mVolleyCallback.OnSuccessResponse("",api);
            }, error -> {
                if(mVolleyCallback != null)
                    mVolleyCallback.OnErrorResponse(api);
                error.printStackTrace();
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId",WATCH_COUNT_GET_API_REQ_ID);
                    params.put("type","2");
                    params.put("appversion",""+InstalledAppCurVersionName);
                    Logger.info(log_tag, "params "+params.toString());
                    return params;
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches in-app event data with a GET and, on a status 200 reply, stores the raw JSON text in
     * the in-app event file. Nothing is reported to any callback; failures are only logged.
     */
    public void InAppEventRequest(final String Url) {
        try {
            // Spaces in the URL are encoded as %20 before Volley sees it; other characters pass
            // through unchanged.
            String URLDECODED = Url.replace(" ", "%20");
            Logger.info(log_tag, "dfdsfsf InAppEventRequestResponse , " + URLDECODED);
            Request<String> mStringRequest = new StringRequest(Request.Method.GET, URLDECODED, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    try {
                        // Parsing happens before the validity check, so text that is not a JSON
                        // object throws here and ends in the catch below without writing anything.
                        JSONObject jsonObject = new JSONObject(Response);
                        if(AppUtils.isJSONValid(Response)) {
                            int status = jsonObject.optInt("status_code");
                            if(status == 200){
                                // The whole reply string is written, not just parts of it, to the
                                // path held in mInAppEventFilePath.
                                AppFileManager.getInstance().writePlistFile(AppController.getInstance(),Response,AppFileManager.getInstance().mInAppEventFilePath);
                                // The file is already written when Version is parsed for this log
                                // line, so a missing or non-numeric Version throws only after the
                                // write and ends in the catch.
                                Logger.info(log_tag, "InAppEventRequestResponse s " + Float.parseFloat(jsonObject.optString("Version")));
                                Logger.info(log_tag, "InAppEventRequestResponse mPlistDataResponse " + Response);
                            }
                        }
                    }catch (Exception e){
                        Logger.info(log_tag, "InAppEventRequestResponse error " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a trial-period query (reqId 35) for a device and product, and passes the raw reply to
     * the callback under the caller's api tag.
     */
    public void StringTrialPeriodGetRequest(final String Url, String androidDeviceId, final String productId, final String mAppCurVersionName, final VolleyCallback mVolleyCallback, final int api) {
        try {
            Logger.info(log_tag, "Url " + Url);
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, response -> {
                try{
                    mVolleyCallback.OnSuccessResponse(response,api);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }, error -> {
                // Network errors are reported with this fixed code instead of api, so a callback
                // must compare against 201911 to recognise a failure of this request.
                int status_code = 201911;
                if(mVolleyCallback != null)
                    mVolleyCallback.OnErrorResponse(status_code);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId", "35");
                    params.put("type", "2");
                    params.put("deviceId",androidDeviceId);
                    params.put("productId",productId);
                    params.put("appversion",mAppCurVersionName);
                    Log.v(log_tag, "params "+params);
                    return params;
                }
            };
            // Longer first timeout than the other requests: 5000 ms, then 10000 ms on Volley's one
            // default retry.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
            mVolleyCallback.OnErrorResponse(api);
        }
    }

    /**
     * Plain GET of a URL whose raw reply goes to the callback under PLIST_API, the same tag the
     * zip download task uses.
     */
    public void VolleyGetMethod(String Url, final VolleyCallback mVolleyCallback) {
        try {
            Logger.info(log_tag, "Url " + Url);
            Request<String> mStringRequest=new StringRequest(Request.Method.GET, Url, response -> {
                try{
                    mVolleyCallback.OnSuccessResponse(response,PLIST_API);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }, error -> {
                error.printStackTrace();
                if(mVolleyCallback != null)
                    mVolleyCallback.OnErrorResponse(PLIST_API);
            });
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
            mVolleyCallback.OnErrorResponse(PLIST_API);
        }
    }
    /**
     * Sends a search (reqId 9) with the JSON array's text as searchString, and returns the raw
     * reply or error under the caller's search_api tag.
     */
    public void StringSearchRequest(String Url, final JSONArray jsonArray, final VolleyCallback mVolleyCallback, int search_api) {
        try {
            Logger.info(log_tag, "Url " + Url);
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, response -> {
                try{
                    mVolleyCallback.OnSuccessResponse(response,search_api);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }, error -> {
                error.printStackTrace();
                if(mVolleyCallback != null)
                    mVolleyCallback.OnErrorResponse(search_api);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId", "9");
                    params.put("searchString", ""+jsonArray.toString());
                    params.put("type", "2");
                    Logger.info(log_tag, "params "+params);
                    return params;
                }
            };
            // First timeout 1000 ms, the shortest of these requests; Volley's single default retry
            // doubles it to 2000 ms.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
            mVolleyCallback.OnErrorResponse(search_api);
        }
    }
    /**
     * Fire-and-forget upload of activity details (reqId 36); the reply is only logged and errors
     * only printed.
     */
    public void StringTrackActivityRequest(final String Url, final JSONArray jsonObject) {
        try {
            Logger.info(log_tag, "learningPack "+"Url " + Url  + ", jsonArray " +jsonObject);
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Logger.info(log_tag,"learningPack Url response "+Response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId","36");
                    // The array is serialized to text only when Volley builds the body, so changes
                    // made to it before the send are included.
                    params.put("activityDetail",jsonObject.toString());
                    params.put("type","2");
                    Logger.info(log_tag, "params "+params.toString());
                    return params;
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fire-and-forget upload of playlist watch details (reqId 39) as one JSON object; the reply is
     * only logged.
     */
    public void StringPlaylistAnalyticsRequest(final String Url, final JSONObject jsonObject) {
        try {
            Logger.info(log_tag, "learningPack "+"Url " + Url  + ", jsonArray " +jsonObject);
            Request<String> mStringRequest=new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    Logger.info(log_tag,"learningPack Url response "+Response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("reqId","39");
                    params.put("videoWatchDetails",jsonObject.toString());
                    params.put("type","2");

                    Logger.info(log_tag, "params "+params.toString());
                    return params;
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * GET for trending or popular content that hands the raw reply to the callback under the
     * caller's api tag.
     */
    public void TrendPopularStringRequest(String Url, final VolleyCallback mVolleyCallback, final int api) {
        try {
            Logger.info(log_tag, "youTubeTrendingResponse " + ", " + Url);
            Request<String> mStringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String Response) {
                    try{
                        mVolleyCallback.OnSuccessResponse(Response, api);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if(mVolleyCallback != null)
                        mVolleyCallback.OnErrorResponse(api);
                }
            });
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest);
        }catch (Exception e){
            e.printStackTrace();
            mVolleyCallback.OnErrorResponse(api);
        }
    }
    /**
     * Records the current time in preferences when the view-count reply has status_code 200 and a
     * videoWatchDetails object. If that key is absent, optJSONObject gives null, toString throws,
     * and the catch absorbs it, so no timestamp is saved; the same holds for text that is not
     * JSON.
     */
    private void saveViewCountResponse(String viewcount) {
        try {
            Logger.info(log_tag,"saveViewCountResponse "+viewcount);
            if(!AppUtils.isNullOrEmpty(viewcount)){
                JSONObject jsonObject = new JSONObject(viewcount);
                int status = jsonObject.optInt("status_code");
                if(status == 200){
                    JSONObject videoWatchDetails = jsonObject.optJSONObject("videoWatchDetails");
                    if(jsonObject.length() > 0 && !AppUtils.isNullOrEmpty(videoWatchDetails.toString())){
                        // Time is in epoch milliseconds from System.currentTimeMillis, stored
                        // under the key written here.
                        PreferenceData.getInstance().setTimeStamp("***popularapitimestamkey*&&&*", System.currentTimeMillis());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the error body as UTF-8 and logs the message of the first entry in its "errors" array;
     * a body that lacks that shape is only logged as a JSONException.
     */
    public void parseVolleyError(VolleyError  error) {
        try {
            String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            JSONObject data = new JSONObject(responseBody);
            JSONArray errors = data.getJSONArray("errors");
            JSONObject jsonMessage = errors.getJSONObject(0);
            String message = jsonMessage.getString("message");
            Logger.info(log_tag,"parseVolleyError "+message);
        } catch (JSONException e) {
            Logger.info(log_tag,"parseVolleyError JSONException "+e.getLocalizedMessage());
        }




    }
    /**
     * Callers get a reply or failure with an int tag: CONFIG_API, PLIST_API, the api value they
     * passed in, or 201911 for trial-period errors.
     */
    public interface VolleyCallback{
        void OnSuccessResponse(String result, int Api);
        void OnErrorResponse(int Api);
         int OnTimeOutResponse();
    }

    /**
     * Drops the reference held in the mVolleyCallback field.
     */
    public void setClearInstance() {
       if(mVolleyCallback != null)
           mVolleyCallback = null;
    }
    /**
     * Builds the watch-count upload from counts saved as JSON under "LocalStockUpload" and posts
     * them. The saved data stays in place until a status 200 reply to StringMostWatchedPostRequest
     * removes it, so a failed or skipped upload is retried on a later call.
     */
    public void sendWatchCountToServer() {
        try {
            // Without a connection the method returns at once and the saved counts stay for a
            // later call.
            boolean isInternetPresent = NetworkUtil.getInstance().checkInternetConnection(AppController.getInstance());
            if(!isInternetPresent){
                return;
            }
            if (PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                String LocalStockUpload = PreferenceData.getInstance().getStringData("LocalStockUpload");
                Gson parser = new Gson();
                // Gson turns the saved JSON back into a WatchCountSummary whose dataObjects map
                // holds one WatchCountObject per key.
                WatchCountSummary loadStockss = parser.fromJson(LocalStockUpload, WatchCountSummary.class);
               JSONArray  watchCountJsonArray=new JSONArray();
               JSONObject watchCountJsonObject;
                    for (Map.Entry<String, WatchCountObject> entry : loadStockss.dataObjects.entrySet()) {
                        WatchCountObject wco = loadStockss.dataObjects.get(entry.getKey());
                        // Only entries with a watched duration above zero are sent; null entries
                        // and zero-duration ones are skipped.
                        if(wco!=null && wco.getSongWatchedDuration()>0){
                            watchCountJsonObject=new JSONObject();
                            watchCountJsonObject.put("videoId",wco.getVideoId());
                            watchCountJsonObject.put("videoWatchCount",wco.getViewCount());
                            watchCountJsonObject.put("OptimizedVideoWatchCount",wco.getOptimizedVideoWatchCount());
                            watchCountJsonObject.put("videoWatchedDuration",wco.getSongWatchedDuration());
                            watchCountJsonArray.put(watchCountJsonObject);
                        }

                    }
                    Logger.info(log_tag,"sendDataToMostViewedCountServer "+watchCountJsonArray.toString());
                    // With no qualifying entries no request is made, so the saved key and the
                    // session counters stay as they are.
                    if(watchCountJsonArray.length()>0)
                            StringMostWatchedPostRequest("http://api.example/kidsong/freeytapirequest.php?",watchCountJsonArray );

                }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }



}
