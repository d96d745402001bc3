/*
 * Drives the app from its start to a pack screen chosen by game type, opens that screen's demo
 * level and plays it through views found in the layout, checking what each game shows, plays and
 * scores. Before each test a stub server starts, Robolectric's choreographer is paused, a Host is
 * built, Play starts listening and a PackScreenPath is built on that Host; the server stops after
 * each test. Every wait is an explicit host.run or Play.runUntil step with a bound in
 * milliseconds.
 */
package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.blurview.BlurLayout;
import com.syvinor.kidsongslcv.games.activity.MatchingGameActivity;
import com.syvinor.kidsongslcv.games.activity.MemoryGameActivity;
import com.syvinor.kidsongslcv.games.fragment.EasyGameFragment;
import com.syvinor.kidsongslcv.games.fragment.MemoryGameFragment;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.resources.ResourceIds;
import stubserver.StubServer;

/** The games the learning data offers (the levels of "Animal Games"), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi", shadows = DeviceFileObserver.class)
public class GamesFromStartTest {
    /**
     * A fresh stub server per test, started first in start() and stopped in stop().
     */
    private StubServer server;
    private Host host;
    private PackScreenPath path;

    @Before
    public void start() {
        server = StubServer.start();
        // Paused before the Host is made, so frame callbacks of every screen it opens are queued
        // rather than run at once.
        ShadowChoreographer.setPaused(true);
        host = new Host();
        // Called before any screen opens, ahead of the Play.heard and Play.sounds checks the tests
        // make later.
        Play.listen();
        path = new PackScreenPath(host);
    }

    @After
    public void stop() {
        // JUnit runs this after a failing test too, so a failure does not leave the server running
        // into the next test.
        server.stop();
    }

    @Test
    public void matchingEasyPicturesDropOntoTheirSilhouettes() {
        FragmentActivity packScreen = path.packScreen("MATCHING");
        Activity game = path.playDemo(packScreen);
        assertEquals(MatchingGameActivity.class, game.getClass());
        assertTrue(GameCase.fragment(game) instanceof EasyGameFragment);
        // Gives the round 1500 ms before its pictures are read, the same wait the other game tests
        // use before a round takes touches.
        host.run(1500);

        // false gives the draggable pictures, true the silhouettes.
        List<ImageView> pictures = GameCase.pictures(game, false);
        List<ImageView> shadows = GameCase.pictures(game, true);
        assertEquals(4, pictures.size());
        // Compared as sets: the same tags appear on pictures and silhouettes, whatever their
        // order.
        assertEquals(new HashSet<>(GameCase.tags(pictures)), new HashSet<>(GameCase.tags(shadows)));
        for (ImageView picture : pictures) {
            ImageView own = GameCase.withTag(shadows, picture.getTag());
            // own is both the drop target and the view expected to show the match; each match gets
            // up to 3000 ms.
            GameCase.matchShowsAndSays(host, game, picture, own, own, 3000);
        }
        // A round with no wrong drop ends with three stars; the default 0 makes a missing extra
        // fail.
        assertEquals(3, GameCase.results(host).getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void memoryEasyCardsShowTurnDownShuffleAndEqualPairsStay() {
        Activity game = path.playDemo(path.packScreen("MEMORY"));
        assertEquals(MemoryGameActivity.class, game.getClass());

        // shown face up first: three pairs
        assertTrue(Play.runUntil(host, 6000, () -> Cards.cards(game).size() == 6 && Cards.cards(game).stream().allMatch(Cards::faceUp)));
        List<RelativeLayout> cards = Cards.cards(game);
        List<String> names = Cards.names(cards);
        assertEquals(3, new HashSet<>(names).size());
        // With the line above: three distinct names, each on exactly two cards.
        for (String n : names) assertEquals(2, Collections.frequency(names, n));

        // turned down, then shuffled
        assertTrue(Play.runUntil(host, 6000, () -> cards.stream().noneMatch(Cards::faceUp)));
        // a card face down shows its back, in another colour than the board's
        assertNotEquals(colour(cards.get(0).getBackground()), colour(((ImageView) game.findViewById(R.id.bg_image)).getDrawable()));
        List<Float> before = new ArrayList<>();
        for (RelativeLayout c : cards) before.add(c.getX());
        boolean moved = false;
        // Steps 100 ms at a time, at most 40 steps (4000 ms), until the first card takes clicks;
        // moved is OR-ed at every step, so a card that leaves its place and comes back still
        // counts as moved.
        for (int i = 0; i < 40 && shadowOf(cards.get(0)).getOnClickListener() == null; i++) {
            host.run(100);
            for (int k = 0; k < cards.size(); k++) moved |= cards.get(k).getX() != before.get(k);
        }
        assertTrue(moved);
        Cards.dealt(host, game);

        // two different cards turn back down
        RelativeLayout a = cards.get(0);
        String name = Cards.name(a);
        // The first card whose name differs from a's, so the two turned cards cannot be a pair.
        RelativeLayout other = cards.stream().filter(c -> !Cards.name(c).equals(name)).findFirst().get();
        Cards.miss(host, game, a, other);
        assertTrue(Play.heard(R.raw.dingwrong));
        assertEquals(6, Cards.cards(game).size());

        // an equal pair stays up over a blurred board, says its name and flies off
        Cards.turn(host, a, Cards.card(cards, name, a));
        // Up to 3000 ms for a BlurLayout to appear anywhere under the game's root view.
        assertTrue(Play.runUntil(host, 3000, () -> !Host.views(GameCase.root(game), BlurLayout.class, v -> true).isEmpty()));
        BlurLayout blur = Host.views(GameCase.root(game), BlurLayout.class, v -> true).get(0);
        // Only the blur's direct children count, and they must be exactly the two cards of the
        // pair.
        assertEquals(List.of(name, name), Cards.names(Host.views(blur, RelativeLayout.class, v -> v.getParent() == blur)));
        assertTrue(Play.runUntil(host, 5000, () -> Play.heardFile(name + ".mp3")));
        assertTrue(Play.runUntil(host, 5000, () -> Host.views(GameCase.root(game), BlurLayout.class, v -> true).isEmpty()));
        assertEquals(4, Cards.cards(game).size());
        assertFalse(Cards.names(Cards.cards(game)).contains(name));
        // mFirstCard back to null means the next tap starts a new pair rather than completing this
        // one.
        assertTrue(Play.runUntil(host, 1000, () -> Host.field(GameCase.fragment(game), "mFirstCard") == null));

        Cards.matchAll(host, game);
        // one miss: three stars
        assertEquals(3, GameCase.results(host).getIntent().getIntExtra("mNoOfStars", 0));
    }

    /** The colour at the middle of a picture. */
    private static int colour(Drawable picture) {
        // The cast fails with ClassCastException unless the drawable is a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) picture).getBitmap();
        // Integer division picks the centre pixel, e.g. a 101 by 51 bitmap is read at (50, 25).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void eachLevelOpensItsGameAndTheTimedOneRunsOutIntoTimeUp() {
        FragmentActivity packScreen = path.packScreen("MEMORY");
        // Level title to opened fragment; the assertEquals with Map.of below compares contents,
        // not order.
        Map<String, String> opened = new LinkedHashMap<>();
        Activity game = null;
        // Seven levels: the first opened directly, each later one reached by going back and
        // pressing next on the pack screen.
        for (int i = 0; i < 7; i++) {
            if (game != null) {
                game.findViewById(R.id.id_backbutton).performClick();
                host.run(500);
                // Back from the game must land on the same pack screen instance, where next moves
                // to the following level.
                assertEquals(packScreen, host.top());
                packScreen.findViewById(ResourceIds.next).performClick();
                host.run(1000);
            }
            // Read before playDemo, so the title belongs to the game this pass opens.
            LActGameObj level = PackScreenPath.demoGame(packScreen);
            game = path.playDemo(packScreen);
            host.run(1500);
            Object scene = GameCase.fragment(game);
            // Memory levels add their mSelectedLevel, e.g. "MemoryGameFragment EASY", since they
            // share one fragment class.
            opened.put(level.getTitle(), scene.getClass().getSimpleName()
                    + (scene instanceof MemoryGameFragment ? " " + Host.field(scene, "mSelectedLevel") : ""));
            if (scene instanceof MemoryGameFragment) {
                // every card, once dealt, lies wholly on the screen
                Cards.dealt(host, game);
                // With the w800dp-h450dp mdpi qualifiers the density is 1, so the screen is 800 by
                // 450 pixels and a card 100 wide at x 700 just fits.
                DisplayMetrics screen = game.getResources().getDisplayMetrics();
                for (RelativeLayout card : Cards.cards(game)) {
                    int[] at = new int[2];
                    card.getLocationOnScreen(at);
                    // The message carries the level title and the card's position, so a failure
                    // shows which card left the screen.
                    assertTrue(level.getTitle() + ": card at " + at[0] + "," + at[1], card.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + card.getWidth() <= screen.widthPixels && at[1] + card.getHeight() <= screen.heightPixels);
                }
            }
        }
        assertEquals(Map.of("Memory", "MemoryGameFragment EASY", "Matching", "EasyGameFragment",
                "Memory Medium", "MemoryGameFragment MEDIUM", "Matching Medium", "MatchGameFragment",
                "Memory Hard", "MemoryGameFragment HARD", "Matching Hard", "MatchingGameHardFragment",
                "Memory Extreme", "MemoryGameFragment EXTREME"), opened);

        // the last level, memory extreme, has two minutes from the dealing awaited above
        host.run(121_000);
        // The time-up dialog is looked up by tag on the activity's support fragment manager.
        assertNotNull(((FragmentActivity) game).getSupportFragmentManager().findFragmentByTag("GameUpDialogFragment"));
    }

    /** Plays the easy matching round on the screen to its end. */
    private Activity win(Activity game) {
        GameCase.matchEach(host, GameCase.pictures(game, false), GameCase.pictures(game, true), 6000);
        return GameCase.results(host);
    }

    @Test
    public void resultsShowStarsAndTheirButtonsReplayGoOnOrLeave() {
        FragmentActivity packScreen = path.packScreen("MATCHING");
        Activity game = path.playDemo(packScreen);
        host.run(1500);
        // Tags of the first round, kept for the replay and next-round comparisons below.
        Set<Object> first = new HashSet<>(GameCase.tags(GameCase.pictures(game, false)));

        // three stars bounce in one after the other, with particles and a clap
        Activity results = win(game);
        assertFalse(Host.views(GameCase.root(results), View.class, v -> v.getClass().getSimpleName().equals("ParticleField")).isEmpty());
        host.run(2500);
        assertTrue(GameCase.lit(results, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(GameCase.lit(results, R.id.id_centerstar, R.drawable.ic_centerstar_active));
        assertTrue(GameCase.lit(results, R.id.id_rightstar, R.drawable.ic_rightstar_active));
        assertTrue(Play.heard(R.raw.clapsound));
        assertEquals(View.VISIBLE, results.findViewById(R.id.id_buttonslayout).getVisibility());

        // play again (2001): the same pictures, every silhouette dark again
        Host.tapOnScreen(results.findViewById(R.id.id_playagain));
        host.run(1500);
        // Play again stays in the same game activity instead of opening a new one.
        assertEquals(game, host.top());
        assertEquals(first, new HashSet<>(GameCase.tags(GameCase.pictures(game, false))));
        assertEquals(4, GameCase.pictures(game, true).size());

        // next (2002): other pictures
        Host.tapOnScreen(win(game).findViewById(R.id.id_playnext));
        host.run(1500);
        assertEquals(game, host.top());
        Set<Object> second = new HashSet<>(GameCase.tags(GameCase.pictures(game, false)));
        assertEquals(4, second.size());
        // No tag is shared with the first round.
        assertTrue(Collections.disjoint(first, second));

        // back to the levels (2003): the game closes as won, and the pack screen moves on to its next level
        Host.tapOnScreen(win(game).findViewById(R.id.id_backtolevels));
        host.run(200);
        assertEquals(packScreen, host.top());
        // RESULT_OK here, where back from a game in the other tests gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        // Polls up to 3000 ms for the pack screen's demo game type to become MEMORY, the level
        // after easy matching.
        assertTrue(Play.runUntil(host, 3000, () -> "MEMORY".equals(PackScreenPath.demoGameType(packScreen))));
        // each won round left its stars in the level's record
        assertEquals(List.of(3, 3, 3), GameCase.records("LGAME_G_MAT"));
    }
}
