/*
 * Robolectric tests of behaviour other features rely on. PreferenceData hands out string sets as
 * copies that change only when written back. PlistParser keeps key order and nests maps and lists.
 * EncryptDecryptHelper reads what StubServer.encrypt produces. SoundService stays silent until
 * effects are toggled on, and TimestampHelper falls back to the device clock. The string-set test
 * removes its key in a finally block and the sound test restores its key the same way, so later
 * tests in the process see the earlier preference state.
 */
package com.syvinor.kidsongslcv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.utility.PlistParser;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.TimestampHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import crypto.EncryptDecryptHelper;
import stubserver.StubServer;
import subscription.DeviceTimeState;

/** Rules of the core pieces the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void storedStringSetIsACopyThatChangesOnlyWhenWrittenBack() {
        // PreferenceData is a process-wide singleton, so any key a test writes stays visible to
        // every later test until it is removed.
        PreferenceData prefs = PreferenceData.getInstance();
        String key = "core_test_languages";
        try {
            prefs.setStringSet(key, new HashSet<>(Arrays.asList("0", "1")));
            // the language dialog takes the set, toggles a row and writes the set back
            Set<String> chosen = prefs.getStringSet(key, new HashSet<>());
            // This mutates only the returned set: the next line proves the stored value is still
            // {"0","1"}, so a caller must call setStringSet for the change to persist.
            chosen.add("2");
            assertEquals(new HashSet<>(Arrays.asList("0", "1")), prefs.getStringSet(key, new HashSet<>()));
            prefs.setStringSet(key, chosen);
            assertEquals(new HashSet<>(Arrays.asList("0", "1", "2")), prefs.getStringSet(key, new HashSet<>()));
        } finally {
            prefs.removeKey(key);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void plistParserKeepsOrderAndNestsMapsAndLists() throws Exception {
        // The casts below show how getData shapes JSON text: objects come back as LinkedHashMap
        // and arrays as ArrayList.
        LinkedHashMap<String, Object> plist = new PlistParser().getData(
                "{\"CommonSearchTags\":{\"spanish\":\"canción\",\"english-us\":\"song\"},"
                        + "\"CategoriesVideos\":[{\"CategoriesId\":\"Rhymes\",\"VideoListing-english-us\":"
                        + "[{\"YoutubeId\":\"UsRhy010000\"},{\"YoutubeId\":\"UsRhy020000\"}]}],"
                        + "\"Grid\":[[1,2],[3]]}");

        // Keys come back in document order (CommonSearchTags, CategoriesVideos, Grid), which a
        // plain HashMap would not guarantee.
        assertEquals(Arrays.asList("CommonSearchTags", "CategoriesVideos", "Grid"), new ArrayList<>(plist.keySet()));
        LinkedHashMap<String, Object> tags = (LinkedHashMap<String, Object>) plist.get("CommonSearchTags");
        assertEquals(Arrays.asList("spanish", "english-us"), new ArrayList<>(tags.keySet()));
        ArrayList<LinkedHashMap<String, Object>> categories = (ArrayList<LinkedHashMap<String, Object>>) plist.get("CategoriesVideos");
        ArrayList<LinkedHashMap<String, Object>> videos = (ArrayList<LinkedHashMap<String, Object>>) categories.get(0).get("VideoListing-english-us");
        assertEquals("UsRhy020000", videos.get(1).get("YoutubeId"));
        // List equality compares element by element, and Integer.equals(Long) is false, so this
        // passes only if whole numbers are parsed as Integer.
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), plist.get("Grid"));
        assertTrue(((List<Object>) plist.get("Grid")).get(0) instanceof ArrayList);
    }

    @Test
    public void serverTextIsDecryptedWithTheKeyTheAppBuilds() throws Exception {
        // the server's side of the protocol: AES/ECB/PKCS5 under SHA-256 of the key, sent as hex
        String key = "1700000000000YOUR_KEY_SUFFIX";
        String url = "http://media.example/kidsong/catalogue.zip";
        // StubServer.encrypt returns the ciphertext as hex text.
        String hex = StubServer.encrypt(key, url);

        EncryptDecryptHelper helper = new EncryptDecryptHelper();
        // The key must be set before decrypt; the helper derives its cipher key from this string.
        helper.SetSecretKey(key);
        // Decoding the upper-cased hex, and then the original on the next line, shows the hex
        // decoding ignores letter case.
        assertEquals(url, new String(helper.decrypt(hex.toUpperCase())));
        assertEquals(url, new String(helper.decrypt(hex)));
    }

    @Test
    public void soundEffectsAreSilentWhileTheSoundSettingIsOff() throws Exception {
        new Host();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceData prefs = PreferenceData.getInstance();
        // Presence and value are both saved so the finally block can either restore the old value
        // or remove a key that was never there.
        boolean had = prefs.IsKeyContains("Game_sound_key");
        boolean before = prefs.getBooleanData("Game_sound_key");
        try {
            prefs.setBooleanData("Game_sound_key", false);
            // The service is created through its controller because Robolectric only records
            // startService calls; each start is delivered by hand below.
            ServiceController<SoundService> service = Robolectric.buildService(SoundService.class).create();
            SoundService.playSound(app, R.raw.gamebuttonclicked);
            // playSound only queued a start intent; delivering it with start id 1 makes the
            // service handle the request.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
            // With the sound setting off, handling the request created no MediaPlayer.
            assertTrue(players(service.get()).isEmpty());

            // the parent's settings switch turns effects on for the running service
            SoundService.toggleEffects(app, true);
            // toggleEffects also arrives as a start intent, delivered here as start id 2, before
            // the next playSound.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            SoundService.playSound(app, R.raw.gamebuttonclicked);
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
            // The players map is keyed by resource id, so the clicked sound's player is looked up
            // directly.
            assertTrue(players(service.get()).get(R.raw.gamebuttonclicked).isPlaying());
            service.destroy();
        } finally {
            if (had) prefs.setBooleanData("Game_sound_key", before); else prefs.removeKey("Game_sound_key");
        }
    }

    @Test
    public void whatsNewRunsOnTheTimeTimestampHelperGivesHome() {
        Host host = new Host();
        host.startToHome();
        // a new video, last offered eight days ago; the time Home has is dropped, as in a new process
        PreferenceData.getInstance().setStringData("latest_video_id", "[\"UsABC030000\"]");
        // 8 * 24 * 3600_000 ms is 691,200,000 ms, so the dialog was last shown eight days ago.
        PreferenceData.getInstance().setTimeStamp("whats_new_video_dialog_shown_key", System.currentTimeMillis() - 8 * 24 * 3600_000L);
        // Zeroing the shared timestamp makes Home fetch the time again on its next start.
        DeviceTimeState.mCurrentTimeStamp = 0;

        FragmentActivity home = (FragmentActivity) host.startToHome();
        // 1.5 s of scheduler time lets the time request finish and Home open the dialog.
        host.run(1500);
        // the server's date is not served over https here: the helper's device-clock fallback
        assertEquals(PreferenceData.getInstance().getTimeStamp("currentLocalTimeStamp"), DeviceTimeState.mCurrentTimeStamp);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("WhatsNewVideoDialogFragment"));
    }

    @Test
    public void aTimeReplyThatIsNoNumberGivesHomeTheDeviceClock() {
        // a proxy or portal answers the date request with a page instead of the server's number
        long before = System.currentTimeMillis();
        // A one-element array lets the lambda write the value the callback receives.
        long[] given = {0};
        TimestampHelper.getInstance().setCallbackMethod(timestamp -> given[0] = timestamp);
        TimestampHelper.getInstance().OnSuccessResponse("<html>504 Gateway Timeout</html>", 0);
        // A value at or after the test's start shows the callback got the device clock, not a
        // parsed server number.
        assertTrue(given[0] >= before);
        assertFalse(DeviceTimeState.isNetworkTimeStamp);
        assertEquals(given[0], PreferenceData.getInstance().getTimeStamp("currentLocalTimeStamp"));
    }

    /**
     * Reads the service's private player map by reflection, keyed by sound resource id.
     */
    private static Map<Object, MediaPlayer> players(SoundService service) {
        return Host.field(service, "mTempMediaPlayers");
    }
}
