package com.syvinor.kidsongslcv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.PushDataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WatchCountTest {
    private static final String API = "POST /kidsong/freeytapirequest.php";
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void watchCountsReachTheServerWhenTheDeviceIsBackOnlineAndTheQueueIsCleared() throws Exception {
        server = StubServer.start();
        Host host = new Host();
        Activity home = host.startToHome();
        offlineWatchingTwice(host, home, "UsRhy010000");

        backOnline(host, home);
        host.until(() -> !PreferenceData.getInstance().IsKeyContains("LocalStockUpload"), 5000);
        assertEquals(Map.of("UsRhy010000", 2), server.watchCounts("device-1"));
    }

    @Test
    public void aServerErrorKeepsTheWatchCountQueue() throws Exception {
        server = StubServer.start();
        Host host = new Host();
        Activity home = host.startToHome();
        offlineWatchingTwice(host, home, "UsABC010000");
        int posts = Collections.frequency(server.requests(), API);

        server.setDown(true);
        backOnline(host, home);
        host.until(() -> Collections.frequency(server.requests(), API) > posts, 5000);
        host.run(500);
        assertTrue(PreferenceData.getInstance().IsKeyContains("LocalStockUpload"));
        assertTrue(PreferenceData.getInstance().getStringData("LocalStockUpload").contains("UsABC010000"));
        assertTrue(server.watchCounts("device-1").isEmpty());
    }

    private NetworkInfo network;

    /** The network drops, and meanwhile the child watches the video twice (the player counts it). */
    private void offlineWatchingTwice(Host host, Activity home, String videoId) throws Exception {
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(200);
        // the player records from a worker thread (Room refuses the main thread)
        Executors.newSingleThreadExecutor().submit(() -> {
            PushDataUtil.insertData(videoId, 30, 1);
            PushDataUtil.insertData(videoId, 30, 1);
        }).get();
        assertFalse(PreferenceData.getInstance().getStringData("LocalStockUpload").isEmpty());
    }

    private void backOnline(Host host, Activity home) {
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(200);
    }
}
