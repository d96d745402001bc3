/*
 * Drives a custom control bar for an embedded YouTube player: a seek bar counting thousandths of
 * the video, current-time and duration labels, a play/pause button, and a panel that switches the
 * player between fullscreen and windowed sizes. Player callbacks move the seek bar, labels and
 * buffer bar, and pass the played second on through UpdateCurrentSecond. Touch events on the seek
 * bar, button and panel call back into the player. A PlayerStateTracker reports the current
 * playing state, and the pause/play choice and the resume on entering fullscreen depend on it.
 * Control sizes come from the screen size and are set once in the constructor, before the first
 * fullscreen layout.
 */
package com.syvinor.kidsongslcv.youtube

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import app.drawable.ResourceManager
import app.core.LayoutParamsHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import app.log.Logger
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import app.resources.ResourceIds
import youtube.PlayerStateTracker
import java.util.Formatter
import java.util.Locale

class CustomPlayerUiController : AbstractYouTubePlayerListener, YouTubePlayerListener, FullscreenListener, View.OnClickListener {

    private val context: Context

    /**
     * Registered on the player in the constructor, so its state follows the player and is read
     * when choosing between pause and play.
     */
    val playerTracker: PlayerStateTracker = PlayerStateTracker()

    private val playerUi: View
    private val youTubePlayer: YouTubePlayer
    private val youTubePlayerView: YouTubePlayerView

    /**
     * Video length in whole seconds, and the divisor that maps seconds onto the 0–1000 seek bar
     * range.
     */
    private var totDuration = 0
    var totDurationLength: Long = 0
    /**
     * True while a finger is on the seek bar, so playback ticks don't move the thumb back under
     * the user.
     */
    private var mDragging = false

    private var progressbar: SeekBar? = null
    private var videoCurrentTimeTextView: TextView? = null
    private var videoDurationTextView: TextView? = null
    private var panel: View? = null

    /**
     * Starts true to match the fullscreen layout applied during construction; the panel handler
     * flips it on each tap.
     */
    private var fullscreen = true

    /**
     * Shared buffer that mFormatter writes into; stringForTime clears it before each use so
     * earlier text is not carried over.
     */
    private var mFormatBuilder = StringBuilder()
    private var mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
    /**
     * Play/pause icon width in pixels, set by initControllerView; stringForTime scales label text
     * from it.
     */
    var mIconW: Int = 0

    private val updateCurrentSecond: UpdateCurrentSecond

    /**
     * Every field is assigned before initViews runs, because initViews goes on to size views and
     * call the fullscreen hook, which uses the player, its view and the tracker.
     */
    internal constructor(
        context: Context,
        playerUi: View,
        youTubePlayer: YouTubePlayer,
        youTubePlayerView: YouTubePlayerView,
        updateCurrentSecond: UpdateCurrentSecond
    ) {
        this.context = context
        this.playerUi = playerUi
        this.youTubePlayer = youTubePlayer
        this.youTubePlayerView = youTubePlayerView
        this.updateCurrentSecond = updateCurrentSecond
        youTubePlayer.addListener(playerTracker)
        initViews(playerUi)
    }

