package com.syvinor.kidsongslcv.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.resources.ResourceIds;

/** What the parent-area tests share: a fresh process, the way from the launcher to Home, the PIN keypad. */
public final class Parent {
    private Parent() {
    }

    /**
     * Beyond Host's fresh process: every sound lasts an hour, so an effect sound stays in
     * SoundService's players (it drops a player when its sound completes) while the test looks.
     */
    static void freshProcess() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    static Activity startToHome(Host host) {
        Activity home = host.startToHome();
        host.run(500);
        return home;
    }

    /** Home's parent icon (the header's left-start button). */
    static Activity tapParentIcon(Host host, Activity home) {
        home.findViewById(ResourceIds.id_ch_left_start).performClick();
        return host.run(300);
    }

    /**
     * Presses the digits on a PIN keypad inside root, then lets the entry clear. Answers whether the
     * entry slots shook at the last digit.
     */
    static boolean keys(Host host, View root, String digits) {
        return keys(host, root, digits, View::performClick);
    }

    /** As keys, each digit pressed by press (a click, or Host::tapOnScreen: a finger where it is on the screen). */
    static boolean keys(Host host, View root, String digits, java.util.function.Consumer<View> press) {
        ViewGroup pad = root.findViewById(R.id.id_total_digits_inner_llyt);
        View entry = root.findViewById(R.id.id_enter_txt_inner_lyt);
        shadowOf(entry).clearAnimations();
        for (char c : digits.toCharArray()) {
            press.accept(pad.findViewWithTag(String.valueOf(c)));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        boolean shook = !shadowOf(entry).getAnimations().isEmpty();
        host.run(200);
        return shook;
    }

    static boolean keys(Host host, Activity pinScreen, String digits) {
        return keys(host, pinScreen.getWindow().getDecorView(), digits);
    }

    /** From Home: parent icon, then the PIN (typed twice when none is saved yet): the settings screen. */
    public static Activity openSettings(Host host, Activity home, String pin, boolean firstTime) {
        return pin(host, tapParentIcon(host, home), pin, firstTime);
    }

    /** Passes the PIN gate (the PIN typed twice when none is saved yet); answers the screen behind it. */
    public static Activity pin(Host host, Activity gate, String pin, boolean firstTime) {
        keys(host, gate, pin);
        if (firstTime) keys(host, gate, pin);
        return host.run(500);
    }

    /** Taps one card of the settings grid (0: APP SETTINGS, 1: GENERAL). */
    public static void openCard(Host host, Activity settings, int card) {
        androidx.recyclerview.widget.RecyclerView grid = settings.findViewById(R.id.grid_recycler);
        grid.getChildAt(card).performClick();
        host.run(600);
    }

    /** The row view at index of the open settings section. */
    public static View row(Activity settings, int index) {
        View section = ((ViewGroup) settings.findViewById(R.id.sectionLayout)).getChildAt(0);
        return ((ViewGroup) section.findViewById(R.id.recycler)).getChildAt(index);
    }

    /** Taps a row (a switch row by its switch); the caller lets time pass (the rows ignore taps closer than 500 ms). */
    public static void tapRow(Activity settings, int index) {
        View row = row(settings, index);
        View indicator = row.findViewById(R.id.indicator);
        if (row instanceof com.syvinor.kidsongslcv.settings.view.SettingsSwitchView) indicator.performClick();
        else row.performClick();
    }

    /** The text of the snack bar showing on the screen, or null. */
    static String snack(Activity a) throws Exception {
        Field f = com.syvinor.kidsongslcv.activity.AppBaseActivity.class.getDeclaredField("mSnackBarWindow");
        f.setAccessible(true);
        android.widget.PopupWindow w = (android.widget.PopupWindow) f.get(a);
        return w == null || !w.isShowing() ? null : ((android.widget.TextView) w.getContentView()).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static FragmentActivity fa(Activity a) {
        return (FragmentActivity) a;
    }

    /**
     * The device's service runtime for the app's own services, which Robolectric only records:
     * each service is created once, receives the intents the app starts it with (in order) and
     * answers binds with its own binder.
     */
    static final class Services {
        private final Map<String, Class<? extends Service>> served = new HashMap<>();
        private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

        /** A service that is created when first started, as the system does. */
        Services serve(Class<? extends Service> cls) {
            served.put(cls.getName(), cls);
            return this;
        }

        /** A service created now, whose binder answers binds. */
        <T extends Service> T bindable(Class<T> cls) {
            serve(cls);
            T service = create(cls);
            ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), cls);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
            return service;
        }

        @SuppressWarnings("unchecked")
        <T extends Service> T get(Class<T> cls) {
            ServiceController<? extends Service> c = running.get(cls.getName());
            return c == null ? null : (T) c.get();
        }

        private <T extends Service> T create(Class<T> cls) {
            ServiceController<T> c = Robolectric.buildService(cls).create();
            running.put(cls.getName(), c);
            return c.get();
        }

        /** Hands every start recorded so far to its service (binds are recorded too: no action). */
        void deliver() {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = i.getComponent() == null ? null : i.getComponent().getClassName();
                if (name == null || !served.containsKey(name) || i.getAction() == null) continue;
                Service s = running.containsKey(name) ? running.get(name).get() : create(served.get(name));
                s.onStartCommand(i, 0, 1);
            }
        }
    }
}
