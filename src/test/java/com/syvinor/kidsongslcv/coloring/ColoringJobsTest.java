/*
 * End-to-end Robolectric tests that reach the colouring book from the launcher's home screen and
 * exercise four jobs: the intro, downloading a design pack, filling and saving a picture, and free
 * drawing. Each test gets a new StubServer and Host from freshInstall, and stopServer stops the
 * server afterwards. The download checks read the request log from server.requests(). A test
 * drives an activity, waits on Host until a condition holds, and then asserts on views, files
 * under the app's storage and PreferenceData keys. Several tests rely on the native graphics mode,
 * because they read real pixels from the page and canvas bitmaps.
 */
package com.syvinor.kidsongslcv.coloring;

import static com.syvinor.kidsongslcv.Host.field;
import static com.syvinor.kidsongslcv.Host.tap;
import static com.syvinor.kidsongslcv.coloring.Coloring.appFile;
import static com.syvinor.kidsongslcv.coloring.Coloring.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.customview.ColorPalettes;
import com.syvinor.kidsongslcv.coloringbook.customview.CustomDrawingView;
import com.syvinor.kidsongslcv.coloringbook.customview.TouchImageView;
import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;
import com.syvinor.kidsongslcv.learning.activity.LearningCBActivity;
import com.syvinor.kidsongslcv.learning.model.LActCBObj;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import stubserver.StubServer;

