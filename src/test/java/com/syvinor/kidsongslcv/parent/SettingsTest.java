/*
 * Checks the parent settings screen reached with the PIN 1234. The tests cover the two cards in
 * its grid, the APP SETTINGS rows with their titles and colours, and the music and sound-effect
 * switches with the preferences and players they change. They also cover the back path that logs
 * out to Home and the deletion of a downloaded design pack. Private players inside
 * BackgroundMusicPlayer and SoundService are read through Host.field, so the tests see what
 * actually plays rather than only the stored switches.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.ManageSettingsActivity;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        Parent.freshProcess();
    }

    /**
     * Reads the text of the view with id title inside a grid or list row. It throws
     * ClassCastException if that view is not a TextView.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /**
     * NATIVE graphics makes View.draw paint real pixels into a bitmap, and the contrast checks in
     * this test sample those pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cardsRowsMusicSwitchAndLogoutBackToHome() throws Exception {
        Activity home = Parent.startToHome(host);
        Activity settings = Parent.openSettings(host, home, "1234", true);
        assertEquals(ManageSettingsActivity.class, settings.getClass());

        RecyclerView grid = settings.findViewById(R.id.grid_recycler);
        // Only two cards are laid out, in this order.
        assertEquals(2, grid.getChildCount());
        assertEquals("APP SETTINGS", title(grid.getChildAt(0)));
        assertEquals("GENERAL", title(grid.getChildAt(1)));

        // Card 0 is APP SETTINGS; its rows are addressed by index from here on.
        Parent.openCard(host, settings, 0);
        assertEquals(settings.getString(R.string.settings_app_setting_title), Parent.text(settings, R.id.header_title));
        // the header title stands out from the background drawn behind it
        View bg = settings.findViewById(R.id.id_bg_view1);
        TextView header = settings.findViewById(R.id.header_title);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bg.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2], from = new int[2];
        header.getLocationInWindow(at);
        bg.getLocationInWindow(from);
        // Converts the header's centre into the background's own coordinates. With the header at
        // window position (300, 40) and 200×40 in size, and the background at (0, 0), the sampled
        // pixel is (400, 60).
        int behind = drawn.getPixel(at[0] - from[0] + header.getWidth() / 2, at[1] - from[1] + header.getHeight() / 2);
        // calculateContrast gives a ratio from 1 to 21 and throws if the background colour is not
        // opaque, so the sampled pixel must be fully opaque.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(header.getCurrentTextColor(), behind) >= 3);
        assertEquals(settings.getString(R.string.settings_app_timer), title(Parent.row(settings, 0)));
        // the row titles stand out from the card they are drawn on
        int card = ((android.graphics.drawable.BitmapDrawable) ((View) Parent.row(settings, 0).getParent()).getBackground()).getBitmap().getPixel(0, 0);
        // The title colour is compared with the top-left pixel of the bitmap behind row 0's
        // parent. Reading that bitmap fails with ClassCastException unless the parent's background
        // is a BitmapDrawable.
        int titleColour = ((TextView) Parent.row(settings, 0).findViewById(R.id.title)).getCurrentTextColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(titleColour, card) >= 3);
        assertEquals(settings.getString(R.string.settings_language), title(Parent.row(settings, 1)));
        assertEquals("English", ((TextView) Parent.row(settings, 1).findViewById(R.id.defLabel)).getText().toString());
        assertEquals(settings.getString(R.string.settings_app_music), title(Parent.row(settings, 2)));
        assertEquals(settings.getString(R.string.settings_sound_effect), title(Parent.row(settings, 3)));
        // The background music is playing before the switch is touched, so the later check shows
        // that the switch stopped it.
        assertTrue(music().isPlaying());

        Parent.tapRow(settings, 2);
        host.run(600);
        // The default passed is true, so false here can only come from a stored value.
        assertFalse(PreferenceData.getInstance().getBooleanData("Game_music_key", true));
        assertFalse(music().isPlaying());

        // back: the cards again, back once more: logout, Home refreshed without parent mode
        settings.onBackPressed();
        host.run(300);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gridHolder).getVisibility());
        settings.onBackPressed();
        // Waits 500 ms for Home to come back on top after the logout.
        Activity top = host.run(500);
        assertEquals(HomeActivity.class, top.getClass());
        assertFalse(ActiveUserType.isParentMode());
        // After logout, Home's id_ch_right control is enabled again. music() may return null on
        // Home, so the next check counts null as not playing.
        assertTrue(top.findViewById(app.resources.ResourceIds.id_ch_right).isEnabled());
        // the music stays off on Home: the switch's preference is the one Home reads
        assertFalse(music() != null && music().isPlaying());
    }

    @Test
    public void soundSwitchSilencesAndRestoresEffectSounds() throws Exception {
        // SoundService is served before settings open, so the clicks made while opening reach it.
        // deliver is called after each step whose sound should reach the service.
        Parent.Services services = new Parent.Services().serve(SoundService.class);
        Activity settings = Parent.openSettings(host, Parent.startToHome(host), "1234", true);
        Parent.openCard(host, settings, 0);
        services.deliver();
        // Opening the card plays the click sound, so its player is held in the map under the raw
        // resource id.
        assertTrue(players(services).containsKey(R.raw.game_click_memory));

        Parent.tapRow(settings, 3);
        services.deliver();
        host.run(600);
        assertFalse(PreferenceData.getInstance().getBooleanData("Game_sound_key", true));
        // While sound is off, the row tap leaves no player for the button-click sound. Once sound
        // is switched back on, the same tap creates one.
        assertNull(players(services).get(R.raw.gamebuttonclicked));

        Parent.tapRow(settings, 3);
        services.deliver();
        host.run(100);
        assertTrue(PreferenceData.getInstance().getBooleanData("Game_sound_key", false));
        assertNotNull(players(services).get(R.raw.gamebuttonclicked));
    }

    @Test
    public void designPacksRowDeletesADownloadedPackOnceConfirmed() throws Exception {
        Activity home = Parent.startToHome(host);
        // the Animals pack as its download leaves it
        java.io.File animals = new java.io.File(home.getExternalFilesDir(""), "clrpack/animals");
        // Copies a prepared pack tree into clrpack/animals under the app's external files
        // directory. It then marks the pack with the PACK_PERCENTAGE value under the key the app
        // reads.
        Host.copyTree(java.nio.file.Paths.get("stubs/server/data/files/coloring/animals/animals_LOW_1x/animals"), animals.toPath());
        PreferenceData.getInstance().setData("Animals-%-pack_key", download.DownloadState.PACK_PERCENTAGE);

        Activity settings = Parent.openSettings(host, home, "1234", true);
        Parent.openCard(host, settings, 0);
        // Row 6 of APP SETTINGS is the design packs row.
        assertEquals(settings.getString(R.string.cb_design_packs), title(Parent.row(settings, 6)));
        Parent.tapRow(settings, 6);
        host.run(600);
        assertEquals(settings.getString(R.string.cb_design_packs), Parent.text(settings, R.id.header_title));
        RecyclerView packs = settings.findViewById(R.id.recyclerView);
        assertEquals("Animals", ((TextView) packs.getChildAt(0).findViewById(R.id.id_title)).getText().toString());
        packs.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        host.run(300);
        // The delete button first raises an alert, here with the code 10001. Pressing that alert's
        // button 1 confirms the deletion.
        assertEquals(10001, Host.alert(settings).getScreenResultCode());
        host.dialogButton(settings, 1);
        assertFalse(new java.io.File(animals, "blank/cat.png").exists());
        assertFalse(PreferenceData.getInstance().IsKeyContains("Animals-%-pack_key"));
        // After confirmation the pack's file and its preference key are gone, and the row offers
        // the download icon again.
        assertEquals(View.VISIBLE, packs.getChildAt(0).findViewById(R.id.id_download_icon).getVisibility());
    }

    /**
     * Reads SoundService's private mTempMediaPlayers map, keyed by raw resource id as the checks
     * above use it.
     */
    private static Map<Object, MediaPlayer> players(Parent.Services services) {
        return Host.field(services.get(SoundService.class), "mTempMediaPlayers");
    }

    /**
     * Reads BackgroundMusicPlayer's private player field; the result may be null.
     */
    private static MediaPlayer music() {
        return Host.field(BackgroundMusicPlayer.getInstance(), "mAppBackgroundMediaPlayer");
    }
}
