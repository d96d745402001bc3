/*
 * Robolectric tests for the rules beneath the colouring jobs, mostly run without going through the
 * launcher. CppMethodCall.floodFill is checked on small hand-built bitmaps, and LearningCBActivity
 * is built directly from intents carrying made-up picture or drawing objects. Those activity tests
 * cover undo, redo, reset, the hint and sharing, the My Activities row for a mixed pack, and the
 * free-draw cap at fifty saves. The remaining tests use a StubServer and Host for a missing pack,
 * a download cancelled by back, and deletions confirmed in parent mode. Each test starts from
 * Host.freshProcess, and assertions read pixels, files, preferences, DownloadState maps and alert
 * result codes.
 */
package com.syvinor.kidsongslcv.coloring;

import static com.syvinor.kidsongslcv.Host.alert;
import static com.syvinor.kidsongslcv.Host.runFor;
import static com.syvinor.kidsongslcv.Host.runUntil;
import static com.syvinor.kidsongslcv.Host.tap;
import static com.syvinor.kidsongslcv.coloring.Coloring.answer;
import static com.syvinor.kidsongslcv.coloring.Coloring.appFile;
import static com.syvinor.kidsongslcv.coloring.Coloring.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.HeldFiles;
import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask;
import com.syvinor.kidsongslcv.coloringbook.customview.ColorPalettes;
import com.syvinor.kidsongslcv.coloringbook.customview.TouchImageView;
import com.syvinor.kidsongslcv.coloringbook.model.CppMethodCall;
import com.syvinor.kidsongslcv.learning.activity.LearningCBActivity;
import com.syvinor.kidsongslcv.learning.model.LActCBObj;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import download.DownloadState;
import stubserver.StubServer;

