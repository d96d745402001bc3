package com.syvinor.kidsongslcv.write;

import static com.syvinor.kidsongslcv.Host.runFor;
import static com.syvinor.kidsongslcv.Host.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.customview.CustomDrawingView;
import com.syvinor.kidsongslcv.learning.LearnFlow;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.fragment.LetterDrawFragment;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.core.AppFileManager;
import app.core.NavigationManager;

/**
 * The device side of the Write & See tests: a write-and-see pack on disk in the layout the
 * learning download leaves (Activities/&lt;first activity&gt;/Sounds/&lt;letter&gt;.mp3), the screen
 * opened with the intent NavigationManager.setWriteActivity builds, and a finger on the board.
 */
final class WriteBoard {
    static final String PACK = "LWRITE";
    static final String SERVED = "stubs/server/data/files/learning";
    /** Every player the screen made, in order. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private WriteBoard() {
    }

    /** A fresh device for the tests that open the screen without a Host: 300 ms sounds, and the players heard. */
    static void freshDevice() {
        Host.freshProcess();
        listen();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Keeps every player the screen makes (a Host leaves the players' create listener alone). */
    static void listen() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * From the launcher to Home, then LEARNING (its intro already seen) and the Write row's pack.
     * The learning list is the served one (A, B, C) as an earlier online start saved it, and the
     * pack's first activity is on the device as its download leaves it.
     */
    static WriteLetterActivity fromStart(Host host) throws IOException {
        Activity home = LearnFlow.toHome(host);
        LearnFlow.savedLearningData();
        String firstId = PACK + "_UC";
        File sounds = new File(LearningManager.getLearningDir(RuntimeEnvironment.getApplication()), firstId + "/Sounds");
        sounds.mkdirs();
        for (char l : "ABC".toCharArray()) {
            Files.copy(Paths.get(SERVED, PACK, firstId, firstId, "Sounds", l + ".mp3"), new File(sounds, l + ".mp3").toPath());
        }
        ActiveUserType.isFunLearningAnimNeedToShow = false;
        home.getWindow().getDecorView().findViewWithTag("LEARNING").performClick();
        LearnFlow.card(host, host.run(4000), "Write", 0).performClick();
        return (WriteLetterActivity) host.run(1000);
    }

    /** Upper-case letters; the ones named in locked are not free. */
    static FenlaTraObj pack(String letters, String locked) {
        ArrayList<LearnActivityObj> acts = new ArrayList<>();
        for (char c : letters.toCharArray()) {
            String l = String.valueOf(c);
            acts.add(new LearnActivityObj(PACK + "_" + l, PACK + "_" + l, PACK, l, "thumb.png", "WSUPPERCASE", l, l,
                    "WRITEANDSEE", null, "#1E88E5", "#FFEB3B", locked.contains(l) ? "NO" : "YES", false, null, null, null));
        }
        return new FenlaTraObj(PACK, "Write and See", "thumb.png", "WRITEANDSEE", "#FFFFFF", "#E53935", null, "YES", false, acts, acts.size());
    }

    /** The first activity's download: one (silent) sound per letter. */
    static void onDisk(FenlaTraObj pack) throws IOException {
        File sounds = new File(LearningManager.getLearningDir(RuntimeEnvironment.getApplication()),
                pack.getActivities().get(0).getId() + "/Sounds");
        sounds.mkdirs();
        for (LearnActivityObj a : pack.getActivities()) {
            new File(sounds, a.getTitle() + ".mp3").createNewFile();
        }
    }

    static File sound(FenlaTraObj pack, String letter) {
        return new File(LearningManager.getLearningDir(RuntimeEnvironment.getApplication()),
                pack.getActivities().get(0).getId() + "/Sounds/" + letter + ".mp3");
    }

    /** Whether a player played the raw sound or the file (started: it ran past its start). */
    static boolean played(int rawId) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == rawId && p.getState() != ShadowMediaPlayer.State.PREPARED) return true;
        }
        return false;
    }

    static boolean played(File file) {
        for (ShadowMediaPlayer p : players) {
            if (file.getPath().equals(source(p)) && p.getState() != ShadowMediaPlayer.State.PREPARED) return true;
        }
        return false;
    }

    private static Object source(ShadowMediaPlayer p) {
        return p.getDataSource() == null ? null : Host.field(p.getDataSource(), "dataSource");
    }

    static File myDesign(String name) {
        return new File(AppFileManager.getInstance().getExtStoragePath() + AppFileManager.getInstance().WriteAndSee, name);
    }

    /** Opens the screen with the intent the learning home's pack tap builds. */
    static WriteLetterActivity open(FenlaTraObj pack) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigationManager.getInstance().setWriteActivity(caller, pack, 4, 20195);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WriteLetterActivity a = Robolectric.buildActivity(WriteLetterActivity.class, intent).setup().get();
        runFor(300);
        return a;
    }

    static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.WriteRecycler);
    }

    /** The grid cell at position, its dotted letter or (kids_img_txt) saved drawing. */
    static View cell(Activity a, int position) {
        RecyclerView rv = grid(a);
        rv.scrollToPosition(position);
        runFor(100);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Taps a letter in the grid and lets the intro run until the board takes strokes. */
    static void tapLetter(Activity a, int position) {
        cell(a, position).performClick();
        awaitBoard(a);
    }

    /** The intro is over: the prompt is up and its overlay gone. */
    static void awaitBoard(Activity a) {
        runUntil(() -> prompt(a) != null && a.findViewById(R.id.initialanim_root) == null, 20000);
        runFor(100);
    }

    /** Save's scan is over and the result is up, with its buttons. */
    static void awaitResult(Activity a) {
        runUntil(() -> visible(a, R.id.finalAnimLayout), 20000);
        runFor(1500);
    }

    /** repeat, next or close on the result. */
    static void press(Activity a, int button) {
        a.findViewById(button).performClick();
        runFor(100);
    }

    static LetterDrawFragment board(FragmentActivity a) {
        return (LetterDrawFragment) a.getSupportFragmentManager().findFragmentByTag("draw");
    }

    static CustomDrawingView canvas(Activity a) {
        return a.findViewById(R.id.id_custom_drawingview);
    }

    static String prompt(Activity a) {
        TextView t = a.findViewById(R.id.text1);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /** One stroke through the given points, in fractions of the board's width and height. */
    static void stroke(View board, float... xy) {
        float w = board.getWidth(), h = board.getHeight();
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] * w, xy[1] * h, 0));
        int steps = 12;
        for (int p = 0; p + 3 < xy.length; p += 2) {
            for (int i = 0; i < steps; i++) {
                float ax = xy[p] + (xy[p + 2] - xy[p]) * i / steps, ay = xy[p + 1] + (xy[p + 3] - xy[p + 1]) * i / steps;
                float bx = xy[p] + (xy[p + 2] - xy[p]) * (i + 1) / steps, by = xy[p + 1] + (xy[p + 3] - xy[p + 1]) * (i + 1) / steps;
                MotionEvent e = MotionEvent.obtain(t, ++t, MotionEvent.ACTION_MOVE, ax * w, ay * h, 0);
                e.addBatch(++t, bx * w, by * h, 1f, 1f, 0); // a device batches move samples
                board.dispatchTouchEvent(e);
            }
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, ++t, MotionEvent.ACTION_UP, xy[xy.length - 2] * w, xy[xy.length - 1] * h, 0));
    }

    static void drawA(Activity a) {
        View b = canvas(a);
        stroke(b, 0.5f, 0.1f, 0.15f, 0.9f);
        stroke(b, 0.5f, 0.1f, 0.85f, 0.9f);
        stroke(b, 0.3f, 0.6f, 0.7f, 0.6f);
    }

    /** A ring: nothing like an A. */
    static void drawRing(Activity a) {
        int n = 24;
        float[] xy = new float[2 * (n + 1)];
        for (int i = 0; i <= n; i++) {
            double r = 2 * Math.PI * i / n;
            xy[2 * i] = (float) (0.5 + 0.35 * Math.cos(r));
            xy[2 * i + 1] = (float) (0.5 + 0.4 * Math.sin(r));
        }
        stroke(canvas(a), xy);
    }

    /** The palette's save button; recognition and the scan start from it, until the result is up. */
    static void save(Activity a) {
        saveButton(a).performClick();
        runFor(100);
        awaitResult(a);
    }

    static View saveButton(Activity a) {
        return a.findViewById(R.id.id_colorPallette).findViewById(1003);
    }

    /** A tool of the left column by its write_tools_name entry (Back, PaintBrush, Eraser, Undo, Redo, Clear). */
    static View tool(Activity a, String name) {
        String[] names = a.getResources().getStringArray(R.array.write_tools_name);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) return a.findViewById(R.id.id_left_controller).findViewWithTag(i + 20191);
        }
        throw new AssertionError(name);
    }

    static void click(Activity a, String tool) {
        runFor(400); // the tools ignore taps less than 300 ms apart
        tool(a, tool).performClick();
        runFor(100);
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
