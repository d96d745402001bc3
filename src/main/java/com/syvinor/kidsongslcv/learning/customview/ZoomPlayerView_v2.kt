/*
 * Builder-style player view: no player exists until `initPlayer` creates and prepares one for the
 * asset named earlier. The expected order is `setVideoAssetName`, then `initPlayer`, then `play`,
 * with `pause` and `resume` after that. `onPlayerStateChanged` tells the first start apart from
 * later resumes using `isFirstTime`, and on pause it saves the position that `resume` seeks back
 * to. It reports paused, resumed and completed to the callback. `onVideoError` is declared, but
 * nothing in this class calls it.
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
import app.log.Logger
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.syvinor.kidsongslcv.utility.DeviceScreen

class ZoomPlayerView_v2 : StyledPlayerView, Player.Listener {

    /**
     * True from `play` until the first READY state with `playWhenReady`; this keeps the first
     * start from being reported as a resume or a pause.
     */
    private var isFirstTime = true
    var isCompleted = false
        private set
    private var mCallback: PlaybackCallback? = null

    private var fileName = ""
    /**
     * The position saved on the last pause. Neither `play` nor `initPlayer` resets it, but `play`
     * seeks to 0 anyway.
     */
    private var mCurrPos = 0L

    constructor(context: Context) : super(context) {
        setUseController(false)
        setShutterBackgroundColor(Color.WHITE)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUseController(false)
        setShutterBackgroundColor(Color.WHITE)
    }

    /**
     * Only stored here; `initPlayer` reads it to build the source, so call this first.
     */
    fun setVideoAssetName(fileName: String): ZoomPlayerView_v2 {
        this.fileName = fileName
        return this@ZoomPlayerView_v2
    }

    fun initPlayer(): ZoomPlayerView_v2 {
        // Any earlier player is released first, so calling this again replaces the player instead
        // of leaking it.
        releasePlayer()
        isCompleted = false

        val dataSourceFactory =
            DataSource.Factory { AssetDataSource(context) }
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri("assets:///$fileName"))

        val playerBuilder = ExoPlayer.Builder(context).setMediaSourceFactory(
            DefaultMediaSourceFactory(context).setDataSourceFactory(
                DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory())
            )
        )
        player = ExoPlayer.Builder(context).build()
        player?.addListener(this)
        (player as ExoPlayer?)?.prepare(videoSource)

        return this@ZoomPlayerView_v2
    }

    fun isPlaying(): Boolean {
        // Counts as playing only when READY (3) with `playWhenReady` set, so a buffering player
        // counts as not playing.
        return player != null && player!!.playbackState == 3 && player!!.playWhenReady
    }

    fun setonCompletedListener(
        callback: PlaybackCallback?
    ): ZoomPlayerView_v2 {
        mCallback = callback
        return this@ZoomPlayerView_v2
    }

    fun pause(): ZoomPlayerView_v2 {
        player?.playWhenReady = false
        return this@ZoomPlayerView_v2
    }

    fun resume() {
        // While paused or buffering, this seeks to `mCurrPos` and then plays.
        if (isPlaying()) return

        player?.seekTo(mCurrPos)
        player?.playWhenReady = true
    }

    fun play() {
        if (isPlaying()) return

        // Every call restarts from 0 and resets both flags. `onVideoStarted` fires at once, before
        // the player reaches READY.
        isFirstTime = true
        isCompleted = false
        player?.seekTo(0L)
        player?.playWhenReady = true
        mCallback?.onVideoStarted()
    }

    /**
     * Uses the same square sizing as ZoomPlayerView; a 1920x1080 screen fits the 16:9 video, so
     * the side is 1920 × 1.30208337 ≈ 2500.
     */
    fun zoom(): ZoomPlayerView_v2 {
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
            ZoomPlayerView_v2@ this,
            zoomf.toInt(),
            zoomf.toInt()
        )

        return this@ZoomPlayerView_v2
    }

    /**
     * Every step does nothing when there is no player; afterwards the view shows no player until
     * `initPlayer` runs again.
     */
    fun releasePlayer() {
        player?.stop()
        player?.release()
        player?.removeListener(this@ZoomPlayerView_v2)
        player = null
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Trace: `play` reaches READY with `playWhenReady`, which only clears `isFirstTime`. Then
        // `pause` gives READY without it, which saves the position and reports paused. Then
        // `resume` gives READY with it again, which reports resumed.
        when (playbackState) {
            3 -> {
                if (playWhenReady) {
                    if (isFirstTime) {
                        isFirstTime = false
                    } else {
                        mCallback?.onVideoResumed()
                    }
                } else if (!isFirstTime) {
                    // State 3 without playWhenReady after the start means paused. The position is kept so resume()
                    // can seek back to it.
                    mCurrPos = player?.currentPosition ?: 0L
                    mCallback?.onVideoPaused()
                }
            }

            4 -> {
                Logger.verbose(
                    "111ZoomPlayerView",
                    "onPlayerStateChanged:: $playbackState -> onVideoCompleted"
                )
                // Set on STATE_ENDED (4); `play` and `initPlayer` clear it again.
                isCompleted = true
                mCallback?.onVideoCompleted()
            }

            else -> {
                Logger.verbose(
                    "111ZoomPlayerView",
                    "onPlayerStateChanged else :: $playbackState"
                )
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    fun onSeekProcessed() {}

    /**
     * Of these, `onVideoError` is never called by this class.
     */
    interface PlaybackCallback {
        fun onVideoStarted()
        fun onVideoPaused()
        fun onVideoResumed()
        fun onVideoCompleted()
        fun onVideoError()
    }
}
