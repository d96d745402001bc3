/*
 * Runs each learning job the way a child or parent reaches it, starting from Home while the stub
 * server runs. Before each test a fresh server, Host and service pump are made and Home is
 * reached; after it the server is stopped. The clock is moved through services.run or
 * services.until, so services the app starts are created and run between steps, and until also
 * waits in real time for download and loader threads. Records for My Activities and the progress
 * report are stored with LearnFlow.record before the learning home opens. Assertions read the top
 * activity, view visibility, files in the learning folder and the stored records.
 */
package com.syvinor.kidsongslcv.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.games.activity.CongratulationActivity;
import com.syvinor.kidsongslcv.learning.activity.FindGameActivity;
import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;
import com.syvinor.kidsongslcv.learning.activity.LearnParentActivity;
import com.syvinor.kidsongslcv.learning.service.FileDownloadService;
import com.syvinor.kidsongslcv.learning.activity.ProgressReportActivity;
import com.syvinor.kidsongslcv.learning.activity.LearnTracingActivity;
import com.syvinor.kidsongslcv.learning.activity.LearningActivity;
import com.syvinor.kidsongslcv.learning.activity.MyActivitiesFragment;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.customview.LFAImageView;
import com.syvinor.kidsongslcv.learning.customview.PaintView;
import com.syvinor.kidsongslcv.learning.customview.ZoomPlayerView_v2;
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment;
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment2;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.timer.ParentalControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.ResourceIds;
import stubserver.StubServer;

