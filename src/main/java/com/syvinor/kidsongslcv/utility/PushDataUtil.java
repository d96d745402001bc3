/*
 * Records one playback of a video in two stores: the Room watch-count table and a JSON
 * WatchCountSummary kept in preferences under "LocalStockUpload". For a video that already has a
 * row, both the row and its summary entry get view count plus one, plus the optimized watch count
 * and the watched duration, and the local rank is updated. An unseen video, or an empty table,
 * creates a new row and summary entry starting at view count 1. Any exception is printed and
 * swallowed, so writes done before it stay in place.
 */
package com.syvinor.kidsongslcv.utility;

import com.syvinor.kidsongslcv.model.WatchCountSummary;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountDao;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;

import com.google.gson.Gson;

import java.util.List;

public class PushDataUtil {

    private static final String logTag = "PushData";
    
    public static void insertData(String aVideoId, long aWatchedTime, int aOptimizedVideoWatchCount) {
        // Zero or negative durations are ignored entirely, so they count no view either.
        if (aWatchedTime <= 0)
            return;

        try {
            Gson jsonParser = new Gson();
            WatchCountDatabase watchCountDatabase = WatchCountDatabase.getINSTANCE();
            WatchCountDao watchCountDao = watchCountDatabase.daoWatchCount();
            boolean insertNew = true;
            List<WatchCountObject> mWatchCountList = watchCountDao.fetchAllVideos();
            // Looking up an existing row is only attempted when the table has rows. With an empty
            // table, insertNew stays true.
            if (mWatchCountList.size() != 0) {
                WatchCountObject mDBWatchCountObject = watchCountDao.fetchVideoById(aVideoId);
                if (mDBWatchCountObject != null && mDBWatchCountObject.getVideoId().equals(aVideoId)) {
                    insertNew = false;
                    // The rank update receives the row before this call's increments are applied.
                    RecommendedVideo.INSTANCE.updateLocalRank(mDBWatchCountObject);

                    // Pending local stock kept in preferences alongside the database
                    WatchCountSummary mLocalWatchCountSummary = null;
                    boolean insertItem = true;
                    // When a summary is stored and holds this video, its entry accumulates. For
                    // example, counts 2/1/30 plus a call with duration 20 and optimized count 1
                    // become 3/2/50.
                    if (PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                        mLocalWatchCountSummary = jsonParser.fromJson(PreferenceData.getInstance().getStringData("LocalStockUpload"), WatchCountSummary.class);
                        WatchCountObject mLocalWatchCountObject;
                        if (mLocalWatchCountSummary.dataObjects.containsKey(aVideoId)) {
                            mLocalWatchCountObject = mLocalWatchCountSummary.dataObjects.get(aVideoId);
                            if (mLocalWatchCountObject != null && mLocalWatchCountObject.getVideoId().equals(aVideoId)) {
                                int mViewCount = mLocalWatchCountObject.getViewCount();
                                mViewCount += 1;
                                mLocalWatchCountObject.setViewCount(mViewCount);
                                mViewCount = mLocalWatchCountObject.getOptimizedVideoWatchCount();
                                mViewCount += aOptimizedVideoWatchCount;
                                mLocalWatchCountObject.setOptimizedVideoWatchCount(mViewCount);
                                long watchedTime = mLocalWatchCountObject.getSongWatchedDuration();
                                watchedTime += aWatchedTime;

                                mLocalWatchCountObject.setSongWatchedDuration(watchedTime);

                                insertItem = false;
                                mLocalWatchCountSummary.dataObjects.put(aVideoId, mLocalWatchCountObject);
                                String localDbData = jsonParser.toJson(mLocalWatchCountSummary);
                                PreferenceData.getInstance().setStringData("LocalStockUpload", localDbData);
                            }
                        }
                    }
                    // With no stored summary, or no entry for this video, a fresh entry starting
                    // at view count 1 is added, and a new summary is created when none was stored.
                    if (insertItem) {
                        if (mLocalWatchCountSummary == null)
                            mLocalWatchCountSummary = new WatchCountSummary();
                        WatchCountObject mLocalWatchCountObject = new WatchCountObject();
                        mLocalWatchCountObject.setVideoId(aVideoId);
                        int viewCount = 1;
                        mLocalWatchCountObject.setViewCount(viewCount);
                        mLocalWatchCountObject.setOptimizedVideoWatchCount(aOptimizedVideoWatchCount);
                        mLocalWatchCountObject.setSongWatchedDuration(aWatchedTime);
                        mLocalWatchCountSummary.dataObjects.put(aVideoId, mLocalWatchCountObject);
                        String localDbData = jsonParser.toJson(mLocalWatchCountSummary);
                        PreferenceData.getInstance().setStringData("LocalStockUpload", localDbData);
                    }

                    // The database row gets the same increments as the summary entry, for example
                    // view count 5 becomes 6, and is written back through updateWatchCount.
                    int viewCount = mDBWatchCountObject.getViewCount();
                    viewCount += 1;
                    mDBWatchCountObject.setViewCount(viewCount);
                    viewCount = mDBWatchCountObject.getOptimizedVideoWatchCount();
                    viewCount += aOptimizedVideoWatchCount;
                    mDBWatchCountObject.setOptimizedVideoWatchCount(viewCount);
                    long watchedTime = mDBWatchCountObject.getSongWatchedDuration();
                    watchedTime += aWatchedTime;
                    mDBWatchCountObject.setSongWatchedDuration(watchedTime);
                    watchCountDao.updateWatchCount(mDBWatchCountObject);
                }
            }

            // Reached when the table is empty or has no row for this id. The same new object goes
            // into the table and into the summary, replacing any summary entry already there for
            // this id.
            if (insertNew) {
                WatchCountObject mLocalWatchCountObject = new WatchCountObject();
                mLocalWatchCountObject.setVideoId(aVideoId);
                int viewCount = 1;
                mLocalWatchCountObject.setViewCount(viewCount);
                mLocalWatchCountObject.setOptimizedVideoWatchCount(aOptimizedVideoWatchCount);
                mLocalWatchCountObject.setSongWatchedDuration(aWatchedTime);
                watchCountDao.insertOnlySingleVideo(mLocalWatchCountObject);
                WatchCountSummary mLocalWatchCountSummary = jsonParser.fromJson(PreferenceData.getInstance().getStringData("LocalStockUpload"), WatchCountSummary.class);
                // A stored value that parses to null starts a new summary instead of failing on
                // put.
                if (mLocalWatchCountSummary == null)
                    mLocalWatchCountSummary = new WatchCountSummary();
                mLocalWatchCountSummary.dataObjects.put(aVideoId, mLocalWatchCountObject);
                String localDbData = jsonParser.toJson(mLocalWatchCountSummary);
                PreferenceData.getInstance().setStringData("LocalStockUpload", localDbData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
