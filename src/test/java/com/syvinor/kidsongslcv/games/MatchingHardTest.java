package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.activity.MatchingGameActivity;
import com.syvinor.kidsongslcv.games.fragment.GameUpDialogFragment;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;

/**
 * Matching, hard: seven tiles over eight silhouettes, against a two-minute clock. The clock is a
 * thread that counts real seconds; where a rule needs less time left, the test starts the round
 * with that time already gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = DeviceFileObserver.class)
public class MatchingHardTest extends GameCase {

    private Activity startHard() {
        Activity game = start("MATCHING", "HARD", "Ant", "Bee", "Cat");
        assertEquals(MatchingGameActivity.class, game.getClass());
        return game;
    }

    /** Drags every tile still on the board onto its own silhouette. */
    private void matchAll(Activity game) {
        matchEach(host, pictures(game, false), pictures(game, true), 5000);
    }

    @Test
    public void tilesLockIntoTheirSilhouettesAndAWinGivesStarsByTimeLeft() {
        Activity game = startHard();
        host.run(4000);

        List<ImageView> tiles = pictures(game, false);
        List<ImageView> shadows = pictures(game, true);
        assertEquals(7, tiles.size());
        assertEquals(8, shadows.size());
        // the demo's pictures come first; every tile has its silhouette, and one silhouette is a decoy
        assertTrue(tags(tiles).containsAll(List.of("Ant", "Bee", "Cat")));
        assertEquals(7, new HashSet<>(tags(tiles)).size());
        assertTrue(tags(shadows).containsAll(tags(tiles)));
        assertEquals(8, new HashSet<>(tags(shadows)).size());

        // onto another silhouette: "uh-oh", and the tile slides back
        ImageView ant = withTag(tiles, "Ant");
        ImageView beeShadow = withTag(shadows, "Bee");
        float x = ant.getX(), y = ant.getY();
        Play.drag(host, ant, beeShadow);
        host.run(500);
        assertTrue(Play.heard(R.raw.womansays_uh_oh));
        assertEquals(x, ant.getX(), 1f);
        assertEquals(y, ant.getY(), 1f);
        assertNotNull(beeShadow.getColorFilter());

        // onto its own silhouette: it locks in, shows and says its name
        for (ImageView tile : tiles) {
            ImageView own = withTag(shadows, tile.getTag());
            matchShowsAndSays(host, game, tile, own, own, 3000);
        }

        Activity results = results();
        assertEquals(3, results.getIntent().getIntExtra("mNoOfStars", 0));
        assertTrue(results.getIntent().getBooleanExtra("mShowCongButtons", false));
        assertEquals(List.of(3), records("LGAME_G_MAT"));
    }

    @Test
    public void lessTimeLeftGivesFewerStars() {
        Activity game = startHard();
        // 75 s left (under 80 s) at the win gives two stars
        Host.setField(fragment(game), "mCountDownTime", 75_000L);
        host.run(4000);
        matchAll(game);
        Activity results = results();
        assertEquals(2, results.getIntent().getIntExtra("mNoOfStars", 0));

        // play again with 35 s left (under 40 s): one star
        Host.tapOnScreen(results.findViewById(R.id.id_playagain));
        host.run(200);
        assertEquals(game, host.top());
        Host.setField(fragment(game), "mCountDownTime", 35_000L);
        host.run(4000);
        matchAll(game);
        assertEquals(1, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void timeRunningOutShowsTheTimeUpDialog() {
        Activity game = startHard();
        Fragment hard = fragment(game);
        Host.setField(hard, "mCountDownTime", 2_000L);
        host.run(4000);
        assertTrue(Play.runUntil(host, 60_000, () -> timeUp(hard) != null));
        assertTrue(Play.heard(R.raw.gametimesup));

        // play again: a new round with the full time
        host.run(100);
        Host.tapOnScreen(timeUp(hard).getView().findViewById(R.id.id_playagain));
        host.run(4500);
        assertNull(timeUp(hard));
        assertEquals(7, pictures(game, false).size());
        // the clock counts real seconds: a little under two minutes left
        assertFalse(Host.views(root(game), TextView.class, t -> t.getText().toString().matches("01:5\\d")).isEmpty());

        // running out again, back to the levels closes the game
        Host.setField(hard, "mCountDownTime", 1_000L);
        assertTrue(Play.runUntil(host, 60_000, () -> timeUp(hard) != null));
        host.run(100);
        Host.tapOnScreen(timeUp(hard).getView().findViewById(R.id.id_backtolevels));
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(game).getResultCode());
    }

    @Test
    public void leavingDuringAMatchLeavesTheTilesDraggableOnReturn() {
        Activity game = startHard();
        host.run(4000);
        List<ImageView> tiles = pictures(game, false);
        List<ImageView> shadows = pictures(game, true);
        Play.drag(host, withTag(tiles, "Ant"), withTag(shadows, "Ant"));
        // the match is still playing out when the app is left
        host.run(2500);
        host.leaveAndReturn();
        Host.alert(game).getView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        host.run(300);

        ImageView bee = withTag(tiles, "Bee");
        Play.drag(host, bee, withTag(shadows, "Bee"));
        host.run(5000);
        assertNull(bee.getParent());
    }

    private static GameUpDialogFragment timeUp(Fragment hard) {
        return (GameUpDialogFragment) hard.getChildFragmentManager().findFragmentByTag("GameUpDialogFragment");
    }

    @Test
    public void leavingAndComingBackAsksToResume() throws InterruptedException {
        Activity game = startHard();
        Fragment hard = fragment(game);
        assertTrue(Play.runUntil(host, 60_000, () -> (long) Host.field(hard, "mCountDownPauseTime") > 0));
        host.leaveAndReturn();
        long left = (long) Host.field(hard, "mCountDownPauseTime");
        assertNotNull(Host.alert(game));
        assertEquals(10008, Host.alert(game).getScreenResultCode());
        // the clock waits for the answer
        Thread.sleep(1500);
        host.run(500);
        assertEquals(left, (long) Host.field(hard, "mCountDownPauseTime"));

        // yes: the clock goes on from where it stopped
        Host.alert(game).getView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        host.run(300);
        assertNull(Host.alert(game));
        assertTrue(Play.runUntil(host, 60_000, () -> (long) Host.field(hard, "mCountDownPauseTime") < left));
        assertTrue((long) Host.field(hard, "mCountDownPauseTime") >= left - 3000);

        // leaving again asks again; no closes the game
        host.leaveAndReturn();
        assertEquals(10008, Host.alert(game).getScreenResultCode());
        Host.alert(game).getView().findViewById(R.id.id_active_internet_connect_btn1).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());

        // the next game asks too
        Activity next = startHard();
        host.run(5000);
        host.leaveAndReturn();
        assertNotNull(Host.alert(next));
        Host.alert(next).getView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        host.run(200);
    }
}
