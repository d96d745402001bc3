/*
 * Drives the videos area end to end under Robolectric: category browsing, search, language choice
 * behind the parents' quiz, the player and its queue, watch-count uploads, push notifications,
 * playlist links, the config's event playlist and the what's-new dialog. Each test builds the app
 * through VideoApp helpers on its own Host, which advances the app clock with run and polls
 * conditions with until. Assertions read views, preferences and the Room database. Tests that need
 * network replies open a StubServer in try-with-resources so it is closed when the test ends. The
 * player receives YouTube events through the library's JavaScript bridge, and the commands the app
 * sends back are read as the WebView's last loaded URL.
 */
package com.syvinor.kidsongslcv.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.YTHomeActivity;
import com.syvinor.kidsongslcv.customview.CustomDropDownTextView;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.fcm.FcmService;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppFileManager;
import app.resources.ResourceIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideosJobsTest {
    /**
     * JUnit creates a new test instance for every test method, so each test gets a new Host and no
     * clock or activity state carries over.
     */
    private final Host host = new Host();

    @Test
    public void browseShowsCategoriesAndTheirVideos() {
        YTHomeActivity videos = VideoApp.videos(host);
        RecyclerView categories = videos.findViewById(ResourceIds.categoryIcon_recycler);
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);

        // The categories shown for English, in order. The first is selected on arrival, so the
        // list below starts with Rhymes videos.
        assertEquals(List.of("Rhymes", "ABC", "Numbers"), VideoApp.texts(categories, ResourceIds.iconTxt));
        assertEquals("Twinkle Little Star", VideoApp.titles(list).get(0));
        // Reading the ids from the adapter compares the whole list, not only the rows that are
        // laid out.
        assertEquals(List.of("UsRhy010000", "UsRhy020000", "UsRhy030000"), videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId());

        // The click goes to the icon image of the third category, Numbers, not to the row itself.
        categories.getChildAt(2).findViewById(ResourceIds.iconImg).performClick();
        host.run(300);
        assertEquals("Count to Ten", VideoApp.titles(list).get(0));
        assertEquals(List.of("UsNum010000", "UsNum020000", "UsNum030000"), videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId());
    }

    @Test
    public void searchBackKeepsTheCategoryPickedAfterALanguageSwitch() {
        // Codes "0" and "1" follow the chooser's row order (English, Español), so the dropdown
        // offers Español without going through the quiz.
        PreferenceData.getInstance().setStringSet("choosed_video_lag", Set.of("0", "1"));
        YTHomeActivity videos = VideoApp.videos(host);
        VideoApp.pickLanguageRow(host, videos, "Español");
        RecyclerView categories = videos.findViewById(ResourceIds.categoryIcon_recycler);
        categories.getChildAt(2).findViewById(ResourceIds.iconImg).performClick();
        host.run(300);
        // The list is copied so that later changes to the adapter's list cannot alter the expected
        // value.
        List<String> numbers = List.copyOf(VideoApp.shown(videos));

        videos.findViewById(ResourceIds.id_search_icon).performClick();
        host.run(300);
        // Leaving search must bring back the Numbers list picked after the switch to Spanish.
        videos.findViewById(ResourceIds.search_back).performClick();
        host.run(300);
        assertEquals(numbers, VideoApp.shown(videos));
    }

    @Test
    public void searchFiltersAllVideosOfTheLanguage() throws Exception {
        YTHomeActivity videos = VideoApp.videos(host);
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);

        videos.findViewById(ResourceIds.id_search_icon).performClick();
        host.run(300);
        assertEquals(View.VISIBLE, videos.findViewById(ResourceIds.searchLyt).getVisibility());
        assertEquals(View.GONE, videos.findViewById(ResourceIds.headerLyt).getVisibility());
        // Search mode lists every video of the language: 3 categories with 3 videos each gives 9.
        assertEquals(9, list.getAdapter().getItemCount());

        VideoApp.search(host, videos, "little");
        // "little" matches "Little" in both titles, so the filter ignores case and keeps the
        // list's order.
        assertEquals(List.of("Twinkle Little Star", "Five Little Ducks"), VideoApp.titles(list));
        assertEquals(View.GONE, videos.findViewById(ResourceIds.id_no_result_found).getVisibility());

        VideoApp.search(host, videos, "zebra");
        // A search with no match empties the list and shows the no-results text instead.
        assertEquals(0, list.getAdapter().getItemCount());
        TextView none = videos.findViewById(ResourceIds.id_no_result_found);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No results found!", none.getText().toString());
    }

    @Test
    public void editLanguageGoesThroughTheQuizAndTheDropdownSwitchesLanguage() {
        YTHomeActivity videos = VideoApp.videos(host);
        CustomDropDownTextView dropDown = videos.findViewById(ResourceIds.id_lang_drop_down_txt);

        // nothing chosen yet: the dropdown holds only "Edit Language"
        dropDown.performClick();
        host.run(300);
        assertEquals(List.of("Edit Language"), VideoApp.rows(dropDown));
        VideoApp.row(dropDown, "Edit Language").performClick();
        host.run(300);

        // The quiz is looked up by its fragment tag. answer adds the two numbers in its question
        // and taps the button that shows the sum.
        DialogFragment quiz = (DialogFragment) VideoApp.dialog(videos, "ParentalControlFragment");
        assertNotNull(quiz);
        VideoApp.answer(quiz, true);
        host.run(300);
        // A right answer closes the quiz and opens the language chooser.
        assertNull(VideoApp.dialog(videos, "ParentalControlFragment"));

        DialogFragment chooser = (DialogFragment) VideoApp.dialog(videos, "LanguageChooserDialog");
        assertNotNull(chooser);
        RecyclerView languages = chooser.requireView().findViewById(ResourceIds.recycler);
        // The nine rows of the chooser, one for each language code from "0" to "8".
        assertEquals(9, languages.getAdapter().getItemCount());
        // every language starts chosen; French is switched off
        languageRow(languages, "Français").performClick();
        host.run(100);
        Set<String> chosen = PreferenceData.getInstance().getStringSet("choosed_video_lag", new HashSet<>());
        // Français is the fourth row, so its code "3" is the only one missing from the eight still
        // chosen.
        assertEquals(Set.of("0", "1", "2", "4", "5", "6", "7", "8"), chosen);
        // The done button gets a touch at its (1, 1) point instead of a performClick.
        Host.tap(chooser.requireView().findViewById(ResourceIds.done_btn), 1, 1);
        host.run(300);
        assertNull(VideoApp.dialog(videos, "LanguageChooserDialog"));

        // back on the screen, the dropdown is open with the chosen languages
        assertTrue(dropDown.isDDVisible());
        // "Edit Language" comes first, then the chosen languages in chooser order. Français is
        // gone because it was switched off.
        assertEquals(List.of("Edit Language", "English", "Español", "Português", "தமிழ்", "हिंदी", "বাংলা", "తెలుగు", "ಕನ್ನಡ"), VideoApp.rows(dropDown));
        VideoApp.row(dropDown, "Español").performClick();
        host.run(300);

        // Picking Español stores "spanish" as the active language and reloads the categories and
        // titles in Spanish.
        assertEquals("spanish", ActiveUserType.getLanguage());
        RecyclerView categories = videos.findViewById(ResourceIds.categoryIcon_recycler);
        assertEquals(List.of("Rimas", "Abecedario", "Números"), VideoApp.texts(categories, ResourceIds.iconTxt));
        assertEquals("Estrellita", VideoApp.titles(videos.findViewById(ResourceIds.video_recycler)).get(0));
    }

    /**
     * Matches on the fourth child of each row (index 3) as the name text. Only rows that are laid
     * out are searched, and a miss throws AssertionError.
     */
    private static View languageRow(RecyclerView languages, String name) {
        for (int i = 0; i < languages.getChildCount(); i++) {
            View row = languages.getChildAt(i);
            if (((TextView) ((android.view.ViewGroup) row).getChildAt(3)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no language row " + name);
    }

    @Test
    public void tileOpensThePlayerWithItsQueue() {
        YTHomeActivity videos = VideoApp.videos(host);
        // Position 1 is the second Rhymes tile, UsRhy020000, which is why it is the first video
        // sent to the page.
        YTPlayerActivity player = VideoApp.playTile(host, videos, 1);
        YouTubePlayerBridge youtube = VideoApp.youtube(host, player);
        // the player opens full screen: strip, home, lock and controls hidden
        for (int id : new int[]{ResourceIds.id_vp_fullscreen_thumb_Frame_lyt, ResourceIds.home_btn, ResourceIds.lock_btn, ResourceIds.id_controller_parent}) {
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        }

        // the tapped video plays first, the rest of its category follows in the strip
        assertSent(player, "UsRhy020000");
        RecyclerView strip = player.findViewById(ResourceIds.thumb_recyclerview);
        // The strip holds all three videos of the category, including the one playing.
        assertEquals(3, strip.getAdapter().getItemCount());

        youtube.sendStateChange("PLAYING");
        youtube.sendVideoDuration("120");
        youtube.sendVideoCurrentTime("30");
        host.run(200);
        assertEquals(View.GONE, player.findViewById(ResourceIds.id_animated_indicator).getVisibility());
        assertEquals("02:00", ((TextView) player.findViewById(ResourceIds.video_duration)).getText().toString());
        assertEquals("00:30", ((TextView) player.findViewById(ResourceIds.video_current_time)).getText().toString());
        SeekBar seek = player.findViewById(ResourceIds.progressbar);
        // 30 s of 120 s is a quarter, so the bar's range is 1000 and its progress is 250. The
        // labels give "02:00" for 120 and "00:30" for 30.
        assertEquals(250, seek.getProgress());

        // pause / play
        tap(player, ResourceIds.play_pause_button);
        // The app only sends pauseVideo. The page's PAUSED report below is what lets the next tap
        // send playVideo.
        assertSent(player, "pauseVideo");
        youtube.sendStateChange("PAUSED");
        host.run(100);
        tap(player, ResourceIds.play_pause_button);
        assertSent(player, "playVideo");

        // the user drags the seek bar to the middle
        seek.setProgress(500);
        // setProgress alone does not seek. Calling the listener's stop-tracking callback stands in
        // for releasing a drag, and 500 of 1000 of 120 s gives seekTo(60.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        host.run(100);
        assertSent(player, "seekTo(60");

        // a tap on the picture leaves full screen: strip, next/previous, home and lock show
        tap(player, ResourceIds.panel);
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.id_vp_fullscreen_thumb_Frame_lyt).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.lock_btn).getVisibility());

        // the queue is the tapped video, then the rest of its category: [02, 01, 03]
        tap(player, ResourceIds.next_button);
        assertSent(player, "UsRhy010000");
        // Once the queue has moved past its first video, the previous button appears. Going back
        // to the first video hides it again (checked below).
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.prev_button).getVisibility());
        tap(player, ResourceIds.prev_button);
        assertSent(player, "UsRhy020000");
        assertEquals(View.GONE, player.findViewById(ResourceIds.prev_button).getVisibility());

        // at its end a video hands over to the next one, and goes to the end of the strip
        youtube.sendStateChange("ENDED");
        host.run(100);
        // ENDED plays the next video, UsRhy010000. The finished one moves to the end, so the strip
        // becomes [01, 03, 02].
        assertSent(player, "UsRhy010000");
        // a thumbnail of the strip plays its video: [01, 03, 02] -> 03
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_parentview).performClick();
        host.run(100);
        // Strip position 1 in [01, 03, 02] is UsRhy030000.
        assertSent(player, "UsRhy030000");

        // lock: the lock button gives way to the long-press one, and the picture ignores taps
        tap(player, ResourceIds.lock_btn);
        assertEquals(View.GONE, player.findViewById(ResourceIds.lock_btn).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.lock_btn_long_press).getVisibility());
        tap(player, ResourceIds.panel);
        // The strip stays visible because the locked picture ignores the tap that would otherwise
        // toggle full screen.
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.id_vp_fullscreen_thumb_Frame_lyt).getVisibility());
        player.findViewById(ResourceIds.lock_btn_long_press).performLongClick();
        host.run(100);
        // A long press unlocks, and the regular lock button comes back.
        assertEquals(View.VISIBLE, player.findViewById(ResourceIds.lock_btn).getVisibility());
        assertEquals(View.GONE, player.findViewById(ResourceIds.lock_btn_long_press).getVisibility());

        // a tap on the picture goes back to full screen: the strip and controls hide
        tap(player, ResourceIds.panel);
        assertEquals(View.GONE, player.findViewById(ResourceIds.id_vp_fullscreen_thumb_Frame_lyt).getVisibility());
        assertEquals(View.GONE, player.findViewById(ResourceIds.lock_btn).getVisibility());
        // Back in full screen the controls are hidden again, as when the player first opened.
        assertEquals(View.GONE, player.findViewById(ResourceIds.id_controller_parent).getVisibility());
    }

    /** Taps the player's view and lets 100 ms pass. */
    private void tap(YTPlayerActivity player, int id) {
        // The 100 ms run lets the click's posted work and any command to the page take effect
        // before assertions.
        player.findViewById(id).performClick();
        host.run(100);
    }

    /** The last command the app sent to the YouTube page holds the text. */
    private static void assertSent(YTPlayerActivity player, String text) {
        // The last command doubles as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(VideoApp.lastCommand(player), VideoApp.lastCommand(player).contains(text));
    }

    @Test
    public void onlineTheTilesAndThePlayerStripShowThumbnails() {
        // The stub server serves the thumbnail images. Without it, the image views would stay
        // empty.
        try (StubServer server = StubServer.start()) {
            YTHomeActivity videos = VideoApp.videos(host);
            RecyclerView list = videos.findViewById(ResourceIds.video_recycler);
            // Waits until every laid-out tile shows a drawable.
            host.until(() -> pictured(list, ResourceIds.video_thumb_img), 10000);
            YTPlayerActivity player = VideoApp.playTile(host, videos, 0);
            VideoApp.youtube(host, player);
            // Leaving full screen shows the strip, whose rows only then get their thumbnails.
            tap(player, ResourceIds.panel);
            RecyclerView strip = player.findViewById(ResourceIds.thumb_recyclerview);
            host.until(() -> pictured(strip, R.id.id_panelview), 10000);
        }
    }

    /** Whether every row of the list shows a picture in its image view. */
    private static boolean pictured(RecyclerView list, int imageId) {
        // Any row without a drawable fails the check at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) return false;
        }
        // An empty list counts as not pictured, so the wait cannot pass before any row is laid
        // out.
        return list.getChildCount() > 0;
    }

    @Test
    public void watchingAMinuteStoresTheVideoAndTheQueueGoesToTheServer() {
        YTHomeActivity videos = VideoApp.videos(host);
        YTPlayerActivity player = VideoApp.playTile(host, videos, 0);
        YouTubePlayerBridge youtube = VideoApp.youtube(host, player);
        youtube.sendStateChange("UNSTARTED");
        youtube.sendVideoDuration("200");
        youtube.sendStateChange("PLAYING");
        // Sixty-one one-second updates while PLAYING, giving the 61 s of watching stored below.
        for (int s = 1; s <= 61; s++) youtube.sendVideoCurrentTime(String.valueOf(s));
        host.run(100);
        // the video ends after 61 s of watching; the next one starts
        youtube.sendStateChange("ENDED");
        // The queue key appears once the ended video's watch has been recorded.
        host.until(() -> PreferenceData.getInstance().IsKeyContains("LocalStockUpload"), 5000);

        // The Room query runs through Host.offMain, away from the main thread.
        WatchCountObject row = Host.offMain(() -> WatchCountDatabase.getINSTANCE().daoWatchCount().fetchVideoById("UsRhy010000"));
        assertEquals(1, row.getViewCount());
        // The stored duration is the 61 s reported by the page, not the 200 s video length.
        assertEquals(61, row.getSongWatchedDuration());
        assertTrue(PreferenceData.getInstance().getStringData("LocalStockUpload").contains("UsRhy010000"));

        // The server starts only after the queue is stored, so the earlier recording could not
        // have been sent yet.
        try (StubServer server = StubServer.start()) {
            // leaving the player sends the queue, which the server's answer clears
            player.onBackPressed();
            // The key disappearing shows the server's answer cleared the queue after the player
            // was left.
            host.until(() -> !PreferenceData.getInstance().IsKeyContains("LocalStockUpload"), 10000);
            assertTrue(host.top() instanceof YTHomeActivity);
            // One watch of UsRhy010000 is stored for device-1.
            assertEquals(Map.of("UsRhy010000", 1), server.watchCounts("device-1"));
        }
    }

    @Test
    public void pushForAVideoNotifiesAndItsTapOffersThatVideo() {
        VideoApp.startToHome(host);
        // Builds the messaging service through Robolectric and hands it a message directly,
        // without a real push.
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        // The aps field is a JSON string. Its alert title and body become the notification's title
        // and text, and popuptitle appears in the dialog.
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("videoid", "UsABC020000")
                .addData("popuptitle", "New for you")
                .addData("aps", "{\"alert\":{\"title\":\"Letters A to M\",\"body\":\"Sing the first letters\",\"newvideodetails\":[]}}")
                .build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification was posted for the message.
        assertEquals(1, shadowOf(nm).size());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Letters A to M", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sing the first letters", note.extras.getString(Notification.EXTRA_TEXT));

        // the user taps the notification
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Launching with that intent leads to Home with the push dialog showing.
        Activity home = VideoApp.launchToHome(host, tap);
        DialogFragment push = (DialogFragment) VideoApp.dialog((FragmentActivity) home, "PushDialog");
        assertNotNull(push);
        assertEquals("New for you", ((TextView) push.requireView().findViewById(ResourceIds.whats_new_txt)).getText().toString());
        assertEquals("Letters A to M", ((TextView) push.requireView().findViewById(ResourceIds.whats_new_desc)).getText().toString());
        assertEquals("Sing the first letters", ((TextView) push.requireView().findViewById(ResourceIds.push_txt)).getText().toString());

        // Opening the dialog's video starts the player directly, without passing through the
        // videos screen.
        Host.tap(push.requireView().findViewById(ResourceIds.btn_open), 1, 1);
        host.until(() -> host.top() instanceof YTPlayerActivity, 5000);
        // The player's bundle holds the pushed video id and its queue: the pushed video first,
        // then the rest of ABC in category order.
        Bundle queue = host.top().getIntent().getBundleExtra("player_property");
        assertEquals("UsABC020000", queue.getString("videoId"));
        assertEquals(List.of("UsABC020000", "UsABC010000", "UsABC030000"), queue.getStringArrayList("myPlaylist"));
    }

    @Test
    public void playlistLinkShowsThePlaylistOnceOnTheVideoScreen() {
        try (StubServer server = StubServer.start()) {
            // A link with type=playlist and eventname=kids-party, which the app shows under the
            // title "Kids Party".
            Activity home = VideoApp.launchToHome(host, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://songs.example/open?type=playlist&eventname=kids-party")));
            // The launch fetched the config from the stub server.
            assertTrue(server.requests().contains("GET /api/freeytapirequest.php"));
            YTHomeActivity videos = VideoApp.openVideos(host, home);
            // the link's playlist (not the config's event, Shapes Week) comes first among the
            // categories, under its title, with its videos
            RecyclerView categories = videos.findViewById(ResourceIds.categoryIcon_recycler);
            assertEquals("Kids Party", VideoApp.texts(categories, ResourceIds.iconTxt).get(0));
            // The playlist mixes videos from two categories: one from Rhymes and one from Numbers.
            assertEquals(List.of("UsRhy020000", "UsNum020000"), videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId());

            videos.onBackPressed();
            // The screen is opened again from the activity on top after 300 ms. The playlist no
            // longer leads, so Rhymes' first title is shown.
            videos = VideoApp.openVideos(host, host.run(300));
            assertEquals("Twinkle Little Star", VideoApp.titles(videos.findViewById(ResourceIds.video_recycler)).get(0));
        }
    }

    @Test
    public void theConfigsEventPlaylistShowsOncePerVersionUnlessItShowsOnEveryLaunch() throws Exception {
        // Sets showeverylaunch to 0 in the stub config's inappevent before the block runs.
        Host.withStubData(data -> Host.editConfig(data, config -> config.getAsJsonObject("inappevent").addProperty("showeverylaunch", 0)), () -> {
            try (StubServer server = StubServer.start()) {
                // The first visit leads with the event playlist, Shapes Week. The second shows
                // Rhymes, because the event has already been shown for this version.
                for (String first : new String[]{"Shapes Week", "Rhymes"}) {
                    YTHomeActivity videos = VideoApp.videos(host);
                    assertEquals(first, VideoApp.texts(videos.findViewById(ResourceIds.categoryIcon_recycler), ResourceIds.iconTxt).get(0));
                    // Version 1.0 is stored on both visits, which marks the event as seen.
                    assertEquals(1.0f, PreferenceData.getInstance().getVersionData("inappevent_version"), 0f);
                    videos.onBackPressed();
                }
            }
        });
    }

    @Test
    public void whatsNewShowsNewVideosFromTheSecondVisitAndOpensThem() throws Exception {
        Activity first = VideoApp.startToHome(host);
        // No what's-new dialog on the first launch.
        assertNull(VideoApp.dialog((FragmentActivity) first, "WhatsNewVideoDialogFragment"));
        // the server has announced new videos: one is locked, one is not in the catalogue
        PreferenceData.getInstance().setStringData("latest_video_id", "[\"UsABC030000\",\"UsNum020000\",\"UsZzz000000\"]");
        AppFileManager.getInstance().writeVideoIdArrayFile(RuntimeEnvironment.getApplication(), "[UsNum020000]",
                AppFileManager.getInstance().mLockedVideoFile);

        Activity home = VideoApp.startToHome(host);
        // An extra 1500 ms lets the dialog appear after Home is built.
        host.run(1500);
        DialogFragment whatsNew = (DialogFragment) VideoApp.dialog((FragmentActivity) home, "WhatsNewVideoDialogFragment");
        assertNotNull(whatsNew);
        assertEquals(home.getString(R.string.whats_new_video_msg),
                ((TextView) whatsNew.requireView().findViewById(ResourceIds.whats_new_desc)).getText().toString());
        RecyclerView items = whatsNew.requireView().findViewById(ResourceIds.recycler);
        // Only UsABC030000 remains once the locked and unknown videos are dropped.
        assertEquals(1, items.getAdapter().getItemCount());

        Host.tap(whatsNew.requireView().findViewById(ResourceIds.btn_open), 1, 1);
        host.until(() -> host.top() instanceof YTHomeActivity, 5000);
        host.run(500);
        // Opening from the dialog leads to the videos screen, and its list starts with Alphabet
        // Song.
        assertEquals("Alphabet Song", VideoApp.titles(host.top().findViewById(ResourceIds.video_recycler)).get(0));
    }
}
