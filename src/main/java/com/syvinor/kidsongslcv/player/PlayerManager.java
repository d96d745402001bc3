/*
 * Wraps one ExoPlayer. init builds the player, registers this object as its listener and attaches
 * the player to the given view. setSource seeks to a remembered position, prepares a progressive
 * source from a URI string and starts playback. reset saves the current position before releasing,
 * so the next setSource resumes from that point. State changes go to an optional
 * PlayerStateListener, but only the ready and ended states reach it. init must run before
 * setSource, and after release or reset the player field stays null until init runs again.
 */
package com.syvinor.kidsongslcv.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import app.log.Logger;

public final class PlayerManager
        implements Player.Listener {
    private final String logTag = "PlayerManager";
    /**
     * Has four callbacks, but this class only ever calls OnPlayerStateReady and OnPlayerStateEnd,
     * so the buffering and idle callbacks are never fired from here.
     */
    public interface PlayerStateListener {
        void OnPlayerStateBuffering();

        void OnPlayerStateIdle();

        void OnPlayerStateReady();

        void OnPlayerStateEnd();

    }
    /**
     * Start position in milliseconds for the next setSource. It starts at 0, is written only by
     * reset and is not cleared by release, so a later setSource reuses the last value reset
     * stored.
     */
    private long contentPosition = 0;
    private PlayerStateListener callBackListener;

    public ExoPlayer getPlayer() {
        return this.player;
    }

    /**
     * Also returned by getPlayer. It is null before init and after release or reset.
     */
    public ExoPlayer player;

    /**
     * Must run before setSource or setSource has no player to use. Registering this object as
     * listener is what routes the new player's state changes into onPlayerStateChanged.
     */
    public void init(Context context, StyledPlayerView playerView) {
        this.player = new ExoPlayer.Builder(context).build();
        this.player.addListener(this);
        playerView.setPlayer(this.player);
    }

    @Keep
    private MediaSource buildMediaSource(Uri uri, Context context) {
        Logger.info(logTag, "buildMediaSource uri ");
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, context.getPackageName())).createMediaSource(MediaItem.fromUri(uri));
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playback state 3 is ready, 4 is ended
        if (playbackState !=  3) {
            if (playbackState == 4) {
                // Copies the field to a local so the null check and the call use the same
                // reference even if setCallBackListener replaces it in between.
                PlayerStateListener callBackListener = this.callBackListener;
                if (callBackListener != null) {
                    callBackListener.OnPlayerStateEnd();
                }
            }
        }  else {
            PlayerStateListener callBackListener = this.callBackListener;
            if (callBackListener != null) {
                callBackListener.OnPlayerStateReady();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Unlike reset, this does not record the position, so contentPosition keeps whatever reset
     * last stored (0 if reset never ran).
     */
    public void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public void reset() {
        if (this.player != null) {
            // Read before release because the field is set to null right after. For example, a
            // reset at 42,000 ms makes the next setSource start 42 seconds in.
            contentPosition = this.player.getCurrentPosition();
            this.player.release();
            this.player = null;
        }
    }

    public void setCallBackListener(PlayerStateListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Needs a live player: call init first, and call init again after release or reset. The seek
     * comes before prepare, and prepare is passed resetPosition false, so playback starts at
     * contentPosition instead of 0. setPlayWhenReady(true) starts playback as soon as the player
     * is ready. When repeat is false the repeat mode is left unchanged.
     */
    public void setSource(Context context, String sourcePath, boolean repeat) {
        this.player.seekTo(contentPosition);
        this.player.prepare(buildMediaSource(Uri.parse(sourcePath), context), false, false);
        this.player.setPlayWhenReady(true);
        if(repeat){
            // repeat mode 2 repeats the whole source
            this.player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
    }
}
