package com.syvinor.kidsongslcv.games;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.kidsongslcv.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** What a child's finger and ears do in the games. */
final class Play {
    /** Every sound the app opened, as its source (android.resource://pkg/id or a file path). */
    static final List<String> sounds = new ArrayList<>();

    private Play() {
    }

    /** Listens to the sounds; call after the Host is made (it sets the media info too). */
    static void listen() {
        sounds.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(name(source));
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    private static String name(DataSource source) {
        return Host.field(source, "dataSource");
    }

    static String raw(int id) {
        return "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id;
    }

    static boolean heard(int rawId) {
        return sounds.contains(raw(rawId));
    }

    static boolean heardFile(String fileName) {
        for (String s : sounds) if (s.endsWith("/" + fileName)) return true;
        return false;
    }

    /**
     * Presses the view, moves the finger by the distance between the two views' centres, lets the
     * screen lay out, and lifts the finger there.
     */
    static void drag(Host host, View view, View onto) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        float dx = onto.getX() + onto.getWidth() / 2f - (view.getX() + x);
        float dy = onto.getY() + onto.getHeight() / 2f - (view.getY() + y);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        host.run(100);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        host.run(100);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Runs the clock until the condition holds, at most the given time. */
    static boolean runUntil(Host host, long maxMillis, java.util.function.BooleanSupplier done) {
        for (long t = 0; t < maxMillis; t += 100) {
            if (done.getAsBoolean()) return true;
            host.run(100);
        }
        return done.getAsBoolean();
    }
}
