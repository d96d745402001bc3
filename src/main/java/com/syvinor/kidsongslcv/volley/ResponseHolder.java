/*
 * Holds values parsed from network responses in one lazily created, process-wide instance, so any
 * caller that uses `getInstance` reads and writes the same data. The two lists are handed out
 * live, so callers share and can change their contents directly.
 */
package com.syvinor.kidsongslcv.volley;

import java.util.ArrayList;

public class ResponseHolder {

    /**
     * Created on the first `getInstance` call and reused for every later call.
     */
    private static ResponseHolder mInstance = null;

    private ArrayList<String> latest_video = new ArrayList<>();
    private ArrayList<String> mMostSearchList = new ArrayList<>();

    private String data;
    private String info;
    private int flag;
    private int status_code;
    private String version;
    private String zip_info;
    private String notification_version;
    private String json_info;
    private String yt_thumb_url;

    public static ResponseHolder getInstance() {

        if (mInstance == null) {
            mInstance = new ResponseHolder();
        }

        return mInstance;
    }

    /**
     * Adds the video only if an equal string is not already in the list.
     */
    public void addLatest_Video(String video) {

        if (!latest_video.contains(video))
            latest_video.add(video);

    }

    /**
     * Replaces the whole list with the given one. Unlike the single-item overload, it does not
     * remove duplicates.
     */
    public void addLatest_Video(ArrayList<String> videoList) {

        if (latest_video.size() > 0)
            latest_video.clear();

        latest_video.addAll(videoList);
    }

    public String getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the live list, so changes made by callers affect the stored data.
     */
    public ArrayList<String> getLatest_Video() {
        return latest_video;
    }

    /**
     * Empties the latest-video list.
     */
    public void getLatest_VideoClear() {

        if (latest_video.size() > 0) {
            latest_video.clear();
        }
    }

    public ArrayList<String> getMostSearchList() {
        return mMostSearchList;
    }

    /**
     * Empties the most-searched list.
     */
    public void getMostSearchListClear() {

        if (mMostSearchList.size() > 0) {
            mMostSearchList.clear();
        }
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getVersion() {
        return version;
    }

    public String getYt_thumb_url() {
        return yt_thumb_url;
    }

    public String getZipInfo() {
        return zip_info;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Appends to the list instead of replacing it, and duplicates are kept.
     */
    public void setMostSearchList(String most_searched_str) {
        mMostSearchList.add(most_searched_str);
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYt_thumb_url(String yt_thumb_url) {
        this.yt_thumb_url = yt_thumb_url;
    }

    public void setZipInfo(String zip_info) {
        this.zip_info = zip_info;
    }


}
