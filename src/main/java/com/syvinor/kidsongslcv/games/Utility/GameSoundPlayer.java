/*
 * Plays game sound effects, each gated by the "Game_sound_key" preference. Category-button clips
 * share one static SoundPool: getCategorySound builds the pool and loads eight clips once, and
 * playCategorySound plays one by list index, so the loader must run first. Other clips and file
 * URIs each get a new MediaPlayer from the application context, which releases itself when
 * playback completes.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import java.io.File;
import java.util.ArrayList;

public class GameSoundPlayer {

    private static SoundPool mSoundPool;
    /**
     * Holds SoundPool sample ids in load order, from index 0 for the popular button clip to index
     * 7 for the search clip; playCategorySound indexes this list directly.
     */
    private static ArrayList<Integer> mCategorySound = new ArrayList<>();


    public static void getCategorySound(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mSoundPool == null)
            mSoundPool = new SoundPool.Builder().setMaxStreams(10).build();
        // The size check makes repeat calls load nothing, and because the pool and list are static
        // the clips stay loaded across activities. SoundPool.load returns an id at once and
        // decodes in the background.
        if (mCategorySound.size() == 0) {
            mCategorySound.add(mSoundPool.load(activity, R.raw.popular_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.recent_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.nursery_rhymes_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.surprise_eggs_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.police_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.cartoon_shows_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.funzone_button, 1));
            mCategorySound.add(mSoundPool.load(activity, R.raw.search_button, 1));
        }
    }

    public static void playCategorySound(int id, Activity activity) {
        if (PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
            {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (null == audioManager) {
                    return;
                }

                float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume follows the music stream level: for example, level 5 of max 15 gives 0.33
                // on both channels.
                float leftVolume = currentVolume / maxVolume;
                float rightVolume = leftVolume;
                // Plays with priority 1, no loop and normal rate; an id outside 0..7 throws
                // IndexOutOfBoundsException.
                mSoundPool.play(mCategorySound.get(id), leftVolume, rightVolume, 1, 0, 1.0f);
            }
        }
    }

    public void onPause(){

    }
    public static void playSound(int resId) {
        try {
            if (PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
                final MediaPlayer mMediaPlayer = MediaPlayer.create(AppController.getInstance().getApplicationContext(), resId);
                // Each call creates its own player, so overlapping sounds play together; this
                // listener releases the player after playback.
                mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                if (!mMediaPlayer.isPlaying())
                    mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spoken feedback (e.g. "excellent"); it follows the game sound setting like the other sounds.
     */
    public static void playSoundVoice(int resId) {
        playSound(resId);
    }

    public static void playSound(Uri soundUri) {
        try {
            if (PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
                // The URI's string form is treated as a file path, so only a URI whose string is
                // an existing path gets past this check.
                File file = new File(soundUri.toString());
                if (!file.exists()) {
                    return;
                }
                final MediaPlayer mMediaPlayer = MediaPlayer.create(AppController.getInstance().getApplicationContext(), soundUri);
                mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                if (!mMediaPlayer.isPlaying())
                    mMediaPlayer.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
