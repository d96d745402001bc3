/*
 * Plays a video from the app assets in a player view with no controls, sizes itself larger than
 * the screen, and reports start, end and error to a `PlaybackCallback`. Each constructor builds
 * its own ExoPlayer and attaches it to the view. `setVideoAssetName` registers this view as
 * listener and prepares the source, `play` starts it and reports the start, and `destroy` stops
 * and releases the player. `isCompleted` turns true when playback ends.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import app.core.LayoutParamsHelper
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.syvinor.kidsongslcv.utility.DeviceScreen

class ZoomPlayerView : StyledPlayerView, Player.Listener {
    private var mPlayer: ExoPlayer? = null
    var isCompleted = false
    private var mCallback: PlaybackCallback? = null

    constructor(context: Context) : super(context) {
        setShutterBackgroundColor(Color.WHITE)
        // The factory set here serves media items given to the player; `setVideoAssetName` builds
        // its own asset source and passes it to `prepare` directly.
        mPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(
            DefaultMediaSourceFactory(context).setDataSourceFactory(
                DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory())
            )
        ).build()
        setUseController(false)
        player = mPlayer
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setShutterBackgroundColor(Color.WHITE)
        mPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(
            DefaultMediaSourceFactory(context).setDataSourceFactory(
                DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory())
            )
        ).build()
        setUseController(false)
        player = mPlayer
    }

    fun destroy() {
        if (mPlayer != null) {
            mPlayer!!.stop()
            mPlayer!!.release()
            mPlayer!!.removeListener(this)
            mPlayer = null
        }
    }

    /**
     * Preparing starts loading but does not start playback; `play` must still be called.
     */
    fun setVideoAssetName(fileName: String) {
        val dataSourceFactory =
            DataSource.Factory {
                AssetDataSource(
                    context
                )
            }
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri("assets:///$fileName"))
        mPlayer?.addListener(this)
        mPlayer?.prepare(videoSource)
    }

    fun setonCompletedListener(
        callback: PlaybackCallback?
    ) {
        mCallback = callback
    }

    fun pause() {
        if (player == null || player!!.playWhenReady) {
            // State 3 is STATE_READY in ExoPlayer, so a pause asked for while buffering is
            // ignored.
            if (player != null && player!!.playbackState == 3) {
                player!!.playWhenReady = false
            }
        }
    }

    fun resume() {
        player?.playWhenReady = true
    }

    fun play() {
        player?.playWhenReady = true
        mCallback?.onVideoStarted()
    }

    /**
     * The view becomes a square of side `zoomf`. For example, 1280x720 gives a video height of
     * 720, which fits, so the side is 1280 × 1.30208337 ≈ 1666. A 2340x1080 screen gives a video
     * height of about 1316, which does not fit; then `newWidth` is 1920 < 2340, so the side is
     * 1080 × 2.3148148 ≈ 2500. The two factors equal 2500/1920 and 2500/1080.
     */
    fun zoom() {
        // size the view from the screen's aspect ratio against a 1920x1080 video
        val wr = DeviceScreen.Width.toFloat() / 1920f
        val playerWidth = DeviceScreen.Width.toFloat()
        val playerheight = wr * 1080f
        val screenHeight = DeviceScreen.Height.toFloat()
        val newWidth: Float
        var zoomf = 0f
        if (playerheight <= screenHeight) {
            zoomf = playerWidth * 1.30208337f
        } else if (playerheight > screenHeight) {
            val hr = screenHeight / 1080f
            newWidth = hr * 1920f
            if (newWidth < playerWidth) {
                zoomf = screenHeight * 2.3148148f
            }
        }
        LayoutParamsHelper.initParams(
            ZoomPlayerView@ this,
            zoomf.toInt(),
            zoomf.toInt()
        )
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // State 4 is STATE_ENDED; nothing in this class sets `isCompleted` back to false.
        if (playbackState == 4) {
            isCompleted = true
            if (mCallback != null) mCallback!!.onVideoCompleted()
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onPlayerError(error: PlaybackException) {
        // An error notifies the callback but leaves `isCompleted` unchanged.
        mCallback?.onVideoError()
    }

    /**
     * This is not an override, so the player never calls it.
     */
    fun onSeekProcessed() {}

    interface PlaybackCallback {
        fun onVideoStarted()
        fun onVideoCompleted()
        fun onVideoError()
    }
}
