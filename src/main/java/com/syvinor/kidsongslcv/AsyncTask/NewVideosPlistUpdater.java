/*
 * Background task that merges the "newvideodetails" records from a JSON payload into the stored
 * plist JSON under CategoriesVideos, then writes the file back. It can also mirror the changes
 * into in-memory caches. Each record goes into the listing for its language under the first
 * category whose CategoriesId equals its VideoCategoryName. When mAddLatest is set, genuinely new
 * IDs are also saved as latest videos in preferences, and the caches in AppDataStore and
 * LearnActivityUtils are patched if the store is allocated. The merge catches its own exceptions,
 * so onPostExecute still notifies the listener after a failure.
 */
package com.syvinor.kidsongslcv.AsyncTask;

import android.os.AsyncTask;

import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.CategoryInfo;
import com.syvinor.kidsongslcv.model.CategoryProperty;
import com.syvinor.kidsongslcv.model.LanguageDataLoader;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.LearnActivityUtils;
import com.syvinor.kidsongslcv.utility.PlistParser;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import app.core.AppFileManager;
import app.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVideosPlistUpdater extends AsyncTask<JSONObject, JSONObject, Boolean> {

    private static final String LOG="UpdateNewVideosToPlist";

    /**
     * May be null; onPostExecute checks before calling it.
     */
    private OnVideosUpdatedListener mNewVideoUpdated;
    /**
     * Gates both the collection of new IDs for the latest list and every in-memory cache update.
     */
    private boolean mAddLatest;

    public NewVideosPlistUpdater(boolean addLatestVideo, OnVideosUpdatedListener Vlistener)
    {
        mAddLatest = addLatestVideo;
        mNewVideoUpdated = Vlistener;
    }

    /**
     * Builds the merged latest list with the given IDs first, followed by previously stored IDs
     * that are not yet in it. For example, ids [c] and stored [a, c] give [c, a]. It saves the
     * list's toString form and then reloads latest videos for the active language. Any exception
     * is printed and the remaining steps are skipped.
     */
    private void addLatestVideo(ArrayList<String> ids)
    {
        try{
            // With no stored key, only the given IDs are saved.
            if(PreferenceData.getInstance().IsKeyContains("latest_video_id")) {
                String liStr = PreferenceData.getInstance().getStringData("latest_video_id");
                JSONArray ljs = new JSONArray(liStr);
                for (int i = 0; i < ljs.length(); i++) {
                    String idd = ljs.optString(i);
                    if (!ids.contains(idd))
                        ids.add(idd);

                }
            }
            Logger.info(LOG, "wholeObjectResetCategories addLatestVideo ");
            PreferenceData.getInstance().setStringData("latest_video_id", ""+ids.toString());
            LanguageDataLoader.getInstance().setLatestVideos(ActiveUserType.getLanguage());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addNewVideosToPlist(JSONObject jsonObject)
    {
        try{
            // A missing or empty array means no file read, no write and no latest update.
            if(jsonObject.has("newvideodetails") && jsonObject.optJSONArray("newvideodetails").length()>0) {

                // The merge needs an existing plist file; without one nothing is changed.
                if (AppFileManager.getInstance().checkPlistIsAvailable(AppController.getInstance(), AppFileManager.getInstance().mPlistFileName)) {
                    JSONArray jsonArray = jsonObject.optJSONArray("newvideodetails");

                    String plsitData = AppFileManager.getInstance().readPlistDataFromFile(AppController.getInstance(), AppFileManager.getInstance().mPlistFileName);
                    JSONObject jsonObject1 = new JSONObject(plsitData);
                    // Stays null unless mAddLatest is set; every later use is guarded by that same
                    // flag.
                    ArrayList<String> addLatest = null;
                    if(mAddLatest)
                        addLatest = new ArrayList<>();

                    // The categories array is edited in place; jsonObject1 is what gets written at
                    // the end.
                    JSONArray j = jsonObject1.optJSONArray("CategoriesVideos");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        boolean addVideo = true;
                        JSONObject videoObj = jsonArray.optJSONObject(i);

                        String YoutubeId = videoObj.optString("YoutubeId");
                        String VideoCategoryName = videoObj.optString("VideoCategoryName");
                        String VideoLanguage=videoObj.optString("VideoLanguage");
                        String DisplayName=videoObj.optString("DisplayName");
                        String ThumbnailName=videoObj.optString("ThumbnailName");
                        String searchtags = videoObj.optString("SearchTags");
                        String VideoSizes=videoObj.optString("VideoSizes");
                        String srt=videoObj.optString("SubtitleUrl");
                        int pos = 0;

                        // Only the first matching category is changed because of the break below.
                        // A record whose category matches nothing is skipped entirely and never
                        // reaches the latest list.
                        for (int k = 0; k < j.length(); k++) {
                            JSONObject catObj = j.optJSONObject(k);

                            if(catObj.optString("CategoriesId").equals(VideoCategoryName)) {
                                // The listing key carries the video's language, e.g. VideoLanguage
                                // "en" gives "VideoListing-en"; a category without that key starts
                                // an empty listing.
                                String listStr="VideoListing-"+VideoLanguage;
                                JSONArray listObj;
                                if(catObj.has(listStr))
                                    listObj = catObj.optJSONArray(listStr);
                                else
                                    listObj = new JSONArray();
                                int listSize = listObj.length();

                                // The stored entry copies eight fields and repeats the category
                                // name as CategoriesId.
                                JSONObject vob = new JSONObject();
                                vob.put("YoutubeId",YoutubeId);
                                vob.put("DisplayName",DisplayName);
                                vob.put("ThumbnailName",ThumbnailName);
                                vob.put("VideoCategoryName",VideoCategoryName);
                                vob.put("CategoriesId",VideoCategoryName);
                                vob.put("SearchTags",searchtags);
                                vob.put("VideoSizes",VideoSizes);
                                vob.put("SubtitleUrl",srt);

                                // new video goes first unless it already exists in the listing
                                JSONArray arr = new JSONArray();
                                // The rebuilt listing begins with the new entry, and the existing
                                // entries are appended after it in their old order.
                                arr.put(0, vob);

                                if(mAddLatest)
                                    addLatest.add(0, YoutubeId);

                                // Example with listing [A, B, C]. A new D gives [D, A, B, C]. For
                                // B, arr goes [B'] then [B', A]; at B the front entry is removed
                                // and B' is placed at index 1, giving [A, B'], and then C is
                                // appended, giving [A, B', C]. An existing video is therefore
                                // replaced where it was, and indexVideo remembers that position.
                                int indexVideo = 0;
                                for (int l = 0; l <listSize; l++) {
                                    JSONObject vObj = listObj.optJSONObject(l);
                                    String id = vObj.optString("YoutubeId");
                                    if (id.equals(YoutubeId)) {
                                        arr.remove(0 + pos);
                                        arr.put(l, vob);
                                        addVideo = false;
                                        indexVideo = l;
                                        // A video that already existed is an update, not new, so
                                        // it is dropped from the latest list.
                                        if(mAddLatest)
                                            addLatest.remove(YoutubeId);
                                    } else {
                                        arr.put(listObj.optJSONObject(l));
                                    }
                                }
                                catObj.put(listStr,arr);
                                j.put(k,catObj);

                                jsonObject1.putOpt("CategoriesVideos",j);

                                //for searching
                                if(AppDataStore.getInstance().getVideoPropertyAllocated()){
                                    if(mAddLatest) {
                                        CategoryProperty vOvj = new CategoryProperty(YoutubeId, DisplayName, VideoCategoryName, ThumbnailName, searchtags, VideoSizes, srt);
                                        AppDataStore.getInstance().setVideoPropertyList(YoutubeId, vOvj);

                                        // The ID goes to the front of the language's ID list only
                                        // if that list already exists and is not empty; absent or
                                        // empty lists stay as they are.
                                        if(LearnActivityUtils.INSTANCE.getMSelectedLanguageVideoId().containsKey(VideoLanguage)  && LearnActivityUtils.INSTANCE.getMSelectedLanguageVideoId().get(VideoLanguage).size()>0) {
                                            ArrayList<String> idList = LearnActivityUtils.INSTANCE.getMSelectedLanguageVideoId().get(VideoLanguage);
                                            if(!idList.contains(YoutubeId))
                                                idList.add(0,YoutubeId);

                                        }

                                        // The key is the language and category name joined, e.g.
                                        // "en" plus a category name.
                                        if(LearnActivityUtils.INSTANCE.getMLanguageWithCategoryList().containsKey(VideoLanguage+VideoCategoryName ) && LearnActivityUtils.INSTANCE.getMLanguageWithCategoryList().get(VideoLanguage+VideoCategoryName).size()>0) {
                                            ArrayList<String> idList = LearnActivityUtils.INSTANCE.getMLanguageWithCategoryList().get(VideoLanguage+VideoCategoryName);
                                            if(!idList.contains(YoutubeId))
                                                idList.add(0,YoutubeId);

                                        }
                                        if(LearnActivityUtils.INSTANCE.getLanguagePlistData().containsKey(VideoLanguage)) {

                                            LinkedHashMap<String, CategoryInfo> mVideosCategoryMap=LearnActivityUtils.INSTANCE.getLanguagePlistData().get(VideoLanguage);

                                            // The category must already be in this language's map;
                                            // the calls below use the result without a null check.
                                            CategoryInfo mCategoryInfoLIst=mVideosCategoryMap.get(VideoCategoryName);

                                            LinkedHashMap<String, String> vOb = new LinkedHashMap<>();
                                            vOb.put("YoutubeId", YoutubeId);
                                            vOb.put("DisplayName", DisplayName);
                                            vOb.put("VideoCategoryName", VideoCategoryName);
                                            vOb.put("ThumbnailName", ThumbnailName);
                                            vOb.put("SearchTags", searchtags);
                                            vOb.put("VideoSizes",VideoSizes);
                                            vOb.put("SubtitleUrl",srt);

                                            // This mirrors the file edit. A new video is inserted
                                            // at index 0, and an existing one replaces the entry
                                            // at indexVideo. That matches only while the in-memory
                                            // list keeps the same order as the file listing.
                                            if(!addVideo)
                                                mCategoryInfoLIst.getVideoList().remove(indexVideo);
                                            mCategoryInfoLIst.getVideoList().add(indexVideo,vOb);

                                            mVideosCategoryMap.put(VideoCategoryName, mCategoryInfoLIst);

                                            LearnActivityUtils.INSTANCE.getLanguagePlistData().put(VideoLanguage, mVideosCategoryMap);
                                        }
                                    }
                                }


                                break;
                        }
                    }
                        
                }
                // New IDs are each inserted at the front, so payload order X then Y gives [Y, X];
                // an empty list leaves the stored latest value alone.
                if(mAddLatest) {
                    if (addLatest.size() > 0)
                        addLatestVideo(addLatest);
                }
                    // Written once after all records are processed, even when no category matched.
                    AppFileManager.getInstance().writePlistFile(AppController.getInstance(), jsonObject1.toString(), AppFileManager.getInstance().mPlistFileName);
                    // Re-parses the written JSON so the store's plist data matches the file.
                    if(AppDataStore.getInstance().getVideoPropertyAllocated())
                        AppDataStore.getInstance().setPlistData(new PlistParser().getData(jsonObject1.toString()));

                }
            }

        }catch (Exception e){
            // An exception anywhere stops the merge. Cache edits already made are kept, but the
            // file is not written if the exception came before the write.
            Logger.info(LOG,">>>Exception>>>>"+e.getLocalizedMessage());
        }
    }

    @Override
    protected Boolean doInBackground(JSONObject... strings) {
        // Only the first argument is merged; any further arguments are ignored.
        addNewVideosToPlist(strings[0]);
        // Always TRUE, so the result tells nothing about whether the merge succeeded.
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread after the background work ends, whether or not the merge
        // succeeded.
        if(mNewVideoUpdated!=null)
            mNewVideoUpdated.VideosUpdatedToPlistFile();

    }

    public interface OnVideosUpdatedListener{


        void VideosUpdatedToPlistFile();

    }
}
