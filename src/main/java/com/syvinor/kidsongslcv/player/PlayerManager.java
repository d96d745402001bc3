package com.syvinor.kidsongslcv.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import b6.s_2;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import i4.d2_2;
import i4.i3_2;
import i4.j3_2;
import i4.y_2;

import j5.e0_2;
import j5.r_2;

import app.log.Logger;

/**
 * Owns one player and passes only its ready and ended states to a single registered listener;
 * every other event handler here does nothing.
 */
public final class PlayerManager
        implements j3_2.d_2 {
    private final String logTag = "PlayerManager";
    public interface PlayerStateListener {
        void OnPlayerStateBuffering();

        void OnPlayerStateIdle();

        void OnPlayerStateReady();

        void OnPlayerStateEnd();

    }
    /**
     * Set by reset() and applied by setSource(); stays 0 until reset() has run while a player
     * existed.
     */
    private long contentPosition = 0;
    private PlayerStateListener callBackListener;

    public y_2 getPlayer() {
        return this.player;
    }

    public y_2 player;

    /**
     * Must run before setSource(), which uses player without a null check.
     */
    public void init(Context context, StyledPlayerView playerView) {
        this.player = new y_2.b_2(context).f();
        this.player.M(this);
        playerView.setPlayer(this.player);
    }

    @Keep
    private r_2 buildMediaSource(Uri uri, Context context) {
        Logger.info(logTag, "buildMediaSource uri ");
        return new e0_2.b_2(new s_2(context, context.getPackageName())).b(d2_2.d(uri));
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlaybackParametersChanged(i3_2 playbackParameters) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playback state 3 is ready, 4 is ended
        if (playbackState !=  3) {
            if (playbackState == 4) {
                // Read into a local once, so the null check and the call see the same listener.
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

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * A second call does nothing, since player is null after the first.
     */
    public void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Unlike release(), keeps the current position so the next setSource() resumes from it. player
     * stays null until init() runs again.
     */
    public void reset() {
        if (this.player != null) {
            contentPosition = this.player.getCurrentPosition();
            this.player.release();
            this.player = null;
        }
    }

    public void setCallBackListener(PlayerStateListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Needs a live player from init(), including after release() or reset(). With repeat false,
     * the repeat mode is left unchanged.
     */
    public void setSource(Context context, String sourcePath, boolean repeat) {
        this.player.w(contentPosition);
        this.player.i(buildMediaSource(Uri.parse(sourcePath), context), false, false);
        this.player.z(true);
        if(repeat){
            // repeat mode 2 repeats the whole source
            this.player.C(2);
        }
    }
}
