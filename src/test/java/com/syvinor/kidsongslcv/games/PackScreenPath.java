package com.syvinor.kidsongslcv.games;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoGameFragment;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import app.core.AppFileManager;
import app.resources.ResourceIds;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a child reaches a game from the app's start: Home, the LEARNING icon, the "Animal Games"
 * pack of the Words row (downloaded from the server stand-in on the first visit), its game level
 * on the pack screen, and a tap on the level's demo.
 */
final class PackScreenPath {
    private final Host host;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    PackScreenPath(Host host) {
        this.host = host;
    }

    /** Runs the clock in 100 ms steps, running the services the app starts (Host runs activities only). */
    Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            pump();
            host.run(100);
        }
        pump();
        return host.top();
    }

    @SuppressWarnings("unchecked")
    private void pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
            ServiceController<?> c = services.remove(stop.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        for (Intent start; (start = app.getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            try {
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
                    services.put(name, c);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            c.withIntent(start).startCommand(0, ++startId);
        }
    }

    /**
     * From the launcher to the pack screen of the animal games, with the level of the given game
     * (MATCHING or MEMORY) selected and its demo showing.
     */
    FragmentActivity packScreen(String gameType) {
        Activity home = host.startToHome();
        // the speaker off: the looping background music would flood the clock
        home.findViewById(ResourceIds.id_ch_left_end).performClick();
        host.run(100);
        learningList();
        // the learning home's intro video was seen before
        ActiveUserType.isFunLearningAnimNeedToShow = false;
        home.getWindow().getDecorView().findViewWithTag("LEARNING").performClick();
        Activity learning = run(3000);
        card(learning, "Words").performClick();
        FragmentActivity child = (FragmentActivity) run(1000);
        for (int i = 0; i < 60 && !gameType.equals(demoGameType(child)); i++) {
            if (demoGameType(child) != null) child.findViewById(ResourceIds.next).performClick();
            run(300);
        }
        if (!gameType.equals(demoGameType(child))) throw new AssertionError("no " + gameType + " demo on " + child);
        run(1000);
        return child;
    }

    /** A tap on the selected level's demo: the game starts. */
    Activity playDemo(FragmentActivity packScreen) {
        packScreen.findViewById(ResourceIds.invisibleView).performClick();
        return run(300);
    }

    /** The game type of the demo on the pack screen, once it shows a game level. */
    static String demoGameType(FragmentActivity child) {
        Fragment demo = child.getSupportFragmentManager().findFragmentById(ResourceIds.demo_container);
        if (!(demo instanceof DemoGameFragment) || demo.getArguments() == null) return null;
        LActGameObj obj = (LActGameObj) demo.getArguments().getSerializable("learn_activity_obj");
        return obj.getGameType() instanceof com.syvinor.kidsongslcv.learning.model.LMemoryGameObj ? "MEMORY" : "MATCHING";
    }

    /** The learning list as an earlier online start saved it. */
    private static void learningList() {
        Context c = RuntimeEnvironment.getApplication();
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/files/learning/learning/learning.json")), StandardCharsets.UTF_8);
            AppFileManager.getInstance().writePlistFile(c, json, AppFileManager.getInstance().mLearningFileName);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first pack card of the learning home's row with this title, scrolled into view. */
    private View card(Activity learning, String rowTitle) {
        RecyclerView rows = learning.findViewById(ResourceIds.mainRecycler);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            host.run(100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView title = row.findViewById(ResourceIds.nestedTitleTextView);
                if (title != null && rowTitle.contentEquals(title.getText())) {
                    ViewGroup list = row.findViewById(ResourceIds.nestedRecyclerView);
                    if (list.getChildCount() > 0) return list.getChildAt(0);
                }
            }
        }
        throw new AssertionError("no row " + rowTitle);
    }
}
