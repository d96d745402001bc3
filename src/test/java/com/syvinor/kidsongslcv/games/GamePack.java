package com.syvinor.kidsongslcv.games;

import android.app.Activity;
import android.content.Context;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.LActGameLevelObj;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LMemoryGameObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.core.NavigationManager;

/**
 * The server stand-in's animal game pack (stubs/server/data/files/learning, pack LGAME, activity
 * LGAME_G) as a download leaves it in the learning folder, and the start of one of its games as
 * the pack screen's demo does it. The pack carries an assets folder for each mode.
 */
final class GamePack {
    static final String ID = "LGAME_G";
    static final Path DATA = Paths.get("stubs/server/data/files/learning/LGAME/LGAME_G/LGAME_G");

    final File folder;

    GamePack() {
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(LearningManager.Companion.getLearningDir(context), ID);
        Host.copyTree(DATA, folder.toPath());
    }

    /**
     * The pack's game entry for the game (MATCHING, MEMORY) and mode, as the pack screen lists it:
     * the level as the learning data writes it, through the app's own PackUtil.
     */
    LActGameObj game(String gameType, String mode) {
        String levelId = ID + (gameType.equals("MEMORY") ? "_MEM" : "_MAT");
        ArrayList<LActGameLevelObj> levels = new ArrayList<>();
        levels.add(new LActGameLevelObj(levelId, levelId, ID, gameType.equals("MEMORY") ? "Memory" : "Matching",
                "#8E24AA", levelId + ".png", "GAME", gameType, mode, "YES"));
        LearnActivityObj obj = new LearnActivityObj(ID, ID, "LGAME", "Animals", "thumb.png", null, null, null,
                "GAME", null, "#1E88E5", "#FFEB3B", "YES", false, levels, null, null);
        List<Object> list = PackUtil.Companion.getLActGameObjs(RuntimeEnvironment.getApplication(), folder, "", "LGAME", obj);
        return (LActGameObj) list.get(0);
    }

    /**
     * Starts the game from the caller the way the demo's play button does (NavigationManager,
     * request 904), with the demo's pictures first and none used yet.
     */
    static Activity start(Host host, Activity caller, LActGameObj game, List<String> demoImages) {
        ArrayList<String> demo = new ArrayList<>(demoImages);
        if (game.getGameType() instanceof LMemoryGameObj) {
            NavigationManager.getInstance().setMemoryGameActivity(caller, game, demo, new ArrayList<>());
        } else {
            NavigationManager.getInstance().setMatchingGameActivity(caller, game, demo, new ArrayList<>());
        }
        host.idle();
        return host.top();
    }
}
