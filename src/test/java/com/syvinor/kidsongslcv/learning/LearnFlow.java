package com.syvinor.kidsongslcv.learning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvinor.kidsongslcv.Host;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.AppFileManager;
import app.resources.ResourceIds;

/** The way into the learning screens from the app's start, and the device state they rest on. */
public final class LearnFlow {
    static final String DATA = "stubs/server/data/files/learning";

    private LearnFlow() {
    }

    /** The learning list as an earlier online start saved it (encrypted, in the config folder). */
    public static void savedLearningData() {
        Context c = RuntimeEnvironment.getApplication();
        try {
            String json = new String(Files.readAllBytes(Paths.get(DATA, "learning", "learning.json")), StandardCharsets.UTF_8);
            AppFileManager.getInstance().writePlistFile(c, json, AppFileManager.getInstance().mLearningFileName);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher to Home, and online until the learning data has come too. */
    public static Activity toHome(Host host) {
        Activity home = host.startToHome();
        host.run(100);
        // online, the learning data is fetched after the catalogue: wait for it (real time on the device's threads)
        if (System.getProperty("http.proxyPort") != null && serverUp()) {
            host.until(() -> AppFileManager.getInstance().checkPlistIsAvailable(home, AppFileManager.getInstance().mLearningFileName), 20000);
        }
        return home;
    }

    private static boolean serverUp() {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", Integer.getInteger("http.proxyPort"))) {
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The pack cards of the learning home's row with this title. */
    static java.util.List<View> cards(Activity learning, String rowTitle) {
        androidx.recyclerview.widget.RecyclerView rows = rows(learning);
        java.util.List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            android.widget.TextView title = row.findViewById(ResourceIds.nestedTitleTextView);
            if (title != null && rowTitle.contentEquals(title.getText())) {
                android.view.ViewGroup list = row.findViewById(ResourceIds.nestedRecyclerView);
                for (int j = 0; j < list.getChildCount(); j++) out.add(list.getChildAt(j));
            }
        }
        return out;
    }

    /** The list of pack rows: the learning home's, or the pack manager's. */
    static androidx.recyclerview.widget.RecyclerView rows(Activity a) {
        View home = a.findViewById(ResourceIds.mainRecycler);
        return (androidx.recyclerview.widget.RecyclerView) (home != null ? home : a.findViewById(ResourceIds.recycler));
    }

    /** The titles of the learning home's rows, scrolling through them all. */
    static java.util.List<String> rowTitles(Host host, Activity learning) {
        androidx.recyclerview.widget.RecyclerView rows = learning.findViewById(ResourceIds.mainRecycler);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            host.run(100);
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(p);
            out.add(((android.widget.TextView) h.itemView.findViewById(ResourceIds.nestedTitleTextView)).getText().toString());
        }
        rows.scrollToPosition(0);
        host.run(100);
        return out;
    }

    /** The started services of the app, run as the device would (Host runs only activities). */
    public static final class Services {
        private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> running = new java.util.HashMap<>();
        private int startId;

        /** Runs the clock in 100 ms steps, creating, starting and stopping services in between. */
        public Activity run(Host host, long millis) {
            Activity top = host.top();
            for (long t = 0; t < millis; t += 100) {
                pump();
                top = host.run(100);
            }
            pump();
            return top;
        }

        @SuppressWarnings("unchecked")
        void pump() {
            org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
            for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
                org.robolectric.android.controller.ServiceController<?> c = running.remove(stop.getComponent().getClassName());
                if (c != null) c.destroy();
            }
            for (Intent start; (start = app.getNextStartedService()) != null; ) {
                String name = start.getComponent().getClassName();
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = running.get(name);
                try {
                    if (c == null) {
                        c = org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), start).create();
                        running.put(name, c);
                    }
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                c.withIntent(start).startCommand(0, ++startId);
            }
        }

