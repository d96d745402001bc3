/*
 * Plays one looping background track through a single shared player. resumeMusic creates the
 * player lazily, but only while the "Game_music_key" preference is on, and starts it from the
 * saved position. pauseMusic records that position, and stopMusic releases the player so the next
 * resume builds a new one. The position is static and stopMusic does not clear it, so a resume
 * after a stop seeks to the last paused position.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.media.MediaPlayer;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;

import state.AppState;
import app.log.Logger;

public class BackgroundMusicPlayer implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mAppBackgroundMediaPlayer;
    public static BackgroundMusicPlayer mInstance;
    private static int playbackPosition;

    public static BackgroundMusicPlayer getInstance() {
        if (mInstance == null)
            mInstance = new BackgroundMusicPlayer();
        return mInstance;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseMusic() {
        Logger.info("resumeMusic ", ">> pauseMusic " + playbackPosition);
        try {
            // The position is saved only while the player exists and is playing, so a second pause
            // keeps the first position.
            if (mAppBackgroundMediaPlayer != null && mAppBackgroundMediaPlayer.isPlaying()) {
                mAppBackgroundMediaPlayer.pause();
                playbackPosition = mAppBackgroundMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeMusic(final Context context) {
        Logger.info("resumeMusic ", ">> " + playbackPosition);
        ThreadHelper.invokeOnUiThread(() -> {
            final boolean mGameMusic = PreferenceData.getInstance().getBooleanData("Game_music_key");
            if (mGameMusic) {
                try {
                    if (mAppBackgroundMediaPlayer == null) {
                        // MediaPlayer.create returns null when the resource cannot be prepared,
                        // which is why the next check tests for null.
                        mAppBackgroundMediaPlayer = MediaPlayer.create(context, R.raw.app_bg_music);
                        mAppBackgroundMediaPlayer.setLooping(true);
                    }
                    // A player that is already playing is left alone, so repeated resumes neither
                    // restart nor seek.
                    if (mAppBackgroundMediaPlayer != null && !mAppBackgroundMediaPlayer.isPlaying()) {
                        mAppBackgroundMediaPlayer.seekTo(playbackPosition);
                        mAppBackgroundMediaPlayer.start();
                        Logger.info("resumeMusic ", ">> if ");
                    } else {
                        Logger.info("resumeMusic ", ">> else");
                    }
                } catch (Exception e) {
                    Logger.info("resumeMusic ", ">> " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }, 10L);
    }

    public void stopMusic() {
        Logger.info("resumeMusic ", ">> stopMusic " + playbackPosition);
        try {
            AppState.mAppBgUnPause = false;
            if (mAppBackgroundMediaPlayer != null) {
                mAppBackgroundMediaPlayer.stop();
                mAppBackgroundMediaPlayer.release();
                // A released MediaPlayer cannot be started again. Dropping the reference makes
                // resumeMusic create a fresh player.
                mAppBackgroundMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