/** The learning jobs, each from the app's start (Home's LEARNING icon) with the server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * Started in start() and stopped in stop(), so each test talks to its own server instance.
     */
    private StubServer server;
    private Host host;
    /**
     * One pump per test: services the app started on one step are remembered by class name and get
     * their next start command on the same controller.
     */
    private LearnFlow.Services services;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        host = new Host();
        services = new LearnFlow.Services();
        // toHome waits for the learning list only when the http.proxyPort system property names a
        // port that accepts a connection; otherwise it returns after 100 ms with whatever data is
        // already stored.
        home = LearnFlow.toHome(host);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Job 1: the first visit plays the intro, then the rows of packs and the header appear. */
    @Test
    public void learningHomePlaysIntroThenShowsPackRowsAndHeader() {
        // tapLearning leaves the intro flag as it is, unlike toLearningHome, which clears it; so
        // this visit is expected to show the intro video first.
        Activity learning = LearnFlow.tapLearning(host, home);
        assertEquals(LearningActivity.class, learning.getClass());
        ZoomPlayerView_v2 video = learning.findViewById(ResourceIds.videoView);
        View rows = learning.findViewById(ResourceIds.mainRecycler);
        assertEquals(View.VISIBLE, video.getVisibility());
        // While the intro plays, the rows are INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, rows.getVisibility());

        // 6000 ms through services.run lets the intro finish. The same video and rows views are
        // read again afterwards, so the assertions see them after completion.
        learning = services.run(host, 6000);
        assertTrue(video.isCompleted());
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.VISIBLE, learning.findViewById(ResourceIds.titleAnimView).getVisibility());
        // rowTitles scrolls to every adapter position so rows off screen are read too, then
        // scrolls back to position 0 before the cards are counted.
        assertEquals(List.of("Alphabets", "Numbers", "Write", "Words", "Shapes"), LearnFlow.rowTitles(host, learning));
        assertEquals(2, LearnFlow.cards(learning, "Alphabets").size());
        // The report icon must be fully opaque, with no fade left over from the header's entry.
        assertEquals(1f, learning.findViewById(ResourceIds.id_ch_right).getAlpha(), 0f);

        // the progress report icon goes through the PIN gate, for page 1802
        learning.findViewById(ResourceIds.id_ch_right).performClick();
        Activity gate = host.run(300);
        assertEquals(ParentalControlActivity.class, gate.getClass());
        // 0 is the default for a missing extra, so the gate must carry 1802 in
        // parental_screen_from.
        assertEquals(1802, gate.getIntent().getIntExtra("parental_screen_from", 0));
        gate.onBackPressed();
        assertEquals(LearningActivity.class, host.run(500).getClass());

        // My Activities
        learning.findViewById(ResourceIds.id_ch_right_start).performClick();
        Activity mine = host.run(500);
        assertEquals(MyActivitiesFragment.class, mine.getClass());
        mine.onBackPressed();
        assertEquals(LearningActivity.class, host.run(500).getClass());

        // back leaves for Home
        learning.findViewById(ResourceIds.id_ch_back).performClick();
        // Back on the header returns to the very Home activity made in start(), not a new one.
        assertEquals(home, host.run(500));
    }

    /** Job 2: an unpaid user's non-free pack opens nothing; a tracing pack opens the pack screen; write-and-see opens the write screen. */
    @Test
    public void openingAPackFollowsItsKind() {
        // toLearningHome clears the intro flag, waits up to 20 s of real time for the rows to have
        // children, then runs 1 s more with the services.
        Activity learning = LearnFlow.toLearningHome(host, home, services);

        // Shapes' first card is expected to open nothing for this user. The learning home stays on
        // top, and host.seen shows no LearnChildActivity was ever started.
        LearnFlow.card(host, learning, "Shapes", 0).performClick();
        assertEquals(LearningActivity.class, services.run(host, 500).getClass());
        assertFalse(host.seen.contains(LearnChildActivity.class));

        LearnFlow.card(host, learning, "Alphabets", 0).performClick();
        Activity child = services.run(host, 500);
        assertEquals(LearnChildActivity.class, child.getClass());
        // The side title holds the two words on separate lines, joined by a line break.
        assertEquals("ALPHABET\nTRACING", ((TextView) child.findViewById(ResourceIds.side_title)).getText().toString());
        child.onBackPressed();
        assertEquals(LearningActivity.class, services.run(host, 500).getClass());

        // write and see: its first visit downloads it on the pack screen, then opens the write screen
        LearnFlow.card(host, learning, "Write", 0).performClick();
        // The first Write visit goes through the pack screen's download, so the wait is bounded by
        // 20 s of real time rather than a fixed clock step.
        services.until(host, () -> host.top() instanceof WriteLetterActivity, 20000);
        // A sound file from the pack proves the download was unpacked into the learning folder.
        assertTrue(new File(LearningManager.Companion.getLearningDir(learning), "LWRITE_UC/Sounds/A.mp3").exists());
        host.top().onBackPressed();
        services.run(host, 1000);
        // now on the device, the pack opens the write screen straight from the learning home
        while (host.top() != learning) services.run(host, 300).onBackPressed();
        // Counting LearnChildActivity entries before and after the second tap shows the pack
        // screen was skipped: the count must stay the same.
        int childScreens = Collections.frequency(host.seen, LearnChildActivity.class);
        LearnFlow.card(host, learning, "Write", 0).performClick();
        assertEquals(WriteLetterActivity.class, services.run(host, 1000).getClass());
        assertEquals(childScreens, Collections.frequency(host.seen, LearnChildActivity.class));
    }

    /** Job 3: the pack screen downloads the selected activity through the service, then shows its demo. */
    @Test
    public void packScreenDownloadsTheActivityAndShowsItsDemo() {
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        List<Integer> states = new ArrayList<>();
        // Registered before the pack opens, so the first report of A's download is caught; states
        // keeps the reports in arrival order.
        LearnFlow.onDownload(learning, d -> states.add(d.getState()));

        LearnFlow.card(host, learning, "Alphabets", 0).performClick();
        FragmentActivity child = (FragmentActivity) host.run(300);
        // The tracing pack lists two activities. Until the download ends, the demo is the plain
        // DemoTracingFragment.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) child.findViewById(ResourceIds.recycler)).getAdapter().getItemCount());
        assertTrue(child.getSupportFragmentManager().findFragmentById(ResourceIds.demo_container) instanceof DemoTracingFragment);

        // downloaded waits up to 20 s for the demo to turn into DemoTracingFragment2, which the
        // test takes as the sign that the activity is on the device.
        LearnFlow.downloaded(host, services, child);
        // States are checked by position: 102 first, 103 somewhere in between, and 104 last.
        assertEquals(Integer.valueOf(102), states.get(0));
        assertTrue(states.contains(103));
        assertEquals(Integer.valueOf(104), states.get(states.size() - 1));
        assertTrue(new File(LearningManager.Companion.getLearningDir(child), "LALPHA_A/LALPHA_A.json").exists());
        assertTrue(child.getSupportFragmentManager().findFragmentById(ResourceIds.demo_container) instanceof DemoTracingFragment2);

        // next selects B and downloads it too
        states.clear();
        child.findViewById(ResourceIds.next).performClick();
        // B's file is checked first, so the states list is read only once the json exists. The
        // Integer is unboxed for the comparison with 104.
        services.until(host, () -> new File(LearningManager.Companion.getLearningDir(child), "LALPHA_B/LALPHA_B.json").exists()
                && states.get(states.size() - 1) == 104, 20000);
        // prev shows once B, the second activity, is selected.
        assertEquals(View.VISIBLE, child.findViewById(ResourceIds.prev).getVisibility());
        assertEquals(Integer.valueOf(104), states.get(states.size() - 1));
        assertTrue(new File(LearningManager.Companion.getLearningDir(child), "LALPHA_B/LALPHA_B.json").exists());

        // a tap on the demo of the downloaded A opens its tracing
        child.findViewById(ResourceIds.prev).performClick();
        services.run(host, 500);
        child.findViewById(ResourceIds.invisibleView).performClick();
        assertEquals(LearnTracingActivity.class, services.run(host, 500).getClass());
    }

    /** Job 4: tracing the letter along its strokes completes it; the reward, the record and the result follow. */
    @Test
    @Config(qualifiers = "w800dp-h450dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tracingTheLetterCompletesItAndStoresTheRecord() throws Exception {
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        LearnFlow.card(host, learning, "Alphabets", 0).performClick();
        Activity child = LearnFlow.downloaded(host, services, host.run(300));
        child.findViewById(ResourceIds.invisibleView).performClick();
        // 5000 ms lets the tracing screen start and lay out before the paint view and its arrow
        // holder are read.
        Activity tracing = services.run(host, 5000);
        assertEquals(LearnTracingActivity.class, tracing.getClass());
        PaintView paint = tracing.findViewById(ResourceIds.id_paint_view);

        // dragging off the path does not trace
        View holder = paint.getHolderImage();
        // The drag starts at the holder's centre, as trace does, so only the path differs from a
        // real trace.
        float x = (holder.getLeft() + holder.getRight()) / 2f, y = (holder.getTop() + holder.getBottom()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        LearnFlow.touch(paint, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 25 px up and to the right, ending 250 px off the start; they ignore the
        // stroke path, so nothing may count as traced.
        for (int i = 1; i <= 10; i++) LearnFlow.touch(paint, t, android.view.MotionEvent.ACTION_MOVE, x + 25 * i, y - 25 * i);
        LearnFlow.touch(paint, t, android.view.MotionEvent.ACTION_UP, x + 250, y - 250);
        host.run(300);
        assertFalse(paint.isTracingFinished());

        // trace copies each stroke's points from the paint view's mTempPoints and drags along
        // them. It stops after at most 20 strokes, or earlier once tracing is finished.
        LearnFlow.trace(host, paint);
        assertTrue(paint.isTracingFinished());
        // 8000 ms lets the reward appear and the record be stored before they are read.
        services.run(host, 8000);
        assertEquals("Apple", ((TextView) tracing.findViewById(ResourceIds.teachTxt)).getText().toString());
        List<MyActivitiesItems> records = MyActivityRecords.load(tracing, 48);
        assertEquals(1, records.size());
        assertEquals("LALPHA_A", records.get(0).getActivityId());
        // After tracing alone the rating is at least 2; the tap on the apple below raises it to 3.
        assertTrue(records.get(0).getRating() >= 2);
        assertTrue(new File(records.get(0).getImgPath()).exists());

        // the reward: the apple's frames show, apart from the screen behind; a tap on it gives three stars and brings next_img and Again on the screen (A has no prev)
        LFAImageView apple = tracing.findViewById(ResourceIds.left_img);
        assertTrue(apple.getDrawable() != null && apple.isShown());
        // rewardContrast draws the whole window into a bitmap and compares the frame's centre
        // pixel with the pixel one in from its top-left corner. The threshold of 3 is the same one
        // used for the report's letters.
        assertTrue(LearnFlow.rewardContrast(tracing) >= 3);
        // The tap is at the apple's centre, given in the view's own coordinates.
        Host.tap(apple, apple.getWidth() / 2f, apple.getHeight() / 2f);
        services.run(host, 6000);
        assertEquals(3, MyActivityRecords.load(tracing, 48).get(0).getRating());
        assertEquals(View.VISIBLE, tracing.findViewById(ResourceIds.next_img).getVisibility());
        // wholeOnScreen needs the visible rect to match the view's full width and height, so an
        // Again button that is only partly on screen fails.
        assertTrue(LearnFlow.wholeOnScreen(tracing.findViewById(ResourceIds.reset_replay)));
        // a second tap puts them away and the letter, full size again, shows Next beside Again
        Host.tap(apple, apple.getWidth() / 2f, apple.getHeight() / 2f);
        services.run(host, 2000);
        assertEquals(View.GONE, tracing.findViewById(ResourceIds.next_img).getVisibility());
        assertTrue(LearnFlow.wholeOnScreen(tracing.findViewById(ResourceIds.next_button)));
        // apart fails when the shown rects of any two of these views intersect; a view that does
        // not show is skipped.
        LearnFlow.apart(tracing.findViewById(ResourceIds.next_button), tracing.findViewById(ResourceIds.reset_replay), tracing.findViewById(ResourceIds.learn_back));
        // a third brings them back; Again, touched where it is on the screen, starts the letter again
        Host.tap(apple, apple.getWidth() / 2f, apple.getHeight() / 2f);
        services.run(host, 5000);
        // Again is touched where it shows on the screen, so it must be reachable at its laid-out
        // position.
        Host.tapOnScreen(tracing.findViewById(ResourceIds.reset_replay));
        services.run(host, 5000);
        assertFalse(paint.isTracingFinished());
        // Starting again leaves the letter untraced, with reset_button GONE.
        assertEquals(View.GONE, tracing.findViewById(ResourceIds.reset_button).getVisibility());
        // traced again, the next reward brings Again on the screen with the first tap
        LearnFlow.trace(host, paint);
        services.run(host, 8000);
        // The reward view is looked up again after the second tracing before it is tapped.
        apple = tracing.findViewById(ResourceIds.left_img);
        Host.tap(apple, apple.getWidth() / 2f, apple.getHeight() / 2f);
        services.run(host, 6000);
        // After the second tracing, one tap is enough to bring Again whole on screen, where the
        // first reward needed a third tap.
        assertTrue(LearnFlow.wholeOnScreen(tracing.findViewById(ResourceIds.reset_replay)));
        Host.tapOnScreen(tracing.findViewById(ResourceIds.reset_replay));
        services.run(host, 5000);
        assertFalse(paint.isTracingFinished());

        // exit returns to the pack screen with the position
        tracing.findViewById(ResourceIds.learn_back).performClick();
        // Exit finishes the tracing with RESULT_OK, and the pack screen comes back on top.
        assertEquals(LearnChildActivity.class, services.run(host, 1500).getClass());
        assertEquals(Activity.RESULT_OK, shadowOf(tracing).getResultCode());
        // The default of -1 shows whether the extra was set at all; 0 is A's index in the pack.
        assertEquals(0, shadowOf(tracing).getResultIntent().getIntExtra("position", -1));
    }

    /** Job 5: find the letter: the circles fly in, wrong taps shake, finding every copy ends the round. */
    @Test
    public void findTheLetterEndsTheRoundWhenEveryCopyIsFound() {
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        // Card 1 of Alphabets is the find game. Waiting for FindGameActivity also covers the
        // download on its first visit.
        LearnFlow.card(host, learning, "Alphabets", 1).performClick();
        Activity game = services.until(host, () -> host.top() instanceof FindGameActivity, 20000);
        // 2000 ms for the circles to fly in before they are counted and their tags read.
        services.run(host, 2000);
        String letter = LearnFlow.target(game);
        assertEquals("Find the letter " + letter, text(game, ResourceIds.id_title));
        android.view.ViewGroup circles = game.findViewById(ResourceIds.id_draw_parent_view);
        // Eight circles, each carrying its letter as the view tag.
        assertEquals(8, circles.getChildCount());

        View wrong = null;
        List<View> copies = new ArrayList<>();
        for (int i = 0; i < circles.getChildCount(); i++) {
            View c = circles.getChildAt(i);
            // Splits the circles by tag into the copies of the target letter and the last circle
            // that is not one; at least one such circle must exist for the wrong tap.
            if (letter.equals(c.getTag())) copies.add(c);
            else wrong = c;
        }
        assertTrue(copies.size() >= 2 && copies.size() <= 4);
        wrong.performClick();
        // A wrong tap sets an animation on that circle.
        assertTrue(wrong.getAnimation() != null);
        // findAll clicks, in order, every circle whose tag equals the last character of the title.
        LearnFlow.findAll(game, circles);
        Activity congratulation = services.run(host, 4500);
        assertEquals(CongratulationActivity.class, congratulation.getClass());
        // A round won with one wrong tap reports 2 stars in the mNoOfStars extra.
        assertEquals(2, congratulation.getIntent().getIntExtra("mNoOfStars", 0));
        // The newest record, at index 0, is the find game's.
        assertEquals("LFIND_1", MyActivityRecords.load(game, 48).get(0).getActivityId());

        // next: a new round
        congratulation.findViewById(com.syvinor.kidsongslcv.R.id.id_playnext).performClick();
        assertEquals(FindGameActivity.class, services.run(host, 2500).getClass());
        // circles still refers to the first round's view, and it holds 8 children again after the
        // new round.
        assertEquals(8, circles.getChildCount());

        // back returns to the learning home; the pack now on the device opens the game at once
        game.onBackPressed();
        assertEquals(LearningActivity.class, services.run(host, 500).getClass());
        int childScreens = Collections.frequency(host.seen, LearnChildActivity.class);
        // The pack is on the device now, so the card opens the game with no LearnChildActivity in
        // between.
        LearnFlow.card(host, learning, "Alphabets", 1).performClick();
        assertEquals(FindGameActivity.class, services.run(host, 500).getClass());
        assertEquals(childScreens, Collections.frequency(host.seen, LearnChildActivity.class));
    }

    /** Job 6: the progress report, behind the PIN gate: one page per pack with its progress. */
    @Test
    public void progressReportShowsEachPackWithItsCompletedActivities() {
        // Both records are stored before the learning home opens, so the report built afterwards
        // sees them.
        LearnFlow.record(home, "LALPHA_A", "LALPHA", "A", 3, 0);
        LearnFlow.record(home, "LALPHA_B", "LALPHA", "B", 0, 0); // opened, not traced: not completed
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        learning.findViewById(ResourceIds.id_ch_right).performClick();
        // Parent.pin enters 1234 at the gate and returns the screen the gate leads to.
        Activity report = com.syvinor.kidsongslcv.parent.Parent.pin(host, host.run(300), "1234", true);
        assertEquals(ProgressReportActivity.class, report.getClass());

        assertEquals("Alphabet Tracing", text(report, ResourceIds.activity_title));
        androidx.recyclerview.widget.RecyclerView grid = report.findViewById(ResourceIds.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("A", ((TextView) grid.getChildAt(0).findViewById(ResourceIds.alphabets_text)).getText().toString());
        // the letters can be read on the pack's panel
        int panel = ((android.graphics.drawable.GradientDrawable) report.findViewById(ResourceIds.content_bg).getBackground()).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(
                ((TextView) grid.getChildAt(0).findViewById(ResourceIds.alphabets_text)).getCurrentTextColor(), panel) >= 3);
        // 1/2 counts only A, out of the pack's two activities.
        assertEquals("1/2", text(report, ResourceIds.pack_progress_txt));
        ProgressBar total = report.findViewById(ResourceIds.total_progress);
        // The total bar has a max of 16 and a progress of 1: A is the only completed activity
        // stored.
        assertEquals(16, total.getMax());
        assertEquals(1, total.getProgress());
        assertEquals(View.GONE, report.findViewById(ResourceIds.prev_btn).getVisibility());

        report.findViewById(ResourceIds.next_btn).performClick();
        host.run(400);
        assertEquals("Find the Letter", text(report, ResourceIds.activity_title));
        // The find pack has one activity and no record stored here, so its page reads 0/1 and
        // offers prev.
        assertEquals("0/1", text(report, ResourceIds.pack_progress_txt));
        assertEquals(View.VISIBLE, report.findViewById(ResourceIds.prev_btn).getVisibility());

        // a swipe to the right goes back a page
        View root = report.findViewById(ResourceIds.root);
        // A drag on the root from x 40 to x 280 at y 200, with three moves 20 ms apart and the
        // lift at 60 ms.
        LearnFlow.swipe(root, 40, 280, 200);
        host.run(400);
        assertEquals("Alphabet Tracing", text(report, ResourceIds.activity_title));
    }

    /** Job 7: My Activities lists the kept records newest first; share saves to the gallery; delete all clears them behind the PIN. */
    @Test
    @Config(qualifiers = "w800dp-h450dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myActivitiesListsSharesAndDeletesTheRecords() {
        // Three records aged 1 hour, 1 minute and 50 hours; only two are expected in the list.
        LearnFlow.record(home, "LALPHA_A", "LALPHA", "A", 3, 3600_000L);
        long newest = LearnFlow.record(home, "LFIND_1", "LFIND", "Find the Letter", 2, 60_000L);
        LearnFlow.record(home, "LNUM_1", "LNUM", "1", 1, 50 * 3600_000L);
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        learning.findViewById(ResourceIds.id_ch_right_start).performClick();
        Activity mine = host.run(500);
        assertEquals(MyActivitiesFragment.class, mine.getClass());
        androidx.recyclerview.widget.RecyclerView list = mine.findViewById(ResourceIds.recycler);
        // The find record, the youngest at 1 minute, heads the list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Find the Letter", ((TextView) list.getChildAt(0).findViewById(ResourceIds.title_txt)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(ResourceIds.delete_btn).getVisibility());
        // the title reads whole, clear of the buttons and the cards
        assertTrue(LearnFlow.wholeOnScreen(mine.findViewById(ResourceIds.title1)) && LearnFlow.wholeOnScreen(mine.findViewById(ResourceIds.title2)));
        // None of the two title parts, the back button, the icons and the first two cards may
        // overlap where they show.
        LearnFlow.apart(mine.findViewById(ResourceIds.title1), mine.findViewById(ResourceIds.title2), mine.findViewById(ResourceIds.back_btn),
                mine.findViewById(ResourceIds.icon_layout), list.getChildAt(0), list.getChildAt(1));

        // share: save to the gallery
        list.getChildAt(0).findViewById(ResourceIds.share).performClick();
        host.run(300);
        // Button 1 accepts the save, as it confirms the delete below, while button 2 declines. The
        // save shows up as an insert into MediaStore's external images.
        host.dialogButton(mine, 1);
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(mine.getContentResolver()).getInsertStatements().get(0).getUri());

        // delete all: confirm, PIN gate, then the records and their files are gone
        host.run(1000);
        mine.findViewById(ResourceIds.delete_btn).performClick();
        host.run(300);
        host.dialogButton(mine, 1);
        // Confirming delete all leads to the PIN gate, not straight to deletion.
        assertEquals(ParentalControlActivity.class, host.top().getClass());
        assertEquals(MyActivitiesFragment.class, com.syvinor.kidsongslcv.parent.Parent.pin(host, host.top(), "1234", true).getClass());
        // The same adapter, read after the gate, is empty, and storage holds no records even when
        // up to 1000 are asked for.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(ResourceIds.no_data_txt).getVisibility());
        assertTrue(MyActivityRecords.load(mine, 1000).isEmpty());
    }

    /** Job 10: deleting an open pack's files closes its screens. */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceFileObserver.class)
    public void deletingAnOpenPacksFilesClosesItsScreens() throws Exception {
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        LearnFlow.card(host, learning, "Alphabets", 0).performClick();
        Activity child = LearnFlow.downloaded(host, services, host.run(300));
        child.findViewById(ResourceIds.invisibleView).performClick();
        Activity tracing = services.run(host, 3000);
        assertEquals(LearnTracingActivity.class, tracing.getClass());

        // The pack's folder is deleted from the test thread. The observer shadow polls every 50 ms
        // on its own thread and reports DELETE_SELF once a watched path is gone.
        kotlin.io.FilesKt.deleteRecursively(new File(LearningManager.Companion.getLearningDir(tracing), "LALPHA_A"));
        Activity top = host.top();
        // Up to 30 rounds of 100 ms real sleep plus 100 ms on the clock, so the watcher thread's
        // report is handled; the loop stops once the learning home is on top.
        for (int i = 0; i < 30 && top != learning; i++) {
            Thread.sleep(100);
            top = services.run(host, 100);
        }
        assertEquals(LearningActivity.class, top.getClass());
        // The tracing screen ends with result code 5, and the pack screen under it is finishing
        // too.
        assertEquals(5, shadowOf(tracing).getResultCode());
        assertTrue(child.isFinishing());
    }

    /** Job 9: an old game pack of the earlier app version moves into the learning folder when the learning home opens. */
    @Test
    public void oldGamePacksMoveIntoTheLearningFolder() throws Exception {
        // An old pack is copied into animals_game under the game folder, and its preference is set
        // under the G1 key.
        File old = new File(app.core.AppFileManager.getInstance().getGameDir(home), "animals_game");
        Host.copyTree(new File(LearnFlow.DATA, "LGAME/LGAME_G/LGAME_G").toPath(), old.toPath());
        // The value 100 is expected to move to the LGAME_G-%-pack_key key with the pack.
        com.syvinor.kidsongslcv.utility.PreferenceData.getInstance().setData("G1-%-pack_key", 100);

        Activity learning = LearnFlow.toLearningHome(host, home, services);
        File moved = new File(LearningManager.Companion.getLearningDir(learning), "LGAME_G");
        // The move runs off the clock, so each round sleeps in real time until the old folder's
        // parent is gone, for at most 30 rounds.
        for (int i = 0; i < 30 && old.getParentFile().exists(); i++) {
            Thread.sleep(100);
            services.run(host, 100);
        }
        assertTrue(new File(moved, "Images/Cat.png").exists());
        assertFalse(old.getParentFile().exists());
        assertTrue(com.syvinor.kidsongslcv.utility.PreferenceData.getInstance()
                .getStringSet("learning_child_activity_items", new java.util.HashSet<>()).contains("LGAME_G"));
        assertEquals(100, com.syvinor.kidsongslcv.utility.PreferenceData.getInstance().getData("LGAME_G-%-pack_key"));

        // the moved pack plays without a download
        LearnFlow.card(host, learning, "Words", 0).performClick();
        Activity child = host.run(300);
        // The demo becomes a DemoGameFragment while the server log names no LGAME_G.zip, so no
        // download was needed.
        services.until(host, () -> LearnFlow.demo(child) instanceof com.syvinor.kidsongslcv.learning.fragment.demo.DemoGameFragment, 20000);
        assertFalse(server.requests().toString(), server.requests().toString().contains("LGAME_G.zip"));
    }

    /**
     * Job 8: managing packs: per-activity download and delete (with confirm); "download all" is
     * disabled for an unpaid user. A parent reaches it from Home: parent icon, a new PIN, the APP
     * SETTINGS card and its manage-packs row.
     */
    @Test
    public void managePacksDownloadsAndDeletesActivities() {
        // The service is created now and its binder is answered to the app's bind, so the manage
        // screen binds to this instance.
        services.bindable(FileDownloadService.class);
        Activity settings = com.syvinor.kidsongslcv.parent.Parent.openSettings(host, home, "1234", true);
        com.syvinor.kidsongslcv.parent.Parent.openCard(host, settings, 0);
        com.syvinor.kidsongslcv.parent.Parent.tapRow(settings, 4);
        Activity manage = services.run(host, 1500);
        assertEquals(LearnParentActivity.class, manage.getClass());
        View downloadAll = manage.findViewById(ResourceIds.download_layout);
        assertFalse(downloadAll.isEnabled());

        // card works on the manage screen too, because rows falls back to the recycler id when
        // mainRecycler is absent.
        LearnFlow.card(host, manage, "Alphabets", 0).performClick();
        services.run(host, 1000);
        androidx.recyclerview.widget.RecyclerView acts = manage.findViewById(ResourceIds.recycler);
        assertEquals(2, acts.getAdapter().getItemCount());
        View first = acts.getChildAt(0);
        // Before the download, the row offers no delete.
        assertEquals(View.GONE, first.findViewById(ResourceIds.delete_btn).getVisibility());

        first.findViewById(ResourceIds.download_icon).performClick();
        File actDir = new File(LearningManager.Companion.getLearningDir(manage), "LALPHA_A");
        // Fails after 20 s of real time if the activity's json never appears.
        services.until(host, () -> new File(actDir, "LALPHA_A.json").exists(), 20000);
        services.run(host, 500);
        assertTrue(new File(actDir, "LALPHA_A.json").exists());
        // The row is read again from the list, since the earlier reference was taken before the
        // download.
        first = acts.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(ResourceIds.delete_btn).getVisibility());

        // delete asks first; "no" keeps the files, "yes" removes them
        first.findViewById(ResourceIds.delete_btn).performClick();
        host.run(300);
        // Button 2 declines the delete, so the folder must still exist.
        host.dialogButton(manage, 2);
        assertTrue(actDir.exists());
        first.findViewById(ResourceIds.delete_btn).performClick();
        host.run(300);
        host.dialogButton(manage, 1);
        // the files go off the main thread; the row then offers the download again
        services.until(host, () -> acts.getChildAt(0).findViewById(ResourceIds.download_icon).getVisibility() == View.VISIBLE, 10000);
        // After the row offers the download again, the activity's folder is gone.
        assertFalse(actDir.exists());
    }

    /**
     * Text of the TextView with this id on the activity, as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 7: after "no" to saving a record to the gallery, delete all still clears the records. */
    @Test
    @Config(qualifiers = "w800dp-h450dp-land-mdpi")
    public void deleteAllAfterDecliningToSaveClearsTheRecords() {
        // A single record is enough: share is declined, then delete all is confirmed and passed
        // through the PIN gate.
        LearnFlow.record(home, "LALPHA_A", "LALPHA", "A", 3, 3600_000L);
        Activity learning = LearnFlow.toLearningHome(host, home, services);
        learning.findViewById(ResourceIds.id_ch_right_start).performClick();
        Activity mine = host.run(500);
        androidx.recyclerview.widget.RecyclerView list = mine.findViewById(ResourceIds.recycler);
        list.getChildAt(0).findViewById(ResourceIds.share).performClick();
        host.run(300);
        // Button 2 declines the gallery save.
        host.dialogButton(mine, 2);

        // 1000 ms for the declined dialog to close before delete all is pressed.
        host.run(1000);
        mine.findViewById(ResourceIds.delete_btn).performClick();
        host.run(300);
        host.dialogButton(mine, 1);
        com.syvinor.kidsongslcv.parent.Parent.pin(host, host.top(), "1234", true);
        assertEquals(0, list.getAdapter().getItemCount());
        // Nothing remains in storage even after the declined save.
        assertTrue(MyActivityRecords.load(mine, 1000).isEmpty());
    }
}
