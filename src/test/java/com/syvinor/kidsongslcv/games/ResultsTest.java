package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.NavigationManager;

/** The result screen after a won round, and what its buttons do to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = DeviceFileObserver.class)
public class ResultsTest extends GameCase {

    /** Plays the easy matching round on the screen to its end. */
    private Activity win(Activity game) {
        List<ImageView> shadows = pictures(game, true);
        for (ImageView picture : pictures(game, false)) {
            Play.drag(host, picture, withTag(shadows, picture.getTag()));
            host.run(6000);
        }
        return results();
    }

    private static boolean lit(Activity results, int view, int activeStar) {
        return shadowOf(((ImageView) results.findViewById(view)).getDrawable()).getCreatedFromResId() == activeStar;
    }

    private static Set<Object> names(Activity game) {
        return new HashSet<>(tags(pictures(game, false)));
    }

    @Test
    public void starsClapAndTheButtonsReplayGoOnOrLeave() {
        Activity game = start("MATCHING", "EASY", "Ant", "Bee");
        host.run(1500);
        Set<Object> first = names(game);

        Activity results = win(game);
        assertFalse(Play.find(root(results), View.class, v -> v.getClass().getSimpleName().equals("ParticleField")).isEmpty());
        host.run(2500);
        assertTrue(lit(results, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(lit(results, R.id.id_centerstar, R.drawable.ic_centerstar_active));
        assertTrue(lit(results, R.id.id_rightstar, R.drawable.ic_rightstar_active));
        assertTrue(Play.heard(R.raw.clapsound));
        assertEquals(View.VISIBLE, results.findViewById(R.id.id_buttonslayout).getVisibility());

        // play again (2001): the same pictures, all silhouettes dark again
        results.findViewById(R.id.id_playagain).performClick();
        host.run(1500);
        assertEquals(game, host.top());
        assertEquals(first, names(game));
        assertEquals(4, pictures(game, true).size());

        // next (2002): other pictures
        win(game).findViewById(R.id.id_playnext).performClick();
        host.run(1500);
        assertEquals(game, host.top());
        Set<Object> second = names(game);
        assertEquals(4, second.size());
        assertTrue(java.util.Collections.disjoint(first, second));

        // back to the levels (2003): the game closes, a win for the pack screen
        win(game).findViewById(R.id.id_backtolevels).performClick();
        host.run(200);
        assertEquals(caller, host.top());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        // each won round left its stars in the level's record
        assertEquals(List.of(3, 3, 3), records("LGAME_G_MAT"));
    }

    @Test
    public void onlyTheStarsEarnedLightUp() {
        NavigationManager.getInstance().setCongratulation(caller, 2, true);
        host.run(3000);
        Activity two = host.top();
        assertTrue(two instanceof CongratulationActivity);
        assertTrue(lit(two, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(lit(two, R.id.id_centerstar, R.drawable.ic_centerstar_active));
        assertTrue(lit(two, R.id.id_rightstar, R.drawable.ic_rightstar));
        // the screen stays until a button is pressed; back does nothing
        two.onBackPressed();
        host.run(200);
        assertEquals(two, host.top());
        two.findViewById(R.id.id_backtolevels).performClick();
        host.run(200);
        assertEquals(caller, host.top());
        assertEquals(2003, shadowOf(two).getResultCode());

        NavigationManager.getInstance().setCongratulation(caller, 1, true);
        host.run(3000);
        Activity one = host.top();
        assertNotEquals(two, one);
        assertTrue(lit(one, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(lit(one, R.id.id_centerstar, R.drawable.ic_centerstar));
        assertTrue(lit(one, R.id.id_rightstar, R.drawable.ic_rightstar));
    }
}
