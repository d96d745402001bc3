/*
 * Full-screen activity that plays a bundled video behind a lock button, and only closes through
 * the parental flow. onCreate reads the showParentLogin extra, sizes the lock button, and sets up
 * the player 200ms later on mHandler. Tapping the lock reports a result code through
 * NavigationManager. onActivityResult finishes only on a successful parental result, and first
 * updates the shared AppState flags. Back presses do nothing. The player pauses in onPause,
 * restarts from zero in onResume, and is destroyed in onDestroy.
 */
package com.syvinor.kidsongslcv.timer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.learning.customview.ZoomPlayerView
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.log.Logger
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.resources.ResourceIds
import state.AppState

class TimesUpActivity : AppBaseActivity() {
    companion object {
        private val log_tag = "TimesUpActivity"
    }

    /**
     * Read from the "showParentLogin" extra; it picks the code the lock button reports, 1802 when
     * true and 2 otherwise.
     */
    private var mShowParentLogin = false

    private fun initPlayer() {
        findViewById<ZoomPlayerView>( ResourceIds.player_view ).setShutterBackgroundColor( ContextCompat.getColor(this, R.color.timesup_video_bg) )
        val playerHeightNew = DeviceScreen.Height;
        // Width follows the video's 1200:540 shape from the screen height; for example, a height
        // of 1080 gives a width of 2400.
        val playerWidth = ((playerHeightNew / 540.0f) * 1200).toInt()
        LayoutParamsHelper.initParams( findViewById<ZoomPlayerView>( ResourceIds.player_view ),
                                playerWidth, playerHeightNew )
        findViewById<ZoomPlayerView>( ResourceIds.player_view ).setVideoAssetName("timesup_1200_540.mp4")
    }

    private fun setTimeLockParams() {
        val layout = LayoutParamsHelper.iconSize()
        // Square button with sides of icon size; 10% of that side is passed for each of the last
        // two values.
        LayoutParamsHelper.initParams( findViewById<android.widget.ImageView>( ResourceIds.id_times_up_lock_btn ),
                                layout, layout, 0, (layout * 0.1f).toInt(), (layout * 0.1f).toInt() )
    }

    override fun OnDateTimeChanged() { }

    override fun OnNetworkChanged(networkavailable: Boolean) {
        super.OnNetworkChanged(networkavailable)
        Logger.info(log_tag,"OnNetworkChanged video 1 $networkavailable, ${AppState.mInternetDialogIsShown}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.info(log_tag,"onActivityResult releasePlayer $requestCode, $resultCode")
        // Checked before the parental test, so this result code never finishes the screen.
        if ( 20184 == resultCode ) return
        // Only a RESULT_OK from the parental request closes the screen; any other result leaves it
        // showing.
        if ( requestCode == AppState.PARENTAL_RESULT && resultCode == Activity.RESULT_OK ) {
            Logger.info(log_tag,"onActivityResult releasePlayer")
            // These global flags are set before finish so other code sees the screen as done.
            AppState.Times_up = true
            AppState.isTimesUpScreenCalled = false
            finish()
        }
    }

    /**
     * Left empty so the Back button cannot dismiss this screen.
     */
    override fun onBackPressed() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ( intent != null && intent.extras != null && intent.extras!!.containsKey("showParentLogin") ) 
            mShowParentLogin = intent.extras!!.getBoolean("showParentLogin")

        setContentView(R.layout.time_up_bg_lyt)
        setTimeLockParams()
        // Player sizing and the video asset are applied 200ms later on mHandler, not during
        // onCreate.
        mHandler.postDelayed( {
            initPlayer()
        }, 200 )

        findViewById<ImageView>( ResourceIds.id_times_up_lock_btn ).setOnClickListener {
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
            // Reports 1802 when the parent-login extra was true, and 2 otherwise.
            NavigationManager.getInstance().setActivityResult( this, if (mShowParentLogin) 1802 else 2 )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if ( findViewById<ZoomPlayerView>(ResourceIds.player_view) != null ) {
            findViewById<ZoomPlayerView>(ResourceIds.player_view).pause()
            findViewById<ZoomPlayerView>(ResourceIds.player_view).destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<ZoomPlayerView>(ResourceIds.player_view).pause()
    }

    override fun onResume() {
        AppState.IsStartBgMusic = false
        super.onResume()
        // Keeps the display awake while this window is shown.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON )
        try {
            runOnUiThread {
                // Any pending local-notification video id is cleared on the UI thread.
                if ( !AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId) ) {
                    AppState.LocalNotificationVideoId = null
                }
            }

            // The video rewinds to zero and resumes only when no active-internet view is shown.
            // Any exception is logged and swallowed, so onResume always completes.
            if (!InstanceProvider.getInstance().subscriptionValidation.checkActiveInternetViewShown(this)) {
                findViewById<ZoomPlayerView>(ResourceIds.player_view).setShutterBackgroundColor( Color.parseColor("#290944") )
                findViewById<ZoomPlayerView>(ResourceIds.player_view).player?.seekTo( 0L )
                findViewById<ZoomPlayerView>(ResourceIds.player_view).resume()
            }
        } catch ( error: Exception ) {
            Logger.info(log_tag, "onResume error ${error.localizedMessage}")
            error.printStackTrace()
        }
    }
}
