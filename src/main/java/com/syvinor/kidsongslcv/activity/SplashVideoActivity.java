/*
 * Plays a bundled intro video as a splash screen and hands off to the next screen once playback
 * ends. playVideo creates the controller and registers this activity as its state listener, so
 * OnPlayerStateEnd leads to navigateNextScreen. onPause pauses playback and records whether the
 * screen was off (power) or still on (home). onResume reads those flags back and either plays the
 * video again or moves on. The handoff happens only while the screen is interactive.
 */
package com.syvinor.kidsongslcv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.player.PlayerManager;
import com.syvinor.kidsongslcv.player.VideoPlayerController;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.Logger;
import state.AppState;

public class SplashVideoActivity extends AppBaseActivity implements PlayerManager.PlayerStateListener {

    /**
     * Created in playVideo, then released and set to null in navigateNextScreen and onDestroy.
     * Every later use checks for null, so a second release or a resume after the handoff does
     * nothing.
     */
    private VideoPlayerController player = null;
    private static final String LOG = "SplashVideoActivity";
    /**
     * Set as a pair in onPause, one true and the other false; both stay false until the first
     * pause, so the first onResume takes neither branch.
     */
    private boolean IsHomeButtonPressed;
    private boolean IsPowerButtonPressed;
    private PowerManager pm = null;
    /**
     * Refreshed from PowerManager.isInteractive() in onPause and onResume; navigateNextScreen
     * reads it to decide whether to set the activity result.
     */
    private boolean IsScreenON = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unregisterInternetEvents();
        setContentView(R.layout.activity_splash_video);
        PreferenceData.getInstance().removeKey("DataFetched");
        Logger.info(LOG, "splashvideoscreen");
        // onCreate already runs on the UI thread, so runOnUiThread runs playVideo at once rather
        // than queueing it.
        runOnUiThread(() -> playVideo());
    }

    private void playVideo() {
        try {
            int screenheight = DeviceScreen.Height;
            // Width keeps the 1200:540 aspect of the asset: a height of 1080 gives a ratio of 2.0
            // and a width of 2400, and a height of 720 gives 1600.
            float ratio = screenheight / 540.0F;
            int videoplayerwidth = (int) (ratio * 1200.0F);

            StyledPlayerView playerView = findViewById(R.id.player_view);
            LayoutParamsHelper.INSTANCE.initParams(playerView, videoplayerwidth, screenheight);

            player = new VideoPlayerController(this, playerView);
            player.setCallBackListener(this);
            player.setVideoSourcePath(SplashVideoActivity.this, "asset:///intro_1200_540.mp4", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateNextScreen() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        // With the screen off the player is still released but no result is set; the later
        // onResume sees IsPowerButtonPressed and calls this again with IsScreenON refreshed.
        if (IsScreenON) {
            NavigationManager.getInstance().setActivityResult(SplashVideoActivity.this, 20182, null);
        }
    }

    @Override
    public void OnPlayerStateIdle() {

    }

    @Override
    public void OnPlayerStateBuffering() {

    }

    @Override
    public void OnPlayerStateReady() {

    }

    @Override
    public void OnPlayerStateEnd() {
        navigateNextScreen();
    }

    /**
     * Back is ignored, so leaving this screen forward goes through navigateNextScreen.
     */
    @Override
    public void onBackPressed() {
        // nothing
    }

    @Override
    protected void onResume() {
        // The flag is cleared before super.onResume(), so it is already false while the base class
        // resumes.
        AppState.IsStartBgMusic = false;
        super.onResume();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Logger.info(LOG, "onResume " + DeviceScreen.Width + ", " + DeviceScreen.Height);
            pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            IsScreenON = pm.isInteractive();
            Logger.info(LOG, "onResume " + IsScreenON + ", " + IsPowerButtonPressed + ", " + IsHomeButtonPressed);
            // True only when the last pause happened with the screen on, which means the user
            // returned from elsewhere; playback restarts on the existing controller.
            if (!IsPowerButtonPressed & IsHomeButtonPressed) {
                if (player != null) {
                    String playPath = "asset:///introvideo.mp4";
                    Logger.info(LOG, "playVideo path onResume " + playPath);
                    player.setCallBackListener(this);
                    player.setVideoSourcePath(SplashVideoActivity.this, playPath, false);
                }
            } else if (IsPowerButtonPressed) {
                // The screen was off at pause time; the player is released and the handoff happens
                // now that IsScreenON has been refreshed.
                navigateNextScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses without releasing, so onResume can reuse the same controller.
            player.getExoPlayer().setPlayWhenReady(false);
        }
        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // to check Screen is on or off
            IsScreenON = pm.isInteractive();
        }
        // A pause with the screen off counts as the power button, and any other pause counts as
        // the home button.
        if (!IsScreenON) {
            IsPowerButtonPressed = true;
            IsHomeButtonPressed = false;
            Logger.info(LOG, "onPause IsScreenOff");
        } else {
            IsPowerButtonPressed = false;
            IsHomeButtonPressed = true;
            Logger.info(LOG, "onPause IsScreenOn");
        }
        Logger.info(LOG, "onPause " + IsScreenON + ", " + IsPowerButtonPressed + ", " + IsHomeButtonPressed);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        pm = null;
        Logger.info(LOG, "onDestroy");
        super.onDestroy();
    }
}
