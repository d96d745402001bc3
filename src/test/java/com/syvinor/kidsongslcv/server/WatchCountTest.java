/*
 * Checks that watch counts recorded while the device is offline are queued under the
 * "LocalStockUpload" preference and reach the server once the network returns. Each test calls
 * offlineWatchingTwice and then backOnline, in that order: the first saves the active network info
 * in a field, and the second restores it. With the server up, the two plays are expected as one
 * count of 2 and the queue is removed. With the server down, the failed post leaves the queue in
 * place and records no count.
 */
package com.syvinor.kidsongslcv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.PushDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WatchCountTest extends OnlineStart {
    /**
     * The request line the server logs for a watch-count upload; the error test counts how often
     * it appears.
     */
    private static final String API = "POST /kidsong/freeytapirequest.php";

    @Test
    public void watchCountsReachTheServerWhenTheDeviceIsBackOnlineAndTheQueueIsCleared() throws Exception {
        offlineWatchingTwice("UsRhy010000");

        backOnline();
        // The queue key disappearing marks a finished upload, so the server's counts can be read
        // right after.
        host.until(() -> !PreferenceData.getInstance().IsKeyContains("LocalStockUpload"), 5000);
        // Two plays of the same video are expected as one entry with count 2, not two entries.
        assertEquals(Map.of("UsRhy010000", 2), server.watchCounts("device-1"));
    }

    @Test
    public void aServerErrorKeepsTheWatchCountQueue() throws Exception {
        offlineWatchingTwice("UsABC010000");
        // Counting the posts made before reconnecting lets the wait below end only on a new post.
        int posts = Collections.frequency(server.requests(), API);

        server.setDown(true);
        backOnline();
        host.until(() -> Collections.frequency(server.requests(), API) > posts, 5000);
        // The extra 500 ms lets the app finish handling the failed answer before the queue is
        // checked.
        host.run(500);
        assertTrue(PreferenceData.getInstance().IsKeyContains("LocalStockUpload"));
        assertTrue(PreferenceData.getInstance().getStringData("LocalStockUpload").contains("UsABC010000"));
        assertTrue(server.watchCounts("device-1").isEmpty());
    }

    /**
     * Set by offlineWatchingTwice and put back by backOnline, so backOnline must not run first.
     */
    private NetworkInfo network;

    /** The network drops, and meanwhile the child watches the video twice (the player counts it). */
    private void offlineWatchingTwice(String videoId) throws Exception {
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        network = cm.getActiveNetworkInfo();
        // With no active network and a CONNECTIVITY_ACTION broadcast, the app treats the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(200);
        // the player records from a worker thread (Room refuses the main thread)
        Executors.newSingleThreadExecutor().submit(() -> {
            PushDataUtil.insertData(videoId, 30, 1);
            PushDataUtil.insertData(videoId, 30, 1);
        }).get();
        // The queue must already hold data here, which shows the plays were stored while offline.
        assertFalse(PreferenceData.getInstance().getStringData("LocalStockUpload").isEmpty());
    }

    private void backOnline() {
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(200);
    }
}
