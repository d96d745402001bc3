package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import b6.c_2
import b6.j_2
import b6.r_2
import b6.t_2
import com.google.android.exoplayer2.ui.StyledPlayerView
import app.core.LayoutParamsHelper
import i4.d2_2
import i4.i3_2
import i4.j3_2
import i4.y_2
import j5.e0_2
import j5.h_2
import com.syvinor.kidsongslcv.utility.DeviceScreen

/**
 * Builds its own player in each constructor and hides the controller.
 */
class ZoomPlayerView : StyledPlayerView, j3_2.d_2 {
    private var mPlayer: y_2? = null
    var isCompleted = false
    private var mCallback: PlaybackCallback? = null

    constructor(context: Context) : super(context) {
        setShutterBackgroundColor(Color.WHITE)
        mPlayer = y_2.b_2(context).l(
            h_2(context).a(
                r_2.a_2(context, t_2.b_2())
            )
        ).f()
        setUseController(false)
        player = mPlayer
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setShutterBackgroundColor(Color.WHITE)
        mPlayer = y_2.b_2(context).l(
            h_2(context).a(
                r_2.a_2(context, t_2.b_2())
            )
        ).f()
        setUseController(false)
        player = mPlayer
    }

    /**
     * mPlayer is nulled, so a second call does nothing.
     */
    fun destroy() {
        if (mPlayer != null) {
            mPlayer!!.stop()
            mPlayer!!.release()
            mPlayer!!.G(this)
            mPlayer = null
        }
    }

    fun setVideoAssetName(fileName: String) {
        val dataSourceFactory =
            j_2.a_2 {
                c_2(
                    context
                )
            }
        val videoSource = e0_2.b_2(dataSourceFactory)
            .b(d2_2.e("assets:///$fileName"))
        mPlayer?.M(this)
        mPlayer?.U(videoSource)
    }

    fun setonCompletedListener(
        callback: PlaybackCallback?
    ) {
        mCallback = callback
    }

    fun pause() {
        // z(false) is called only when a player exists, g() is true and j() returns 3.
        if (player == null || player!!.g()) {
            if (player != null && player!!.j() == 3) {
                player!!.z(false)
            }
        }
    }

    fun resume() {
        player?.z(true)
    }

    fun play() {
        player?.z(true)
        mCallback?.onVideoStarted()
    }

    /**
     * For example, 1920x1200 gives playerheight 1080, which fits, so zoomf is 1920*1.30208337 ≈
     * 2500. A 2400x1080 screen takes the else branch: newWidth 1920 < 2400, so zoomf is
     * 1080*2.3148148 ≈ 2500. Width and height are both set to zoomf, so the view is square.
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

    override fun onPlaybackParametersChanged(playbackParameters: i3_2) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // State 4 is treated as completion. isCompleted is never cleared in this class.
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

    override fun onSeekProcessed() {}

    interface PlaybackCallback {
        fun onVideoStarted()
        fun onVideoCompleted()
        fun onVideoError()
    }
}