/** The rules the colouring jobs rest on: the fill, its history, the free-draw cap, a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringRulesTest {
    /**
     * Short names so the pixel grids below read as pictures.
     */
    private static final int W = Color.WHITE, K = Color.BLACK;

    @Before
    public void freshInstall() {
        Host.freshProcess();
        AppController.getInstance().getDeviceMetrics();
    }

    /**
     * Rows are y and columns are x, and the width comes from the first row. A longer later row
     * makes setPixel throw on an x outside the bitmap.
     */
    private static Bitmap bitmap(int[][] rows) {
        Bitmap b = Bitmap.createBitmap(rows[0].length, rows.length, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length; x++) b.setPixel(x, y, rows[y][x]);
        }
        return b;
    }

    private static void assertPixels(int[][] expected, Bitmap b) {
        for (int y = 0; y < expected.length; y++) {
            for (int x = 0; x < expected[y].length; x++) {
                // Colours are compared as hex strings so a failure names the pixel and shows both
                // colours readably.
                assertEquals("pixel " + x + "," + y, Integer.toHexString(expected[y][x]), Integer.toHexString(b.getPixel(x, y)));
            }
        }
    }

    @Test
    public void floodFillFillsTheFourWayRegionWithinToleranceOfTheTouchedColour() {
        // near differs from white by 55 per channel (255 - 200), which is inside the tolerance of
        // 80. far differs by 127 (255 - 128), which is outside it.
        int near = 0xFFC8C8C8, far = 0xFF808080, red = 0xFFFF0000, blue = 0xFF0000FF;
        Bitmap b = bitmap(new int[][]{
                {W, near, K, W, W},
                {W, W, K, W, W},
                {K, K, W, K, K},
                {W, W, K, far, W},
                {W, W, K, W, W}});
        // the callers pass black for "the colour under the finger"; white within 80 takes in the light grey
        CppMethodCall.floodFill(b, 0, 0, red, K, 80);
        assertPixels(new int[][]{
                {red, red, K, W, W},
                {red, red, K, W, W},
                {K, K, W, K, K},
                {W, W, K, far, W},
                {W, W, K, W, W}}, b);
        // a diagonal neighbour is not joined, and a grey 127 away bounds the region like the outline
        CppMethodCall.floodFill(b, 4, 4, blue, K, 80);
        assertPixels(new int[][]{
                {red, red, K, W, W},
                {red, red, K, W, W},
                {K, K, W, K, K},
                {W, W, K, far, blue},
                {W, W, K, blue, blue}}, b);
        // undo refills the touched region with the colour it had (tolerance 50 of the fill colour)
        CppMethodCall.floodFill(b, 1, 1, W, K, 50);
        assertEquals(W, b.getPixel(0, 0));
        assertEquals(W, b.getPixel(1, 0));
        assertEquals(blue, b.getPixel(4, 4));
    }

    /**
     * Builds the extras LearningCBActivity reads from its intent; the free-draw helper passes a
     * null pack type.
     */
    private static Intent cbIntent(Class<?> cls, java.io.Serializable obj, String type) {
        return new Intent(AppController.getInstance(), cls).putExtra("learn_activity_obj", obj)
                .putExtra("learn_pack_type", type).putExtra("learn_cb_pack_color", "#2DA4EE");
    }

    private static View tool(Activity a, int tag) {
        return tagged(((ViewGroup) a.findViewById(R.id.id_left_controller)).getChildAt(0), tag);
    }

    private static void click(View v) {
        v.performClick();
        runFor(400); // the tools ignore a second tap within 300 ms
    }

    @Test
    public void undoAndRedoWalkTheFillsInOrderANewFillEndsRedoResetBlanksAndParentsShare() throws IOException {
        File pack = Coloring.unpackAnimals();
        File saved = appFile("MyDesigns/Coloring/animals");
        // Parent mode is set before the activity is built; the share check later expects two
        // buttons in the share layout.
        ActiveUserType.setParentMode(true);
        // The picture uses the unpacked pack's blank and hint images and points its save folder at
        // MyDesigns/Coloring/animals.
        LActCBObj cat = new LActCBObj("animals", "animals", "cat.png", "animals", "FUN COLORING", "", null, null,
                new File(pack, "blank/cat.png").getPath(), new File(pack, "hint/cat.png").getPath(), null,
                0L, saved, false, false);
        Activity a = Robolectric.buildActivity(LearningCBActivity.class, cbIntent(LearningCBActivity.class, cat, "FUN COLORING")).setup().get();
        runFor(500);
        TouchImageView page = (TouchImageView) ((ViewGroup) a.findViewById(R.id.flColorBody)).getChildAt(0);
        Bitmap bmp = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // left and right sit in two separate regions at 30/120 and 90/120 of the side. For side
        // 600 that is 150 and 450, both on row 300.
        int side = bmp.getWidth(), y = side / 2, left = side * 30 / 120, right = side * 90 / 120;
        ColorPalettes palette = a.findViewById(R.id.id_colorPallette);
        View undo = tool(a, 20195), redo = tool(a, 20196), clear = tool(a, 20197);
        int c1 = palette.getColor(1), c2 = palette.getColor(2), c3 = palette.getColor(3);
        // With no fills yet, undo shows dimmed at 0.2.
        assertEquals(0.2f, undo.getAlpha(), 0f);

        palette.findViewById(1).performClick();
        tap(page, left, y);
        runUntil(() -> bmp.getPixel(left, y) == c1 && Coloring.fillDone(a), 5000);
        palette.findViewById(2).performClick();
        tap(page, right, y);
        runUntil(() -> bmp.getPixel(right, y) == c2 && Coloring.fillDone(a), 5000);
        runFor(300);
        assertEquals(1f, undo.getAlpha(), 0f);
        assertEquals(0.2f, redo.getAlpha(), 0f);

        // Undo walks back from the latest fill: the right region turns white first while the left
        // keeps c1.
        click(undo);
        runUntil(() -> bmp.getPixel(right, y) == W && Coloring.fillDone(a), 5000);
        assertEquals(c1, bmp.getPixel(left, y));
        assertEquals(1f, redo.getAlpha(), 0f);
        click(undo);
        runUntil(() -> bmp.getPixel(left, y) == W && Coloring.fillDone(a), 5000);
        runFor(200);
        // After both fills are undone there is nothing left to undo, so the button dims again.
        assertEquals(0.2f, undo.getAlpha(), 0f);
        // Redo restores the earliest undone fill, the left one, and leaves the right region white.
        click(redo);
        runUntil(() -> bmp.getPixel(left, y) == c1 && Coloring.fillDone(a), 5000);
        assertEquals(W, bmp.getPixel(right, y));
        runFor(200);
        assertEquals(1f, undo.getAlpha(), 0f);

        // a new fill after an undo drops what could still be redone
        palette.findViewById(3).performClick();
        tap(page, right, y);
        runUntil(() -> bmp.getPixel(right, y) == c3 && Coloring.fillDone(a), 5000);
        runFor(300);
        // The fresh fill with c3 clears the redo history, so redo dims even though one step had
        // been undone.
        assertEquals(0.2f, redo.getAlpha(), 0f);

        // the hint shows while the hint button is held
        View hint = palette.findViewById(1004);
        hint.performLongClick();
        // The hint image is the third child of flColorBody, and the page is hidden while it shows.
        View hintImage = ((ViewGroup) a.findViewById(R.id.flColorBody)).getChildAt(2);
        assertEquals(View.VISIBLE, hintImage.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP on the hint button ends the hold and brings the page back.
        hint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        runFor(100);
        assertEquals(View.GONE, hintImage.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());

        // parents can share the picture: a chooser for an image given as a content URI
        palette.findViewById(1003).performClick();
        runFor(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_backview_lyt).getVisibility());
        ViewGroup buttons = a.findViewById(R.id.id_share_lyt);
        assertEquals(2, buttons.getChildCount());
        tap(buttons.getChildAt(1), 5, 5);
        // The share button starts a chooser wrapping an ACTION_SEND intent with the image as a
        // content URI. Its authority must match the file_provider string resource.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(a.getString(R.string.file_provider), uri.getAuthority());

        // back leaves the save view; reset asks (151) and gives the blank page back
        a.onBackPressed();
        runFor(1000);
        click(clear);
        // The reset tool raises alert 151, and answer 1 confirms it.
        assertEquals(151, alert(a).getScreenResultCode());
        answer(a, 1);
        runFor(300);
        // The drawable's bitmap is read again rather than reusing bmp, and both regions are white
        // afterwards.
        Bitmap blank = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(W, blank.getPixel(left, y));
        assertEquals(W, blank.getPixel(right, y));
        assertEquals(0.2f, undo.getAlpha(), 0f);
        // Resetting leaves no cat.png in the save folder.
        assertFalse(new File(saved, "cat.png").exists());
    }

    @Test
    public void aMixedPackPictureSavedWithHintPaletteAndTapGoesToMyActivitiesRatedThree() throws IOException {
        File pack = Coloring.unpackAnimals();
        // A mixed pack picture has id cb_cat, pack mixed_pack and type MIXED, and saves into its
        // own folder.
        LActCBObj cat = new LActCBObj("cb_cat", "cb_cat", "cat.png", "mixed_pack", "MIXED", "Cat", null, null,
                new File(pack, "blank/cat.png").getPath(), new File(pack, "hint/cat.png").getPath(), null,
                0L, appFile("MyDesigns/Coloring/mixed_pack"), false, false);
        Activity a = Robolectric.buildActivity(LearningCBActivity.class, cbIntent(LearningCBActivity.class, cat, "MIXED")).setup().get();
        runFor(500);
        TouchImageView page = (TouchImageView) ((ViewGroup) a.findViewById(R.id.flColorBody)).getChildAt(0);
        Bitmap bmp = ((BitmapDrawable) page.getDrawable()).getBitmap();
        int x = bmp.getWidth() * 30 / 120, y = bmp.getWidth() / 2;
        ColorPalettes palette = a.findViewById(R.id.id_colorPallette);
        View hint = palette.findViewById(1004);
        // Holding the hint, picking palette colour 4 and filling are the three steps taken before
        // saving; the test then expects a rating of 3.
        hint.performLongClick();
        long t = SystemClock.uptimeMillis();
        hint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        palette.findViewById(4).performClick();
        tap(page, x, y);
        // The wait also requires palette.canSave(), so the save click below is not issued before
        // saving is allowed.
        runUntil(() -> bmp.getPixel(x, y) == palette.getColor(4) && palette.canSave() && Coloring.fillDone(a), 5000);
        palette.findViewById(1003).performClick();
        runFor(1000);
        a.findViewById(R.id.id_save_savebtn).performClick();
        runFor(300);

        // the My Activities row: this picture of the pack, its screenshot, rated 3
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("my_activities.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT screenshot_id, pack_id, rating FROM my_activities WHERE activity_id = ?", new String[]{"cb_cat"})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertTrue(appFile("MyDesigns/My_Activity/" + row.getLong(0) + ".jpg").isFile());
            assertEquals("mixed_pack", row.getString(1));
            assertEquals(3, row.getInt(2));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * Builds a free-draw activity on a blank "NEW" drawing, makes one stroke at (100, 100) and
     * opens the save view. The controller is returned so the caller can drive pause and resume.
     */
    private ActivityController<LearningCBActivity> drawAndOpenSaveView(File drawings) {
        LActFreeDrawObj blank = new LActFreeDrawObj("NEW", "", "freedraw", "FREEDRAW", "New", null, 0L, drawings, false);
        ActivityController<LearningCBActivity> c = Robolectric.buildActivity(LearningCBActivity.class,
                cbIntent(LearningCBActivity.class, blank, null)).setup();
        Activity a = c.get();
        runFor(500);
        tap(a.findViewById(R.id.id_custom_drawingview), 100, 100);
        runFor(300);
        ((ColorPalettes) a.findViewById(R.id.id_colorPallette)).findViewById(1003).performClick();
        runFor(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_backview_lyt).getVisibility());
        return c;
    }

    @Test
    public void freeDrawSavesCountTowardFiftyAfterWhichAnUnpaidUserIsOfferedTheSubscriptionAndNothingUnlocks() {
        File drawings = appFile("MyDesigns/Drawing");
        File gallery = appFile("MyDesigns/Draw");
        // Starting the counter at 49 makes the next save the fiftieth.
        PreferenceData.getInstance().setData("cbfreedrawsavecountkey", 49);

        // the 50th drawing: gallery save still open, the tick saves and counts it
        Activity fiftieth = drawAndOpenSaveView(drawings).get();
        // The first child of the share layout is the gallery save button; at full alpha it is
        // still available.
        View toGallery = ((ViewGroup) fiftieth.findViewById(R.id.id_share_lyt)).getChildAt(0);
        assertEquals(1f, toGallery.getAlpha(), 0f);
        fiftieth.findViewById(R.id.id_save_savebtn).performClick();
        runFor(300);
        assertTrue(fiftieth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fiftieth).getResultCode());
        assertEquals(1, drawings.listFiles().length);
        // The fiftieth save succeeds and the counter reaches 50.
        assertEquals(50, PreferenceData.getInstance().getData("cbfreedrawsavecountkey"));

        // the next one: save and share are dimmed, a tap offers the subscription (1030) and saves nothing
        ActivityController<LearningCBActivity> next = drawAndOpenSaveView(drawings);
        Activity fiftyFirst = next.get();
        toGallery = ((ViewGroup) fiftyFirst.findViewById(R.id.id_share_lyt)).getChildAt(0);
        // With the counter at 50 the gallery button is dimmed to 0.2.
        assertEquals(0.2f, toGallery.getAlpha(), 0f);
        tap(toGallery, 5, 5);
        runFor(300);
        assertNotNull(alert(fiftyFirst));
        assertEquals(1030, alert(fiftyFirst).getScreenResultCode());
        // listFiles on the gallery folder returns null, so the folder was never created and
        // nothing was saved there.
        assertNull(gallery.listFiles());
        answer(fiftyFirst, 2);
        // back from the subscription offer the user is still unpaid: the buttons stay dimmed
        next.pause().resume();
        runFor(300);
        assertEquals(0.2f, toGallery.getAlpha(), 0f);
        tap(toGallery, 5, 5);
        runFor(300);
        assertEquals(1030, alert(fiftyFirst).getScreenResultCode());
        assertNull(gallery.listFiles());
        assertEquals(50, PreferenceData.getInstance().getData("cbfreedrawsavecountkey"));
    }

    @Test
    public void aPackTheServerLacksShowsAlert1029AndStaysUndownloaded() throws IOException {
        // the server stand-in serves a copy of its data without the Animals zip folders
        Host.withStubData(data -> {
            delete(data.resolve("files/coloring/animals/animals_LOW_1x"));
            delete(data.resolve("files/coloring/animals/animals_HIGH_1x"));
        }, () -> {
            try (StubServer server = StubServer.start()) {
                Host host = new Host();
                CBHomeActivity cb = Coloring.openColoringBook(host);
                RecyclerView list = Coloring.openDesignPacks(host, cb);
                View animals = list.getChildAt(0);
                assertEquals("Animals", ((TextView) animals.findViewById(R.id.id_title)).getText().toString());
                animals.performClick();
                host.until(() -> alert(cb) != null, 20000);

                assertEquals(1029, alert(cb).getScreenResultCode());
                // The LOW_1x zip is still requested, and the failure leaves no pack folder, zip or
                // preference key behind.
                assertTrue(server.requests().contains("GET /files/coloring/animals/animals_LOW_1x.zip"));
                assertFalse(appFile("clrpack/animals").exists());
                assertFalse(appFile("clrpack/animals.zip").exists());
                assertFalse(PreferenceData.getInstance().IsKeyContains("Animals-%-pack_key"));
                // The failed pack's progress entry is reset to 0 and its task entry removed from
                // DownloadState.
                assertEquals(Integer.valueOf(0), DownloadState.mCircularProgressPack.get("Animals"));
                assertFalse(DownloadState.mDownloadPackTaskAsyn.containsKey("Animals"));
                assertFalse(host.top() instanceof com.syvinor.kidsongslcv.learning.activity.LearnChildActivity);
                // Button 1 dismisses the 1029 alert, and no alert remains afterwards.
                host.dialogButton(cb, 1);
                assertNull(alert(cb));
            }
        });
    }

    @Test
    public void backFromARunningPackDownloadCancelsItAndNothingIsUnpacked() throws IOException {
        try (StubServer server = StubServer.start()) {
            Host host = new Host();
            CBHomeActivity cb = Coloring.openColoringBook(host);
            RecyclerView list = Coloring.openDesignPacks(host, cb);
            ColorPackDownloadTask task;
            try (HeldFiles held = new HeldFiles(false)) {
                Coloring.row(list, "Animals").performClick();
                // The running task is taken from DownloadState before back removes its entry, so
                // its status can still be checked later.
                task = DownloadState.mDownloadPackTaskAsyn.get("Animals");
                // Waiting until the task's private downloaded count is above zero makes the back
                // press land mid-download.
                host.until(() -> (long) Host.field(task, "downloaded") > 0, 10000);
                assertEquals(View.INVISIBLE, list.getVisibility());
                cb.findViewById(R.id.cb_pack_header).findViewById(R.id.back_btn).performClick();
                host.run(300);
                assertEquals(View.VISIBLE, list.getVisibility());
                // Back resets the pack's progress to 0 and drops its task entry at once.
                assertEquals(Integer.valueOf(0), DownloadState.mCircularProgressPack.get("Animals"));
                assertFalse(DownloadState.mDownloadPackTaskAsyn.containsKey("Animals"));
            }
            // The task is waited on after the HeldFiles block closes, so the checks below see what
            // it left once it finished.
            host.until(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000);
            assertFalse(appFile("clrpack/animals").exists());
            assertFalse(PreferenceData.getInstance().IsKeyContains("Animals-%-pack_key"));
        }
    }

    @Test
    public void inParentModeAPackOrADrawingIsDeletedOnlyOnceConfirmed() throws IOException {
        try (StubServer server = StubServer.start()) {
            Host host = new Host();
            CBHomeActivity kid = Coloring.openColoringBook(host);
            // A first pass as a child downloads Animals, so the parent visit finds the pack
            // installed.
            Coloring.row(Coloring.openDesignPacks(host, kid), "Animals").performClick();
            host.until(() -> host.top() instanceof LearnChildActivity, 20000);
            host.top().findViewById(R.id.back_btn).performClick();
            host.until(() -> host.top() == kid, 5000);
            host.run(1000);
            kid.onBackPressed();
            host.run(1000);
            kid.findViewById(R.id.id_ch_back).performClick();
            host.until(() -> host.top() instanceof HomeActivity, 5000);
            Activity home = host.top();

            // a parent (past the PIN gate) opens the design packs: the downloaded pack offers delete
            ActiveUserType.setParentMode(true);
            tagged(home, "COLORING").performClick();
            host.until(() -> host.top() instanceof CBHomeActivity && tagged(host.top(), "DESIGN_PACK") != null, 20000);
            CBHomeActivity cb = (CBHomeActivity) host.top();
            RecyclerView list = Coloring.openDesignPacks(host, cb);
            View animals = Coloring.row(list, "Animals");
            assertEquals(View.VISIBLE, animals.findViewById(R.id.delete_btn).getVisibility());
            assertEquals(View.GONE, animals.findViewById(R.id.id_download_icon).getVisibility());
            assertTrue(appFile("clrpack/animals/blank/cat.png").isFile());

            animals.findViewById(R.id.delete_btn).performClick();
            host.run(300);
            // Delete raises alert 10001; answer 2 declines it and the pack files remain.
            assertEquals(10001, alert(cb).getScreenResultCode());
            answer(cb, 2);
            assertTrue(appFile("clrpack/animals/blank/cat.png").isFile());
            host.run(600);
            // A second delete is confirmed with answer 1. The pack files, its preference key and
            // its entry in packlist_key all go.
            Coloring.row(list, "Animals").findViewById(R.id.delete_btn).performClick();
            host.run(300);
            answer(cb, 1);
            host.run(300);
            assertFalse(appFile("clrpack/animals/blank/cat.png").exists());
            assertFalse(appFile("clrpack/animals/hint/fish.png").exists());
            assertFalse(PreferenceData.getInstance().IsKeyContains("Animals-%-pack_key"));
            assertFalse(PreferenceData.getInstance().getStringData("packlist_key").contains("Animals"));
            // The row is looked up again after the delete, and it now offers download instead of
            // delete.
            animals = Coloring.row(list, "Animals");
            assertEquals(View.INVISIBLE, animals.findViewById(R.id.delete_btn).getVisibility());
            assertEquals(View.VISIBLE, animals.findViewById(R.id.id_download_icon).getVisibility());

            // the parent's list of saved drawings (settings' free-draw entry, 1008): delete asks first (10002)
            File drawing = appFile("MyDesigns/Drawing/Draw_01012026_000000.PNG");
            drawing.getParentFile().mkdirs();
            Files.copy(java.nio.file.Paths.get("stubs/server/data/files/coloring/animals/animals_LOW_1x/animals/hint/cat.png"), drawing.toPath());
            cb.findViewById(R.id.id_ch_back).performClick();
            host.until(() -> host.top() instanceof HomeActivity, 5000);
            // Settings are opened with PIN "1234"; card 0 and row 5 lead to the list of saved
            // drawings.
            Activity settings = com.syvinor.kidsongslcv.parent.Parent.openSettings(host, host.top(), "1234", true);
            com.syvinor.kidsongslcv.parent.Parent.openCard(host, settings, 0);
            com.syvinor.kidsongslcv.parent.Parent.tapRow(settings, 5);
            host.run(600);
            RecyclerView drawings = settings.findViewById(R.id.recyclerView);
            host.until(() -> drawings.getChildCount() == 1, 5000);
            drawings.getChildAt(0).findViewById(R.id.delete_btn).performClick();
            host.run(300);
            // Delete raises alert 10002; confirming removes the file and shows the empty-list
            // message.
            assertEquals(10002, alert(settings).getScreenResultCode());
            answer(settings, 1);
            host.run(300);
            assertFalse(drawing.exists());
            assertEquals(View.VISIBLE, settings.findViewById(R.id.id_draw_empty_msg).getVisibility());
        }
    }

    /**
     * Paths are deleted in reverse order, so each directory's contents go before the directory
     * itself; Files.delete fails on a non-empty directory.
     */
    private static void delete(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