/** The colouring book's four jobs, each reached from the launcher the way a child gets there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringJobsTest {
    /**
     * Started before each test; the design-pack tests assert against the paths this server logs as
     * requested.
     */
    private StubServer server;
    private Host host;

    @Before
    public void freshInstall() {
        server = StubServer.start();
        host = new Host();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The title under a CustomAnimatedView icon. */
    private static String label(Activity a, String tag) {
        // The icon's parent group is expected to hold the title TextView as its second child. A
        // different layout makes one of the casts throw ClassCastException instead of failing an
        // assertion.
        return ((TextView) ((ViewGroup) tagged(a, tag).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void coloringHomePlaysItsIntroOnceThenOffersPacksAndFreeDrawAndBackGoesHome() {
        Activity home = host.startToHome();
        tagged(home, "COLORING").performClick();
        host.until(() -> host.top() instanceof CBHomeActivity, 5000);
        CBHomeActivity cb = (CBHomeActivity) host.top();
        // the intro video covers the screen, header and icons wait behind it
        assertEquals(View.VISIBLE, cb.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.INVISIBLE, cb.findViewById(R.id.cb_home_header).getVisibility());
        assertEquals(View.INVISIBLE, cb.findViewById(R.id.container).getVisibility());

        // The intro is over once the static flag ActiveUserType.isFunColoringAnimNeedToShow turns
        // false. The long limit leaves room for the whole video, and the sound player is checked
        // in the PLAYBACK_COMPLETED state afterwards.
        host.until(() -> !ActiveUserType.isFunColoringAnimNeedToShow, 30000);
        MediaPlayer introSound = field(cb, "mIntroSoundMP");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(introSound).getState());
        assertEquals(View.INVISIBLE, cb.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.VISIBLE, cb.findViewById(R.id.cb_home_header).getVisibility());
        assertEquals(View.VISIBLE, cb.findViewById(R.id.container).getVisibility());
        // A translationY of 0 confirms the icon container has ended at its laid-out position
        // rather than offset.
        assertEquals(0f, cb.findViewById(R.id.container).getTranslationY(), 0f);
        assertTrue(cb.findViewById(R.id.id_ch_back).isEnabled());
        assertEquals(cb.getString(R.string.cb_design_packs), label(cb, "DESIGN_PACK"));
        assertEquals(cb.getString(R.string.cb_free_draw), label(cb, "FREE_DRAW"));

        cb.findViewById(R.id.id_ch_back).performClick();
        host.run(500);
        assertTrue(cb.isDestroyed());
        // The back button finishes the activity with result code 20188, which is asserted as it
        // stands.
        assertEquals(20188, shadowOf(cb).getResultCode());
        assertTrue(host.top() instanceof HomeActivity);

        // a second visit in the same run skips the intro
        tagged(host.top(), "COLORING").performClick();
        // The destroyed cb is still referenced, so the check also requires a different
        // CBHomeActivity instance.
        host.until(() -> host.top() instanceof CBHomeActivity && host.top() != cb, 5000);
        // The first visit ended with the video INVISIBLE, so GONE here tells a skipped intro apart
        // from a finished one. The flag read above is static, so it carries over within the same
        // process.
        assertEquals(View.GONE, host.top().findViewById(R.id.videoView).getVisibility());
    }

    @Test
    public void designPackDownloadsFromTheServerWithProgressUnzipsAndOpensItsPictures() {
        CBHomeActivity cb = Coloring.openColoringBook(host);
        RecyclerView list = Coloring.openDesignPacks(host, cb);
        assertEquals("Animals", ((TextView) list.getChildAt(0).findViewById(R.id.id_title)).getText().toString());
        assertEquals("Shapes", ((TextView) list.getChildAt(1).findViewById(R.id.id_title)).getText().toString());
        // Showing the pack list already fetches each pack's thumbnail image from the server.
        assertTrue(server.requests().contains("GET /files/coloring/animals/animals.jpg"));

        Coloring.row(list, "Animals").performClick();
        // the full-screen loader for this pack replaces the list at once
        assertEquals(View.INVISIBLE, list.getVisibility());
        TextView packTitle = cb.findViewById(R.id.packTitle);
        assertEquals("Animals", packTitle.getText().toString());
        TextView progress = cb.findViewById(R.id.progress_txt);
        // the zip comes on the task's own thread; its progress reaches the loader before it opens
        host.until(() -> cb.getString(R.string.al_download_loading).contentEquals(progress.getText())
                || host.top() instanceof LearnChildActivity, 20000);
        host.until(() -> host.top() instanceof LearnChildActivity, 20000);

        // The LOW_1x zip is fetched and unpacked into clrpack/animals with its blank and hint
        // folders. The zip file is then removed, and the pack's preference key records 100.
        assertTrue(server.requests().contains("GET /files/coloring/animals/animals_LOW_1x.zip"));
        assertTrue(appFile("clrpack/animals/blank/cat.png").isFile());
        assertTrue(appFile("clrpack/animals/hint/fish.png").isFile());
        assertFalse(appFile("clrpack/animals.zip").exists());
        assertEquals(100, PreferenceData.getInstance().getData("Animals-%-pack_key"));
        LearnChildActivity pictures = (LearnChildActivity) host.top();
        host.until(() -> Coloring.thumbs(pictures).size() == 2, 5000);
        for (Object p : Coloring.thumbs(pictures)) {
            assertTrue(p instanceof LActCBObj);
            assertEquals("animals", ((LActCBObj) p).getId());
        }

        // back on the list, the downloaded pack opens at once
        pictures.findViewById(R.id.back_btn).performClick();
        host.until(() -> host.top() == cb, 5000);
        host.run(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Zip requests are counted before the second tap; an equal count afterwards shows the
        // downloaded pack opened without another request.
        int zipRequests = (int) server.requests().stream().filter(r -> r.endsWith(".zip") && r.contains("coloring")).count();
        Coloring.row(list, "Animals").performClick();
        host.until(() -> host.top() instanceof LearnChildActivity, 5000);
        assertEquals(zipRequests, server.requests().stream().filter(r -> r.endsWith(".zip") && r.contains("coloring")).count());
    }

    @Test
    public void aTapFillsTheTouchedRegionAndSavingReturnsThePictureToItsPack() {
        CBHomeActivity cb = Coloring.openColoringBook(host);
        Coloring.row(Coloring.openDesignPacks(host, cb), "Animals").performClick();
        host.until(() -> host.top() instanceof LearnChildActivity, 20000);
        LearnChildActivity pictures = (LearnChildActivity) host.top();
        host.until(() -> Coloring.thumbs(pictures).size() == 2, 5000);
        host.run(500);
        pictures.findViewById(R.id.invisibleView).performClick();
        host.until(() -> host.top() instanceof LearningCBActivity, 5000);
        FragmentActivity draw = (FragmentActivity) host.top();
        host.run(500);
        LActCBObj picture = (LActCBObj) draw.getIntent().getSerializableExtra("learn_activity_obj");
        assertEquals("FUN COLORING", draw.getIntent().getStringExtra("learn_pack_type"));

        ViewGroup body = draw.findViewById(R.id.flColorBody);
        TouchImageView page = (TouchImageView) body.getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        int side = bitmap.getWidth();
        assertEquals(side, bitmap.getHeight());
        // inside the outer frame (and the left box or the ring), and the margin outside the frame
        int x = side * 20 / 120, y = side / 2, out = side * 4 / 120;
        assertEquals(Color.WHITE, bitmap.getPixel(x, y));

        ColorPalettes palette = draw.findViewById(R.id.id_colorPallette);
        // Clicking the palette child whose id is 3 selects that colour; getColor(3) gives the
        // value the fill is expected to paint.
        palette.findViewById(3).performClick();
        int chosen = palette.getColor(3);
        tap(page, x, y);
        // Waiting for fillDone as well as the pixel keeps the following asserts from running while
        // the fill is still in progress.
        host.until(() -> bitmap.getPixel(x, y) == chosen && Coloring.fillDone(draw), 5000);
        // the fill stops at the black outline: the frame line and the margin beyond it keep theirs
        assertEquals(Color.BLACK, bitmap.getPixel(side * 12 / 120, y));
        assertEquals(Color.WHITE, bitmap.getPixel(out, out));

        // save: the page zooms into the save view, its tick writes the picture into the pack folder
        palette.findViewById(1003).performClick();
        host.run(1000);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.id_backview_lyt).getVisibility());
        draw.findViewById(R.id.id_save_savebtn).performClick();
        host.until(() -> host.top() == pictures, 5000);
        // The saved PNG is named by the picture's level id inside the pack's folder under
        // MyDesigns/Coloring.
        File saved = appFile("MyDesigns/Coloring/animals/" + picture.getLevelId());
        assertTrue(saved.isFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The decoded file holds the chosen colour at the same (x, y), so the picture is saved in
        // the page's own coordinates.
        assertEquals(chosen, png.getPixel(x, y));
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        LActCBObj back = (LActCBObj) shadowOf(draw).getResultIntent().getSerializableExtra("learn_activity_obj");
        // The result intent carries the picture object back with its saved path set to the file
        // just written.
        assertEquals(saved, new File(back.getCbSavedPath()));
        host.run(500);
        // After a short run the pack list's first thumbnail points at the saved file.
        assertEquals(saved, new File(((LActCBObj) Coloring.thumbs(pictures).get(0)).getCbSavedPath()));
    }

    @Test
    public void freeDrawStrokeIsSavedAsDrawPngListedAndAnUnsavedOneAsksBeforeLeaving() {
        CBHomeActivity cb = Coloring.openColoringBook(host);
        tagged(cb, "FREE_DRAW").performClick();
        host.until(() -> host.top() instanceof LearnChildActivity, 5000);
        LearnChildActivity drawings = (LearnChildActivity) host.top();
        // A fresh free-draw list holds exactly one entry, the "NEW" blank drawing.
        host.until(() -> Coloring.thumbs(drawings).size() == 1, 5000);
        assertEquals("NEW", ((LActFreeDrawObj) Coloring.thumbs(drawings).get(0)).getId());
        host.run(500);

        drawings.findViewById(R.id.invisibleView).performClick();
        host.until(() -> host.top() instanceof LearningCBActivity, 5000);
        FragmentActivity draw = (FragmentActivity) host.top();
        host.run(500);
        CustomDrawingView canvas = draw.findViewById(R.id.id_custom_drawingview);
        View tools = ((ViewGroup) draw.findViewById(R.id.id_left_controller)).getChildAt(0);
        View crayon = tagged(tools, 20193), eraser = tagged(tools, 20194), undo = tagged(tools, 20195);
        assertEquals(View.VISIBLE, crayon.getVisibility());
        // The eraser is dimmed to 0.2 until the canvas has a stroke; it and undo are at full alpha
        // right after the first tap.
        assertEquals(0.2f, eraser.getAlpha(), 0f);

        // the brush paints in the chosen colour; undo takes the stroke away, redo brings it back
        tap(canvas, 100, 100);
        host.run(100);
        // currentIndex counts the strokes in the canvas history, and it is 1 after a single tap.
        assertEquals(1, canvas.currentIndex);
        assertEquals(Color.parseColor("#ff3399"), canvas.getBitmap().getPixel(100, 100));
        assertEquals(1f, undo.getAlpha(), 0f);
        assertEquals(1f, eraser.getAlpha(), 0f);
        undo.performClick();
        host.run(400);
        // Undo leaves the pixel at 0, fully transparent, not white. The eraser checked below
        // paints white instead.
        assertEquals(0, canvas.getBitmap().getPixel(100, 100));
        // The tool view tagged 20196 is used here as redo, restoring the undone stroke's colour.
        tagged(tools, 20196).performClick();
        host.run(400);
        assertEquals(Color.parseColor("#ff3399"), canvas.getBitmap().getPixel(100, 100));
        // the eraser paints the page white again
        eraser.performClick();
        host.run(400);
        tap(canvas, 100, 100);
        host.run(100);
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(100, 100));
        // the size slider opens on the crayon's row
        crayon.performClick();
        host.run(400);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.id_rectangleseekbar).getVisibility());
        assertTrue(canvas.crayonMode);
        // a crayon stroke colours the page through the texture's grain
        tap(canvas, 300, 200);
        host.run(100);
        int coloured = 0;
        // Pixels of the exact colour are counted in an 80 by 80 box around the tap at (300, 200).
        // Only a count above zero is required, because the crayon texture leaves gaps.
        for (int y = 160; y < 240; y++) for (int x = 260; x < 340; x++) if (canvas.getBitmap().getPixel(x, y) == Color.parseColor("#ff3399")) coloured++;
        assertTrue(coloured > 0);

        ColorPalettes palette = draw.findViewById(R.id.id_colorPallette);
        palette.findViewById(1003).performClick();
        host.run(1000);
        draw.findViewById(R.id.id_save_savebtn).performClick();
        host.until(() -> host.top() == drawings, 5000);
        File[] files = appFile("MyDesigns/Drawing").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        // Free-draw files are named Draw_ followed by eight digits, an underscore, six digits and
        // .PNG, and each save raises cbfreedrawsavecountkey.
        assertTrue(files[0].getName().matches("Draw_\\d{8}_\\d{6}\\.PNG"));
        assertEquals(1, PreferenceData.getInstance().getData("cbfreedrawsavecountkey"));
        host.run(500);
        assertEquals(2, Coloring.thumbs(drawings).size());
        // The new drawing is listed after the "NEW" entry, at index 1, with its file name as id.
        assertEquals(files[0].getName(), ((LActFreeDrawObj) Coloring.thumbs(drawings).get(1)).getId());

        // the saved drawing opens again; a stroke left unsaved makes back ask first (150)
        host.run(1000);
        drawings.findViewById(R.id.invisibleView).performClick();
        host.until(() -> host.top() instanceof LearningCBActivity, 5000);
        Activity second = host.top();
        // The reopened canvas gets the saved drawing's object, identified by its file name.
        assertEquals(files[0].getName(), ((LActFreeDrawObj) second.getIntent().getSerializableExtra("learn_activity_obj")).getId());
        host.run(500);
        tap(second.findViewById(R.id.id_custom_drawingview), 120, 80);
        host.run(1000);
        second.onBackPressed();
        host.run(300);
        assertNotNull(Host.alert(second));
        assertEquals(150, Host.alert(second).getScreenResultCode());
        assertFalse(second.isFinishing());
        // Button 1 on the 150 alert leaves without saving. The result is RESULT_CANCELED, and both
        // the file count and the save counter stay at 1.
        host.dialogButton(second, 1);
        host.until(() -> host.top() == drawings, 5000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals(1, appFile("MyDesigns/Drawing").listFiles().length);
        assertEquals(1, PreferenceData.getInstance().getData("cbfreedrawsavecountkey"));
    }
}
