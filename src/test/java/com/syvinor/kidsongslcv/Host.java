package com.syvinor.kidsongslcv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.model.AppConfig;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.LanguageDataLoader;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.LearnActivityUtils;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.volley.ResponseHolder;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import app.notification.LocalNotificationHelper;
import download.DownloadState;
import state.AppState;
import subscription.DeviceTimeState;

/**
 * Acts as the device for the app under Robolectric: decoders for the bundled H.264 videos, media
 * info for the sounds, and the activity stack (a started activity is created, its result goes back
 * to the one that asked for it).
 */
public final class Host {
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The class of every screen created, in order. */
    public final List<Class<?>> seen = new ArrayList<>();
    /** Told of each screen that comes on top (the start command saves a picture of it). */
    java.util.function.Consumer<Activity> onTop = a -> { };
    private Activity lastTop;

    public Host() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("host.avc.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            out.put(new byte[Math.min(out.remaining(), in.remaining())]);
            in.position(in.limit());
        }));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the user allows notifications when the app asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        freshProcess();
    }

    /**
     * Robolectric keeps static fields from test to test; a new process would not. Drops the
     * singletons that hold the previous test's application (prefs, stores, request queue owner),
     * puts every AppState field and the other per-process state (intros not yet seen, downloads,
     * video caches) back to its start, and gives the device its id. The background music gets its
     * real length (an hour): Robolectric's player re-posts a looping track's completion twice per
     * loop, so a short looping track floods the main queue. A test without a Host may call it alone.
     */
    public static void freshProcess() {
        for (Class<?> c : new Class<?>[]{PreferenceData.class, AppDataStore.class, ResponseHolder.class, VolleyRequestManager.class,
                AppConfig.class, LanguageDataLoader.class, PackRegistry.class, LocalNotificationHelper.class}) {
            set(c, "mInstance", null);
        }
        set(WatchCountDatabase.class, "INSTANCE", null);
        for (Field f : AppState.class.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) set(AppState.class, f.getName(),
                    !t.isPrimitive() ? null : t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : (Object) 0);
        }
        AppBaseActivity.appLastInternetState = -1;
        DeviceTimeState.mCurrentTimeStamp = 0;
        HomeActivity.Companion.setCanPlayBgMusic(false);
        ActiveUserType.isFunColoringAnimNeedToShow = true;
        ActiveUserType.isFunLearningAnimNeedToShow = true;
        DownloadState.mDownloadPackTaskAsyn.clear();
        DownloadState.mCircularProgressPack.clear();
        DownloadState.mOriginalPackDownloadProgressMap.clear();
        DownloadState.mPackDownloadAndUnZipList.clear();
        DownloadState.mCurrentlyDownLoadingPack = "";
        DownloadState.mSingleTonPacksHolder = null;
        LearnActivityUtils u = LearnActivityUtils.INSTANCE;
        for (Map<?, ?> cache : List.of(u.getLanguagePlistData(), u.getMSelectedLanguageVideoId(), u.getMSelectedLanguageNameList(),
                u.getMSelectedLanguageDisplyNameList(), u.getMLanguageWithCategoryList(), u.getMLanguageWithYoutubeValues())) {
            cache.clear();
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.app_bg_music), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    private static void set(Class<?> c, String name, Object value) {
        try {
            declared(c, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The value of the object's field (declared in its class or a superclass), whatever its access. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        try {
            return (T) declared(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the object's field (declared in its class or a superclass), whatever its access. */
    public static void setField(Object target, String name, Object value) {
        try {
            declared(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The file or folder tree at from, copied to to (folders made as needed, files replaced). */
    public static void copyTree(Path from, Path to) {
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What a test changes in a copy of the server stand-in's data. */
    public interface DataEdit {
        void apply(Path data) throws IOException;
    }

    /** Runs the body (which starts the server stand-in) while the stand-in serves a copy of its data that edit changed. */
    public static void withStubData(DataEdit edit, Runnable body) throws IOException {
        Path data = Files.createTempDirectory("stub-data");
        copyTree(Paths.get("stubs/server/data"), data);
        edit.apply(data);
        String before = System.getProperty("stub.data");
        System.setProperty("stub.data", data.toString());
        try {
            body.run();
        } finally {
            if (before == null) System.clearProperty("stub.data");
            else System.setProperty("stub.data", before);
            MoreFiles.deleteRecursively(data, RecursiveDeleteOption.ALLOW_INSECURE);
        }
    }

    /** Changes config.json in a copy of the stand-in's data. */
    public static void editConfig(Path data, Consumer<JsonObject> change) throws IOException {
        JsonObject config = JsonParser.parseString(Files.readString(data.resolve("config.json"))).getAsJsonObject();
        change.accept(config);
        Files.writeString(data.resolve("config.json"), config.toString());
    }

    /** The device loses its network: mobile and wifi disconnected, no active network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the work on a worker thread (as Room requires of database reads) and answers its result; at most 10 s. */
    public static <T> T offMain(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /** The app's alert (ActiveInternetDialog, tagged "Dialog") showing on the screen, or null. */
    public static ActiveInternetDialog alert(Activity a) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("Dialog");
        return f instanceof ActiveInternetDialog && f.isAdded() ? (ActiveInternetDialog) f : null;
    }

    /** Taps a button (1 or 2) of the dialog on top of the screen. */
    public void dialogButton(Activity screen, int button) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("Dialog");
        d.getDialog().findViewById(button == 1 ? R.id.id_active_internet_connect_btn1 : R.id.id_active_internet_connect_btn2).performClick();
        run(300);
    }

    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel l = new MediaCodecInfo.CodecProfileLevel();
        l.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        l.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        return l;
    }

    /** The first view of the given class under root whose tag is tag, or null. */
    public static <T extends View> T find(View root, Class<T> type, Object tag) {
        List<T> tagged = views(root, type, v -> tag.equals(v.getTag()));
        return tagged.isEmpty() ? null : tagged.get(0);
    }

    /** The views of the given class under root that pass the test, in drawing order. */
    public static <T extends View> List<T> views(View root, Class<T> type, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && test.test(type.cast(root))) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type, test));
        }
        return out;
    }

    /** A finger put down and lifted at (x, y) of the view (the app's own buttons act on touch, not on click). */
    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down and lifted on the middle of the view where it is on the screen; fails unless the view has a size there and that middle is on the screen. */
    public static void tapOnScreen(View v) {
        int[] at = new int[2], root = new int[2];
        v.getLocationOnScreen(at);
        v.getRootView().getLocationOnScreen(root);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
        if (v.getWidth() == 0 || v.getHeight() == 0 || x < 0 || y < 0 || x >= screen.widthPixels || y >= screen.heightPixels) {
            throw new AssertionError(v + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " is not on the screen");
        }
        tap(v.getRootView(), x - root[0], y - root[1]);
    }

    /** One running screen: its controller, and who started it for which request. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final ShadowActivity.IntentForResult how;

        Screen(ActivityController<? extends Activity> controller, Activity caller, ShadowActivity.IntentForResult how) {
            this.controller = controller;
            this.caller = caller;
            this.how = how;
        }
    }

    /** Starts an activity as the launcher (or a notification) would. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        seen.add(cls);
        stack.push(new Screen(c, null, null));
        lastTop = c.get();
        onTop.accept(lastTop);
        idle();
        return c.get();
    }

    public Activity top() {
        return stack.peek().controller.get();
    }

    /** The user leaves the app (home button) and comes back to the screen on top. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> c = stack.peek().controller;
        c.pause().stop();
        idle();
        c.restart().resume();
        idle();
    }

    /** Runs the main looper for the given milliseconds of clock time, creating what gets started. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pause();
        }
        idle();
        return top();
    }

    /**
     * Runs the main looper alone (for screens built without a Host, nothing started) for the given
     * milliseconds of clock time, letting the app's own threads run too.
     */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pause();
        }
        ShadowLooper.idleMainLooper();
    }

    /** runFor in 100 ms steps until the condition holds; fails after maxMillis of real time. */
    public static void runUntil(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            runFor(100);
        }
    }

    /** 5 ms of real time for the threads that run in real time (players, downloads, fills). */
    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the app from its launcher icon and runs it until Home is on top after the intro. */
    public Activity startToHome() {
        return startToHome(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app with the intent (launcher, notification, link) and runs it until Home is on top after the intro. */
    public Activity startToHome(Intent intent) {
        int from = seen.size();
        launch(com.syvinor.kidsongslcv.activity.SplashActivity.class, intent);
        until(() -> top() instanceof HomeActivity
                && seen.subList(from, seen.size()).contains(com.syvinor.kidsongslcv.activity.SplashVideoActivity.class), 60000);
        return top();
    }

    /** Runs the app's clock until the condition holds; fails after maxMillis of real time. */
    public void until(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            run(100);
        }
    }

    public void idle() {
        for (int guard = 0; guard < 50; guard++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // Every start is recorded twice (plain and for-result): take the for-result record,
            // whose caller is the screen on top when it was made, and drop the plain one.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                start(top(), next);
                changed = true;
            }
            for (Screen s : stack.toArray(new Screen[0])) {
                Activity a = s.controller.get();
                if (!a.isFinishing()) continue;
                boolean wasTop = stack.peek() == s;
                stack.remove(s);
                s.controller.pause().stop().destroy();
                if (s.caller != null && s.how.requestCode >= 0 && !s.caller.isDestroyed()) {
                    shadowOf(s.caller).receiveResult(s.how.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) stack.peek().controller.start().resume();
                changed = true;
            }
            if (!stack.isEmpty() && top() != lastTop) {
                lastTop = top();
                onTop.accept(lastTop);
            }
            if (!changed) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Activity caller, ShadowActivity.IntentForResult next) {
        String name = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : null;
        if (name == null) return; // an outside app's screen (store, browser, mail): recorded only
        if (!next.intent.getComponent().getPackageName().equals(caller.getPackageName())) return; // another installed app
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty() && !top().isFinishing()) stack.peek().controller.pause().stop();
            seen.add(cls);
            stack.push(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), caller, next));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
