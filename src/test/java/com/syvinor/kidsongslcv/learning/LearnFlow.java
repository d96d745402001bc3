package com.syvinor.kidsongslcv.learning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.activity.SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.AppFileManager;
import app.resources.ResourceIds;

/** The way into the learning screens from the app's start, and the device state they rest on. */
final class LearnFlow {
    static final String DATA = "stubs/server/data/files/learning";

    private LearnFlow() {
    }

    /** The app's singletons outlive a test in this JVM: start each test from a fresh device. */
    static void freshDevice() {
        reset("com.syvinor.kidsongslcv.utility.PreferenceData", "mInstance", null);
        reset("com.syvinor.kidsongslcv.model.AppDataStore", "mInstance", null);
        reset("com.syvinor.kidsongslcv.user.ActiveUserType", "isFunLearningAnimNeedToShow", true);
    }

    private static void reset(String cls, String field, Object value) {
        try {
            Field f = Class.forName(cls).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The learning list as an earlier online start saved it (encrypted, in the config folder). */
    static void savedLearningData() throws IOException {
        Context c = RuntimeEnvironment.getApplication();
        String json = new String(Files.readAllBytes(Paths.get(DATA, "learning", "learning.json")), StandardCharsets.UTF_8);
        AppFileManager.getInstance().writePlistFile(c, json, AppFileManager.getInstance().mLearningFileName);
    }

    /**
     * From the launcher to Home, where the speaker is tapped off: the looping background music
     * would otherwise flood the clock (Robolectric's looping MediaPlayer doubles its events).
     */
    static Activity toHome(Host host) {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity home = host.run(8000);
        home.findViewById(ResourceIds.id_ch_left_end).performClick();
        host.run(100);
        return home;
    }

    /** Taps Home's LEARNING icon and lets the shake animation end. */
    static Activity tapLearning(Host host, Activity home) {
        View icon = home.getWindow().getDecorView().findViewWithTag("LEARNING");
        icon.performClick();
        return host.run(1000);
    }
}
