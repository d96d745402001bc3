/*
 * Covers two ways out of Home. The MUSIC icon opens a login activity that reports the music
 * service as unavailable and later gives way to a working Home. The update screen opens either
 * directly through NavigationManager or at start when the server data names a newer mandatory
 * version. The update tests check the message built from the version, the store link of the
 * premium button, and that the lite button starts nothing. They also check that the lite button is
 * hidden for the mandatory case.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.ForceUpdateActivity;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.spotify.SpotifyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.NavigationManager;
import app.resources.ResourceIds;
import stubserver.StubServer;

/** Home's MUSIC icon (the music service stand-in) and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MusicAndUpdateTest {
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        Parent.freshProcess();
    }

    /**
     * The icon is found by its MUSIC tag anywhere in Home's window. After 1500 ms, the activity
     * then in front is returned.
     */
    private Activity tapMusic(Activity home) {
        home.getWindow().getDecorView().findViewWithTag("MUSIC").performClick();
        return host.run(1500);
    }

    @Test
    public void musicIconSaysTheServiceIsMissingAndHomeComesBackUsable() {
        Activity home = Parent.startToHome(host);
        Activity music = tapMusic(home);
        assertEquals(SpotifyLoginActivity.class, music.getClass());
        assertEquals(music.getString(R.string.music_service_not_available),
                ((TextView) ((android.view.ViewGroup) music.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        // After 2500 ms more, Home is back in front, and its enabled right header button shows it
        // takes input again.
        assertEquals(home, host.run(2500));
        assertTrue(home.findViewById(ResourceIds.id_ch_right).isEnabled());
        // the icons answer again
        assertEquals(SpotifyLoginActivity.class, tapMusic(home).getClass());
    }

    @Test
    public void updatePromptShowsTheVersionAndItsButtonsWork() {
        Activity home = Parent.startToHome(host);
        // Arguments are code 1, version 2.0, the message and the title. The screen appends "
        // version " and the version to the message.
        NavigationManager.getInstance().setForceUpdateActivity(home, 1, "2.0", "A new version is ready.", "Update Available");
        Activity update = host.run(500);
        assertEquals(ForceUpdateActivity.class, update.getClass());
        assertEquals("A new version is ready. version 2.0", Parent.text(update, R.id.id_version_text));
        assertEquals("Update Available", Parent.text(update, R.id.force_update_title));
        // Opened this way, the lite button is shown, unlike the mandatory update at start below.
        assertEquals(View.VISIBLE, update.findViewById(R.id.id_lite_button).getVisibility());

        Host.tap(update.findViewById(R.id.id_premium_button), 2, 2);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.syvinor.kidsongslcv"), store.getData());
        assertEquals(HomeActivity.class, host.run(500).getClass());

        // later: back to Home with no store page
        NavigationManager.getInstance().setForceUpdateActivity(home, 1, "2.0", "A new version is ready.", "Update Available");
        update = host.run(500);
        // Back does nothing here: the update screen stays in front.
        update.onBackPressed();
        assertEquals(update, host.run(300));
        Host.tap(update.findViewById(R.id.id_lite_button), 2, 2);
        // The lite button starts no activity and returns to Home.
        assertEquals(null, shadowOf(update).getNextStartedActivity());
        assertEquals(HomeActivity.class, host.run(500).getClass());
    }

    @Test
    public void aNewerMandatoryVersionFromTheServerOpensTheUpdateWithoutLaterAtTheStart() throws Exception {
        // the server stand-in serves a copy of its data whose update entry names a mandatory 2.0
        Host.withStubData(data -> Host.editConfig(data, config -> {
            // Only version and code are changed in the app_update entry of the served copy.
            config.getAsJsonObject("app_update").addProperty("version", "2.0");
            config.getAsJsonObject("app_update").addProperty("code", 2);
        }), () -> {
            // try-with-resources stops the server when the block ends, even if an assert inside it
            // fails.
            try (StubServer server = StubServer.start()) {
                host.startToHome();
                Activity update = host.run(1500);
                assertEquals(ForceUpdateActivity.class, update.getClass());
                assertEquals("A new version is ready. version 2.0", Parent.text(update, R.id.id_version_text));
                // The mandatory update hides the lite button, so this screen offers no way back to
                // Home.
                assertEquals(View.GONE, update.findViewById(R.id.id_lite_button).getVisibility());
            }
        });
    }
}
