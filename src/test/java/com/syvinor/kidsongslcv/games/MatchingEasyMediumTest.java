/*
 * Opens the matching levels through GameCase.start with the Ant and Bee demo and plays them by
 * dragging: easy drops pictures onto silhouettes, medium drags from circle to circle. The tests
 * check where a wrong or empty drop leaves things, the sounds, the stars a round ends with, what
 * back keeps in the level's record, and the help line's hand with its help_line preference.
 */
package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CircleItemView;
import com.syvinor.kidsongslcv.games.fragment.EasyGameFragment;
import com.syvinor.kidsongslcv.games.fragment.MatchGameFragment;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;
import com.syvinor.kidsongslcv.learning.customview.HelpLineView;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/** Matching, easy (pictures dropped onto silhouettes) and medium (lines drawn between circles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = DeviceFileObserver.class)
public class MatchingEasyMediumTest extends GameCase {

    /**
     * Draggable circles: attached to a parent and holding a touch listener, so a circle taken off
     * the board drops out of a later call.
     */
    private static List<CircleItemView> items(Activity game) {
        return Host.views(root(game), CircleItemView.class, v -> v.getParent() != null && shadowOf(v).getOnTouchListener() != null);
    }

    private static List<CircleItemView> silhouettes(Activity game) {
        // Silhouettes are the circles whose second child, an ImageView, carries a colour filter;
        // another kind of child at index 1 makes the cast fail.
        return Host.views(root(game), CircleItemView.class, v -> ((ImageView) v.getChildAt(1)).getColorFilter() != null);
    }

    /** The round of the level, with the Ant and Bee demo, once it takes touches. */
    private Activity ready(String mode) {
        Activity game = start("MATCHING", mode, "Ant", "Bee");
        // 1500 ms, the same wait the medium test below makes in two steps (1100 then 400).
        host.run(1500);
        return game;
    }

    @Test
    public void mediumLinesJoinItemsToTheirSilhouettes() {
        Activity game = start("MATCHING", "MEDIUM", "Ant", "Bee");
        assertTrue(fragment(game) instanceof MatchGameFragment);
        host.run(1100);
        // until the first right line a hand shows the way
        assertEquals(1, Host.views(root(game), HelpLineView.class, v -> true).size());
        host.run(400);

        List<CircleItemView> items = items(game);
        List<CircleItemView> shadows = silhouettes(game);
        // Five circles, although the demo names only two.
        assertEquals(5, items.size());
        assertEquals(new HashSet<>(tags(items)), new HashSet<>(tags(shadows)));

        for (CircleItemView item : items) {
            CircleItemView own = withTag(shadows, item.getTag());
            // the next line can start once the match has played out
            matchShowsAndSays(host, game, item, own, (ImageView) own.getChildAt(1), 4500);
        }
        assertTrue(Host.views(root(game), HelpLineView.class, v -> true).isEmpty());
        // Every line right at the first try: three stars.
        assertEquals(3, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void easyDropsElsewhereSlideBackAndWrongOnesCostStars() {
        // the pack lacks the ant's sound: the ant still matches, silently
        new File(pack.folder, "Audio/Ant.mp3").delete();
        Activity game = ready("EASY");
        List<ImageView> pictures = pictures(game, false);
        List<ImageView> shadows = pictures(game, true);
        ImageView ant = withTag(pictures, "Ant");
        float x = ant.getX(), y = ant.getY();

        // dropped on the empty board: back to its place, no "uh-oh"
        Play.drag(host, ant, withTag(pictures, "Bee"));
        host.run(500);
        assertEquals(x, ant.getX(), 1f);
        assertEquals(y, ant.getY(), 1f);
        assertFalse(Play.heard(R.raw.womansays_uh_oh));

        // four drops on another picture's silhouette: "uh-oh" and back each time
        ImageView beeShadow = withTag(shadows, "Bee");
        for (int i = 0; i < 4; i++) {
            Play.drag(host, ant, beeShadow);
            host.run(500);
            assertEquals(x, ant.getX(), 1f);
            // The Bee silhouette keeps its filter: a wrong drop does not uncover it.
            assertNotNull(beeShadow.getColorFilter());
        }
        // Exactly four uh-ohs among the recorded sounds, one per wrong drop and none from the drop
        // onto the picture.
        assertEquals(4, Play.sounds.stream().filter(s -> s.equals(Play.raw(R.raw.womansays_uh_oh))).count());

        matchEach(host, pictures, shadows, 6000);
        // four misses: two stars
        assertEquals(2, results().getIntent().getIntExtra("mNoOfStars", 0));
    }

    @Test
    public void backLeavesEasyWithStarsForTheMatchesMade() {
        Activity game = ready("EASY");
        // Only the first two pictures are matched; all silhouettes are passed so each finds its
        // own.
        matchEach(host, pictures(game, false).subList(0, 2), pictures(game, true), 6000);
        game.findViewById(R.id.id_backbutton).performClick();
        host.run(200);
        assertTrue(game.isFinishing() || game.isDestroyed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
        assertTrue(Play.heard(R.raw.game_click_game_home));
        // two matches and no miss: two stars, kept in the level's record
        assertEquals(2, ((EasyGameFragment) Host.field(game, "myFragment")).mNoOfStars);
        assertEquals(List.of(2), records("LGAME_G_MAT"));
    }

    @Test
    public void mediumWrongLinesCostStarsAndTheHandStopsAfterARightLine() {
        Activity game = ready("MEDIUM");
        List<CircleItemView> items = items(game);
        List<CircleItemView> shadows = silhouettes(game);
        CircleItemView ant = withTag(items, "Ant");
        CircleItemView beeShadow = withTag(shadows, "Bee");
        for (int i = 0; i < 5; i++) {
            Play.drag(host, ant, beeShadow);
            host.run(300);
        }
        assertEquals(5, Play.sounds.stream().filter(s -> s.equals(Play.raw(R.raw.womansays_uh_oh))).count());
        assertNotNull(((ImageView) beeShadow.getChildAt(1)).getColorFilter());
        // After five wrong lines and no right one, help_line is still false.
        assertFalse(PreferenceData.getInstance().getBooleanData("help_line"));

        matchEach(host, items, shadows, 6500);
        // The right lines set help_line, which is why the next round below shows no hand.
        assertTrue(PreferenceData.getInstance().getBooleanData("help_line"));
        Activity results = results();
        // five wrong lines: two stars
        assertEquals(2, results.getIntent().getIntExtra("mNoOfStars", 0));

        // the next round has no hand
        Host.tapOnScreen(results.findViewById(R.id.id_playagain));
        host.run(1200);
        // Five draggable circles again after play again.
        assertEquals(5, items(game).size());
        assertTrue(Host.views(root(game), HelpLineView.class, v -> true).isEmpty());
    }
}
