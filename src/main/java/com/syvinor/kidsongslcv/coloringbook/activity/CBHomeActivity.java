/*
 * Runs the coloring book screen: it draws the background, sets up the header and fills the
 * container with fragments, starting with ColoringHomeFragment. When the intro is enabled, the
 * header and container stay hidden while an intro video plays with a separate sound track kept in
 * step with it. When the video completes or fails, the title animation runs. Its callback,
 * postEnterAnimation, slides the content in, marks the intro finished, resumes music and delivers
 * any timer-finished event that was held back. Pack download state lives in static DownloadState
 * maps, and progress is written to PreferenceData on pause, on destroy and when downloads are
 * quit.
 */
package com.syvinor.kidsongslcv.coloringbook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.InstanceProvider;
import app.core.LocaleContextWrapper;
import app.core.NavigationManager;
import app.log.DensityUtils;
import app.log.Logger;
import app.notification.LocalNotificationHelper;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask;
import com.syvinor.kidsongslcv.coloringbook.fragment.ColoringHomeFragment;
import com.syvinor.kidsongslcv.coloringbook.fragment.ColorPackFragment;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.customview.CircledBgLayout;
import com.syvinor.kidsongslcv.customview.CommonHeader;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils;
import com.syvinor.kidsongslcv.learning.customview.LearningTitleAnimView;
import com.syvinor.kidsongslcv.learning.customview.ZoomPlayerView_v2;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import java.util.Map;

import listener.DialogClickListener;
import subscription.DeviceTimeState;
import download.DownloadState;
import state.AppState;

/**
 * Receives dialog button clicks, header icon clicks, the title view's enter-animation callback and
 * the video view's playback events, and routes each to its own handling.
 */
