/*
 * Thin front for a PlayerManager that it creates and initialises in its constructor, then forwards
 * listener registration, source setting and release to it. The null checks guard the manager
 * reference, which is set in the constructor and never cleared here.
 */
package com.syvinor.kidsongslcv.player;

import android.content.Context;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.ExoPlayer;

public class VideoPlayerController {
    private PlayerManager playerManager;

    public VideoPlayerController(Context context, StyledPlayerView playerView) {
        this.playerManager = new PlayerManager();
        this.playerManager.init(context, playerView);

    }

    public ExoPlayer getExoPlayer() {
        return this.playerManager.getPlayer();
    }


    public PlayerManager getPlayerManager() {
        return this.playerManager;
    }

    public void releasePlayer() {
        if (this.playerManager != null) {
            this.playerManager.release();
        }
    }

    public void setCallBackListener(PlayerManager.PlayerStateListener listener){
        if (playerManager != null) {
            playerManager.setCallBackListener(listener);

        }
    }

    /**
     * Forwards to setSource, which needs a live player, so this must not be called after
     * releasePlayer.
     */
    public void setVideoSourcePath(Context context, String videoUrl, boolean repeat) {
        if (this.playerManager != null) {
            this.playerManager.setSource(context, videoUrl, repeat);
        }
    }

}
