/*
 * Plays memory levels opened through GameCase.start with a given list of demo names, turning cards
 * through the Cards helpers. The tests cover how misses and the time left set the stars, the next
 * round's fresh pictures, what back keeps, the extreme level's eight-segment time bar running into
 * the time-up dialog, and the resume question after the app is left and returned to. The time-up
 * dialog is found on the activity's own support fragment manager, and the extreme clock is read
 * from the fragment's mCountdownPauseTime field.
 */
package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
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

    @Test
    public void missesCostStarsAndNextBringsNewPictures() {
        Activity game = start("MEMORY", "MEDIUM", "Ant", "Bee", "Cat", "Dog");
        // Cards are listed only after the deal is over.
        Cards.dealt(host, game);
        List<RelativeLayout> cards = Cards.cards(game);
        // Four demo names give eight cards, two per name.
        assertEquals(8, cards.size());
        RelativeLayout ant = Cards.card(cards, "Ant", null);
        RelativeLayout bee = Cards.card(cards, "Bee", null);
        // The same Ant and Bee cards are missed five times in a row.
        for (int i = 0; i < 5; i++) Cards.miss(host, game, ant, bee);
        Cards.matchAll(host, game);
        // five misses on MEDIUM: two stars
        Activity results = results();
        assertEquals(2, results.getIntent().getIntExtra("mNoOfStars", 0));

        Host.tapOnScreen(results.findViewById(R.id.id_playnext));
        host.run(200);
        assertEquals(game, host.top());
        Cards.dealt(host, game);
        List<String> next = Cards.names(Cards.cards(game));
        // Still eight cards over four names, none of them from the first round's demo.
        assertEquals(8, next.size());
        assertEquals(4, new HashSet<>(next).size());
        for (String n : List.of("Ant", "Bee", "Cat", "Dog")) assertFalse(next.contains(n));

        // back leaves the game; one pair made, so one star is kept
        Cards.match(host, game, Cards.cards(game).get(0));
        Object memory = fragment(game);
        game.findViewById(R.id.id_backbutton).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
        // mNoOfStars is read from the fragment captured before back, since the game is finishing
        // afterwards.
        assertEquals(1, Host.<Object>field(memory, "mNoOfStars"));
        // the won round and the left one are both in the records
        assertEquals(List.of(1, 2), records("LGAME_G_MEM"));
    }

    @Test
    public void hardWinWithoutMissesGivesThreeStars() {
        Activity game = start("MEMORY", "HARD", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        Cards.dealt(host, game);
        // Five pairs, each started from whichever card is first in the list at that moment.
        for (int pair = 0; pair < 5; pair++) Cards.match(host, game, Cards.cards(game).get(0));
        // no miss: three stars
        assertEquals(3, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    private static GameUpDialogFragment timeUp(Activity game) {
        // Looked up by tag on the activity's support fragment manager; null while no dialog is
        // shown.
        return (GameUpDialogFragment) ((FragmentActivity) game).getSupportFragmentManager().findFragmentByTag("GameUpDialogFragment");
    }

    /** The eight segments of the extreme time bar, in time order (first empties last). */
    private static List<ImageView> bar(Activity game) {
        // Each child of mSeekRelative is one segment; a child that is not an ImageView makes the
        // cast fail.
        RelativeLayout seek = (RelativeLayout) Host.field(fragment(game), "mSeekRelative");
        List<ImageView> out = new ArrayList<>();
        for (int i = 0; i < seek.getChildCount(); i++) out.add((ImageView) seek.getChildAt(i));
        return out;
    }

    @Test
    public void extremeTimeBarRunsOutIntoTheTimeUpDialog() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        Cards.dealt(host, game);
        // Six demo names give twelve cards.
        assertEquals(12, Cards.cards(game).size());
        assertEquals(8, bar(game).size());

        // after a minute the later half of the bar is empty
        host.run(60_000);
        assertEquals(0f, bar(game).get(7).getScaleX(), 0.01f);
        assertEquals(0f, bar(game).get(4).getScaleX(), 0.01f);
        // Index 2 is still full, within 0.01, after 60000 ms.
        assertEquals(1f, bar(game).get(2).getScaleX(), 0.01f);
        assertNull(timeUp(game));

        // 61000 ms more makes 121000 ms since the deal, past the two minutes.
        host.run(61_000);
        assertNotNull(timeUp(game));
        assertTrue(Play.heard(R.raw.gametimesup));

        // play again: new cards and a full bar
        Host.tapOnScreen(timeUp(game).getView().findViewById(R.id.id_playagain));
        host.run(200);
        Cards.dealt(host, game);
        assertNull(timeUp(game));
        assertEquals(12, Cards.cards(game).size());
        // The last segment, empty before, is full again.
        assertEquals(1f, bar(game).get(7).getScaleX(), 0.01f);
    }

    @Test
    public void extremeStarsFollowTheTimeLeftAndTheLastPairTurnsItself() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        Cards.dealt(host, game);
        // fifty seconds go by before the first pair
        host.run(50_000);
        // Five pairs made after the 50 s, leaving two cards.
        for (int pair = 0; pair < 5; pair++) Cards.match(host, game, Cards.cards(game).get(0));
        // the last pair turns up and says its name by itself
        List<RelativeLayout> last = Cards.cards(game);
        assertEquals(2, last.size());
        // Up to 3000 ms for both remaining cards to be face up without a tap.
        assertTrue(Play.runUntil(host, 3000, () -> Cards.faceUp(last.get(0)) && Cards.faceUp(last.get(1))));
        host.run(300);
        // The name is read from the card itself, since the test does not pick which pair is last.
        assertTrue(Play.heardFile(Cards.name(last.get(0)) + ".mp3"));
        // about seventy seconds left: two stars
        assertEquals(2, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void extremeLeavingAndComingBackAsksToResume() {
        Activity game = start("MEMORY", "EXTREME", "Ant", "Bee", "Cat", "Dog", "Duck", "Fish");
        // The pause time is read 20000 ms into the round.
        host.run(20_000);
        long before = (long) Host.field(fragment(game), "mCountdownPauseTime");
        host.leaveAndReturn();
        // 5000 ms pass with the question open.
        host.run(5000);
        assertNotNull(Host.alert(game));
        assertEquals(10007, Host.alert(game).getScreenResultCode());
        // the clock waits for the answer
        assertEquals(before, (long) Host.field(fragment(game), "mCountdownPauseTime"));

        // yes: the clock goes on from there
        Host.alert(game).getView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        host.run(3000);
        assertNull(Host.alert(game));
        // After yes and 3000 ms the value has dropped, but by less than 4000 ms.
        long after = (long) Host.field(fragment(game), "mCountdownPauseTime");
        assertTrue(after < before && after > before - 4000);

        // no: the game closes
        host.leaveAndReturn();
        // This time the first button is pressed, and the game must finish within 200 ms.
        Host.alert(game).getView().findViewById(R.id.id_active_internet_connect_btn1).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
    }
}
