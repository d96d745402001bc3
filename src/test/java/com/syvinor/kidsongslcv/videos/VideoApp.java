package com.syvinor.kidsongslcv.videos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.SplashVideoActivity;
import com.syvinor.kidsongslcv.activity.YTHomeActivity;
import com.syvinor.kidsongslcv.utility.LearnActivityUtils;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity;

import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.notification.LocalNotificationHelper;
import app.resources.ResourceIds;
import state.AppState;
import subscription.DeviceTimeState;

/**
 * The videos area as a user meets it: a fresh install started from its icon, Home's VIDEO icon,
 * and YouTube's side of the player (the library's JavaScript bridge, which a real page would call).
 */
final class VideoApp {
    private VideoApp() {
    }

    /**
     * Robolectric keeps static fields from test to test; a new process would not. On top of what
     * Host drops, clears the video caches and push/what's-new state of the previous test. Call
     * before making the Host.
     */
    static void fresh() {
        set(LocalNotificationHelper.class, "mInstance", null);
        LearnActivityUtils u = LearnActivityUtils.INSTANCE;
        u.getLanguagePlistData().clear();
        u.getMSelectedLanguageVideoId().clear();
        u.getMSelectedLanguageNameList().clear();
        u.getMSelectedLanguageDisplyNameList().clear();
        u.getMLanguageWithCategoryList().clear();
        u.getMLanguageWithYoutubeValues().clear();
        AppState.catSelectPos = 0;
        AppState.dropDownItemPos = 0;
        AppState.LocalNotificationVideoId = null;
        AppState.LocalNotificationVideoType = null;
        AppState.LocalNotificationVideoLanguage = null;
        AppState.PushTitle = "";
        AppState.SubPushTitle = "";
        AppState.PushMessage = "";
        HomeActivity.Companion.setCanPlayBgMusic(false);
        DeviceTimeState.mCurrentTimeStamp = 0;
        // The user keeps the background music off: the music is not part of these screens, and
        // Robolectric's looping MediaPlayer can spin forever once resumed past its short fake length.
        set(PreferenceData.class, "mInstance", null);
        PreferenceData.getInstance().setBooleanData("Game_music_key", false);
    }

    /** Starts the app from its launcher icon and runs it until Home is built. */
    static Activity startToHome(Host host) {
        return launchToHome(host, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts SplashActivity with the given intent (launcher, notification, link) until Home is built. */
    static Activity launchToHome(Host host, Intent intent) {
        int from = host.seen.size();
        host.launch(SplashActivity.class, intent);
        until(host, () -> host.top() instanceof HomeActivity
                && host.seen.subList(from, host.seen.size()).contains(SplashVideoActivity.class), 20000);
        host.run(1500);
        return host.top();
    }

    /** Taps Home's VIDEO icon and runs until the videos screen is on top. */
    static YTHomeActivity openVideos(Host host, Activity home) {
        home.getWindow().getDecorView().findViewWithTag("VIDEO").performClick();
        until(host, () -> host.top() instanceof YTHomeActivity, 10000);
        host.run(500);
        return (YTHomeActivity) host.top();
    }

    /** Taps the tile of the video list at the given position and runs until the player is on top. */
    static YTPlayerActivity playTile(Host host, YTHomeActivity videos, int position) {
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);
        list.getChildAt(position).performClick();
        until(host, () -> host.top() instanceof YTPlayerActivity, 10000);
        host.run(300);
        return (YTPlayerActivity) host.top();
    }

    /**
     * Acts as YouTube for the player on top: the network comes up (so the player view loads its
     * page), the page reports the IFrame API and the player ready. Returns the bridge the page
     * talks through.
     */
    static YouTubePlayerBridge youtube(Host host, YTPlayerActivity player) {
        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            cb.onAvailable(ShadowNetwork.newInstance(1));
        }
        host.run(100);
        WebView page = find(player.getWindow().getDecorView(), WebView.class);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        host.run(100);
        bridge.sendReady();
        host.run(100);
        return bridge;
    }

    /** The last command the app sent to the YouTube page ("javascript:loadVideo('id',0.0)"...). */
    static String lastCommand(YTPlayerActivity player) {
        return shadowOf(find(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The visible titles of a video list. */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(ResourceIds.video_tittle_txt)).getText().toString());
        }
        return out;
    }

    /** The texts of the rows of a list whose rows hold one text at textId. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Types a search into the search field and waits until the input has settled (600 ms of app
     * clock and 300 ms of real time, as the screen checks both) and the results are shown.
     */
    static void search(Host host, YTHomeActivity videos, String text) throws InterruptedException {
        java.util.List<String> before = videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId();
        ((com.syvinor.kidsongslcv.customview.CustomEditText) videos.findViewById(ResourceIds.id_yt_search_edit)).setText(text);
        Thread.sleep(350);
        host.run(700);
        until(host, () -> videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId() != before, 5000);
        host.run(200);
    }

    /** A finger down and up on the view, as the app's touch-driven buttons need. */
    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Runs a database read on a worker thread, as Room requires. */
    static <T> T offMain(java.util.concurrent.Callable<T> read) {
        java.util.concurrent.ExecutorService ex = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return ex.submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            ex.shutdown();
        }
    }

    static Fragment dialog(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first view of the given class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the app's clock until the condition holds, failing after maxMillis of real time. */
    static void until(Host host, BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            host.run(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void set(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
