/*
 * Drives the result screen by calling NavigationManager.setCongratulation with the inherited
 * caller and a star count. It then checks which star drawables are lit and which result code each
 * button leaves on the finished screen. Each setCongratulation call is followed by 3000 ms on the
 * clock, so the new screen is on top before host.top() reads it. Each tap is followed by 200 ms,
 * so the screen has finished and its result code can be read.
 */
package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.learning.DeviceFileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.NavigationManager;

/** The result screen after a won round, and what its buttons do to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi", shadows = DeviceFileObserver.class)
public class ResultsTest extends GameCase {

    @Test
    public void onlyTheStarsEarnedLightUpAndEachButtonIsReachedOnScreen() {
        NavigationManager.getInstance().setCongratulation(caller, 2, true);
        host.run(3000);
        Activity two = host.top();
        assertTrue(two instanceof CongratulationActivity);
        assertTrue(lit(two, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(lit(two, R.id.id_centerstar, R.drawable.ic_centerstar_active));
        // With 2 stars earned, the left and centre stars take their active drawables and the right
        // star keeps its plain one.
        assertTrue(lit(two, R.id.id_rightstar, R.drawable.ic_rightstar));
        // the screen stays until a button is pressed; back does nothing
        two.onBackPressed();
        host.run(200);
        assertEquals(two, host.top());
        // The button is tapped at the place where it shows on screen rather than clicked directly,
        // and the later buttons are tapped the same way.
        Host.tapOnScreen(two.findViewById(R.id.id_backtolevels));
        host.run(200);
        assertEquals(caller, host.top());
        // Back-to-levels is expected to leave 2003. Play again and play next are checked the same
        // way below, expecting 2001 and 2002.
        assertEquals(2003, shadowOf(two).getResultCode());

        NavigationManager.getInstance().setCongratulation(caller, 1, true);
        host.run(3000);
        Activity one = host.top();
        // The second call must put up a new result screen; the finished two-star screen cannot
        // come back to the top.
        assertNotEquals(two, one);
        assertTrue(lit(one, R.id.id_leftstar, R.drawable.ic_leftstar_active));
        assertTrue(lit(one, R.id.id_centerstar, R.drawable.ic_centerstar));
        assertTrue(lit(one, R.id.id_rightstar, R.drawable.ic_rightstar));
        // the other two buttons are on the screen too, and a finger reaches them
        Host.tapOnScreen(one.findViewById(R.id.id_playagain));
        host.run(200);
        assertEquals(2001, shadowOf(one).getResultCode());
        // Only play next is checked on the three-star screen; its stars are not read.
        NavigationManager.getInstance().setCongratulation(caller, 3, true);
        host.run(3000);
        Activity three = host.top();
        Host.tapOnScreen(three.findViewById(R.id.id_playnext));
        host.run(200);
        assertEquals(2002, shadowOf(three).getResultCode());
    }
}
