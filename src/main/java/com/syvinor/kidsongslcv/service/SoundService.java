/*
 * Plays short sound effects in a started service, each in its own MediaPlayer kept in a map keyed
 * by raw resource id or file path. Callers use SoundLauncher, which sends play, stop or toggle
 * intents through startService; onStartCommand routes them by action and extras key to the
 * matching private method. Completion and error listeners release a player and drop its map entry,
 * and onDestroy releases the players that remain. Playback is skipped while the effects flag is
 * false; the flag is loaded from preferences in onCreate and changed by the toggle action.
 */
package com.syvinor.kidsongslcv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.IBinder;

import app.log.Logger;

import com.syvinor.kidsongslcv.utility.PreferenceData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SoundService extends Service {

    /** Private and internal members */
    private static final String TAG = "SoundService";
    private static final String PARAM_RES_ID = "syvinor.param.RES_ID";
    private static final String PARAM_SOUND_PATH = "syvinor.param.SOUND_PATH";
    private static final String PARAM_SOUND_ENABLED = "syvinor.param.IS_SOUND_ENABLED";
    private static final String ACTION_PLAY_SOUND = "syvinor.action.PLAY_SOUND";
    private static final String ACTION_STOP_SOUND = "syvinor.action.STOP_SOUND";
    private static final String ACTION_TOGGLE_EFFECT = "syvinor.action.TOGGLE_SOUND";
    /**
     * Starts as true, but onCreate replaces it with the stored preference, which defaults to
     * false.
     */
    private boolean mSoundEffectEnabled = true;
    /**
     * Keys are Integer resource ids or String paths, so each id or path maps to one player, and
     * starting the same sound again replaces its entry.
     */
    private final HashMap<Object, MediaPlayer> mTempMediaPlayers = new HashMap<>();

    /**
     * Play sound if its raw resource
     * @param resId id of the sound file
     */
    private final void playSound(int resId) {
        Logger.verbose("SoundService", "playSound:: " + mSoundEffectEnabled);
        // 0 is also what onStartCommand reads when the extra is absent. Such calls, and any call
        // made while effects are off, do nothing.
        if (resId == 0 || !mSoundEffectEnabled) {
            return;
        }

        MediaPlayer created;
        try {
            // MediaPlayer.create prepares the player synchronously and returns null on failure.
            // Exceptions are caught as well, so a bad resource plays nothing.
            created = MediaPlayer.create(this.getApplicationContext(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            created = null;
        }

        MediaPlayer player = created;
        if (created != null) {
            SoundService service = SoundService.this;
            player.setOnCompletionListener(mp -> {
                mp.release();
                // resId is boxed to an Integer here, matching the key used by put and by
                // stopSound.
                mTempMediaPlayers.remove(resId);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                service.mTempMediaPlayers.remove(resId);
                // Returning false lets MediaPlayer go on to call the completion listener as well.
                return false;
            });
            this.mTempMediaPlayers.put(resId, player);
            player.start();
        }
    }

    /**
     * Play sound based on absolute path
     * @param path absolute path of the sound
     */
    private final void playSound(String path) {
        MediaPlayer player = null;
        try {
            Logger.verbose("SoundService", "playSound:: " + mSoundEffectEnabled);
            if (path == null || !mSoundEffectEnabled) {
                return;
            }

            // Unlike the resource variant, this player starts unprepared, so setDataSource and the
            // blocking prepare must run before start.
            player = new MediaPlayer();
            player.setDataSource(path);

            SoundService service = this;
            player.setOnCompletionListener(mp -> {
                mp.release();
                service.mTempMediaPlayers.remove(path);
            });

            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                service.mTempMediaPlayers.remove(path);
                return false;
            });

            // Stored before prepare so the catch block can find and drop the entry if prepare
            // fails.
            mTempMediaPlayers.put(path, player);
            player.prepare();
            player.start();
        } catch (Throwable throwable) {
            // The player is dropped and released. An IOException from setDataSource or prepare
            // results in no sound; other failures escape unchecked out of onStartCommand.
            if (player != null) {
                // Removes the entry only while it still maps to this player, so a different player
                // under the same path keeps its entry.
                if (mTempMediaPlayers.get(path) == player) {
                    mTempMediaPlayers.remove(path);
                }
                player.release();
            }
            if (throwable instanceof IOException) {
                throwable.printStackTrace();
                return;
            }
            throw sneakyRethrow(throwable);
        }
    }

    /**
     * Rethrows any throwable without declaring it
     * @param thrown throwable to rethrow
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown unchanged without being declared. The RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }

    /**
     * Stop sound
     * @param res resource to stop sound
     */
    private final void stopSound(Object res) {
        if (res == null) {
            return;
        }

        // Release stops playback at once. An unknown key, such as a sound whose completion already
        // removed it, does nothing.
        MediaPlayer player = this.mTempMediaPlayers.get(res);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder with no accessor, so bound clients cannot reach this instance.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference stored under Game_sound_key decides whether effects play; when it is
        // absent, effects are off.
        Boolean isSoundEnabled = PreferenceData.getInstance().getBooleanData("Game_sound_key", false);
        this.mSoundEffectEnabled = isSoundEnabled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every player still in the map is released, and the map is then cleared.
        Iterator<Map.Entry<Object, MediaPlayer>> iterator = mTempMediaPlayers.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Object, MediaPlayer> entry = iterator.next();
            MediaPlayer player = entry.getValue();
            if (player != null) {
                player.release();
            }
        }

        this.mTempMediaPlayers.clear();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_STOP_SOUND:
                    BaseBundle stopExtras = intent.getExtras();
                    Object res;
                    // The resource id is checked before the path, so an intent carrying both stops
                    // only the resource sound.
                    if (stopExtras != null && stopExtras.containsKey(PARAM_RES_ID)) {
                        res = stopExtras.getInt(PARAM_RES_ID, 0);
                        stopSound(res);
                    } else if (stopExtras != null && stopExtras.containsKey(PARAM_SOUND_PATH)) {
                        res = stopExtras.getString(PARAM_SOUND_PATH, "");
                        stopSound(res);
                    }
                    break;

                case ACTION_TOGGLE_EFFECT:
                    // A missing extra keeps the current value.
                    mSoundEffectEnabled = intent.getBooleanExtra(PARAM_SOUND_ENABLED, mSoundEffectEnabled);
                    break;

                case ACTION_PLAY_SOUND:
                    BaseBundle playExtras = intent.getExtras();
                    if (playExtras != null && playExtras.containsKey(PARAM_RES_ID)) {
                        // Read from the intent, which gives the same value as the bundle checked
                        // above.
                        int resId = intent.getIntExtra(PARAM_RES_ID, 0);
                        playSound(resId);
                    } else if (playExtras != null && playExtras.containsKey(PARAM_SOUND_PATH)) {
                        String absPath = intent.getStringExtra(PARAM_SOUND_PATH);
                        playSound(absPath);
                    }
                    break;
            }
        }

        // Not sticky, so the system does not recreate the service after the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * The static methods delegate to this one launcher. Only the id-based play and stop have
     * static shortcuts; the path variants are reached through Companion.
     */
    public static final SoundService.SoundLauncher Companion = new SoundService.SoundLauncher();
    public static void playSound(Context context, int resId) { Companion.playSound(context, resId); }
    public static void stop(Context context) { Companion.stop(context); }
    public static void stopSound(Context context, Integer resId) { Companion.stopSound(context, resId); }
    public static void toggleEffects(Context context, boolean enabled) { Companion.toggleEffects(context, enabled); }

    public static final class SoundLauncher {
        private SoundLauncher() {
        }

        /**
         * Play sound using raw resource
         * @param context   context from the call
         * @param resId     resId of the sound
         */
        public final void playSound(Context context, int resId) {
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, SoundService.class);
            intent.setAction(ACTION_PLAY_SOUND);
            intent.putExtra(PARAM_RES_ID, resId);
            context.startService(intent);
        }

        /**
         * Play sound using absolute path
         * @param context   context from the call
         * @param path      absolute path
         */
        public final void playSound(Context context, String path) {
            if (context != null && path != null) {
                Intent intent = new Intent(context, SoundService.class);
                intent.setAction(ACTION_PLAY_SOUND);
                intent.putExtra(PARAM_SOUND_PATH, path);
                context.startService(intent);
            }
        }

        /**
         * Stop if any service is currently running
         * @param context   context from the call
         */
        public final void stop(Context context) {
            if (context == null) {
                return;
            }

            // Stopping the service runs onDestroy, which releases every player still held.
            context.stopService(new Intent(context, SoundService.class));
        }

        /**
         * Stop sound using raw resource
         * @param context   context from the call
         * @param resId     resId of the sound
         */
        public final void stopSound(Context context, Integer resId) {
            // A null id is filtered out here, so this method never sends a stop intent without a
            // key.
            if (context != null && resId != null) {
                Intent intent = new Intent(context, SoundService.class);
                intent.setAction(ACTION_STOP_SOUND);
                intent.putExtra(PARAM_RES_ID, resId.intValue());
                context.startService(intent);
            }
        }

        /**
         * Stop sound using absolute path
         * @param context   context from the call
         * @param path      absolute path
         */
        public final void stopSound(Context context, String path) {
            if (context != null && path != null) {
                Intent intent = new Intent(context, SoundService.class);
                intent.setAction(ACTION_STOP_SOUND);
                intent.putExtra(PARAM_SOUND_PATH, path);
                context.startService(intent);
            }
        }

        /**
         * Enable or disable sound effects
         * @param context   context from the call
         * @param enabled   whether sound effects are enabled
         */
        public final void toggleEffects(Context context, boolean enabled) {
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, SoundService.class);
            // The new flag applies only to later play requests; sounds already playing continue.
            intent.setAction(ACTION_TOGGLE_EFFECT);
            intent.putExtra(PARAM_SOUND_ENABLED, enabled);
            context.startService(intent);
        }
    }
}
