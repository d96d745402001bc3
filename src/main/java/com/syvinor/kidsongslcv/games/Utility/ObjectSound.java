package com.syvinor.kidsongslcv.games.Utility;

/**
 * Sounds of the tracing objects; they play like the other game sounds.
 */
public class ObjectSound {

    public static void playSound(int resId) {
        GameSoundPlayer.playSound(resId);
    }
}
