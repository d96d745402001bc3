/*
 * Plays a rotating playlist of YouTube videos in a landscape player, with a strip of thumbnails,
 * next/previous buttons and a lock mode that blocks touches on the player. The playlist's head is
 * always the current video: next, thumbnail taps, video end and previous all reorder playlist and
 * mPreviousPlayList, then call loadVideo, which plays the new head and refreshes the thumbnail
 * strip. Watch time is counted one second tick at a time through updateWatchDuration. When a video
 * is left, the time is pushed as analytics once it passes 59 seconds. On pause, a pending record
 * is saved to preferences, and homeClick removes it again on a normal exit.
 */
package com.syvinor.kidsongslcv.youtube

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.ThumbClickListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.adapter.PlayerThumbAdapter as PlayerThumbViewAdapter
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.customview.SubOutlineTextView
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.model.AppConfig
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.learning.util.LinearSmoothScrollManager
import com.syvinor.kidsongslcv.utility.NetworkUtil
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.PushDataUtil
import com.syvinor.kidsongslcv.utility.RecommendedVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import state.AppState as ConstantData
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as AbstractPlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import app.log.Logger
import app.notification.LocalNotificationHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import app.resources.ResourceIds
import youtube.loadVideoForLifecycle
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Acts as its own click, fullscreen, thumbnail and player listener, so the same callbacks arrive
 * both from the player UI and from the views it wires up.
 */
