/*
 * Robolectric tests drive the video side of the app through one Host: search ranking and
 * locked-video filtering, the parent-gated language chooser, the order of the what's-new dialog,
 * watch-history counting and its upload queue, new-video pushes, deep links, and the offline and
 * locked-player cases. Tests open screens through the VideoApp helpers and advance the scheduler
 * with host.run or host.until between actions, since most effects are posted rather than
 * immediate. Results are read back from views, PreferenceData, the Room watch-count database or
 * the stub server's request log. Private helpers fake the return from the player, read and close
 * the what's-new dialog, feed YouTube player events and build FCM messages.
 */
package com.syvinor.kidsongslcv.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.YTHomeActivity;
import com.syvinor.kidsongslcv.customview.CustomDropDownTextView;
import com.syvinor.kidsongslcv.customview.CustomEditText;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.fcm.FcmService;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.RecommendedVideo;
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppFileManager;
import app.resources.ResourceIds;
import stubserver.StubServer;

/**
 * The Robolectric runner supplies shadowed Android classes, so activities, services, connectivity
 * and notifications run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosRulesTest {
    /**
     * JUnit 4 builds a new instance of the class for every test method, so each test gets its own
     * Host.
     */
    private final Host host = new Host();

    /**
     * The Robolectric application context, used here for files and system services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchRanksNameHitsFirstLeavesLockedVideosOutAndFollowsTheVideoLanguage() throws Exception {
        // Ten in the Bed is locked; English and Spanish are the chosen video languages
        AppFileManager.getInstance().writeVideoIdArrayFile(app(), "[UsNum030000]", AppFileManager.getInstance().mLockedVideoFile);
        PreferenceData.getInstance().setStringSet("choosed_video_lag", Set.of("0", "1"));
        YTHomeActivity videos = VideoApp.videos(host);
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);
        videos.findViewById(ResourceIds.id_search_icon).performClick();
        // Lets the search field's open transition finish before anything is typed.
        host.run(300);

        // a word in the name outranks the same word only in the search tags, whatever the
        // catalogue order (Alphabet Song is tagged "letters")
        VideoApp.search(host, videos, "letters");
        // UsABC010000 matches "letters" only through its tags, so it is ranked after the two
        // videos whose names hold the word.
        assertEquals(List.of("UsABC020000", "UsABC030000", "UsABC010000"), VideoApp.shown(videos));
        // a locked video is never offered
        VideoApp.search(host, videos, "ten");
        // UsNum030000 is on the locked list written above, so only UsNum010000 matches "ten".
        assertEquals(List.of("UsNum010000"), VideoApp.shown(videos));
        // a space empties the field: a search is one word
        ((CustomEditText) videos.findViewById(ResourceIds.id_yt_search_edit)).setText("little star");
        // Two words go in and the field is left empty, not trimmed to one of them.
        assertEquals("", ((CustomEditText) videos.findViewById(ResourceIds.id_yt_search_edit)).getText().toString());

        // after switching to Spanish, search runs over the Spanish videos
        videos.findViewById(ResourceIds.search_back).performClick();
        host.run(300);
        VideoApp.pickLanguageRow(host, videos, "Español");
        assertEquals("spanish", ActiveUserType.getLanguage());
        videos.findViewById(ResourceIds.id_search_icon).performClick();
        host.run(300);
        // With nothing typed yet, the search list holds all 9 Spanish items.
        assertEquals(9, list.getAdapter().getItemCount());
        VideoApp.search(host, videos, "lluvia");
        assertEquals(List.of("Lluvia Lluvia"), VideoApp.titles(list));
        VideoApp.search(host, videos, "twinkle");
        // An English title word finds nothing once the search runs over Spanish.
        assertEquals(0, list.getAdapter().getItemCount());
        // leaving the search keeps the language picked in the dropdown
        videos.findViewById(ResourceIds.search_back).performClick();
        host.run(300);
        assertEquals("spanish", ActiveUserType.getLanguage());
        assertEquals("Estrellita", VideoApp.titles(list).get(0));
    }

    @Test
    public void languageChooserNeedsTheRightAnswerKeepsOneLanguageAndLeavesAnUnchosenOneAndSearchBackKeepsIt() {
        YTHomeActivity videos = VideoApp.videos(host);
        // Choosing "Edit Language" opens the parental quiz first, not the chooser.
        CustomDropDownTextView dropDown = VideoApp.pickLanguageRow(host, videos, "Edit Language");

        // a wrong answer keeps the quiz up (with a new question) and opens no chooser
        DialogFragment quiz = (DialogFragment) VideoApp.dialog(videos, "ParentalControlFragment");
        VideoApp.answer(quiz, false);
        host.run(100);
        // After a wrong answer the quiz is still attached and no chooser has been added.
        assertTrue(quiz.isAdded());
        assertNull(VideoApp.dialog(videos, "LanguageChooserDialog"));
        VideoApp.answer(quiz, true);
        host.run(300);

        DialogFragment chooser = (DialogFragment) VideoApp.dialog(videos, "LanguageChooserDialog");
        RecyclerView languages = chooser.requireView().findViewById(ResourceIds.recycler);
        // everything but Spanish is switched off; Spanish, the last one, stays on
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (i != 1) languages.getChildAt(i).performClick();
        }
        // Spanish is now the only language on, so this click must not switch it off; the
        // preference and the selected state below check that.
        languages.getChildAt(1).performClick();
        host.run(100);
        assertEquals(Set.of("1"), PreferenceData.getInstance().getStringSet("choosed_video_lag", new HashSet<>()));
        assertTrue(languages.getChildAt(1).isSelected());

        // English is no longer chosen, so Done moves the video language to Spanish and loads it
        Host.tap(chooser.requireView().findViewById(ResourceIds.done_btn), 1, 1);
        host.run(300);
        assertEquals("spanish", ActiveUserType.getLanguage());
        assertEquals("Estrellita", VideoApp.titles(videos.findViewById(ResourceIds.video_recycler)).get(0));
        assertEquals("Español", dropDown.getDDTxt());

        // on the next visit, leaving the search comes back to Spanish, the language the dropdown shows
        videos.onBackPressed();
        // host.run returns the activity on top after the back press, and openVideos goes from
        // there to the videos screen again.
        YTHomeActivity again = VideoApp.openVideos(host, host.run(300));
        again.findViewById(ResourceIds.id_search_icon).performClick();
        host.run(300);
        again.findViewById(ResourceIds.search_back).performClick();
        host.run(300);
        assertEquals("spanish", ActiveUserType.getLanguage());
        assertEquals("Estrellita", VideoApp.titles(again.findViewById(ResourceIds.video_recycler)).get(0));
    }

    /** Home gets the player's result, as when the user comes back from a video. */
    private void backFromPlayer(Activity home) throws Exception {
        // onActivityResult is protected, so it is reached through reflection; Method.invoke
        // dispatches virtually, so home's override is the one that runs.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        // Passes 202 as both request and result code, with no data intent.
        m.invoke(home, 202, 202, null);
        // Long enough for the home screen to decide on and show a what's-new dialog.
        host.run(1500);
    }

    private static String whatsNewText(Activity home) {
        DialogFragment d = (DialogFragment) VideoApp.dialog((FragmentActivity) home, "WhatsNewVideoDialogFragment");
        // Null means no dialog is up, which the tests check with assertNull.
        if (d == null || !d.isAdded()) return null;
        String text = ((TextView) d.requireView().findViewById(ResourceIds.whats_new_desc)).getText().toString();
        // The dialog is closed after reading so that the next check starts with none showing.
        d.requireView().findViewById(ResourceIds.btn_close).performClick();
        return text;
    }

    @Test
    public void whatsNewOffersPacksBeforeActivitiesBeforeVideosAndVideosOnceAWeek() throws Exception {
        Activity first = VideoApp.startToHome(host);
        // The first start shows nothing yet but still sets WhatsNewVideoShown.
        assertNull(whatsNewText(first));
        assertTrue(PreferenceData.getInstance().getBooleanData("WhatsNewVideoShown"));

        // the server announced a new pack, a new activity and a new video
        String pack = "{\"packId\":\"ABC\",\"packParentId\":\"ABC\",\"packTitle\":\"Letters\",\"packThumb\":\"t.png\",\"packType\":\"ALPHABET\",\"tracingType\":\"\",\"gameType\":\"\",\"gameMode\":\"\"}";
        String activity = "{\"packId\":\"C1\",\"packParentId\":\"CB\",\"packTitle\":\"Colour\",\"packThumb\":\"c.png\",\"packType\":\"FUN COLORING\",\"tracingType\":\"\",\"gameType\":\"\",\"gameMode\":\"\"}";
        // The saved JSON holds one pack and one activity, with flag 1.
        PreferenceData.getInstance().setStringData("latest_learning", "{\"latest_learning_pack\":[" + pack + "],\"latest_learning_activity\":[" + activity + "],\"flag\":1}");
        PreferenceData.getInstance().setBooleanData("latest_learning_need_to_show", true);
        PreferenceData.getInstance().setStringData("latest_video_id", "[\"UsABC030000\"]");

        Activity home = VideoApp.startToHome(host);
        // With a pack, an activity and a video all pending, the pack message comes first.
        assertEquals(home.getString(R.string.whats_new_pack_msg), whatsNewText(home));
        // the learning news is shown once; the new video comes next, then not again that week
        backFromPlayer(home);
        assertEquals(home.getString(R.string.whats_new_video_msg), whatsNewText(home));
        backFromPlayer(home);
        // The video was offered on the previous return, so within the same week nothing is shown.
        assertNull(whatsNewText(home));

        // with no new pack, a new activity is offered
        PreferenceData.getInstance().setStringData("latest_learning", "{\"latest_learning_pack\":[],\"latest_learning_activity\":[" + activity + "],\"flag\":1}");
        PreferenceData.getInstance().setBooleanData("latest_learning_need_to_show", true);
        backFromPlayer(home);
        assertEquals(home.getString(R.string.whats_new_activity_msg), whatsNewText(home));
    }

    @Test
    public void watchHistoryNeedsSixtySecondsCountsRepeatsRanksAndKeepsItsQueueWhenTheServerFails() {
        YTHomeActivity videos = VideoApp.videos(host);
        // Tile 0 plays UsRhy010000, the id checked after the 59 s watch.
        YTPlayerActivity player = VideoApp.playTile(host, videos, 0);
        YouTubePlayerBridge youtube = VideoApp.youtube(host, player);

        // 59 s of Twinkle Little Star are not stored
        watch(youtube, 100, 59);
        host.run(500);
        // At 59 s nothing is queued for upload and no row is written.
        assertFalse(PreferenceData.getInstance().IsKeyContains("LocalStockUpload"));
        assertNull(row("UsRhy010000"));

        // 280 s of a 100 s video count as 3 plays (the last 80 s are a play), 250 s as 2
        watch(youtube, 100, 280);
        // Waits until the first counted watch has queued an upload before the next video is
        // watched.
        host.until(() -> PreferenceData.getInstance().IsKeyContains("LocalStockUpload"), 5000);
        watch(youtube, 100, 250);
        // Successive watches are recorded under UsRhy020000 and then UsRhy030000, as the
        // assertions below show.
        host.until(() -> row("UsRhy030000") != null, 5000);
        assertEquals(3, row("UsRhy020000").getOptimizedVideoWatchCount());
        // The stored duration is the full 280 s, not the 200 s of complete plays.
        assertEquals(280, row("UsRhy020000").getSongWatchedDuration());
        assertEquals(2, row("UsRhy030000").getOptimizedVideoWatchCount());

        // watched videos come first in the recommended order, the unwatched one last
        ArrayList<String> ids = new ArrayList<>(List.of("UsRhy010000", "UsRhy020000", "UsRhy030000"));
        // Host.offMain runs the ranking off the main thread, where Room refuses queries by
        // default.
        List<String> ranked = Host.offMain(() -> RecommendedVideo.INSTANCE.getWatchedListFull(ids, "english-us"));
        // The two watched ids are compared as a set because the test does not fix their order
        // against each other.
        assertEquals(Set.of("UsRhy020000", "UsRhy030000"), new HashSet<>(ranked.subList(0, 2)));
        assertEquals("UsRhy010000", ranked.get(2));

        // a failed upload keeps the queue for a later send
        try (StubServer server = StubServer.start()) {
            // With the server down, the upload that the player's back press triggers fails.
            server.setDown(true);
            player.onBackPressed();
            // Waits for the POST to reach the stub server, so the assertion below follows a failed
            // send rather than one not yet made.
            host.until(() -> server.requests().contains("POST /kidsong/freeytapirequest.php"), 10000);
            host.run(500);
            assertTrue(PreferenceData.getInstance().IsKeyContains("LocalStockUpload"));
        }
    }

    /** YouTube plays the loaded video (of the given length) for the given seconds, then ends it. */
    private void watch(YouTubePlayerBridge youtube, int length, int seconds) {
        // Sends the player events in order: unstarted, then the duration, then playing.
        youtube.sendStateChange("UNSTARTED");
        youtube.sendVideoDuration(String.valueOf(length));
        youtube.sendStateChange("PLAYING");
        // Positions wrap at the video length, so a watch longer than the video reads as replays:
        // for length 100, s=100 sends "100", s=101 sends "1.5", s=200 sends "100" again.
        for (int s = 1; s <= seconds; s++) youtube.sendVideoCurrentTime(String.valueOf(s % length == 0 ? length : s % length + 0.5f));
        // Lets posted progress handling run before the ENDED state arrives.
        host.run(100);
        youtube.sendStateChange("ENDED");
        host.run(100);
    }

    private static WatchCountObject row(String id) {
        // Queries Room off the main thread; null when the video has no row yet.
        return Host.offMain(() -> WatchCountDatabase.getINSTANCE().daoWatchCount().fetchVideoById(id));
    }

    @Test
    public void pushForAnUnknownVideoMergesItsDetailsFirstAndOneWithoutDetailsIsDropped() {
        VideoApp.startToHome(host);
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // An unknown id with an empty details array yields no notification.
        fcm.onMessageReceived(push("UsZzz000000", "[]"));
        host.run(500);
        assertEquals(0, shadowOf(nm).size());

        String details = "[{\"YoutubeId\":\"UsABC040000\",\"VideoCategoryName\":\"ABC\",\"VideoLanguage\":\"english-us\","
                + "\"DisplayName\":\"Letter Sounds\",\"ThumbnailName\":\"\",\"SearchTags\":\"letter,sounds\",\"VideoSizes\":\"360\",\"SubtitleUrl\":\"\"}]";
        fcm.onMessageReceived(push("UsABC040000", details));
        // Waits until the pushed video's details have been merged into the plist file before the
        // notification is checked.
        host.until(() -> AppFileManager.getInstance().readPlistDataFromFile(app(), AppFileManager.getInstance().mPlistFileName).contains("UsABC040000"), 5000);
        assertTrue(AppDataStore.getInstance().getVideoPropertyKeyValid("UsABC040000"));
        assertEquals(1, shadowOf(nm).size());

        // The shadow of the notification's PendingIntent yields the intent a tap would send.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity home = VideoApp.launchToHome(host, tap);
        DialogFragment dialog = (DialogFragment) VideoApp.dialog((FragmentActivity) home, "PushDialog");
        assertNotNull(dialog);
        Host.tap(dialog.requireView().findViewById(ResourceIds.btn_open), 1, 1);
        host.until(() -> host.top() instanceof YTPlayerActivity, 5000);
        Bundle queue = host.top().getIntent().getBundleExtra("player_property");
        // The pushed video heads the player queue, followed by UsABC010000 to UsABC030000.
        assertEquals(List.of("UsABC040000", "UsABC010000", "UsABC020000", "UsABC030000"), queue.getStringArrayList("myPlaylist"));
    }

    private static RemoteMessage push(String videoId, String details) {
        // The video details sit as JSON inside aps.alert.newvideodetails, while the video id and
        // popup title are top-level data keys.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("videoid", videoId)
                .addData("popuptitle", "New video")
                .addData("aps", "{\"alert\":{\"title\":\"Just added\",\"body\":\"Watch it now\",\"newvideodetails\":" + details + "}}")
                .build();
    }

    @Test
    public void linkWithoutEventNameOrOfAnotherTypeDoesNothing() {
        try (StubServer server = StubServer.start()) {
            server.setDown(true); // the server is reached but answers nothing, so only the links act
            // A playlist link with an empty event name.
            host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://songs.example/open?type=playlist&eventname=")));
            // A link whose type is video rather than playlist.
            host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://songs.example/open?type=video&eventname=shapes-week")));
            host.run(1500);
            assertFalse(PreferenceData.getInstance().IsKeyContains("deeplink_inappeventTitle"));
            // The failure message lists every request the stub server saw.
            assertFalse(server.requests().toString(), server.requests().contains("GET /api/freeytapirequest.php"));
        }
    }

    @Test
    public void aPlaylistLinkTheServerCannotServeOrLacksLeavesTheVideoScreenAsUsual() {
        try (StubServer server = StubServer.start()) {
            for (String name : new String[]{"kids-party", "no-such-list"}) {
                // Only kids-party meets a down server; no-such-list is fetched and simply missing.
                server.setDown(name.equals("kids-party")); // first the fetch fails, then the server lacks the name
                Activity home = VideoApp.launchToHome(host, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://songs.example/open?type=playlist&eventname=" + name)));
                YTHomeActivity videos = VideoApp.openVideos(host, home);
                List<String> categories = VideoApp.texts(videos.findViewById(ResourceIds.categoryIcon_recycler), ResourceIds.iconTxt);
                // A failed or missing playlist adds no extra category, so neither "Season" nor an
                // empty label appears.
                assertFalse(categories.toString(), categories.contains("Season") || categories.contains(""));
                assertEquals("Twinkle Little Star", VideoApp.titles(videos.findViewById(ResourceIds.video_recycler)).get(0));
                // Leaves the videos screen so the next link starts again from launch.
                videos.onBackPressed();
            }
        }
    }

    @Test
    public void offlineTileAsksForInternetAndLockedPlayerIgnoresBack() {
        YTHomeActivity videos = VideoApp.videos(host);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network infos are kept so that connectivity can be restored after the
        // offline check.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both Wi-Fi and mobile are marked disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);
        list.getChildAt(0).performClick();
        host.run(300);
        // With no network, the tile stays on the home screen and opens a dialog in place of the
        // player.
        assertTrue(host.top() instanceof YTHomeActivity);
        // 1029 is the result code the dialog carries for this offline case.
        assertEquals(1029, ((ActiveInternetDialog) VideoApp.dialog(videos, "Dialog")).getScreenResultCode());
        // commitNow removes the dialog at once, so it cannot cover the next steps.
        VideoApp.dialog(videos, "Dialog").getParentFragmentManager().beginTransaction().remove(VideoApp.dialog(videos, "Dialog")).commitNow();

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Gives the screen time to notice the restored network before the tile is played.
        host.run(1100);
        YTPlayerActivity player = VideoApp.playTile(host, videos, 0);
        VideoApp.youtube(host, player);
        player.findViewById(ResourceIds.panel).performClick();
        host.run(100);
        player.findViewById(ResourceIds.lock_btn).performClick();
        // With the lock on, back is ignored and the player stays on top.
        player.onBackPressed();
        host.run(300);
        assertTrue(host.top() instanceof YTPlayerActivity);
        // A long press on the lock control releases it, after which the home button goes back to
        // the video list.
        player.findViewById(ResourceIds.lock_btn_long_press).performLongClick();
        player.findViewById(ResourceIds.home_btn).performClick();
        host.run(300);
        assertTrue(host.top() instanceof YTHomeActivity);
    }
}