        /** A service created now, whose binder also answers the app's binds. */
        <T extends android.app.Service> T bindable(Class<T> cls) {
            org.robolectric.android.controller.ServiceController<T> c = org.robolectric.Robolectric.buildService(cls).create();
            running.put(cls.getName(), c);
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), c.get().onBind(new Intent()));
            return c.get();
        }

        /** Runs the clock (with the services) until the condition holds; fails after maxMillis of real time. */
        Activity until(Host host, java.util.function.BooleanSupplier condition, long maxMillis) {
            long end = System.currentTimeMillis() + maxMillis;
            while (!condition.getAsBoolean()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                run(host, 100);
                try {
                    Thread.sleep(10); // the download and loader threads run in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return host.top();
        }

        boolean isRunning(Class<?> cls) {
            return running.containsKey(cls.getName());
        }
    }

    /**
     * Traces the letter on the tracing screen the way a child does: for each stroke, puts the
     * finger on the arrow holder and drags it point by point along the stroke, then lifts it.
     */
    @SuppressWarnings("unchecked")
    static void trace(Host host, com.syvinor.kidsongslcv.learning.customview.PaintView paint) throws Exception {
        java.lang.reflect.Field f = paint.getClass().getDeclaredField("mTempPoints");
        f.setAccessible(true);
        for (int stroke = 0; stroke < 20 && !paint.isTracingFinished(); stroke++) {
            java.util.List<android.graphics.PointF> points = new java.util.ArrayList<>((java.util.List<android.graphics.PointF>) f.get(paint));
            android.widget.ImageView holder = paint.getHolderImage();
            float x = (holder.getLeft() + holder.getRight()) / 2f, y = (holder.getTop() + holder.getBottom()) / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            touch(paint, t, android.view.MotionEvent.ACTION_DOWN, x, y);
            for (android.graphics.PointF p : points) touch(paint, t, android.view.MotionEvent.ACTION_MOVE, p.x, p.y);
            android.graphics.PointF last = points.get(points.size() - 1);
            touch(paint, t, android.view.MotionEvent.ACTION_MOVE, last.x, last.y);
            touch(paint, t, android.view.MotionEvent.ACTION_UP, last.x, last.y);
            host.run(200);
        }
    }

    static void touch(View v, long downTime, int action, float x, float y) {
        touchAt(v, downTime, android.os.SystemClock.uptimeMillis(), action, x, y);
    }

    /** A quick horizontal swipe across the view, from x1 to x2 in 60 ms. */
    public static void swipe(View v, float x1, float x2, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        touchAt(v, t, t, android.view.MotionEvent.ACTION_DOWN, x1, y);
        for (int i = 1; i <= 3; i++) touchAt(v, t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 3, y);
        touchAt(v, t, t + 60, android.view.MotionEvent.ACTION_UP, x2, y);
    }

    static void touchAt(View v, long downTime, long eventTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A later visit of the learning home (the intro was seen already): its rows once shown. */
    static Activity toLearningHome(Host host, Activity home, Services services) {
        com.syvinor.kidsongslcv.user.ActiveUserType.isFunLearningAnimNeedToShow = false;
        Activity learning = tapLearning(host, home);
        services.until(host, () -> rows(learning).getAdapter() != null && rows(learning).getChildCount() > 0, 20000);
        return services.run(host, 1000);
    }

    /** The card at index of the row with this title, scrolled into view. */
    public static View card(Host host, Activity learning, String rowTitle, int index) {
        androidx.recyclerview.widget.RecyclerView rows = rows(learning);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            host.run(100);
            java.util.List<View> cards = cards(learning, rowTitle);
            if (!cards.isEmpty()) return cards.get(index);
        }
        throw new AssertionError("no row " + rowTitle);
    }

    /** The letter the find game asks for (the last character of its title). */
    static String target(Activity game) {
        String title = ((android.widget.TextView) game.findViewById(ResourceIds.id_title)).getText().toString();
        return title.substring(title.length() - 1);
    }

    /** Taps every circle of the find game that shows its letter, in order. */
    static void findAll(Activity game, android.view.ViewGroup circles) {
        String letter = target(game);
        for (int i = 0; i < circles.getChildCount(); i++) {
            if (letter.equals(circles.getChildAt(i).getTag())) circles.getChildAt(i).performClick();
        }
    }

    /** Hands every download report the learning downloads broadcast (action_download) to report. */
    public static void onDownload(Context c, java.util.function.Consumer<com.syvinor.kidsongslcv.learning.model.DownloadObj> report) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(c).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                report.accept((com.syvinor.kidsongslcv.learning.model.DownloadObj) intent.getSerializableExtra("download_obj"));
            }
        }, new android.content.IntentFilter("action_download"));
    }

    /** A stored My Activities record with its screenshot, as a finished activity leaves it. */
    static long record(Context c, String activityId, String packId, String name, int rating, long ageMillis) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        long id = com.syvinor.kidsongslcv.learning.util.ScreenshotUtils.storeScreenshot(b, System.currentTimeMillis() - ageMillis);
        com.syvinor.kidsongslcv.learning.util.MyActivityRecords.save(c, id, activityId, packId, name, rating);
        return id;
    }

    /** The demo shown on the pack screen. */
    static androidx.fragment.app.Fragment demo(Activity child) {
        return ((androidx.fragment.app.FragmentActivity) child).getSupportFragmentManager().findFragmentById(ResourceIds.demo_container);
    }

    /** On the pack screen, waits for the selected activity's download to end in its playable demo. */
    static Activity downloaded(Host host, Services services, Activity child) {
        return services.until(host, () -> demo(child) instanceof com.syvinor.kidsongslcv.learning.fragment.demo.DemoTracingFragment2, 20000);
    }

    /** Where the view shows on the screen, or null when no part of it does. */
    static android.graphics.Rect shown(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) ? r : null;
    }

    /** Whether the whole view shows on the screen. */
    static boolean wholeOnScreen(View v) {
        android.graphics.Rect r = shown(v);
        return r != null && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** Fails when what shows on the screen of any two of these views overlaps. */
    static void apart(View... views) {
        for (int i = 0; i < views.length; i++) {
            for (int j = i + 1; j < views.length; j++) {
                android.graphics.Rect one = shown(views[i]), other = shown(views[j]);
                if (one != null && other != null && android.graphics.Rect.intersects(one, other)) {
                    throw new AssertionError(views[i] + " " + one + " covers " + views[j] + " " + other);
                }
            }
        }
    }

    /** On the screen, the contrast of the reward frame's middle with its view's corner, where the frame is clear and the screen behind shows. */
    static double rewardContrast(Activity tracing) {
        View root = tracing.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        android.graphics.Rect frame = shown(tracing.findViewById(ResourceIds.left_img));
        return androidx.core.graphics.ColorUtils.calculateContrast(
                screen.getPixel(frame.centerX(), frame.centerY()), screen.getPixel(frame.left + 1, frame.top + 1));
    }

    /** Taps Home's LEARNING icon and lets the shake animation end. */
    static Activity tapLearning(Host host, Activity home) {
        View icon = home.getWindow().getDecorView().findViewWithTag("LEARNING");
        icon.performClick();
        return host.run(1000);
    }
}
