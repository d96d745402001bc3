package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
@Config(qualifiers = "land", shadows = DeviceFileObserver.class)
public class ResultsTest extends GameCase {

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
