package com.syvinor.kidsongslcv.coloring;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.fragment.ColorPackFragment;
import com.syvinor.kidsongslcv.learning.activity.LearnChildActivity;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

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
        Object thumbFragment = Host.field(a, "mThumbFragment");
        return Host.field(thumbFragment, "packs");
    }

    /** True once the colouring page's last fill (or undo, redo) has finished and been shown. */
    static boolean fillDone(Activity a) {
        Object page = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.id_bg);
        AsyncTask<?, ?, ?> task = Host.field(page, "mTheTask");
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** The Animals pack unpacked as a download leaves it (from the server stand-in's files). */
    static File unpackAnimals() {
        File to = appFile("clrpack/animals");
        Host.copyTree(Paths.get("stubs/server/data/files/coloring/animals/animals_LOW_1x/animals"), to.toPath());
        return to;
    }

    /** The first view under root whose tag is tag. */
    static View tagged(View root, Object tag) {
        return Host.find(root, View.class, tag);
    }

    static View tagged(Activity a, Object tag) {
        return tagged(a.getWindow().getDecorView(), tag);
    }

    /** Taps one of the alert's buttons (1 or 2), for a screen built without a Host. */
    static void answer(Activity a, int button) {
        Host.alert(a).requireView().findViewById(button == 1 ? R.id.id_active_internet_connect_btn1
                : R.id.id_active_internet_connect_btn2).performClick();
        Host.runFor(300);
    }

    static File appFile(String path) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), path);
    }
}
