package com.syvinor.kidsongslcv.videos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.YTHomeActivity;
import com.syvinor.kidsongslcv.customview.CustomDropDownTextView;
import com.syvinor.kidsongslcv.youtube.YTPlayerActivity;

import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.ResourceIds;

/**
 * The videos area as a user meets it: a fresh install started from its icon, Home's VIDEO icon,
 * and YouTube's side of the player (the library's JavaScript bridge, which a real page would call).
 */
final class VideoApp {
    private VideoApp() {
    }

    /** Starts the app from its launcher icon and runs it until Home is built. */
    static Activity startToHome(Host host) {
        return launchToHome(host, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts SplashActivity with the given intent (launcher, notification, link) until Home is built. */
    static Activity launchToHome(Host host, Intent intent) {
        host.startToHome(intent);
        return host.run(1500);
    }

    /** From the launcher to Home, then its VIDEO icon: the videos screen. */
    static YTHomeActivity videos(Host host) {
        return openVideos(host, startToHome(host));
    }

    /** Taps Home's VIDEO icon and runs until the videos screen is on top. */
    static YTHomeActivity openVideos(Host host, Activity home) {
        home.getWindow().getDecorView().findViewWithTag("VIDEO").performClick();
        host.until(() -> host.top() instanceof YTHomeActivity, 10000);
        host.run(500);
        return (YTHomeActivity) host.top();
    }

    /** Taps the tile of the video list at the given position and runs until the player is on top. */
    static YTPlayerActivity playTile(Host host, YTHomeActivity videos, int position) {
        RecyclerView list = videos.findViewById(ResourceIds.video_recycler);
        list.getChildAt(position).performClick();
        host.until(() -> host.top() instanceof YTPlayerActivity, 10000);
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
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page(player)).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        host.run(100);
        bridge.sendReady();
        host.run(100);
        return bridge;
    }

    /** The last command the app sent to the YouTube page ("javascript:loadVideo('id',0.0)"...). */
    static String lastCommand(YTPlayerActivity player) {
        return shadowOf(page(player)).getLastLoadedUrl();
    }

    /** The player's YouTube page. */
    static WebView page(YTPlayerActivity player) {
        return Host.views(player.getWindow().getDecorView(), WebView.class, v -> true).get(0);
    }

    /** The playlist ids the video list shows. */
    static List<String> shown(YTHomeActivity videos) {
        return videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId();
    }

    /** The visible titles of a video list. */
    static List<String> titles(RecyclerView list) {
        return texts(list, ResourceIds.video_tittle_txt);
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
        host.until(() -> videos.getMYTHomeFragment().getMListAdapter().getMyPlaylistId() != before, 5000);
        host.run(200);
    }

    /** The texts of the language dropdown's rows. */
    static List<String> rows(CustomDropDownTextView dropDown) {
        return texts((RecyclerView) dropDown.getRecycler(), R.id.txt);
    }

    /** The language dropdown's row showing the text. */
    static View row(CustomDropDownTextView dropDown, String text) {
        RecyclerView rv = (RecyclerView) dropDown.getRecycler();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.txt)).getText().toString().equals(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(dropDown));
    }

    /** Opens the videos screen's language dropdown and taps its row showing the text. */
    static CustomDropDownTextView pickLanguageRow(Host host, YTHomeActivity videos, String text) {
        CustomDropDownTextView dropDown = videos.findViewById(ResourceIds.id_lang_drop_down_txt);
        dropDown.performClick();
        host.run(300);
        row(dropDown, text).performClick();
        host.run(300);
        return dropDown;
    }

    /** Reads the sum the parents' quiz asks for and taps the button showing it (right) or the first other one. */
    static void answer(DialogFragment quiz, boolean right) {
        View v = quiz.requireView();
        String question = ((TextView) v.findViewById(ResourceIds.id_parental_question_txt)).getText().toString();
        Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(question);
        assertTrue(question, m.find());
        String sum = String.valueOf(Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
        for (int id : new int[]{ResourceIds.id_parental_option1, ResourceIds.id_parental_option2, ResourceIds.id_parental_option3}) {
            Button b = v.findViewById(id);
            if (b.getText().toString().equals(sum) == right) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button shows " + (right ? "" : "other than ") + sum);
    }

    static Fragment dialog(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
