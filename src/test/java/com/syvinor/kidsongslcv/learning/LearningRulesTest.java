/*
 * Robolectric tests that drive the app from its home screen into the learning section. They check
 * how rows are built from the learning data, the sequence of download state broadcasts through
 * pauses, network loss and server errors, the find game's star count and exits, and the button
 * layout on the tracing screen. Most tests begin with learningHome, which stores a StubServer, a
 * Host and a LearnFlow.Services in fields so the helpers and the @After hook can reach them. Each
 * test then alternates view clicks with host.run, services.run or services.until, and uses the
 * Activity those return as the next screen to check. Download progress is read from the list that
 * states fills as broadcasts arrive.
 */
package com.syvinor.kidsongslcv.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.syvinor.kidsongslcv.HeldFiles;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.learning.activity.FindGameActivity;
import com.syvinor.kidsongslcv.learning.activity.LearningActivity;
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment2;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.DownloadObj;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.PlistObj;
import com.syvinor.kidsongslcv.learning.viewmodel.FenlaTraViewModel;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import fenlatra.TitleAndList;
import stubserver.StubServer;

/** The rules the learning jobs rest on: the rows from the learning data, downloads that pause, fail or go offline, the find game's stars. */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {
    /**
     * Set only by learningHome, so it stays null in tests that never call it; stopServer checks
     * for that before stopping.
     */
    private StubServer server;
    /**
     * Filled by learningHome; the offline test declares its own local Host instead of using this
     * field.
     */
    private Host host;
    /**
     * Advances time through run and until alongside the host, and declares bindable service
     * classes before a screen binds them.
     */
    private LearnFlow.Services services;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The server stand-in up, the app started and the learning home (a later visit) open. */
    private Activity learningHome() {
        server = StubServer.start();
        host = new Host();
        services = new LearnFlow.Services();
        // toHome must run first, because its returned home Activity is where toLearningHome
        // starts; services is passed in so later download work runs through the same object the
        // tests advance.
        return LearnFlow.toLearningHome(host, LearnFlow.toHome(host), services);
    }

    /**
     * The rows: repeated ids and unsupported packs are left out, a row with no pack is left out, a
     * pack the server names as new moves to the front of its row with the new mark, the Draw row
     * comes last.
     */
    @Test
    public void rowsKeepSupportedPacksInCategoryOrderWithNewPacksFirst() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Reads the bundled learning.json as UTF-8 from LearnFlow.DATA, then edits the tree in
        // memory so that a single input covers every rule the test checks.
        String json = new String(Files.readAllBytes(Paths.get(LearnFlow.DATA, "learning", "learning.json")), StandardCharsets.UTF_8);
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        com.google.gson.JsonObject learning = data.getAsJsonObject("Learning");
        com.google.gson.JsonArray alphabets = learning.getAsJsonArray("Alphabets");
        alphabets.add(alphabets.get(0).deepCopy());                       // a repeated id
        // This second copy gets the fresh Id LBAD, so it can only be dropped for its Type and not
        // as a repeat.
        com.google.gson.JsonObject bad = alphabets.get(0).deepCopy().getAsJsonObject();
        bad.addProperty("Id", "LBAD");
        bad.addProperty("Type", "PUZZLE");                                // a kind the app has no screen for
        alphabets.add(bad);
        learning.add("Draw", learning.getAsJsonArray("Shapes").deepCopy()); // Draw comes last
        learning.add("Numbers", new com.google.gson.JsonArray());          // an empty row
        // Stores a latest-pack record whose packParentId is LFIND; the assertions below tie this
        // to LFIND moving ahead of LALPHA with its new mark set.
        PreferenceData.getInstance().setStringData("latest_learning",
                "{\"latest_learning_pack\":[{\"packId\":\"n\",\"packParentId\":\"LFIND\",\"packTitle\":\"t\",\"packThumb\":\"t.png\","
                        + "\"packType\":\"ALPHABET\",\"tracingType\":\"FINDGAME\",\"gameType\":\"\",\"gameMode\":\"\"}],\"flag\":1}");

        // Gson maps the edited JsonObject onto PlistObj, so the sort sees the duplicate, the
        // PUZZLE pack and the added Draw and empty Numbers arrays.
        List<TitleAndList> rows = FenlaTraViewModel.Companion.sortpackWrite(c, new Gson().fromJson(data, PlistObj.class), true);
        List<String> titles = new ArrayList<>();
        for (TitleAndList r : rows) titles.add(r.getTitle());
        // Numbers is absent because its array was emptied, and Draw is last even though Shapes,
        // the row it was copied from, comes before it.
        assertEquals(List.of("Alphabets", "Write", "Words", "Shapes", "Draw"), titles);
        List<FenlaTraObj> first = rows.get(0).getList();
        // Only two entries remain: the duplicate and LBAD are both gone, leaving LFIND with getNew
        // true, then LALPHA with getNew false.
        assertEquals(2, first.size());
        assertEquals("LFIND", first.get(0).getId());
        assertTrue(first.get(0).getNew());
        assertEquals("LALPHA", first.get(1).getId());
        assertFalse(first.get(1).getNew());
    }

    /** Offline, with the learning data kept from an earlier start: the packs show, and the offline notice comes once. */
    @Test
    public void offlineTheSavedPacksShowWithTheOfflineNotice() throws Exception {
        // The network goes down before the Host and home screen are created, so the app starts
        // offline.
        Host.offline();
        Host host = new Host();
        Activity home = LearnFlow.toHome(host);
        // The kept data is written after home opens and before the Learning tap, ready for the
        // learning screen to read.
        LearnFlow.savedLearningData();
        Activity learning = LearnFlow.tapLearning(host, home);
        // The screen host.run returns replaces the one from tapLearning; the run gives the
        // learning screen time to load and show its notice.
        learning = host.run(6000);
        assertEquals(LearningActivity.class, learning.getClass());
        assertEquals(2, LearnFlow.cards(learning, "Alphabets").size());
        // The notice is taken as the application's latest PopupWindow, and its text is gathered
        // from the whole content view by text().
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(notice);
        assertTrue(text(notice.getContentView()).contains(learning.getString(R.string.offline_check_your_internet)));
    }

    /**
     * A download still running on the pack screen: choosing another activity pauses it and starts
     * that one; going offline stops it, back online it starts again and completes.
     */
    @Test
    public void aRunningDownloadPausesForAnotherChoiceAndResumesWhenBackOnline() throws Exception {
        Activity learning = learningHome();
        List<String> states = states(learning);
        // Opened before the first tap and closed in finally, before the network is switched back
        // on, so the resumed download runs after it has been closed.
        HeldFiles held = new HeldFiles(false);
        FragmentActivity child;
        try {
            // Opening the first Alphabets card starts LALPHA_A; states records its 102 once
            // because repeated 102 entries are dropped.
            LearnFlow.card(host, learning, "Alphabets", 0).performClick();
            child = (FragmentActivity) services.run(host, 1000);
            assertEquals(List.of("LALPHA_A 102"), states);
            // Tapping the second thumb produces LALPHA_A 101 and then LALPHA_B 102, after the
            // earlier entry and in that order.
            thumb(child, 1).performClick();
            services.run(host, 500);
            assertEquals(List.of("LALPHA_A 102", "LALPHA_A 101", "LALPHA_B 102"), states);

            // Cleared so the next assertion sees only what the network loss produced.
            states.clear();
            network(child, false);
            services.run(host, 500);
            assertEquals(List.of("LALPHA_B 101"), states);
        } finally {
            held.close();
        }
        states.clear();
        network(child, true);
        // Polls until LALPHA_B 104 appears, failing after a limit of 20000.
        services.until(host, () -> states.contains("LALPHA_B 104"), 20000);
        // only the resumed download reports: the paused ones say nothing when their connection ends
        assertEquals(List.of("LALPHA_B 102", "LALPHA_B 103", "LALPHA_B 104"), states);
        // downloaded works on the pack screen and has to finish before the unpacked LALPHA_B.json
        // and the demo fragment are checked.
        LearnFlow.downloaded(host, services, child);
        assertTrue(new File(LearningManager.Companion.getLearningDir(child), "LALPHA_B/LALPHA_B.json").exists());
        assertTrue(child.getSupportFragmentManager().findFragmentById(ResourceIds.demo_container) instanceof DemoTracingFragment2);
    }

    /**
     * Managing packs while a download runs: its button pauses it and starts it again, and back asks
     * before leaving the pack.
     */
    @Test
    public void managedDownloadTogglesAndBackAsksWhileDownloading() throws Exception {
        // Starts as null so the finally block skips close when a step throws before it is created.
        HeldFiles held = null;
        try {
            Activity learning = learningHome();
            List<String> states = states(learning);
            // FileDownloadService is declared bindable before the manage screen opens and binds to
            // it.
            services.bindable(com.syvinor.kidsongslcv.learning.service.FileDownloadService.class);
            // setLParentActivity receives the learning screen before the run; the Activity the run
            // returns is used as the manage screen.
            app.core.NavigationManager.getInstance().setLParentActivity(learning);
            Activity manage = services.run(host, 1500);
            LearnFlow.card(host, manage, "Alphabets", 0).performClick();
            services.run(host, 1000);
            held = new HeldFiles(false);
            androidx.recyclerview.widget.RecyclerView acts = manage.findViewById(ResourceIds.recycler);
            // The first click on the first row's download_icon starts LALPHA_A, the second gives
            // 101 and the third gives 102 again at index 2 of states.
            acts.getChildAt(0).findViewById(ResourceIds.download_icon).performClick();
            services.run(host, 500);
            acts.getChildAt(0).findViewById(ResourceIds.download_icon).performClick();
            services.run(host, 500);
            assertEquals(List.of("LALPHA_A 102", "LALPHA_A 101"), states);
            acts.getChildAt(0).findViewById(ResourceIds.download_icon).performClick();
            services.run(host, 500);
            assertEquals("LALPHA_A 102", states.get(2));

            // Back while the download is running adds a DialogFragment tagged Dialog; the test
            // casts it to ActiveInternetDialog and expects screen result code 150.
            manage.onBackPressed();
            host.run(300);
            androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                    ((FragmentActivity) manage).getSupportFragmentManager().findFragmentByTag("Dialog");
            assertNotNull(ask);
            assertEquals(150, ((com.syvinor.kidsongslcv.dialog.ActiveInternetDialog) ask).getScreenResultCode());
            // Pressing dialog button 1 leaves a FenlaTraFragment in the container.
            host.dialogButton(manage, 1);
            assertTrue(((FragmentActivity) manage).getSupportFragmentManager().findFragmentById(ResourceIds.container)
                    instanceof com.syvinor.kidsongslcv.learning.fragment.FenlaTraFragment);
        } finally {
            if (held != null) held.close();
        }
    }

    /** A download the server does not have reports the error on the pack screen, and nothing is unpacked. */
    @Test
    public void aMissingDownloadShowsTheError() throws Exception {
        Activity learning = learningHome();
        List<String> states = states(learning);
        List<DownloadObj> objs = new ArrayList<>();
        // A second listener keeps every DownloadObj, repeats included, unlike states, so the error
        // code can be read from the objects themselves.
        LearnFlow.onDownload(learning, objs::add);
        // try-with-resources closes it even when an assertion fails.
        try (HeldFiles missing = new HeldFiles(true)) {
            LearnFlow.card(host, learning, "Numbers", 0).performClick();
            Activity child = host.run(300);
            // Waits for at least two state entries, then runs 300 more so the screen can show
            // error_txt.
            services.until(host, () -> states.size() >= 2, 20000);
            services.run(host, 300);
            assertEquals(List.of("LNUM_1 102", "LNUM_1 105"), states);
            assertEquals(Integer.valueOf(404), objs.get(1).getErrorObj().getErrorCode());
            assertEquals(View.VISIBLE, child.findViewById(ResourceIds.error_txt).getVisibility());
            assertFalse(new File(LearningManager.Companion.getLearningDir(child), "LNUM_1/LNUM_1.json").exists());
        }
    }

    /** The find game: no mistake gives three stars; retry replays the same letters; exit leaves the game. */
    @Test
    public void findGameStarsRetryAndExit() throws Exception {
        Activity learning = learningHome();
        LearnFlow.card(host, learning, "Alphabets", 1).performClick();
        // Returns once the host's top Activity is a FindGameActivity.
        Activity game = services.until(host, () -> host.top() instanceof FindGameActivity, 20000);
        services.run(host, 2000);
        android.view.ViewGroup circles = game.findViewById(ResourceIds.id_draw_parent_view);
        // Joins the circles' tags in child order; comparing sorted forms after retry accepts a new
        // layout as long as the same letters come back.
        String letters = letters(circles);
        LearnFlow.findAll(game, circles);
        Activity congratulation = services.run(host, 4500);
        assertEquals(CongratulationActivity.class, congratulation.getClass());
        // The extra defaults to 0, so a missing mNoOfStars fails the three-star check.
        assertEquals(3, congratulation.getIntent().getIntExtra("mNoOfStars", 0));

        congratulation.findViewById(R.id.id_playagain).performClick();
        assertEquals(FindGameActivity.class, services.run(host, 2500).getClass());
        assertEquals(sorted(letters), sorted(letters(circles)));

        // two mistakes: one star; exit closes the game
        View wrong = null;
        // Keeps the last circle whose tag differs from the current target.
        for (int i = 0; i < circles.getChildCount(); i++) if (!LearnFlow.target(game).equals(circles.getChildAt(i).getTag())) wrong = circles.getChildAt(i);
        // Two clicks on the same wrong circle count as two mistakes, which the assertion below
        // ties to one star.
        wrong.performClick();
        wrong.performClick();
        LearnFlow.findAll(game, circles);
        congratulation = services.run(host, 4500);
        assertEquals(1, congratulation.getIntent().getIntExtra("mNoOfStars", 0));
        congratulation.findViewById(R.id.id_backtolevels).performClick();
        services.run(host, 500);
        assertTrue(game.isFinishing());
        // The finishing game leaves RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
    }

    /** The find game is named in My Activities, and deleting its files while it is open closes it. */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceFileObserver.class)
    public void findGameIsNamedInMyActivitiesAndClosesWhenItsFilesGo() throws Exception {
        Activity learning = learningHome();
        LearnFlow.card(host, learning, "Alphabets", 1).performClick();
        Activity game = services.until(host, () -> host.top() instanceof FindGameActivity, 20000);
        services.run(host, 2000);
        LearnFlow.findAll(game, game.findViewById(ResourceIds.id_draw_parent_view));
        services.run(host, 4500).findViewById(R.id.id_playagain).performClick();
        // After play again, the same FindGameActivity instance is back on top.
        assertEquals(game, services.run(host, 2500));

        // Deleting LFIND_1 under the learning directory while the game is open returns the host to
        // the learning screen, with result code 5 on the game.
        kotlin.io.FilesKt.deleteRecursively(new File(LearningManager.Companion.getLearningDir(game), "LFIND_1"));
        assertEquals(learning, services.until(host, () -> host.top() == learning, 5000));
        assertEquals(5, shadowOf(game).getResultCode());

        // id_ch_right_start opens the screen whose list shows the find game's title in its first
        // row.
        learning.findViewById(ResourceIds.id_ch_right_start).performClick();
        androidx.recyclerview.widget.RecyclerView list = host.run(500).findViewById(ResourceIds.recycler);
        assertEquals("Find the Letter", text(list.getChildAt(0).findViewById(ResourceIds.title_txt)));
    }

    /** Tracing a number shows its objects; next from the tracing screen selects the following activity on the pack screen. */
    @Test
    public void tracedNumberShowsItsObjectsAndNextSelectsTheFollowingActivity() throws Exception {
        Activity learning = learningHome();
        LearnFlow.card(host, learning, "Numbers", 0).performClick();
        Activity child = LearnFlow.downloaded(host, services, host.run(300));
        // The invisibleView click on the pack screen opens the tracing screen that run returns.
        child.findViewById(ResourceIds.invisibleView).performClick();
        Activity tracing = services.run(host, 5000);
        com.syvinor.kidsongslcv.learning.customview.PaintView paint = tracing.findViewById(ResourceIds.id_paint_view);
        LearnFlow.trace(host, paint);
        services.run(host, 6000);
        // One child in numbersRowOne after tracing the first number.
        assertEquals(1, ((android.view.ViewGroup) tracing.findViewById(ResourceIds.numbersRowOne)).getChildCount());

        tracing.findViewById(ResourceIds.next_button_bg).performClick();
        assertEquals(child, services.run(host, 1000));
        // Selection index 1 is the second activity, and its LNUM_2 download is then awaited.
        assertEquals(1, selected(child));
        services.until(host, () -> new File(LearningManager.Companion.getLearningDir(child), "LNUM_2/LNUM_2.json").exists(), 20000);
    }

    /** On a letter after the first, Prev, the thumbs' next and the button panel cover none of each other, and B's reward stands apart from its screen. */
    @Test
    @Config(qualifiers = "w800dp-h450dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onALaterLetterTheButtonsCoverNoneOfEachOther() throws Exception {
        Activity learning = learningHome();
        LearnFlow.card(host, learning, "Alphabets", 0).performClick();
        Activity child = LearnFlow.downloaded(host, services, host.run(300));
        child.findViewById(ResourceIds.next).performClick();
        // Both conditions must hold: the file is unpacked and the demo has switched to
        // DemoTracingFragment2.
        services.until(host, () -> new File(LearningManager.Companion.getLearningDir(child), "LALPHA_B/LALPHA_B.json").exists()
                && LearnFlow.demo(child) instanceof DemoTracingFragment2, 20000);
        child.findViewById(ResourceIds.invisibleView).performClick();
        Activity tracing = services.run(host, 5000);
        LearnFlow.trace(host, tracing.findViewById(ResourceIds.id_paint_view));
        services.run(host, 8000);
        // rewardContrast must be at least 3 in this landscape mdpi configuration with native
        // graphics.
        assertTrue(LearnFlow.rewardContrast(tracing) >= 3);

        View ball = tracing.findViewById(ResourceIds.left_img);
        // Taps at the centre of left_img, using its laid-out width and height.
        Host.tap(ball, ball.getWidth() / 2f, ball.getHeight() / 2f);
        services.run(host, 6000);
        for (int id : new int[]{ResourceIds.prev_img, ResourceIds.next_img, ResourceIds.reset_replay})
            assertTrue(LearnFlow.wholeOnScreen(tracing.findViewById(id)));
        // apart is given all five views at once, so every pair is checked together.
        LearnFlow.apart(tracing.findViewById(ResourceIds.prev_img), tracing.findViewById(ResourceIds.next_img), tracing.findViewById(ResourceIds.reset_replay),
                tracing.findViewById(ResourceIds.next_button), tracing.findViewById(ResourceIds.learn_back));
    }

    private static int selected(Activity child) {
        androidx.recyclerview.widget.RecyclerView r = child.findViewById(ResourceIds.recycler);
        // Casts the adapter to LearnThumbAdapter and returns its getSelPos.
        return ((com.syvinor.kidsongslcv.learning.adapter.LearnThumbAdapter) r.getAdapter()).getSelPos();
    }

    private static String letters(android.view.ViewGroup circles) {
        StringBuilder b = new StringBuilder();
        // Tags are appended with no separator; a view with a null tag adds the text null.
        for (int i = 0; i < circles.getChildCount(); i++) b.append(circles.getChildAt(i).getTag());
        return b.toString();
    }

    /**
     * Sorting the characters makes the comparison ignore order, so "BAC" and "CAB" both become
     * "ABC".
     */
    private static String sorted(String s) {
        char[] c = s.toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    private static View thumb(Activity child, int i) {
        // getChildAt returns the i-th attached child view, which matches adapter position i only
        // while the list is not scrolled.
        return ((androidx.recyclerview.widget.RecyclerView) child.findViewById(ResourceIds.recycler)).getChildAt(i);
    }

    /** "<id> <state>" of every download broadcast, in order (progress beyond the first dropped). */
    private static List<String> states(Context c) {
        List<String> states = new ArrayList<>();
        // Each broadcast's DownloadObj becomes an "id state" string.
        LearnFlow.onDownload(c, d -> {
            String s = d.getId() + " " + d.getState();
            // Only a 102 that equals the last entry is dropped; for example A 102, A 102, A 101, A
            // 102 gives A 102, A 101, A 102.
            if (d.getState() != 102 || states.isEmpty() || !states.get(states.size() - 1).equals(s)) states.add(s);
        });
        return states;
    }

    /** The device's network goes off or on, and the system says so. */
    private static void network(Activity a, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            // Builds a connected wifi NetworkInfo and sets it both as the wifi entry and as the
            // active network.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
        } else {
            Host.offline();
        }
        // Sends CONNECTIVITY_ACTION after either change so the app's receivers notice it.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String text(View v) {
        // TextViews give their text; a ViewGroup concatenates its children's text depth first with
        // no separator; any other view gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
