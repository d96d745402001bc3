package com.syvinor.kidsongslcv.coloring;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import download.DownloadState;

/** What the colouring tests share: a fresh process, the way from the launcher in, taps, waits. */
final class Coloring {
    private Coloring() {
    }

    /**
     * A new process: Robolectric keeps static fields from test to test, a restarted app would not.
     * Drops the singletons holding the previous test's application and the colouring book's static
     * state. The background music gets its real length (an hour), so it does not loop in a test.
     */
    static void freshProcess() {
        for (Class<?> c : new Class<?>[]{PreferenceData.class, AppDataStore.class, PackRegistry.class}) {
            set(c, "mInstance", null);
        }
        DownloadState.mDownloadPackTaskAsyn.clear();
        DownloadState.mCircularProgressPack.clear();
        DownloadState.mOriginalPackDownloadProgressMap.clear();
        DownloadState.mPackDownloadAndUnZipList.clear();
        DownloadState.mCurrentlyDownLoadingPack = "";
        DownloadState.mSingleTonPacksHolder = null;
        ActiveUserType.isFunColoringAnimNeedToShow = true;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.app_bg_music),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Starts the app from its launcher icon and runs it until Home is on top. */
    static Activity startToHome(Host host) {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(host, () -> host.top() instanceof HomeActivity && host.seen.size() >= 4, 30000);
        return host.top();
    }

    /** Runs the app's clock until the condition holds, failing after maxMillis of real time. */
    static void until(Host host, BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            host.run(100);
            sleep(5);
        }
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
        if (tag.equals(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = tagged(g.getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View tagged(Activity a, Object tag) {
        return tagged(a.getWindow().getDecorView(), tag);
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    private static void set(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