public class CBHomeActivity extends AppBaseActivity implements DialogClickListener,
        CommonHeader.CommonHeaderCallback, LearningTitleAnimView.EnterAnimationCallback,
        ZoomPlayerView_v2.PlaybackCallback {
    private final String TAG = "CBHomeActivity";
    public boolean isPauseCalled;
    private Fragment currentFragment;
    private CommonHeader mCommonHeaderView;
    private boolean isNetworkDialogNeedToClose = false;
    private ZoomPlayerView_v2 mVideoView;
    private LearningTitleAnimView mTitleAnimView;
    private MediaPlayer mIntroSoundMP;
    /**
     * Copied from the static flag when the activity is constructed, so clearing the flag later
     * does not change this instance.
     */
    private boolean isVideoAnimationEnabled = ActiveUserType.isFunColoringAnimNeedToShow;
    /**
     * Starts true when the intro is disabled, so onResume sets IsStartBgMusic to true on the first
     * resume.
     */
    private boolean isVideoAnimationFinished = !isVideoAnimationEnabled;
    /**
     * Set when the timer ends on the home fragment while the intro still has to show, and consumed
     * at the end of postEnterAnimation.
     */
    private boolean mShowTimesUpNeedToShow = false;
    private CircledBgLayout mBgLayout = null;
    /**
     * Snapshot of isFREE_FOR_EVER() taken at construction and again in onPause; onActivityResult
     * compares it with the current value to detect a change while another screen was on top.
     */
    boolean subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER();

    /**
     * setCommonHeader must run before initAnimViews, because it looks up mTitleAnimView and
     * mCommonHeaderView, and initAnimViews calls methods on both.
     */
    private void init() {
        mBgLayout = findViewById(R.id.id_bg);
        mBgLayout.drawDefaultBg(ContextCompat.getColor(this, R.color.bg_default),
                ContextCompat.getColor(this, R.color.drop_shadow_color),
                ContextCompat.getColor(this, R.color.bg_circles_default));

        setCommonHeader();

        initAnimViews();

        // This first transaction is also added to the back stack, so the home screen sits at a
        // back stack count of 1, which onBackPress treats as the root.
        callFragment(new ColoringHomeFragment());
    }

    @SuppressLint("ResourceType")
    private void initAnimViews() {
        mVideoView = findViewById(R.id.videoView);
        mVideoView.setVideoAssetName("intro_fun_coloring_final.mp4").setonCompletedListener(this);
        LearningTitleAnimView titleView = mTitleAnimView.setCallback(this)
                .setText(getString(R.string.bubble_anim_cb_title), 0)
                .setAnimateTopDelay(1300);

        int screenRatio = DeviceScreen.DeviceRatio < 1.5 ? -1 :
                (DeviceScreen.DeviceRatio == 1.5) ? 0 : 1;

        // Places the title at 26% of the screen height; for example, a height of 2000 px gives an
        // offset of 520.
        titleView.setViewFinalYOffset((int) (DeviceScreen.Height * 0.26f));

        if (isVideoAnimationEnabled) {
            FrameLayout container = findViewById(R.id.container);
            ViewVisibilityUtils.showHideView(mVideoView, true);
            ViewVisibilityUtils.showInvisibleView(mCommonHeaderView, false);
            ViewVisibilityUtils.showInvisibleView(container, false);
            // Pushes the container down by a full screen height so it is off screen until
            // postEnterAnimation animates translationY back to 0.
            container.setTranslationY(DeviceScreen.Height);
            // Posted so the header has been laid out and getHeight() is measured; the logo is
            // lifted by that height, and the back button is disabled and transparent until
            // postEnterAnimation restores both.
            mCommonHeaderView.post(() -> {
                if (!isDestroyed() && !isFinishing()) {
                    mCommonHeaderView.findViewById(R.id.id_ch_back).setEnabled(false);
                    mCommonHeaderView.findViewById(R.id.id_ch_back).setAlpha(0f);
                    mCommonHeaderView.findViewById(R.id.id_ch_logo).setTranslationY(-mCommonHeaderView.getHeight());
                }
            });
            // Started in onVideoStarted, paused and re-seeked in onVideoPaused and onVideoResumed,
            // and released on error or destroy.
            mIntroSoundMP = MediaPlayer.create(this, R.raw.intro_fun_coloring_final);
        } else {
            // With no intro, the title animation starts at once with false, unlike the true passed
            // after the video completes.
            mTitleAnimView.startAnimation(false);
        }
    }

    private void onBackPress() {
        // At the root, child mode plays a click sound and finishes with result 20188. Parent mode
        // at the root, and any deeper screen, falls through to onPackBackPress.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            LocaleContextWrapper.refreshLocale(getBaseContext(), ActiveUserType.getLocaleLanguage());

            if (!ActiveUserType.isParentMode()) {
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                setResult(20188);
                finish();
                return;
            }
        }
        onPackBackPress();
    }

    private void onPackBackPress() {
        // Acts only on ColorPackFragment, so with any other current fragment a back press here
        // does nothing. Child mode hands the press to the fragment; parent mode finishes with
        // result 20188.
        if (currentFragment instanceof ColorPackFragment) {
            if (!ActiveUserType.isParentMode()) {
                ((ColorPackFragment) currentFragment).onBackButtonClicked();
            } else {
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                setResult(20188);
                finish();
            }
        }
    }


    // Cancels running pack downloads, stores their progress and leaves the pack screen.
    private void pauseDownloadWhileQuit() {
        if (DownloadState.mDownloadPackTaskAsyn != null && DownloadState.mDownloadPackTaskAsyn.size() > 0) {
            for (Map.Entry<String, ColorPackDownloadTask> entry : DownloadState.mDownloadPackTaskAsyn.entrySet()) {
                entry.getValue().cancel(true);
            }
        }
        DownloadState.mDownloadPackTaskAsyn.clear();
        DownloadState.mCircularProgressPack.clear();
        DownloadState.mCurrentlyDownLoadingPack = "";
        // Progress is saved after the tasks are cancelled. Child mode then pops back to the
        // previous fragment, while parent mode closes the activity.
        saveConstantPackData2Preference();
        if (!ActiveUserType.isParentMode()) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private void saveConstantPackData2Preference() {
        // Writes each pack's progress as an int preference under the pack's own key; a null or
        // empty map writes nothing.
        if (DownloadState.mOriginalPackDownloadProgressMap != null && DownloadState.mOriginalPackDownloadProgressMap.size() > 0) {
            for (Map.Entry<String, Integer> map : DownloadState.mOriginalPackDownloadProgressMap.entrySet()) {
                PreferenceData.getInstance().setData(map.getKey(), map.getValue().intValue());
            }
        }
    }

    private void setCommonHeader() {
        mTitleAnimView = findViewById(R.id.titleAnimView);
        mCommonHeaderView = findViewById(R.id.cb_home_header);
        mCommonHeaderView.setLogoVisibility(true);
        mCommonHeaderView.setLeftIconVisibility(R.drawable.game_selector_backbutton);
        mCommonHeaderView.setCallbackListener(this);
    }

    @Override
    public void OnDateTimeChanged() {
        // Only a date or time change without a paid subscription raises the static flag for the
        // network dialog; the dialog is not shown here.
        if (!DeviceTimeState.PaidSubscriptionIsAvailable) {
            DeviceTimeState.isNetworkDialogNeedToShown = true;
        }
    }

    @Override
    public void OnNetworkChanged(boolean networkEnabled) {
        super.OnNetworkChanged(networkEnabled);
        Logger.info("tttttedd", "OnNetworkChanged0000 " + networkEnabled);

        // Network changes reach only a pack fragment; the home fragment is not notified.
        if (currentFragment instanceof ColorPackFragment) {
            ((ColorPackFragment) currentFragment).OnNetworkChanged(networkEnabled);
        }
    }

    public void callFragment(Fragment fragment) {
        // Set before committing, so the instanceof checks elsewhere see the new fragment at once.
        // Each call adds one back stack entry, and commitAllowingStateLoss commits even after
        // state has been saved, in which case the transaction can be lost on restore.
        currentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish(), when the intro was enabled, isInForeground() is true and a player
        // exists, onStop is called directly to pause and release the player.
        if (isVideoAnimationEnabled) {
            if (DensityUtils.Companion.isInForeground()) {
                if (mVideoView != null && mVideoView.getPlayer() != null) {
                    onStop();
                }
            }
        }
        Logger.info("", "finish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If the subscription mode changed since the last pause, request 20192 or result 20184
        // refreshes the pack list and returns. Otherwise, request 20192 with extras returns early.
        // For example, request 20192 with no extras, result 20184 and a subscribed user refreshes
        // once and then skips the 20195 branch.
        if (subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) {
            if (requestCode == 20192 || resultCode == 20184) {
                if (currentFragment instanceof ColorPackFragment) {
                    ((ColorPackFragment) currentFragment).refreshAdapter();
                    return;
                }
            }
        }

        if (requestCode == 20192) {
            if (intent != null && intent.getExtras() != null) {
                return;
            }
        }

        if (resultCode == 20184) {
            if (!ActiveUserType.isSubscribedUser()) {
                return;
            }
            if (currentFragment instanceof ColorPackFragment) {
                Logger.info("subscription=>", ", CBColorListFragment");
                ((ColorPackFragment) currentFragment).refreshAdapter();
            }
        }

        if (requestCode == 20195) {
            if (currentFragment instanceof ColorPackFragment) {
                ((ColorPackFragment) currentFragment).visibleRecycleView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    public void onCancelBtnClickListener(int btnId) {
        // Only button id 107 is handled, and it behaves like the system back press.
        switch (btnId) {
            case 107:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_home);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PackRegistry.getInstance().clearInstance();
        saveConstantPackData2Preference();
        Logger.info("CBHomeActivity ", "onDestroy");

        if (mTitleAnimView != null) {
            mTitleAnimView.destroy();
        }
        if (mIntroSoundMP != null) {
            mIntroSoundMP.release();
            mIntroSoundMP = null;
        }
        DownloadState.mCircularProgressPack.clear();
        DownloadState.mDownloadPackTaskAsyn.clear();
        DownloadState.mOriginalPackDownloadProgressMap.clear();
        DownloadState.mPackDownloadAndUnZipList.clear();
        // Clearing and nulling the static download state means a later visit starts with no
        // leftover tasks or progress.
        DownloadState.mSingleTonPacksHolder = null;
        DownloadState.mCurrentlyDownLoadingPack = null;
    }

    @Override
    public void onDialogDownloadBtnClickListener(int btnId) {
        switch (btnId) {
            case 107:
                onBackPressed();
                break;
            // Button 10006 cancels all pack downloads and leaves the pack screen.
            case 10006:
                pauseDownloadWhileQuit();
                break;
        }
    }

    @Override
    public void onLeftStartIconClicked() {
        onBackPress();
    }

    @Override
    public void onRightEndIconClicked() {

    }

    @Override
    public void onRightStartIconClicked() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the next onStart or onResume call resume() rather than play() on the video.
        isPauseCalled = true;
        saveConstantPackData2Preference();
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER();
        if (mIntroSoundMP != null) {
            mIntroSoundMP.pause();
        }

        // When isInForeground() is false, onPause and onResume drive the video and title. When it
        // is true, onStop and onStart do, so only one of the two pairs runs them.
        if (!DensityUtils.Companion.isInForeground()) {
            if (mVideoView != null) {
                mVideoView.pause().releasePlayer();
            }
            if (mTitleAnimView != null) {
                mTitleAnimView.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        // IsStartBgMusic mirrors whether the intro has finished and is assigned before
        // super.onResume() runs.
        AppState.IsStartBgMusic = isVideoAnimationFinished;
        super.onResume();

        // finish() does not return from this method, so the rest of onResume still runs.
        if (AppDataStore.getInstance().getPlistData() == null) {
            finish();
        }

        if (!DensityUtils.Companion.isInForeground()) {
            if (mTitleAnimView != null) {
                mTitleAnimView.start();
            }

            if (!isVideoAnimationFinished && mVideoView != null && !mVideoView.isCompleted()) {
                // The first start plays from 0 and reports onVideoStarted, which starts the intro
                // sound; a start after a pause resumes both where they stopped.
                if (isPauseCalled) mVideoView.initPlayer().resume(); else mVideoView.initPlayer().play();
            }
        }
        NavigationManager.getInstance().reDirectSplashActivity(this, "");
        // The shown code only reads and resets this flag; when set, the internet view is closed
        // after a 1000 ms delay.
        if (isNetworkDialogNeedToClose) {
            isNetworkDialogNeedToClose = false;
            ThreadHelper.invokeOnUiThread(() -> {
                InstanceProvider.getInstance().getSubscriptionValidation().closeActiveInternetView(this);
            }, 1000);
        }

        runOnUiThread(() -> {
            if (AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) return;
            String videoId = AppState.LocalNotificationVideoId;
            // The id is cleared before playing, so a later resume does not replay the same
            // notification video; null or empty ids return at once.
            AppState.LocalNotificationVideoId = null;
            LocalNotificationHelper.Companion.getInstance().LocalVideoNotifyPlayVideo(videoId, false);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (DensityUtils.Companion.isInForeground()) {
            if (mTitleAnimView != null) {
                mTitleAnimView.start();
            }

            if (!isVideoAnimationFinished && mVideoView != null && !mVideoView.isCompleted()) {
                // The first start plays from 0 and reports onVideoStarted, which starts the intro
                // sound; a start after a pause resumes both where they stopped.
                if (isPauseCalled) mVideoView.initPlayer().resume(); else mVideoView.initPlayer().play();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DensityUtils.Companion.isInForeground()) {
            if (mVideoView != null) {
                mVideoView.pause().releasePlayer();
            }
            if (mTitleAnimView != null) {
                mTitleAnimView.stop();
            }
        }
    }

    @Override
    public void onTimerFinished() {
        // In child mode on the home fragment while the intro still has to show, the timer event is
        // held in mShowTimesUpNeedToShow and the base handling is skipped. On a pack fragment in
        // child mode, an active download is first closed through the fragment's back handling.
        if (!ActiveUserType.isParentMode() && currentFragment instanceof ColoringHomeFragment) {
            if (ActiveUserType.isFunColoringAnimNeedToShow) {
                Logger.verbose("CBHomeActivity", "onTimerFinished if");
                mShowTimesUpNeedToShow = true;
                return;
            }
        } else {
            if (!ActiveUserType.isParentMode() && currentFragment instanceof ColorPackFragment) {
                if (((ColorPackFragment) currentFragment).isPackDownloading()) {
                    ((ColorPackFragment) currentFragment).onBackButtonClicked();
                }
            }
        }
        super.onTimerFinished();
    }

    @Override
    public void onVideoCompleted() {
        if (mVideoView != null) {
            // The player is released and the shutter made transparent before the title view is
            // brought to the front. The title view has this activity as its callback, so its
            // animation leads to postEnterAnimation.
            mVideoView.releasePlayer();
            mVideoView.setShutterBackgroundColor(Color.TRANSPARENT);
        }
        if (mTitleAnimView != null) {
            mTitleAnimView.bringToFront();
            mTitleAnimView.startAnimation(true);
        }
    }

    @Override
    public void onVideoError() {
        // On error, the sound is stopped and released, then the completion path runs so the
        // content is still revealed.
        if (mIntroSoundMP != null) {
            mIntroSoundMP.stop();
            mIntroSoundMP.release();
            mIntroSoundMP = null;
        }
        onVideoCompleted();
    }

    @Override
    public void onVideoPaused() {
        // The player is null when the intro is disabled, after an error or after destroy.
        if (mIntroSoundMP == null) return;

        mIntroSoundMP.pause();
    }

    @Override
    public void onVideoResumed() {
        if (mIntroSoundMP == null) return;

        // Seeks the sound to the video's position so both resume in step; for example, a video at
        // 4200 ms sets the sound to 4200. It uses 0 when no player exists.
        long currentPosition = 0;
        if (mVideoView != null && mVideoView.getPlayer() != null) {
            currentPosition = mVideoView.getPlayer().getCurrentPosition();
        }

        mIntroSoundMP.seekTo((int) currentPosition);
        mIntroSoundMP.start();
    }

    @Override
    public void onVideoStarted() {
        mIntroSoundMP.start();
    }

    /**
     * Ensures the reveal in postEnterAnimation runs only once, even if the callback fires again.
     */
    boolean postAnimationCalled = false;

    @SuppressLint("ResourceType")
    @Override
    public void postEnterAnimation() {
        if (!postAnimationCalled) {
            postAnimationCalled = true;
            if (mVideoView != null) {
                ViewVisibilityUtils.showInvisibleView(mVideoView, false);
            }

            FrameLayout container = findViewById(R.id.container);
            ViewVisibilityUtils.showInvisibleView(mCommonHeaderView, true);
            ViewVisibilityUtils.showInvisibleView(container, true);
            if (container != null) {
                // The container and logo move over 500 ms after a 200 ms delay, so both end at 700
                // ms, which is when the back button starts fading in.
                container.animate().translationY(0f).setDuration(500).setStartDelay(200).start();
            }
            mCommonHeaderView.findViewById(R.id.id_ch_back).animate().alpha(1.0f).setDuration(500).setStartDelay(700).start();
            mCommonHeaderView.findViewById(R.id.id_ch_logo).animate().translationY(0f).setDuration(500).setStartDelay(200).withEndAction(() -> {
                // Clearing the static flag means later entries skip the intro; background music
                // resumes only if the app is in the foreground.
                isVideoAnimationFinished = true;
                ActiveUserType.isFunColoringAnimNeedToShow = false;
                if (AppState.IsAppInForeground) {
                    BackgroundMusicPlayer.getInstance().resumeMusic(this);
                }
                mCommonHeaderView.findViewById(R.id.id_ch_back).setEnabled(true);

                if (mShowTimesUpNeedToShow) {
                    mShowTimesUpNeedToShow = false;
                    // Calls the base class directly, so this class's deferral check in
                    // onTimerFinished is not repeated.
                    super.onTimerFinished();
                }
            }).start();
        }
    }

    /**
     * Besides callFragment, this is the only method that writes currentFragment, which every
     * instanceof check in this class reads.
     */
    public void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }
}
