/*
 * Access contract for the WatchCountObject table, implemented by WatchCountDaoImpl. fetchVideoById
 * returns null when no row matches.
 */
package com.syvinor.kidsongslcv.roomdb.watchCountDb;

import java.util.List;

public interface WatchCountDao {

    public List<WatchCountObject> fetchAllVideos();

    public void insertMultipleVideos(List<WatchCountObject> mapList);

    public void insertOnlySingleVideo(WatchCountObject texts);

    public WatchCountObject fetchVideoById(String id);

    /**
     * Matches the stored row by videoId and does nothing when no row has that id.
     */
    public void updateWatchCount(WatchCountObject watchCountObject);

}