    /**
     * Sizes the play/pause button from the screen height while keeping the drawable's aspect
     * ratio, then sizes both time labels from that button width.
     */
    private fun initControllerView(rootView: View?) {

        if (rootView == null) {
            return
        }
        // Example: a screen height of 1080 gives 162, then 153 when DeviceRatio is above 2.0, or
        // 129 otherwise.
        val default_height =DeviceScreen.Height*0.15f

        var newHeight: Int
        var newWidth = 0
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ic_video_quality_icon_normal, null
        )
        newHeight =if (DeviceScreen.DeviceRatio > 2.0) (default_height * 0.95f).toInt()
        else (default_height * 0.8f).toInt()
        if (drawable != null) {
            // Width keeps the icon's aspect ratio; with a 100×100 drawable and height 129 the
            // width is also 129. With no drawable the width stays 0.
            newWidth = (newHeight.toFloat() / drawable.intrinsicHeight * drawable.intrinsicWidth).toInt()
        }
        val playPauseBtn =
            rootView.findViewById<ImageButton>(ResourceIds.play_pause_button)
        LayoutParamsHelper.initParams(playPauseBtn, newWidth, newHeight)
        mIconW = newWidth
        var buttonParams: ViewGroup.LayoutParams? = null
        // Both labels get text size 0.35 and width 1.15 times the icon width; for a 129 px icon
        // that is about 45 px text in a 148 px wide label.
        if (videoDurationTextView != null) buttonParams = videoDurationTextView!!.layoutParams
        videoDurationTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (newWidth * 0.35).toFloat())
        if (buttonParams != null) {
            buttonParams.width = (newWidth * 1.15f).toInt()
        }
        buttonParams = null
        if (videoCurrentTimeTextView != null) {
            buttonParams = videoCurrentTimeTextView!!.layoutParams
        }
        videoCurrentTimeTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (newWidth * 0.35).toFloat())
        if (buttonParams != null) {
            buttonParams.width = (newWidth * 1.15).toInt()
        }
        // The controller starts in fullscreen, which matches the initial value of the fullscreen
        // flag, and runs the fullscreen hooks as a panel tap does.
        youTubePlayerView!!.matchParent()
        // The empty lambda fills the exitFullscreen parameter.
        for (l in listOfNotNull(this, context as? FullscreenListener)) l.onEnterFullscreen(youTubePlayerView) {}
    }

    /**
     * Finds the controls in the given layout, wires this controller as the click handler for the
     * button and the panel, then applies sizes and shows the button.
     */
    private  fun initViews(rootView: View) {
        panel = rootView.findViewById<View>(R.id.panel)

        // the seek bar works in thousandths of the video duration
        progressbar = rootView.findViewById<SeekBar>(R.id.progressbar).apply {
            setOnSeekBarChangeListener(mSeekListener)
            setMax(1000)
        }

        videoCurrentTimeTextView =
            rootView.findViewById<TextView>(R.id.video_current_time)

        videoDurationTextView =
            rootView.findViewById<TextView>(R.id.video_duration)

        val playPauseButton =
            rootView.findViewById<ImageButton>(ResourceIds.play_pause_button)

        playPauseButton.setOnClickListener(this)
        panel?.setOnClickListener(this)

        initControllerView(rootView)
        ViewVisibilityUtils.showHideView(playPauseButton, true)
    }

    /**
     * Seeks only when the drag ends, not while the thumb moves.
     */
    private val mSeekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(bar: SeekBar) {
            mDragging = true
        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromuser: Boolean) {
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            mDragging = false
            // Example: a 200 s video with the thumb at 250 gives 50.0 s, which is shown in the
            // label and sent to the player.
            val duration: Float = totDuration * bar.progress / 1000.0f
            if (videoCurrentTimeTextView != null)
                videoCurrentTimeTextView!!.setText(
                    stringForTime(
                        duration.toInt(),
                        videoCurrentTimeTextView
                    )
                )
            youTubePlayer!!.seekTo(duration)
        }
    }

    /**
     * The value is handled as whole seconds, despite the parameter name: 3725 gives "1:02:05" and
     * 125 gives "02:05". Labels with an hour part use a smaller text size so the longer string
     * fits.
     */
    private fun stringForTime(timeMs: Int, view: TextView?): String {
        val totalSeconds = timeMs
        var seconds = totalSeconds % 60
        var minutes = (totalSeconds / 60) % 60
        var hours = totalSeconds / 3600
        // Any hour count above 23 or below zero turns every part to zero, so the label shows
        // "00:00".
        if (hours > 23 || hours < 0) {
            hours = 0
            seconds = hours
            minutes = seconds
        }
        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            if (view != null) view.setTextSize(TypedValue.COMPLEX_UNIT_PX , (mIconW * 0.3).toFloat())
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            if (view != null) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mIconW * 0.35).toFloat())
            mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.play_pause_button -> {
                // Only the PLAYING state pauses; every other state, such as paused or buffering,
                // calls play and shows the pause icon.
                if (playerTracker!!.state === PlayerState.PLAYING) {
                    youTubePlayer!!.pause()
                    val button = playerUi.findViewById<ImageButton>(ResourceIds.play_pause_button)
                    button.setBackground(ResourceManager.getDrawable(v.context,R.drawable.ic_vp_play_normal ))
                } else {
                    youTubePlayer!!.play()
                    val button1 = playerUi.findViewById<ImageButton>(ResourceIds.play_pause_button)
                    button1.setBackground(ResourceManager.getDrawable(v.context,R.drawable.ic_vp_pause_normal ))
                }
            }

            R.id.panel -> {
                // Each tap on the panel toggles between fullscreen and windowed mode, and runs the
                // fullscreen hooks of this controller and of the host screen.
                if (fullscreen)
                    // Leaving fullscreen shrinks the view to its content; the flag is flipped
                    // before the hooks run, so the new value picks enter or exit.
                    youTubePlayerView!!.wrapContent()
                else
                    youTubePlayerView!!.matchParent()
                fullscreen = !fullscreen
                for (l in listOfNotNull(this, context as? FullscreenListener))
                    if (fullscreen) l.onEnterFullscreen(youTubePlayerView) {} else l.onExitFullscreen()
            }
        }
    }

    /**
     * Each playback tick moves the seek bar, the time label and the watch-duration count, unless a
     * drag is in progress.
     */
    @SuppressLint("SetTextI18n")
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        if (!mDragging) {
            // Example: second 50 of a 200 s video gives progress 250 of 1000.
            progressbar?.progress = (1000 * second / totDuration).toInt()
            if (videoCurrentTimeTextView != null) videoCurrentTimeTextView!!.setText(
                stringForTime(
                    second.toInt(), videoCurrentTimeTextView
                )
            )
            updateCurrentSecond.updateWatchDuration(second)
        }
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        Logger.info(TAG, "onReadyssss::")
    }

    /**
     * For playing, paused, cued and buffering states the panel background becomes transparent;
     * other states leave it unchanged.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        when (state) {
            PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.VIDEO_CUED, PlayerState.BUFFERING -> {
                if (panel != null) panel!!.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )

            }
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        // Both copies drop the fractional part, so a 199.8 s video counts as 199 s.
        totDurationLength = duration.toLong()
        totDuration = duration.toInt()
        val totalSeconds = totDuration
        if (videoDurationTextView != null) videoDurationTextView!!.setText(
            stringForTime(
                totalSeconds, videoDurationTextView
            )
        )
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {
        super.onVideoLoadedFraction(youTubePlayer, loadedFraction)
        // The loaded fraction maps to the same 0–1000 range as the seek bar: 0.4 gives a buffer
        // bar at 400.
        progressbar?.secondaryProgress = (loadedFraction * 1000).toInt()
    }

    /**
     * Resumes a paused video and shows the pause icon, then hides the control bar and sizes the
     * player to fill the screen.
     */
    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
        if (playerTracker!!.state === PlayerState.PAUSED) {
            youTubePlayer!!.play()
            val button = playerUi.findViewById<ImageButton>(ResourceIds.play_pause_button)
            button.setBackground(ResourceManager.getDrawable(context,R.drawable.ic_vp_pause_normal ))
        }
        ViewVisibilityUtils.showHideView(playerUi.findViewById<LinearLayout>(ResourceIds.id_controller_parent), false)
        setPlayerLayoutParam()
    }


    override fun onExitFullscreen() {
        // The windowed player is 1/1.6 of the screen width at 16:9. Example: width 1920 gives 1200
        // × 675, centred with a 360 px margin.
        val width = (DeviceScreen.Width / 1.6f).toInt()
        val height = (width / 16.0f * 9.0f).toInt()
        val rightMargin = ((DeviceScreen.Width - width) / 2.0f).toInt()
        // Only when the is_mobile resource is false does the window get a bottom margin of 23% of
        // the side margin: 360 gives 82.
        val bottomMargin: Int = if (context.resources?.getBoolean(R.bool.is_mobile) == false) (rightMargin * 0.23).toInt() else 0
        LayoutParamsHelper.addRule(playerUi, RelativeLayout.CENTER_HORIZONTAL)
        LayoutParamsHelper.initParams(
            playerUi, width, height, rightMargin, bottomMargin
        )
        LayoutParamsHelper.initParams(
            playerUi.findViewById<LinearLayout>(ResourceIds.id_controller_parent), width
        )
        ViewVisibilityUtils.showHideView(
            playerUi.findViewById<LinearLayout>(ResourceIds.id_controller_parent), true
        )
    }

    /**
     * Detaching the listener stops panel taps from toggling fullscreen until it is enabled again.
     */
    fun panelClickEnable(enable: Boolean) {
        if (enable) panel?.setOnClickListener(this) else panel?.setOnClickListener(null)
    }

    /**
     * Returns the seek bar to the start and both labels to "00:00", and stored durations stay as
     * they are.
     */
    fun resetProgress() {
        progressbar?.progress = 0
        if (videoCurrentTimeTextView != null) videoCurrentTimeTextView!!.text = stringForTime(
            0, videoCurrentTimeTextView
        )
        if (videoDurationTextView != null) videoDurationTextView!!.text = stringForTime(
            0, videoDurationTextView
        )
    }

    /**
     * Fits a 16:9 player to the screen's width or height, depending on how DeviceRatio compares
     * with mDefaultRatio, and centres it.
     */
    fun setPlayerLayoutParam() {
        var playerWidth: Int
        var playerHeight: Int
        // Below the default ratio the full width is used: width 1920 gives height 1080. Otherwise
        // the full height is used: height 1080 gives width 1920.
        if (DeviceScreen.DeviceRatio < DeviceScreen.mDefaultRatio) {
            playerWidth = DeviceScreen.Width
            playerHeight = (playerWidth / 16.0f * 9.0f).toInt()
        } else {
            playerHeight = DeviceScreen.Height
            playerWidth = (playerHeight / 9.0f * 16.0f).toInt()
        }
        // Example: with a 2400 px wide screen and a 1920 px player the margin is 240 px.
        val rightMargin = ((DeviceScreen.Width - playerWidth) / 2.0f).toInt()
        LayoutParamsHelper.addRule(playerUi, RelativeLayout.CENTER_IN_PARENT)
        LayoutParamsHelper.initParams(playerUi,playerWidth, playerHeight,rightMargin,0)
    }

    companion object {
        val TAG = "CustomPlayerUiController"
    }
}
