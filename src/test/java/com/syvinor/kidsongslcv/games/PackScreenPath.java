package com.syvinor.kidsongslcv.games;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.learning.LearnFlow;
import com.syvinor.kidsongslcv.learning.fragment.demo.DemoGameFragment;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import app.resources.ResourceIds;

/**
 * The way a child reaches a game from the app's start: Home, the LEARNING icon, the "Animal Games"
 * pack of the Words row (downloaded from the server stand-in on the first visit), its game level
 * on the pack screen, and a tap on the level's demo.
 */
final class PackScreenPath {
    private final Host host;
    private final LearnFlow.Services services = new LearnFlow.Services();

    PackScreenPath(Host host) {
        this.host = host;
    }

    /**
     * From the launcher to the pack screen of the animal games, with the level of the given game
     * (MATCHING or MEMORY) selected and its demo showing.
     */
    FragmentActivity packScreen(String gameType) {
        Activity home = LearnFlow.toHome(host);
        LearnFlow.savedLearningData();
        // the learning home's intro video was seen before
        ActiveUserType.isFunLearningAnimNeedToShow = false;
        home.getWindow().getDecorView().findViewWithTag("LEARNING").performClick();
        LearnFlow.card(host, run(3000), "Words", 0).performClick();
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
        LActGameObj obj = demoGame(child);
        if (obj == null) return null;
        return obj.getGameType() instanceof com.syvinor.kidsongslcv.learning.model.LMemoryGameObj ? "MEMORY" : "MATCHING";
    }

    /** The game level whose demo the pack screen shows, or null. */
    static LActGameObj demoGame(FragmentActivity child) {
        Fragment demo = child.getSupportFragmentManager().findFragmentById(ResourceIds.demo_container);
        if (!(demo instanceof DemoGameFragment) || demo.getArguments() == null) return null;
        return (LActGameObj) demo.getArguments().getSerializable("learn_activity_obj");
    }

    private Activity run(long millis) {
        return services.run(host, millis);
    }
}
