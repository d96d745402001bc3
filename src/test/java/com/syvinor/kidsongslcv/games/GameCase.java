package com.syvinor.kidsongslcv.games;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Set-up shared by the game tests: the device, a game pack in the learning folder and the screen
 * that starts the game (the pack screen's place; see GamePack.start).
 */
abstract class GameCase {
    Host host;
    Activity caller;
    GamePack pack;

    @Before
    public void setUpDevice() {
        // Frames come with the clock, so the shake that runs while a finger holds a tile does
        // not keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        host = new Host();
        Play.listen();
        // Home turns game sounds on at the first start.
        PreferenceData.getInstance().setBooleanData("Game_sound_key", true);
        caller = host.launch(Activity.class, new Intent());
        pack = new GamePack();
    }

    Activity start(String gameType, String mode, String... demo) {
        return GamePack.start(host, caller, pack.game(gameType, mode), List.of(demo));
    }

    /**
     * Waits for the result screen (the memory game opens it from a thread that sleeps in real
     * time) and lets it lay out its stars and buttons.
     */
    Activity results() {
        return results(host);
    }

    static Activity results(Host host) {
        assertTrue(Play.runUntil(host, 60_000, () -> host.top() instanceof CongratulationActivity));
        host.run(500);
        return host.top();
    }

    /** The ratings of the stored My Activities records of the level, newest first. */
    static List<Integer> records(String levelId) {
        List<Integer> out = new ArrayList<>();
        for (MyActivitiesItems item : MyActivityRecords.load(RuntimeEnvironment.getApplication(), 24))
            if (item.getActivityId().equals(levelId)) out.add(item.getRating());
        return out;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The game fragment on the game screen. */
    static Fragment fragment(Activity game) {
        return ((FragmentActivity) game).getSupportFragmentManager().findFragmentById(R.id.id_game_scene);
    }

    /** Tagged pictures on the board: tinted (silhouettes) or not (tiles). */
    static List<ImageView> pictures(Activity game, boolean tinted) {
        return Host.views(root(game), ImageView.class,
                v -> v.getTag() instanceof String && (v.getColorFilter() != null) == tinted && v.getParent() != null);
    }

    static <T extends View> T withTag(List<? extends T> views, Object tag) {
        for (T v : views) if (v.getTag().equals(tag)) return v;
        throw new AssertionError("no view tagged " + tag);
    }

    /** Drags each item onto the silhouette with its tag and lets the match play out. */
    static void matchEach(Host host, List<? extends View> items, List<? extends View> shadows, long settle) {
        for (View item : items) {
            Play.drag(host, item, withTag(shadows, item.getTag()));
            host.run(settle);
        }
    }

    /**
     * Drags the item onto its own silhouette: the item's name shows, and once the match has played
     * out the item is off the board, the silhouette's picture untinted and the name heard.
     */
    static void matchShowsAndSays(Host host, Activity game, View item, View own, ImageView ownPicture, long settle) {
        String name = (String) item.getTag();
        Play.drag(host, item, own);
        assertTrue(Play.runUntil(host, 3000, () -> shows(game, name.replace('_', ' '))));
        host.run(settle);
        assertNull(item.getParent());
        assertNull(ownPicture.getColorFilter());
        assertTrue(name, Play.heardFile(name + ".mp3"));
    }

    static List<Object> tags(List<? extends View> views) {
        List<Object> out = new ArrayList<>();
        for (View v : views) out.add(v.getTag());
        return out;
    }

    /** True once some text view on the screen shows the text. */
    static boolean shows(Activity a, String text) {
        return !Host.views(root(a), TextView.class, t -> text.contentEquals(t.getText()) && t.isShown()).isEmpty();
    }

    /** Whether the result screen's star view shows the given (active) star. */
    static boolean lit(Activity results, int view, int activeStar) {
        return shadowOf(((ImageView) results.findViewById(view)).getDrawable()).getCreatedFromResId() == activeStar;
    }
}
