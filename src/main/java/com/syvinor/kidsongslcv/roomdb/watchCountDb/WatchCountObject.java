/*
 * Plain data holder for one row of the WatchCountObject table, filled and read by
 * WatchCountDaoImpl through these getters and setters. videoId is the table's primary key. The
 * three numeric fields are 0 until set.
 */
package com.syvinor.kidsongslcv.roomdb.watchCountDb;

public class WatchCountObject {

    private String videoId;

    private int viewCount;

 /**
  * Held as long, while the two count fields are int. All three are stored in INTEGER columns.
  */
 private long songWatchedDuration;

 /**
  * Stored in its own NOT NULL column, separate from viewCount.
  */
 private int optimizedVideoWatchCount;
    public int getOptimizedVideoWatchCount() {
        return optimizedVideoWatchCount;
    }

    public long getSongWatchedDuration() {
        return songWatchedDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setOptimizedVideoWatchCount(int optimizedVideoWatchCount) {
        this.optimizedVideoWatchCount = optimizedVideoWatchCount;
    }

    public void setSongWatchedDuration(long songWatchedDuration) {
        this.songWatchedDuration = songWatchedDuration;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
