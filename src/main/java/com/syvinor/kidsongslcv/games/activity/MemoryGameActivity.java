/*
 * Hosts the memory game. From the serialized learning activity it builds a per-mode asset folder,
 * skins the back button and background from that folder with bundled fallbacks, and adds a single
 * MemoryGameFragment. Back presses, dialog buttons and activity results are forwarded to that
 * fragment. Exits run through onCancelBtnClickListener, which stops the fragment's timer, saves
 * progress, sets RESULT_CANCELED and finishes. A pack watcher hands the screen to
 * NavigationManager when the pack files are deleted, and onDestroy tears the watcher down.
 */
package com.syvinor.kidsongslcv.games.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextDesign;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.fragment.MemoryGameFragment;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.viewmodel.PackWatcherViewModel;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.RegexUtils;

import app.core.DisplayHelper;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.BitmapLoader;
import listener.DialogClickListener;
import listener.DialogEventListener;
import state.AppState;

import java.io.File;

public class MemoryGameActivity extends BaseGameActivity
        implements  DialogClickListener, View.OnClickListener, DialogEventListener {

    private PackWatcherViewModel mLPackWatcherVm;

    private MemoryGameFragment myFragment;

    private CustomTextDesign mTitleImageView;
    public ImageView mBackButton;
    public RelativeLayout mRoot;
    public RelativeLayout mHeader;

    private long mLastClickTimeDownload;

    /**
     * The folder holding pack assets for the current game mode, built in initialize.
     */
    String mGameModePath;

    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorygame);
        initialize();

    }

    /**
     * Runs when the watched pack's files are deleted. It detaches observers from the watcher's
     * file data and reports the deletion through NavigationManager.
     */
    private Observer<String> onFileDeletedObserver = s -> {

        if (mLPackWatcherVm != null) {
            mLPackWatcherVm.getMFileData().removeObservers(MemoryGameActivity.this);
        }
        NavigationManager.getInstance().setPackDeleteResult(MemoryGameActivity.this);
    };


    private void initialize() {
        mTitleImageView = findViewById(R.id.id_Title);

        mRoot = findViewById(R.id.game_root);
        mHeader = findViewById(R.id.id_game_header);

        ImageView rootView = findViewById(R.id.bg_image);
        mBackButton = findViewById(R.id.id_backbutton);

        mLPackWatcherVm = ViewModelProviders.of(this).get(PackWatcherViewModel.class);

        LActGameObj activityObj = (LActGameObj) getIntent().getSerializableExtra("learn_activity_obj");
        // Without the serialized activity the screen closes and the rest of setup is skipped.
        if (activityObj == null) {
            finish();
            return;
        }

        String learningDir = LearningManager.Companion.getLearningDir(this).toString();
        // The path is learning dir, then activity id, then Assets, then Android, then the mode
        // folder; for example, mode "HARD" appends "HARD/". A mode other than the four listed
        // leaves the path ending in "Android/", so assets are looked up there.
        StringBuilder filePath = new StringBuilder(learningDir + File.separator + activityObj.getId() + "/Assets//");
        filePath.append("Android/");
        if (activityObj.getGameMode().equals("EASY"))
            filePath.append("EASY/");
        else if (activityObj.getGameMode().equals("MEDIUM"))
            filePath.append("MEDIUM/");
        else if (activityObj.getGameMode().equals("HARD"))
            filePath.append("HARD/");
        else if (activityObj.getGameMode().equals("EXTREME"))
            filePath.append("EXTREME/");
        mGameModePath = filePath.toString();


        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;


        String backButtonPath = mGameModePath + "MemoryBackButton.png";
        // The pack's back-button image is used when present; otherwise the bundled selector is
        // used.
        if (new File(backButtonPath).exists())
            mBackButton.setBackground(Drawable.createFromPath(backButtonPath));
        else mBackButton.setBackground(ContextCompat.getDrawable(this, R.drawable.game_selector_backbutton));


        String backgroundPath = mGameModePath + "MemoryBg1.png";
        // A pack background is decoded scaled to the screen size. Otherwise the header and scene
        // get the activity's bgColor via returnValidColor, with learn_root_bg as the default.
        if (new File(backgroundPath).exists()) {
            Bitmap bitmap = BitmapLoader.companion.decodeFileScaled(backgroundPath,
                    DeviceScreen.Width, DeviceScreen.Height);
            rootView.setImageBitmap(bitmap);
        } else {
            final RegexUtils regexUtils = RegexUtils.INSTANCE;
            findViewById(R.id.id_game_header).setBackgroundColor(regexUtils.returnValidColor(activityObj.getBgColor(),
                    ContextCompat.getColor(this, R.color.learn_root_bg)));

            findViewById(R.id.id_game_scene).setBackgroundColor(regexUtils.returnValidColor(activityObj.getBgColor(),
                    ContextCompat.getColor(this, R.color.learn_root_bg)));
        }

        // Watching for pack deletion starts only after the screen is skinned.
        mLPackWatcherVm.watch(activityObj).observe(this, onFileDeletedObserver);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        myFragment = new MemoryGameFragment();
        // The fragment is added under a tag inside the game scene container.
        transaction.replace(R.id.id_game_scene, myFragment, getString(R.string.tag_memory_game));
        transaction.commit();

        setBackButtonParams();
    }


    private void setBackButtonParams() {
        final LayoutParamsHelper layoutParamsHelper = LayoutParamsHelper.INSTANCE;

        // The header is 1.12 times the icon size; an icon size of 100 gives 112 px.
        int headerHeight = (int) (layoutParamsHelper.iconSize() * 1.12);
        layoutParamsHelper.setRelativeLayoutParams((RelativeLayout) findViewById(R.id.id_game_header),
                0, headerHeight);

        layoutParamsHelper.backBtnGameParams(mBackButton);

        mBackButton.setOnClickListener(this);
        int h;
        // The title text size is 4% of screen height for pt and es, 4.5% for fr and 5% for other
        // locales. On a 1080 px screen these give 43, 48 and 54.
        if (ActiveUserType.getLocaleLanguage().equals("pt")
                || ActiveUserType.getLocaleLanguage().equals("es")) {
            h = (int) (DeviceScreen.Height * 0.04f);
        } else if (ActiveUserType.getLocaleLanguage().equals("fr")) {
            h = (int) (DeviceScreen.Height * 0.045f);
        } else {
            final DisplayHelper displayHelper = DisplayHelper.INSTANCE;
            h = (int) (DeviceScreen.Height * (displayHelper.isTablet() ? 0.05f : 0.05f));
        }


        // The last offset is a quarter of the header height, 28 for a 112 px header.
        layoutParamsHelper.setRelativeLayoutParams(mTitleImageView, 0, headerHeight, 0,
                0, 0, (int) (headerHeight * 0.25));
        mTitleImageView.SetAttributes(this,
                h,
                getString(R.string.memory_game_txt_title).toUpperCase(),
                Color.parseColor("#2119FC"));

    }


    @Override
    public void changeGameTitle(String t)
    {
        mTitleImageView.setTextAttributes(mTitleImageView,t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 904 carries three result codes: 2001 retry, 2002 next and 2003 exit. They reach
        // the fragment only while it is added; other codes are ignored.
        if (requestCode == 904) {
            switch (resultCode) {
                case 2001:
                    if (myFragment.isAdded()) {
                        myFragment.OnRetryButtonClick();
                    }
                    break;
                case 2002:
                    if (myFragment.isAdded()) {
                        myFragment.OnNextButtonClick();
                    }
                    break;
                case 2003:
                    if (myFragment.isAdded()) {
                        myFragment.OnExitClicked();
                    }
                    break;
            }
        }
    }

    @Override
    public void onHeaderChange(final int videoViewHeight, final boolean isFullScreen) {

    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    private void BackPressed() {
        // Back is ignored while the internet dialog is shown. Otherwise, only when the fragment's
        // mBackEnable is set do the click sound, the fragment's back handling and the exit run, in
        // that order.
        if (AppState.mInternetDialogIsShown) {
            return;
        }
        if (myFragment.mBackEnable) {
            GameSoundPlayer.playSound(R.raw.game_click_game_home);
            myFragment.onBackButtonClicked();

            onCancelBtnClickListener(0);
        }
    }

    @Override
    public void onDialogDownloadBtnClickListener(int res) {
        // This button is forwarded to the fragment as a quit-dialog cancel.
        myFragment.onQuitDialogCancelClicked();
    }

    @Override
    public void onCancelBtnClickListener(int res) {
        // The back flag is cleared and the countdown timer is cancelled so it stops ticking.
        // Progress is then saved before the screen finishes with RESULT_CANCELED.
        myFragment.isBackClicked = false;
        AppState.mAppBgUnPause = true;
        if (myFragment.mCountDownTimer != null)
            myFragment.mCountDownTimer.cancel();
        myFragment.storeDataToDataBase(true);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Taps within 600 ms of the last accepted tap are dropped without refreshing the
        // timestamp. Taps at 0, 400 and 700 ms run at 0 and 700.
        if (SystemClock.elapsedRealtime() - mLastClickTimeDownload < 600L) {
            return;
        }
        mLastClickTimeDownload = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.id_backbutton:
                BackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        AppState.IsStartBgMusic = true;
        super.onResume();
        // The fragment's game resumes on every onResume, including the first one after onCreate.
        myFragment.onGameResume();
        if (isPaused) {
            isPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Background music stops whenever the screen pauses.
        SoundService.Companion.stop(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstanceProvider.getInstance().getSubscriptionValidation().closeActiveDialogView(this);
        // Observers are detached and the watcher is stopped. The field is then nulled, so the
        // deletion observer's null check skips it afterwards.
        if (mLPackWatcherVm != null) {
            mLPackWatcherVm.getMFileData().removeObservers(this);
            mLPackWatcherVm.stop();
            mLPackWatcherVm = null;
        }

    }
}
