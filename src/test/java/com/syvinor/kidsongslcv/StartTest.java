/*
 * Drives the app from its launcher to Home through Host and checks what the start leaves behind:
 * the activities reached in order, a session count of one, landscape screen sizes stored, three
 * video categories loaded and the Home labels. A second test presses Home's speaker button twice,
 * checking the stored music flag, the speaker image and the background player each time, then
 * sends the back key and expects the exit dialog.
 */
package com.syvinor.kidsongslcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.resources.ResourceIds;
import com.syvinor.kidsongslcv.activity.ConfigDataActivity;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.SplashVideoActivity;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherCountsLoadsPlaysIntroAndEndsOnHome() {
        Host host = new Host();
        Activity home = host.startToHome();

        assertEquals(HomeActivity.class, home.getClass());
        // List equality is ordered, so this fixes the exact order in which Host saw each activity,
        // not just which ones appeared.
        assertEquals(List.of(SplashActivity.class, HomeActivity.class, ConfigDataActivity.class, SplashVideoActivity.class), host.seen);
        assertEquals(1, PreferenceData.getInstance().getData("app_session_count"));
        // The start stores the device size with width first; on a landscape screen width is at
        // least height.
        assertTrue(PreferenceData.getInstance().getData("device_width") >= PreferenceData.getInstance().getData("device_height"));
        assertTrue(DeviceScreen.Width > 0);
        assertEquals(3, ((List<?>) AppDataStore.getInstance().getPlistData().get("CategoriesVideos")).size());
        // Labels are found by view tag, then compared with the string resources.
        assertEquals(home.getString(R.string.home_videos), Host.find(home.getWindow().getDecorView(), TextView.class, "VIDEO").getText().toString());
        assertEquals(home.getString(R.string.home_music), Host.find(home.getWindow().getDecorView(), TextView.class, "MUSIC").getText().toString());
    }

    @Test
    public void homeSpeakerTogglesMusicAndBackAsksToExit() throws Exception {
        Host host = new Host();
        AppCompatActivity home = (AppCompatActivity) host.startToHome();
        // Music starts switched on after a fresh start.
        assertTrue(PreferenceData.getInstance().getBooleanData("Game_music_key"));

        // The first press turns music off; Host.run lets the posted work finish before checking.
        home.findViewById(ResourceIds.id_ch_left_end).performClick();
        host.run(100);
        assertFalse(PreferenceData.getInstance().getBooleanData("Game_music_key"));
        assertEquals(R.drawable.speaker_off, shadowOf(((ImageView) home.findViewById(ResourceIds.id_ch_left_end_img)).getDrawable()).getCreatedFromResId());
        // With music off the player field is null, not just paused.
        assertNull(music());

        home.findViewById(ResourceIds.id_ch_left_end).performClick();
        host.run(100);
        assertTrue(PreferenceData.getInstance().getBooleanData("Game_music_key"));
        assertTrue(music().isPlaying());

        // The back press is delivered on key up after a tracked key down, so both events are sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(100);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertNotNull(dialog);
        // The dialog must be the one opened for exit, identified by its result code.
        assertEquals(107, ((ActiveInternetDialog) dialog).getScreenResultCode());
    }

    /**
     * Reads the player's private field; it is null while music is off.
     */
    private static MediaPlayer music() {
        return Host.field(BackgroundMusicPlayer.getInstance(), "mAppBackgroundMediaPlayer");
    }
}