class YTPlayerActivity : AppBaseActivity(), View.OnLongClickListener, View.OnClickListener,
    FullscreenListener, WatchDurationListener,
    ThumbClickListener, YouTubePlayerListener {
    /**
     * Created only in the player's onReady, so every use before that point goes through a
     * null-safe call and does nothing.
     */
    private var customPlayerUiController: CustomPlayerUiController? = null
    private var mLockMsgTxtView: SubOutlineTextView? = null
    /**
     * Set in onReady; until then every null-safe call on it does nothing.
     */
    var YTPlayer: YouTubePlayer? = null
    /**
     * Height of the thumbnail strip in pixels, computed in parseData and used by setNextPrevParent
     * to centre the arrows above it.
     */
    private var mThumbPanelHeight = 0
    var mChuChuLogoHeight = 0
    /**
     * History stack with the most recently left video at index 0; previous pops from here.
     */
    private var mPreviousPlayList: ArrayList<String>? = ArrayList()
    /**
     * Ordered queue whose entry at mAdapterSelectedPos is the video playing now; the adapter is
     * given this same list, so reordering it and calling refreshList updates the strip.
     */
    private var playlist: ArrayList<String>? = ArrayList()
    var mCurrentYTId: String? = null
    var isLockEnabled = false
    /**
     * Stays 0 in all the shown code, so the head of playlist is always the current video.
     */
    private var mAdapterSelectedPos = 0
    /**
     * True until the first PLAYING state, which hides the loading wheel exactly once.
     */
    var mFreshLoading: Boolean = true
    private var mVideoStarted: Boolean = false
    /**
     * Counts distinct whole-second ticks of playback reported by updateWatchDuration, not
     * wall-clock time.
     */
    private var videoTimerCount: Int = 0
    /**
     * Kept as a field so the background thread in videoTimeUpdate reads the value captured just
     * before it started.
     */
    private var durationInSecs: Long = 0
    private var prevSec: Int = 0
    /**
     * Threshold in seconds: shorter watches are not reported, and it is also the slack used when
     * working out repeat counts.
     */
    private val minimumSecs = 59L

    companion object {
        val TAG = "YTPlayerActivity"
    }

    /**
     * Maps a video id to the time its timing started; an id present here means timing is running
     * for it.
     */
    private val mVideoStartTime: HashMap<String, Long> = HashMap()

    /**
     * Rotates the current video to the end of playlist and pushes it onto history, e.g. playlist
     * [A,B,C] with history [] becomes [B,C,A] with history [A]. Does nothing when the position is
     * out of range, such as on an empty list.
     */
    private fun addVideoToPreviousList() {
        if (playlist?.size ?: 0 > mAdapterSelectedPos) {
            val mPlayId = playlist?.get(mAdapterSelectedPos)
            mPlayId?.let { mPreviousPlayList?.add(0, it) }
            // remove drops the first equal id, so if the list holds the same id twice only one
            // copy moves.
            playlist?.remove(mPlayId)
            mPlayId?.let { playlist?.add(it) }
        }
    }

    /**
     * Returns the id at mAdapterSelectedPos, or null when the list is shorter than that position,
     * such as when no playlist was passed in.
     */
    private val selectedYTId: String?
        get() {
            var mPlayID: String? = null
            if (playlist?.size ?: 0 > mAdapterSelectedPos) it@ run {
                mPlayID = playlist?.get(mAdapterSelectedPos)

            }
            return mPlayID
        }

    /**
     * Plays whatever is now at the head of playlist, so callers must reorder the lists first. It
     * closes out timing for the outgoing video before mCurrentYTId changes, which is why
     * videoTimeUpdate comes first.
     */
    private fun loadVideo() {
        videoTimeUpdate()
        val mActivePlayerId = selectedYTId
        if (mActivePlayerId != null) {
            mCurrentYTId = mActivePlayerId
            // Always starts from 0 seconds; resume positions are not kept between videos.
            YTPlayer?.loadVideo(mActivePlayerId, 0f)
        }
        customPlayerUiController?.resetProgress()
        // A paused player resumes on a new load, so the button is switched to the pause icon to
        // match.
        if (customPlayerUiController?.playerTracker != null) {
            if (customPlayerUiController != null && customPlayerUiController?.playerTracker?.state == PlayerState.PAUSED) {
                findViewById<ImageButton>(ResourceIds.play_pause_button).background =
                    ResourceManager.getDrawable(this@YTPlayerActivity, R.drawable.ic_vp_pause_normal)
            }
        }
        setVideoPanelPos()
        // Previous is hidden when there is just one video or no history to go back to, e.g.
        // straight after launch with [A,B,C] and an empty history.
        if (playlist?.size == 1 || (playlist?.size ?: 0) > 1 && mPreviousPlayList?.size == 0) {
            findViewById<ImageView>(ResourceIds.prev_button).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(ResourceIds.prev_button).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sizes the home and lock buttons as squares of ytIconSize with 20% of that as margin, e.g.
     * 100 px icons get 20 px margins.
     */
    private fun measureMenuButton() {
        val iconSize = LayoutParamsHelper.ytIconSize()
        val padding = (iconSize * 0.2).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(ResourceIds.home_btn),
            iconSize,
            iconSize,
            padding,
            padding
        )
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(ResourceIds.lock_btn),
            iconSize,
            iconSize,
            0,
            padding,
            padding
        )
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(ResourceIds.lock_btn_long_press),
            iconSize,
            iconSize,
            0,
            padding,
            padding
        )
        mLockMsgTxtView = findViewById(R.id.id_message_key_text)
        mLockMsgTxtView?.setOutLineColor(ContextCompat.getColor(this, R.color.black_main))
        val msgToShow = getString(R.string.vp_hint_unlock)
        // Measured from the actual hint string so the label fits the text in the current language;
        // 5% is added on top as slack.
        val textTotlewidth =
            AppUtils.getWidthOfText(mLockMsgTxtView, msgToShow)
        LayoutParamsHelper.setRelativeLayoutParams(
            mLockMsgTxtView,
            (textTotlewidth * 1.05f).toInt(),
            iconSize,
            0,
            padding,
            padding
        )
    }

    /**
     * Pushes the reordered playlist into the adapter and scrolls the strip back to item 0, where
     * the current video now sits.
     */
    private fun setVideoPanelPos() {
        try {
            val currentList = playlist
            if (findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).getAdapter() != null && currentList != null) {
                val tempListAdapter =
                    findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).getAdapter() as PlayerThumbViewAdapter
                tempListAdapter.refreshList(currentList)
            }
            // Posted with a 10 ms delay so the scroll runs after the adapter has applied the
            // refreshed list.
            val runnable = Runnable {
                if (findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).getAdapter() == null) {
                    return@Runnable
                }
                findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).smoothScrollToPosition(0)
            }
            ThreadHelper.invokeOnUiThread(runnable, 10L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows or hides the arrows, thumbnail frame and home button together. While locked the lock
     * button is left alone, because the long-press unlock button takes its place.
     */
    private fun showhide(show: Boolean) {
        ViewVisibilityUtils.showHideView(findViewById<RelativeLayout>(ResourceIds.id_next_prev_parent), show)
        ViewVisibilityUtils.showHideView(
            findViewById<RelativeLayout>(ResourceIds.id_vp_fullscreen_thumb_Frame_lyt),
            show
        )
        ViewVisibilityUtils.showHideView(findViewById<ImageButton>(ResourceIds.home_btn), show)
        if (!isLockEnabled) {
            ViewVisibilityUtils.showHideView(findViewById<ImageButton>(ResourceIds.lock_btn), show)
        }
    }

    /**
     * Lays out the arrow row at 90% of screen width, centred horizontally, with its top halfway
     * down the space above the thumbnail strip. For a 1920x1080 tablet with a 324 px strip:
     * buttons are 180 px, the row is 1728 px wide at left 96, and top is (1080-324-180)/2 = 288.
     */
    private fun setNextPrevParent() {
        val nextPrevParentWidth = (DeviceScreen.Width * 0.9f).toInt()
        var buttonWidth = 0
        // Phones get proportionally larger buttons (12.76% of width) than tablets (9.375%).
        buttonWidth = if (resources.getBoolean(R.bool.is_mobile)) {
            (DeviceScreen.Width * 0.1276f).toInt()
        } else {
            (DeviceScreen.Width * 0.09375f).toInt()
        }
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.prev_button),
            buttonWidth,
            buttonWidth
        )
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.next_button),
            buttonWidth,
            buttonWidth
        )
        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(ResourceIds.id_next_prev_parent),
            nextPrevParentWidth,
            0,
            (DeviceScreen.Width - nextPrevParentWidth) / 2,
            ((DeviceScreen.Height - mThumbPanelHeight - buttonWidth) / 2.0f).toInt()
        )
        // Listeners are re-bound here, and this method runs again on every exit from fullscreen;
        // re-setting the same listener object just replaces it.
        findViewById<ImageView>(ResourceIds.prev_button).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.next_button).setOnClickListener(this)
        findViewById<ImageButton>(ResourceIds.lock_btn).setOnClickListener(this)
        findViewById<ImageButton>(ResourceIds.lock_btn_long_press).setOnClickListener(this)
        findViewById<ImageButton>(ResourceIds.lock_btn_long_press).setOnLongClickListener(this)
        findViewById<ImageButton>(ResourceIds.home_btn).setOnClickListener(this)
        showhide(true)
    }

    /**
     * Moves the tapped video to the head and plays it, after pushing the current one onto history.
     * With [A,B,C] and a tap on index 2: C is read first, rotation gives [B,C,A], then C is moved
     * to the front to give [C,B,A] with history [A].
     */
    private fun thumbItemClicked(index: Int) {
        Logger.info(TAG, "OnThumbItemClickListener:thumbItemClicked:$index")
        // Without a connection nothing is reordered, so the lists stay as they were and the user
        // is shown a retry dialog instead.
        if (!NetworkUtil.getInstance().checkInternetConnection(this)) {
            InstanceProvider.getInstance().getSubscriptionValidation()
                .setActiveInternetView(
                    this,
                    getString(R.string.al_act_internet_req_title),
                    "",
                    getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn),
                    "",
                    null,
                    1029
                )
            return
        }

        // Read before the rotation so the index matches the list the user was looking at.
        val mActiveId = playlist?.get(index)
        addVideoToPreviousList()
        playlist?.remove(mActiveId)
        mActiveId?.let { playlist?.add(0, it) }
        loadVideo()
    }

    /**
     * Starts timing for the current video only when session-based video analytics is on. An id
     * already in mVideoStartTime is not restarted, so repeated UNSTARTED states keep the first
     * start.
     */
    private fun videoStartTime() {
        if (!AppConfig.getInstance().isVideoAnanlyticsBySession){
            return
        }
        val videoId = mCurrentYTId
        if (!(videoId != null && !mVideoStartTime.containsKey(videoId))) {
            return
        }

        mVideoStarted = true
        videoTimerCount = 0
        mVideoStartTime[videoId] = System.currentTimeMillis()
    }

    /**
     * Closes out timing for the current video: it takes the tick count, resets the counter and
     * removes the id, so each start is reported at most once. Nothing is pushed for 59 seconds or
     * less.
     */
    private fun videoTimeUpdate() {

        if (!AppConfig.getInstance().isVideoAnanlyticsBySession){
            return
        }

        if (AppUtils.isNullOrEmpty(mCurrentYTId)){
            return
        }

        val videoId = mCurrentYTId

        if (!(mVideoStarted && videoId != null && mVideoStartTime.containsKey(videoId))) {
            return
        }

        durationInSecs = videoTimerCount.toLong()
        videoTimerCount = 0
        mVideoStarted = false
        mVideoStartTime.remove(videoId)

        if (durationInSecs < minimumSecs){
            return
        }
        // The push runs off the UI thread; it reads the durationInSecs field and the controller's
        // total length at the moment the thread runs.
        Thread {
            if (durationInSecs > minimumSecs){
                val durationlength = customPlayerUiController?.totDurationLength!!;
                Logger.info("durationlength",durationlength.toString())
                var repeat = 1
                val duration = customPlayerUiController?.totDurationLength!!
                // A repeat count above 1 is worked out only when the watch time exceeds one full
                // length plus the 59 s slack. A leftover over 59 s counts as one more play: for a
                // 100 s video, 250 s gives a remainder of 50 and floor(2.5) = 2, while 280 s gives
                // a remainder of 80 and ceil(2.8) = 3.
                if (duration > 0 && minimumSecs+duration < durationInSecs) {
                    val remainder = durationInSecs%duration
                    val quotient = (durationInSecs / duration.toFloat()).toDouble()
                    repeat = if (remainder > minimumSecs) ceil(quotient).toInt() else floor(quotient).toInt()
                }

                PushDataUtil.insertData(videoId, durationInSecs, repeat)
            }
        }.start()
    }

    /**
     * Locked and unlocked thumbnails are handled the same way here.
     */
    override fun OnThumbItemClickListener(position: Int) {
        thumbItemClicked(position)
    }

    override fun OnUnlockThumbItemClickListener(position: Int) {
        thumbItemClicked(position)
    }

    /**
     * Drops the pending quit-app watch record saved by onPause, since the session now ends
     * normally and its time is pushed by videoTimeUpdate instead. It then returns result code 202
     * to the caller and closes.
     */
    fun homeClick() {
        val preferenceData: PreferenceData? = PreferenceData.getInstance()
        if (preferenceData!!.IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
            preferenceData.removeKey("BG_FROM_VP_AND_CLR_THE_APP")
        }
        videoTimeUpdate()
        setResult(202)
        finish()
    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {
        Logger.info(TAG, "onApiChange::")
    }

    /**
     * While locked the back key is swallowed, so a child cannot leave the player.
     */
    override fun onBackPressed() {
        if (isLockEnabled) {
            return
        }
        homeClick()
        super.onBackPressed()
    }

    /**
     * Dispatches by view id; every branch that changes the video needs a connection first and
     * shows the retry dialog (request code 1029) without one.
     */
    override fun onClick(v: View?) {
        val viewId: Int? = v?.id
        if (viewId != null) {
            when (viewId) {
                R.id.home_btn -> homeClick()
                // Locking disables both the custom panel and the player view and swaps in the
                // long-press button, which is the only way to unlock.
                R.id.lock_btn -> if (!isLockEnabled) {
                    isLockEnabled = true
                    customPlayerUiController?.panelClickEnable(false)
                    findViewById<YouTubePlayerView>(ResourceIds.youtube_player_view).isEnabled = false
                    ViewVisibilityUtils.showHideView(
                        findViewById<ImageButton>(ResourceIds.lock_btn),
                        false
                    )
                    ViewVisibilityUtils.showHideView(
                        findViewById<ImageButton>(ResourceIds.lock_btn_long_press),
                        true
                    )
                }
                // A plain tap on the lock button only flashes the unlock hint, and only when the
                // player fills the screen and the lock is on. The hint fades over 2 s, then its
                // alpha is reset to 1 and it is hidden so the next flash starts fully opaque.
                R.id.lock_btn_long_press -> if (findViewById<YouTubePlayerView>(ResourceIds.youtube_player_view).layoutParams.height == RelativeLayout.LayoutParams.MATCH_PARENT && isLockEnabled) {
                    mLockMsgTxtView!!.visibility = View.VISIBLE
                    mLockMsgTxtView!!.alpha = 1f
                    mLockMsgTxtView!!.animate().alpha(0f).setDuration(2000).withEndAction {
                        mLockMsgTxtView!!.alpha = 1f
                        mLockMsgTxtView!!.visibility = View.GONE
                    }
                }
                R.id.next_button -> {
                    if (!NetworkUtil.getInstance().checkInternetConnection(this)) {
                        InstanceProvider.getInstance().getSubscriptionValidation()
                            .setActiveInternetView(
                                this,
                                getString(R.string.al_act_internet_req_title),
                                "",
                                getString(R.string.al_internet_req_try_again_msg),
                                getString(R.string.al_ok_btn),
                                "",
                                null,
                                1029
                            )
                        return
                    }
                    // The current video is rotated to the end, so the next one in the queue
                    // becomes the head.
                    addVideoToPreviousList()
                    loadVideo()
                }
                R.id.prev_button -> {
                    if (!NetworkUtil.getInstance().checkInternetConnection(this)) {
                        InstanceProvider.getInstance().getSubscriptionValidation()
                            .setActiveInternetView(
                                this,
                                getString(R.string.al_act_internet_req_title),
                                "",
                                getString(R.string.al_internet_req_try_again_msg),
                                getString(R.string.al_ok_btn),
                                "",
                                null,
                                1029
                            )
                        return
                    }
                    // Pops the newest history entry and moves it to the head, e.g. playlist
                    // [B,C,A] with history [A] becomes [A,B,C] with empty history. The current
                    // video is not pushed onto history here, so previous can be pressed until
                    // history runs out.
                    if ((mPreviousPlayList?.size ?: 0) > 0) {
                        val mPrvId = mPreviousPlayList?.get(0)
                        mPreviousPlayList?.remove(mPrvId)
                        playlist?.remove(mPrvId)
                        mPrvId?.let { playlist?.add(0, it) }

                    }
                    loadVideo()
                }
            }
        }
    }

    /**
     * Sets up session state, the player view and its ready/state listener, then sizes the buttons
     * and builds the playlist through parseData. The first video is loaded only once onReady
     * fires.
     */
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_custom_ui_example)
        // finish only schedules closing, so the rest of onCreate still runs on this path.
        if (AppDataStore.getInstance().getPlistData() == null) {
            finish()
        }

        ConstantData.mCurrentSessionPlayerCalled = true
        val preferenceData: PreferenceData = PreferenceData.getInstance()!!
        // Counts how many times the player has been opened, starting at 1.
        val sessionCount: Int = if (preferenceData.IsKeyContains("video_session_count"))
            preferenceData.getData("video_session_count") + 1 // the value is 1 when player opened for the first time
        else 1
        preferenceData.setData("video_session_count", sessionCount)
        val youTubePlayerView: YouTubePlayerView = findViewById(R.id.youtube_player_view)
        // Registering the view as a lifecycle observer lets it follow the activity's pause and
        // destroy.
        lifecycle.addObserver(youTubePlayerView)

        // Touches on the player stay disabled until the user locks and unlocks or the controller
        // enables them.
        youTubePlayerView.isEnabled = false
        val customPlayerUi: View = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui)

        youTubePlayerView.initialize(object : AbstractPlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                YTPlayer = youTubePlayer

                customPlayerUiController = CustomPlayerUiController(
                    this@YTPlayerActivity,
                    customPlayerUi,
                    youTubePlayer,
                    youTubePlayerView,
                    this@YTPlayerActivity
                )
                customPlayerUiController?.let {
                    youTubePlayer.addListener(it)
                    youTubePlayerView.addFullscreenListener(it)
                }

                // parseData has run by the time onReady fires, so the head of the playlist is
                // available here.
                val selectedYTId1 = selectedYTId

                if (selectedYTId1 != null) {
                    mCurrentYTId = selectedYTId1
                    loadVideoForLifecycle(youTubePlayer, lifecycle, selectedYTId1, 0f)
                }
            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                // PLAYING is taken as the sign the first video has actually loaded, so the loading
                // wheel is hidden once.
                if (mFreshLoading && state == PlayerState.PLAYING) {
                    mFreshLoading = false
                    findViewById<ProgressWheel>(ResourceIds.id_animated_indicator)?.visibility =
                        View.GONE
                }
                // End of a video advances the same way as next, so the queue loops round
                // indefinitely.
                if (state == PlayerState.ENDED) {
                    addVideoToPreviousList()
                    loadVideo()
                }

                // UNSTARTED arrives when a new video is cued, so timing starts for the id set by
                // loadVideo.
                if (state == PlayerState.UNSTARTED) {
                    videoStartTime()
                }
            }
        })
        youTubePlayerView.addFullscreenListener(this)
        // YTPlayer is assigned only inside onReady; if that has not run yet, this safe call does
        // nothing.
        YTPlayer?.addListener(this)
        youTubePlayerView.enableAutomaticInitialization = true
        measureMenuButton()
        parseData()

    }


    /**
     * Fills playlist from the "player_property" bundle and moves the requested videoId to the
     * front when it is in that list; an id not in the list is ignored. It then sizes the thumbnail
     * strip and attaches its adapter.
     */
    private fun parseData() {
        if (playlist?.size ?: 0 > 0) {
            playlist?.clear()
        }
        if (intent?.getBundleExtra("player_property") == null) {
            return
        }
        val properties = intent?.getBundleExtra("player_property")
        val videoId = properties?.getString("videoId")

        val extraPlaylist = properties?.getStringArrayList("myPlaylist")
        extraPlaylist?.let { playlist?.addAll(it) }
        if (videoId != null && playlist?.contains(videoId) == true) {
            playlist?.remove(videoId)
            playlist?.add(0, videoId)
        }
        //frame create
        val mlSize = (DeviceScreen.Width / 1.6f).toInt()
        val mlHeight = (mlSize / 16.0f) * 9.0f
        val initVideoSize = mlHeight.toInt()

        // Strip height as a share of screen height: 24% on tall phones (aspect ratio over 2.1),
        // 26.5% on other phones and 30% on tablets.
        val dimen = if (resources?.getBoolean(R.bool.is_mobile) == true) {
            if (DeviceScreen.DeviceRatio > 2.1) {
                0.24f
            } else {
                0.265f
            }
        } else {
            0.30f
        }

        mThumbPanelHeight = (DeviceScreen.Height * dimen).toInt()
        // Clamped so the windowed frame and the strip fit together, e.g. 1080 high with a 675
        // frame allows at most 405, so a 324 strip is kept.
        if (DeviceScreen.Height - initVideoSize < mThumbPanelHeight) {
            mThumbPanelHeight = DeviceScreen.Height - initVideoSize
        }

        var playerAdapter: PlayerThumbViewAdapter? = null
        playlist?.let {
            // The adapter is given the same list object as playlist, which is why refreshList
            // after reordering keeps the strip in step.
            playerAdapter = PlayerThumbViewAdapter(
                it, 3, 0,
                mThumbPanelHeight, this@YTPlayerActivity, this@YTPlayerActivity
            )
        }
        findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).layoutManager = LinearSmoothScrollManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).setHasFixedSize(true)
        findViewById<RecyclerView>(ResourceIds.thumb_recyclerview).adapter = playerAdapter
        // The player starts in fullscreen styling: black background and no white border.
        playerFullScreenParam(true)
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        Logger.info(TAG, "onCurrentSecond::")
    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        Logger.info(TAG, "onError::")
    }

    /**
     * Unlocking re-enables the player view and panel and restores the lock button. Returning false
     * leaves the event unconsumed, so the click handler also runs; since the lock is already off
     * by then, the hint does not show.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.lock_btn_long_press -> {
                findViewById<YouTubePlayerView>(ResourceIds.youtube_player_view).isEnabled = true
                customPlayerUiController?.panelClickEnable(true)
                isLockEnabled = false
                ViewVisibilityUtils.showHideView(
                    findViewById<ImageButton>(ResourceIds.lock_btn),
                    true
                )
                ViewVisibilityUtils.showHideView(
                    findViewById<ImageButton>(ResourceIds.lock_btn_long_press),
                    false
                )
            }
        }
        return false
    }

    /**
     * Saves a pending watch record in case the app is closed from the background without passing
     * through homeClick.
     */
    override fun onPause() {
        super.onPause()
        ConstantData.IsAppInForeground = false
        tempVideoWatchTime()
    }

    override fun onPlaybackQualityChange(
        youTubePlayer: YouTubePlayer,
        playbackQuality: PlaybackQuality
    ) {
        Logger.info(TAG, "onPlaybackQualityChange::")
    }

    override fun onPlaybackRateChange(
        youTubePlayer: YouTubePlayer,
        playbackRate: PlaybackRate
    ) {
        Logger.info(TAG, "onPlaybackRateChange::")
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        Logger.info(TAG, "onReady::")
    }

    /**
     * Stops background music, forces sensor landscape and restarts a paused video, keeping the
     * play/pause icon in step.
     */
    override fun onResume() {
        ConstantData.IsStartBgMusic = false
        super.onResume()
        BackgroundMusicPlayer.getInstance().pauseMusic()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        ConstantData.IsAppInForeground = true
        AppController.getInstance().setCurrentActivity(this)
        if (customPlayerUiController?.playerTracker != null) {
            if (customPlayerUiController != null && customPlayerUiController?.playerTracker?.state == PlayerState.PAUSED) {
                YTPlayer?.play()
                findViewById<ImageButton>(ResourceIds.play_pause_button).background =
                    ResourceManager.getDrawable(this@YTPlayerActivity, R.drawable.ic_vp_pause_normal)
            }
        }

        runOnUiThread {
            Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching1 ")
            if (!AppUtils.isNullOrEmpty(ConstantData.LocalNotificationVideoId)) {
                Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching2 ")
                // The id is cleared before dispatch so the same notification video is handled only
                // once across resumes.
                val mLocalNotifyVideoId: String = ConstantData.LocalNotificationVideoId
                ConstantData.LocalNotificationVideoId = null
                LocalNotificationHelper.getInstance()
                    .LocalVideoNotifyPlayVideo(mLocalNotifyVideoId, false)
            }
        }
    }

    /**
     * Advances on ENDED the same way as the listener given to initialize.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        if (state == PlayerState.ENDED) {
            addVideoToPreviousList()
            loadVideo()
        }
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        Logger.info(TAG, "onVideoDuration::")
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        Logger.info(TAG, "onVideoId::")
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {
        Logger.info(TAG, "onVideoLoadedFraction::")
    }

    /**
     * Fullscreen hides every overlay, including the lock button.
     */
    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
        ViewVisibilityUtils.showHideView(findViewById<ImageButton>(ResourceIds.lock_btn), false)
        playerFullScreenParam(true)
        showhide(false)
    }

    /**
     * Going back to windowed mode restores the lock button and rebuilds the arrow layout, which
     * also re-shows the overlays.
     */
    override fun onExitFullscreen() {
        ViewVisibilityUtils.showHideView(findViewById<ImageButton>(ResourceIds.lock_btn), true)
        playerFullScreenParam(false)
        setNextPrevParent()
    }

    /**
     * Fullscreen turns the background black and drops the border. Windowed mode centres a 16:9
     * frame at 1/1.6 of the width, with a white border 10 px larger. For 1920 wide: frame 1200x675
     * at left 360; on tablets top is 360*0.23 = 82, so the border is 1210x685 at left 350, top 77.
     */
    fun playerFullScreenParam(isFullScreen: Boolean) {
        val videoFrameWidth = 0
        val videoFrameHeight = 0
        val marginLeft = 0
        if (isFullScreen) {
            findViewById<View>(ResourceIds.border_white).background = null
            findViewById<RelativeLayout>(ResourceIds.rootbg).setBackgroundColor(Color.BLACK)
        } else {
            val frameWidth = (DeviceScreen.Width / 1.6f).toInt()
            val frameHeight = ((frameWidth / 16.0f) * 9.0f).toInt()

            val frameMarginLeft = ((DeviceScreen.Width - frameWidth) / 2f).toInt()

            // Only tablets get a top margin; on phones the frame sits at the top edge.
            val marginTop = if (resources?.getBoolean(R.bool.is_mobile) == false) {
                (frameMarginLeft * 0.23).toInt()
            } else {
                0
            }
            LayoutParamsHelper.addRule(findViewById<View>(ResourceIds.border_white), RelativeLayout.CENTER_HORIZONTAL)
            LayoutParamsHelper.initParams(
                findViewById<View>(ResourceIds.border_white),
                frameWidth + 10,
                frameHeight + 10,
                frameMarginLeft - 10,
                marginTop - 5
            )
            findViewById<View>(ResourceIds.border_white)
                .setBackgroundResource(R.drawable.round_stroke_white)
            findViewById<RelativeLayout>(ResourceIds.rootbg)
                .background = ResourceManager.getDrawable(this, R.drawable.free_bg)
        }

        Logger.info(
            TAG, "onReady" + " mVideoFrameWidth:: " + videoFrameWidth
                    + ", mVideoFrameHeight:: " + videoFrameHeight + ", margin:: "
                    + marginLeft
        )
    }

    /**
     * Replaces the queue with the notification's list and clears history, so previous is hidden
     * until the user moves on. The head is played at once.
     */
    fun refreshLocalNotifyVideoList(notifyPlayList: ArrayList<String>, isFromPlayerThumb: Boolean) {

        if (playlist?.size ?: 0 > 0) playlist?.clear()

        mPreviousPlayList?.clear()

        playlist?.addAll(notifyPlayList)

        mAdapterSelectedPos = 0

        loadVideo()
    }

    /**
     * Counts one tick each time the whole-second value changes. For reports of 3.2, 3.7 and 4.1 it
     * adds 1 at 4 (and at 3 if the previous value differed), and a seek also adds just one tick.
     */
    override fun updateWatchDuration(second: Float) {
        val current = second.toInt();
        if (prevSec != current) {
            videoTimerCount += 1;
        }
        prevSec = current;
    }

    /**
     * Stores a JSON snapshot of the current watch as a single preference value that overwrites any
     * earlier one, with a repeat count fixed at 1. It is skipped below 59 ticks, with analytics
     * off, or with no current id.
     */
    private fun tempVideoWatchTime() {

        if (!AppConfig.getInstance().isVideoAnanlyticsBySession){
            return
        }

        if (videoTimerCount < minimumSecs){
            return
        }

        if (AppUtils.isNullOrEmpty(mCurrentYTId)){
            return
        }

        // Safe to force here, since the empty check above has already returned for null.
        val id = mCurrentYTId!!
        AppDataStore.getInstance().getVideoPropertyKeyValid(id)
        val watchDurationInSecs = videoTimerCount.toLong()
        val repeatCount: Int = 1
        val screen: String = ActiveUserType.getLanguage()
        val component = "Streaming"
        val tabHost = "VideoPlayer"


        val videoData: RecommendedVideo.WatchDataFromQuitApp = RecommendedVideo.WatchDataFromQuitApp(id,  watchDurationInSecs, repeatCount, screen, component, tabHost)

        val data = com.google.gson.Gson().toJson(videoData)
        PreferenceData.getInstance().setStringData(
            "BG_FROM_VP_AND_CLR_THE_APP",
            data
        )
    }

}
