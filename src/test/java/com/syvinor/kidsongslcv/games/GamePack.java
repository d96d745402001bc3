package com.syvinor.kidsongslcv.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.LActGameLevelObj;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.core.NavigationManager;

/**
 * A small game pack in the learning folder, laid out as a downloaded one (Images, Audio,
 * Assets/Android), and the start of a game from it as the pack screen's demo does it.
 */
final class GamePack {
    static final String ID = "G1";
    static final String[] NAMES = {"apple", "ball", "cat", "dog", "egg", "fish", "goat", "hat",
            "ice_cream", "jam", "kite", "lamp", "moon", "nest", "owl", "pear"};

    final File folder;

    GamePack() {
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(LearningManager.Companion.getLearningDir(context), ID);
        File images = new File(folder, "Images");
        File audio = new File(folder, "Audio");
        File assets = new File(folder, "Assets/Android");
        images.mkdirs();
        audio.mkdirs();
        assets.mkdirs();
        try {
            for (int i = 0; i < NAMES.length; i++) {
                png(new File(images, NAMES[i] + ".png"), 40, 40, 0xff000000 | (i * 0x0f0f0f + 0x203040));
                try (FileOutputStream out = new FileOutputStream(new File(audio, NAMES[i] + ".mp3"))) {
                    out.write(new byte[]{(byte) 0xff, (byte) 0xfb, 0, 0});
                }
            }
            png(new File(assets, "CardBg.png"), 30, 40, 0xff3050a0);
            try (FileOutputStream out = new FileOutputStream(new File(folder, ID + ".json"))) {
                out.write("{}".getBytes());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void png(File file, int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                // a round shape on a clear ground, like an item picture
                if ((x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) < w * w / 5) image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", file);
    }

    /** The pack's game entry for the given game (MATCHING, MEMORY) and mode, as the pack screen lists it. */
    LActGameObj game(String gameType, String mode) {
        ArrayList<LActGameLevelObj> levels = new ArrayList<>();
        levels.add(new LActGameLevelObj(ID, "U1", ID, "Level", "#3366cc", "thumb.png", "GAME", gameType, mode, "YES"));
        LearnActivityObj obj = new LearnActivityObj(ID, "U0", "P1", "Games", "thumb.png", null, null, null,
                "GAME", gameType, "#3366cc", null, "YES", false, levels, null, null);
        List<Object> list = PackUtil.Companion.getLActGameObjs(RuntimeEnvironment.getApplication(), folder, "", "P1", obj);
        return (LActGameObj) list.get(0);
    }

    /**
     * Starts the game from the caller the way the demo's play button does, with the demo's own
     * pictures first.
     */
    static Activity start(Host host, Activity caller, LActGameObj game, List<String> demoImages) {
        ArrayList<String> demo = new ArrayList<>(demoImages);
        if (game.getGameType() instanceof com.syvinor.kidsongslcv.learning.model.LMemoryGameObj) {
            NavigationManager.getInstance().setMemoryGameActivity(caller, game, demo, new ArrayList<>());
        } else {
            NavigationManager.getInstance().setMatchingGameActivity(caller, game, demo, new ArrayList<>());
        }
        host.idle();
        return host.top();
    }
}
