/*
 * In-memory store for video and category data, shared across the app through one lazily created
 * instance. It holds video properties keyed by video id, favourite, locked and trending id lists,
 * search tags, parsed plist data, base URLs and a refresh token. Callers fill it with
 * setVideoPropertyList and the list setters, then read thumbnails and file paths back by video id.
 * getVideoPath hands the stored video URL to AppFileManager to build a local path. After
 * clearInstance, the next getInstance() starts with empty collections.
 */
package com.syvinor.kidsongslcv.model;

import android.app.Activity;
import android.view.View;

import app.core.AppFileManager;
import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppDataStore {


    private final String tag = "CategoryVO";
    private ArrayList<String> mTrendingList;
    private ArrayList<String> mFavVideoList;
    private ArrayList<String> mLockedIDList;
    private LinkedHashMap<String, String> CommonSearchTags;
    /**
     * Keyed by video id and kept in insertion order. getVideoPropertyAllocated,
     * getVideoPropertyKeyValid, getVideoThumbUrl and getVideoPath all read from this map.
     */
    private LinkedHashMap<String, CategoryProperty> mVideoPropertyMap;
    private LinkedHashMap<String, CategoryInfo> mCategoryPropertiesListMap;
    /**
     * Stays null until setPlistData runs, so getPlistData returns null before then.
     */
    private LinkedHashMap<String, Object> mPlistData;
    public HashMap<String, Float> mRankAndLocalWatchCount = new HashMap<String, Float>();
    public ArrayList<String> mSecondPosShowedList = new ArrayList<>();
    private ArrayList<View> mHelpView = new ArrayList<>();
    private static AppDataStore mInstance;

    private String mBaseActivityCBUrl = null;
    private String mBaseLearningUrl = null;

    private String mBaseYT_thumb_url = "";

    private String mRefreshToken;

    public AppDataStore(){
        mPlistData = null;
        mVideoPropertyMap = new LinkedHashMap<>();
        mCategoryPropertiesListMap = new LinkedHashMap<>();
        mLockedIDList = new ArrayList<>();
        CommonSearchTags = new LinkedHashMap<>();
        mTrendingList = new ArrayList<>();
        mFavVideoList = new ArrayList<>();
    }


    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppDataStore getInstance() {
        if (mInstance == null) {
            Logger.info("", "getVideoThumbUrl key ");
            mInstance = new AppDataStore();
        }
        return mInstance;
    }

    public void clearCategoryValue(){

    }


    /**
     * Duplicates are not checked, so the same id can be added twice; removeFavVideo then removes
     * only the first occurrence.
     */
    public void addFavVideo(String videoId) {
        this.mFavVideoList.add(videoId);

    }

    public void  addmLockedIDVideo(String videoId){
        this.mLockedIDList.add(videoId);
    }

    public void addHelpView(View helpView) {
        if(!mHelpView.contains((helpView))) {
            this.mHelpView.add(helpView);
        }
    }

    /**
     * Inserts at pos and shifts later views right; ArrayList throws IndexOutOfBoundsException when
     * pos is negative or greater than the current size. A view already in the list is skipped.
     */
    public void addHelpView(int pos,View helpView) {
        if(!mHelpView.contains((helpView))) {
            this.mHelpView.add(pos,helpView);
        }
    }

    /**
     * Drops the shared instance so the next getInstance() creates a new one.
     */
    public void  clearInstance() {
        if (mInstance == null)
            return;
        mInstance = null;
    }


    public LinkedHashMap<String, String> getCommonSearchTags() {
        return CommonSearchTags;
    }


    public ArrayList<String> getFavVideoList() {
        return mFavVideoList;
    }


    public LinkedHashMap<String, Object> getPlistData() {
        return mPlistData;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public ArrayList<String> getTrendingList() {
        return mTrendingList;
    }

    /**
     * Expects selectedVideoId to have been registered through setVideoPropertyList. For an unknown
     * id the lookup returns null and the getmVideoUrl call throws NullPointerException, so check
     * getVideoPropertyKeyValid first.
     */
    public String getVideoPath(Activity activity, String selectedVideoId){
        String videoUrl;
        CategoryProperty mTempCatProperty  =  getVideoPropertyList(selectedVideoId);
        videoUrl = mTempCatProperty.getmVideoUrl();
        return AppFileManager.getInstance().getOrgVideoFilePath(activity, videoUrl);

    }

    public boolean getVideoPropertyAllocated() {
        if(mVideoPropertyMap!=null && mVideoPropertyMap.size()>0)
            return true;
        else
            return false;
    }

    public boolean getVideoPropertyKeyValid(String videoId){
        boolean isKeyValid;
        if(mVideoPropertyMap!=null && mVideoPropertyMap.containsKey(videoId))
            isKeyValid = true;
        else
            isKeyValid =false;

        return isKeyValid;
    }

    public CategoryProperty getVideoPropertyList(String videoId){
        return mVideoPropertyMap.get(videoId);
    }


    /**
     * The result starts empty and is replaced only when the id exists in the property map, so an
     * unknown id yields an empty string rather than null.
     */
    public String getVideoThumbUrl(String videoId){
        String videoThumbUrl = "";
        if(getVideoPropertyKeyValid(videoId)){
            Logger.info(tag, "getVideoThumbUrl key available "+videoId);
            CategoryProperty mTempCatProperty  =  getVideoPropertyList(videoId);
            videoThumbUrl = mTempCatProperty.getmThumbnailName();

        }
        return videoThumbUrl;
    }


    public String getmBaseActivityCBUrl() {
        Logger.verbose("urlurl", "getmBaseActivityCBUrl> "+mBaseActivityCBUrl);
        return this.mBaseActivityCBUrl;
    }

    public String getmBaseLearningUrl() {
        Logger.verbose("urlurl", "getmBaseLearningUrl> "+mBaseLearningUrl);
        return mBaseLearningUrl;
    }

    public String getmBaseYT_thumb_url() {
        return mBaseYT_thumb_url;
    }

    public ArrayList<View> getmHelpView() {
        return mHelpView;
    }

    public ArrayList<String> getmLockedIDList() {
        return mLockedIDList;
    }

    /**
     * ArrayList.remove(Object) removes only the first matching id and does nothing if the id is
     * absent.
     */
    public void removeFavVideo(String videoId) {
        this.mFavVideoList.remove(videoId);
    }

    public void removeLockedIdVideo(String videoId) {
        this.mLockedIDList.remove(videoId);
    }

    public void setCommonSearchTags(LinkedHashMap<String, String> commonSearchTags) {
        CommonSearchTags = commonSearchTags;
    }


    /**
     * Copies into the existing list instead of replacing it, so list references obtained earlier
     * from getFavVideoList see the new contents.
     */
    public void setFavVideoList(ArrayList<String> favVideoList) {
        this.mFavVideoList.clear();
        this.mFavVideoList.addAll(favVideoList);
    }


    public void setPlistData(LinkedHashMap<String, Object> plistData) {
        this.mPlistData = plistData;
    }
    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }


    /**
     * Unlike setFavVideoList, this replaces the list reference, so a list obtained earlier from
     * getTrendingList no longer reflects the store.
     */
    public void setTrendingList(ArrayList<String> trendingList) {
        this.mTrendingList = trendingList;
    }

    /**
     * A second call with the same id overwrites the earlier property.
     */
    public void setVideoPropertyList(String videoId, CategoryProperty mCategoyProperty){
        mVideoPropertyMap.put(videoId, mCategoyProperty);
    }

    public void setmBaseActivityCBUrl(String mBaseActivityCBUrl) {
        Logger.verbose("urlurl", "mBaseActivityCBUrl> "+mBaseActivityCBUrl);
        this.mBaseActivityCBUrl = mBaseActivityCBUrl;
    }

    public void setmBaseLearningUrl(String mBaseLearningUrl) {
        Logger.verbose("urlurl", "> "+mBaseLearningUrl);
        this.mBaseLearningUrl = mBaseLearningUrl;
    }

    public void setmBaseYT_thumb_url(String mBaseYT_thumb_url) {
        this.mBaseYT_thumb_url = mBaseYT_thumb_url;
    }

    /**
     * Clears and refills the existing list, as setFavVideoList does, so references from
     * getmLockedIDList stay current.
     */
    public void setmLockedIDVideoList(ArrayList<String> lockedIDList) {

        this.mLockedIDList.clear();
        this.mLockedIDList.addAll(lockedIDList);
    }

}
