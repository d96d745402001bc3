package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.blurview.BlurLayout;
import com.syvinor.kidsongslcv.games.activity.MemoryGameActivity;
import com.syvinor.kidsongslcv.games.fragment.GameUpDialogFragment;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Find the pair: cards shown, turned down and shuffled, then turned two at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = DeviceFileObserver.class)
public class MemoryGameTest extends GameCase {

    /** The cards still on the board: a picture (tagged with its name) over a label. */
    private static List<RelativeLayout> cards(Activity game) {
        return Play.find(root(game), RelativeLayout.class, v -> v.getChildCount() == 2 && v.getChildAt(0) instanceof ImageView
                && v.getChildAt(0).getTag() instanceof String && v.getParent() != null && !(v.getParent() instanceof BlurLayout));
    }

    private static String name(RelativeLayout card) {
        return (String) card.getChildAt(0).getTag();
    }

    private static boolean faceUp(RelativeLayout card) {
        return card.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static RelativeLayout card(List<RelativeLayout> cards, String name, RelativeLayout not) {
        for (RelativeLayout c : cards) if (c != not && name(c).equals(name)) return c;
        throw new AssertionError("no card " + name);
    }

    /** Turns the two cards, one after the other, and waits until both show their faces. */
    private void turn(RelativeLayout a, RelativeLayout b) {
        a.performClick();
        host.run(300);
        b.performClick();
        assertTrue(Play.runUntil(host, 5000, () -> faceUp(a) && faceUp(b)));
    }

    /** Turns two different cards and waits until they are face down again and new picks count. */
    private void miss(Activity game, RelativeLayout a, RelativeLayout b) {
        turn(a, b);
        assertTrue(Play.runUntil(host, 5000, () -> !faceUp(a) && !faceUp(b)));
        assertTrue(Play.runUntil(host, 1000, () -> get(fragment(game), "mFirstCard") == null));
    }

    /** Turns an equal pair and waits until it has flown off the board. */
    private void match(Activity game, RelativeLayout a) {
        List<RelativeLayout> cards = cards(game);
        turn(a, card(cards, name(a), a));
        assertTrue(Play.runUntil(host, 15_000, () -> cards(game).size() == cards.size() - 2
                && Play.find(root(game), BlurLayout.class, v -> true).isEmpty()));
        assertTrue(Play.runUntil(host, 1000, () -> get(fragment(game), "mFirstCard") == null));
    }

    /** Turns every pair still on the board. */
    private void matchAll(Activity game) {
        while (!cards(game).isEmpty()) match(game, cards(game).get(0));
    }

    /** Waits for the cards to be shown, turned down and shuffled. */
    private void dealt(Activity game) {
        assertTrue(Play.runUntil(host, 15_000, () -> get(fragment(game), "mCardsList") != null && !cards(game).isEmpty()
                && shadowOf(cards(game).get(0)).getOnClickListener() != null));
    }

    @Test
    public void cardsShowTurnDownShuffleAndEqualPairsStay() {
        Activity game = start("MEMORY", "EASY", "Ant", "Bee", "Cat");
        assertEquals(MemoryGameActivity.class, game.getClass());

        // shown face up first
        assertTrue(Play.runUntil(host, 6000, () -> cards(game).size() == 6 && cards(game).stream().allMatch(c -> faceUp(c))));
        List<RelativeLayout> cards = cards(game);
        assertEquals(List.of("Ant", "Ant", "Bee", "Bee", "Cat", "Cat"), names(cards).stream().sorted().toList());

        // turned down, then shuffled
        assertTrue(Play.runUntil(host, 6000, () -> cards.stream().noneMatch(c -> faceUp(c))));
        List<Float> before = new ArrayList<>();
        for (RelativeLayout c : cards) before.add(c.getX());
        boolean moved = false;
        for (int i = 0; i < 40 && shadowOf(cards.get(0)).getOnClickListener() == null; i++) {
            host.run(100);
            for (int k = 0; k < cards.size(); k++) moved |= cards.get(k).getX() != before.get(k);
        }
        assertTrue(moved);
        dealt(game);

        // two different cards turn back down
        RelativeLayout ant = card(cards, "Ant", null);
        RelativeLayout bee = card(cards, "Bee", null);
        miss(game, ant, bee);
        assertTrue(Play.heard(R.raw.dingwrong));
        assertEquals(6, cards(game).size());

        // an equal pair stays up, over a blurred board, says its name and flies off
        turn(ant, card(cards, "Ant", ant));
        assertTrue(Play.runUntil(host, 3000, () -> !Play.find(root(game), BlurLayout.class, v -> true).isEmpty()));
        List<BlurLayout> blur = Play.find(root(game), BlurLayout.class, v -> true);
        assertEquals(1, blur.size());
        assertEquals(List.of("Ant", "Ant"), names(Play.find(blur.get(0), RelativeLayout.class, v -> v.getParent() == blur.get(0))));
        assertTrue(Play.runUntil(host, 5000, () -> Play.heardFile("Ant.mp3")));
        assertTrue(Play.runUntil(host, 5000, () -> Play.find(root(game), BlurLayout.class, v -> true).isEmpty()));
        assertEquals(4, cards(game).size());
        assertFalse(names(cards(game)).contains("Ant"));
        assertTrue(Play.runUntil(host, 1000, () -> get(fragment(game), "mFirstCard") == null));

        matchAll(game);
        // one miss: three stars
        assertEquals(3, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    private static List<String> names(List<RelativeLayout> cards) {
        List<String> out = new ArrayList<>();
        for (RelativeLayout c : cards) out.add(name(c));
        return out;
    }

    @Test
    public void missesCostStarsAndNextBringsNewPictures() {
        Activity game = start("MEMORY", "MEDIUM", "Ant", "Bee", "Cat", "Dog");
        dealt(game);
        List<RelativeLayout> cards = cards(game);
        assertEquals(8, cards.size());
        RelativeLayout ant = card(cards, "Ant", null);
        RelativeLayout bee = card(cards, "Bee", null);
        for (int i = 0; i < 5; i++) miss(game, ant, bee);
        matchAll(game);
        // five misses on MEDIUM: two stars
        Activity results = results();
        assertEquals(2, results.getIntent().getIntExtra("mNoOfStars", 0));

        results.findViewById(R.id.id_playnext).performClick();
        host.run(200);
        assertEquals(game, host.top());
        dealt(game);
        List<String> next = names(cards(game));
        assertEquals(8, next.size());
        assertEquals(4, new HashSet<>(next).size());
        for (String n : List.of("Ant", "Bee", "Cat", "Dog")) assertFalse(next.contains(n));

        // back leaves the game; one pair made, so one star is kept
        match(game, cards(game).get(0));
        Object memory = fragment(game);
        game.findViewById(R.id.id_backbutton).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
        assertEquals(1, get(memory, "mNoOfStars"));
        // the won round and the left one are both in the records
        assertEquals(List.of(1, 2), records("LGAME_G_MEM"));
    }

    private static GameUpDialogFragment timeUp(Activity game) {
        return (GameUpDialogFragment) ((FragmentActivity) game).getSupportFragmentManager().findFragmentByTag("GameUpDialogFragment");
    }

    /** The eight segments of the extreme time bar, in time order (first empties last). */
    private static List<ImageView> bar(Activity game) {
        RelativeLayout seek = (RelativeLayout) get(fragment(game), "mSeekRelative");
        List<ImageView> out = new ArrayList<>();
        for (int i = 0; i < seek.getChildCount(); i++) out.add((ImageView) seek.getChildAt(i));
        return out;
    }

    @Test
    public void extremeTimeBarRunsOutIntoTheTimeUpDialog() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        dealt(game);
        assertEquals(12, cards(game).size());
        assertEquals(8, bar(game).size());

        // after a minute the later half of the bar is empty
        host.run(60_000);
        assertEquals(0f, bar(game).get(7).getScaleX(), 0.01f);
        assertEquals(0f, bar(game).get(4).getScaleX(), 0.01f);
        assertEquals(1f, bar(game).get(2).getScaleX(), 0.01f);
        assertNull(timeUp(game));

        host.run(61_000);
        assertNotNull(timeUp(game));
        assertTrue(Play.heard(R.raw.gametimesup));

        // play again: new cards and a full bar
        timeUp(game).getView().findViewById(R.id.id_playagain).performClick();
        host.run(200);
        dealt(game);
        assertNull(timeUp(game));
        assertEquals(12, cards(game).size());
        assertEquals(1f, bar(game).get(7).getScaleX(), 0.01f);
    }

    @Test
    public void extremeStarsFollowTheTimeLeftAndTheLastPairTurnsItself() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        dealt(game);
        // fifty seconds go by before the first pair
        host.run(50_000);
        for (int pair = 0; pair < 5; pair++) match(game, cards(game).get(0));
        // the last pair turns up and says its name by itself
        List<RelativeLayout> last = cards(game);
        assertEquals(2, last.size());
        assertTrue(Play.runUntil(host, 3000, () -> faceUp(last.get(0)) && faceUp(last.get(1))));
        host.run(300);
        assertTrue(Play.heardFile(name(last.get(0)) + ".mp3"));
        // about seventy seconds left: two stars
        assertEquals(2, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void extremeLeavingAndComingBackAsksToResume() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        host.run(20_000);
        long before = (long) get(fragment(game), "mCountdownPauseTime");
        host.leaveAndReturn();
        host.run(5000);
        assertNotNull(prompt(game));
        assertEquals(10007, prompt(game).getScreenResultCode());
        // the clock waits for the answer
        assertEquals(before, (long) get(fragment(game), "mCountdownPauseTime"));

        // yes: the clock goes on from there
        prompt(game).getView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        host.run(3000);
        assertNull(prompt(game));
        long after = (long) get(fragment(game), "mCountdownPauseTime");
        assertTrue(after < before && after > before - 4000);

        // no: the game closes
        host.leaveAndReturn();
        prompt(game).getView().findViewById(R.id.id_active_internet_connect_btn1).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
    }
}
