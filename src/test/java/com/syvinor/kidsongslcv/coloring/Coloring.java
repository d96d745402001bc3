package com.syvinor.kidsongslcv.coloring;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.fragment.ColorPackFragment;
import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the colouring tests share: the way from the launcher in, taps, waits. */
final class Coloring {
    private Coloring() {
    }

    /** Home's COLORING icon, with the intro skipped (a later visit). */
    static CBHomeActivity openColoringBook(Host host) {
        ActiveUserType.isFunColoringAnimNeedToShow = false;
        Activity home = host.startToHome();
        tagged(home, "COLORING").performClick();
        host.until(() -> host.top() instanceof CBHomeActivity && tagged(host.top(), "DESIGN_PACK") != null, 20000);
        return (CBHomeActivity) host.top();
    }

    /** DESIGN_PACK, then the pack list once its thumbnails have come from the server. */
    static RecyclerView openDesignPacks(Host host, CBHomeActivity cb) {
        tagged(cb, "DESIGN_PACK").performClick();
        host.until(() -> cb.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ColorPackFragment, 5000);
        RecyclerView list = cb.findViewById(R.id.recyclerView);
        host.until(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable() != null, 20000);
        return list;
    }

    /** The pack list's row with this title. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.id_title)).getText())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The items LearnChildActivity lists (pictures of a pack, or drawings). */
    static List<?> thumbs(LearnChildActivity a) {
        Object thumbFragment = field(a, "mThumbFragment");
        return field(thumbFragment, "packs");
    }

    /** Runs the main looper for ms of clock time, letting the app's own threads run too. */
    static void runFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(5);
        }
    }

    /** runFor in steps until the condition holds, failing after maxMillis of real time. */
    static void until(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            runFor(100);
        }
    }

    /** True once the colouring page's last fill (or undo, redo) has finished and been shown. */
    static boolean fillDone(Activity a) {
        Object page = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.id_bg);
        AsyncTask<?, ?, ?> task = field(page, "mTheTask");
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** The Animals pack unpacked as a download leaves it (from the server stand-in's files). */
    static File unpackAnimals() throws IOException {
        Path from = Paths.get("stubs/server/data/files/coloring/animals/animals_LOW_1x/animals");
        Path to = appFile("clrpack/animals").toPath();
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first view under root whose tag is tag. */
    static View tagged(View root, Object tag) {
        return Host.find(root, View.class, tag);
    }

    static View tagged(Activity a, Object tag) {
        return tagged(a.getWindow().getDecorView(), tag);
    }

    /** The alert the app shows through SubscriptionDialogHelper, or null. */
    static ActiveInternetDialog alert(Activity a) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("Dialog");
        return f instanceof ActiveInternetDialog && f.isAdded() ? (ActiveInternetDialog) f : null;
    }

    /** Taps the alert's first (yes / ok) button. */
    static void confirm(Host host, Activity a) {
        alert(a).requireView().findViewById(R.id.id_active_internet_connect_btn1).performClick();
        host.run(300);
    }

    /** Taps one of the alert's buttons (1 or 2). */
    static void answer(Activity a, int button) {
        alert(a).requireView().findViewById(button == 1 ? R.id.id_active_internet_connect_btn1
                : R.id.id_active_internet_connect_btn2).performClick();
        runFor(300);
    }

    static File appFile(String path) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), path);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
