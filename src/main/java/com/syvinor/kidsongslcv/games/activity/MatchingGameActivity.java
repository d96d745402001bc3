/*
 * Hosts the matching game. It reads the serialized learning activity from the intent and skins the
 * header and back button from pack assets in the game-mode folder, with bundled fallbacks. It then
 * shows one of three level fragments, chosen by the activity's difficulty. Activity results,
 * dialog buttons, back presses and resume events go to whichever fragment is currently added. A
 * pack watcher hands this screen to NavigationManager when the pack's files are deleted. Back
 * exits run through onCancelBtnClickListener, which saves progress, sets RESULT_CANCELED and
 * finishes.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextDesign;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.fragment.EasyGameFragment;
import com.syvinor.kidsongslcv.games.fragment.MatchGameFragment;
import com.syvinor.kidsongslcv.games.fragment.MatchingGameHardFragment;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.learning.viewmodel.PackWatcherViewModel;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.RegexUtils;

import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.BitmapLoader;
import app.log.Logger;
import listener.DialogClickListener;
import listener.DialogEventListener;
import state.AppState;

import java.io.File;

public class MatchingGameActivity extends BaseGameActivity
        implements DialogClickListener, View.OnClickListener, DialogEventListener {

    private PackWatcherViewModel mLPackWatcherVm;
    /**
     * All three fragments are created in onCreate, but selectLevel adds at most one. The code
     * below uses isAdded() to find the live one.
     */
    public MatchGameFragment myFragment1;
    private EasyGameFragment myFragment;
    private MatchingGameHardFragment myFragment2;
    private String mLevel = "";
    private CustomTextDesign mTitleImageView;

    /**
     * Time of the last accepted click, used by the 600 ms debounce in onClick.
     */
    private long mLastClickTimeDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_matchinggame);

        // Runs when the watched pack's files are deleted. It detaches observers from the watcher's
        // file data, then passes this activity to NavigationManager to report the deletion.
        final Observer<String> onFileDeletedObserver = s -> {

            if (mLPackWatcherVm != null) {
                mLPackWatcherVm.getMFileData().removeObservers(MatchingGameActivity.this);
            }

            NavigationManager.getInstance().setPackDeleteResult(MatchingGameActivity.this);
        };

        mLPackWatcherVm = new ViewModelProvider(this).get(PackWatcherViewModel.class);

        // Without the serialized activity there is nothing to play, so the screen closes at once
        // and the return skips all setup.
        LActGameObj activityObj = (LActGameObj) getIntent().getSerializableExtra("learn_activity_obj");
        if (activityObj == null) {
            finish();
            return;
        }

        mLPackWatcherVm.watch(activityObj).observe(this, onFileDeletedObserver);

        // The game type is cast to LMatchingGameObj, and its difficulty string later picks the
        // fragment in selectLevel.
        mLevel = ((LMatchingGameObj) activityObj.getGameType()).getDifficulty();

        // Title text view
        mTitleImageView = findViewById(R.id.id_Title);

        ImageView rootView = findViewById(R.id.bg_image);

        myFragment = new EasyGameFragment();
        myFragment1 = new MatchGameFragment();
        myFragment2 = new MatchingGameHardFragment();

        String gameModePath = PackUtil.Companion.getGameModePath(activityObj, this);

        View backButton = (ImageView) findViewById(R.id.id_backbutton);
        String backButtonAssetPath = gameModePath + "MatchingBackButton.png";
        // The pack's own back-button image is used when that file exists in the mode folder;
        // otherwise the bundled selector is used.
        backButton.setBackground(new File(backButtonAssetPath).exists()
                ? Drawable.createFromPath(backButtonAssetPath)
                : ContextCompat.getDrawable(this, R.drawable.game_selector_backbutton));

        String backgroundAssetPath = gameModePath + "MatchingBg1.png";
        // A pack background is decoded scaled to the screen size. Without one, the header and
        // scene are tinted with the activity's bgColor via RegexUtils.returnValidColor, with
        // learn_root_bg passed as the default.
        if (new File(backgroundAssetPath).exists()) {
            Bitmap bitmap = BitmapLoader.companion.decodeFileScaled(backgroundAssetPath,
                    DeviceScreen.Width, DeviceScreen.Height);
            rootView.setImageBitmap(bitmap);
        } else {
            final RegexUtils regexUtils = RegexUtils.INSTANCE;

            findViewById(R.id.id_game_header).setBackgroundColor(regexUtils.returnValidColor(activityObj.getBgColor(),
                    ContextCompat.getColor(this, R.color.learn_root_bg)));

            findViewById(R.id.id_game_scene).setBackgroundColor(regexUtils.returnValidColor(activityObj.getBgColor(),
                    ContextCompat.getColor(this, R.color.learn_root_bg)));
        }

        setBackButtonParams();
        selectLevel();
    }

    private void selectLevel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // HARD maps to the hard fragment (added with a tag), EASY to the easy one and MEDIUM to
        // the medium one. Any other value returns without committing, so no fragment is shown and
        // every isAdded() check elsewhere fails.
        switch (mLevel) {
            case "HARD":
                transaction.replace(R.id.id_game_scene, myFragment2, getString(R.string.tag_matching_game));
                break;
            case "EASY":
                transaction.replace(R.id.id_game_scene, myFragment);
                break;
            case "MEDIUM":
                transaction.replace(R.id.id_game_scene, myFragment1);
                break;
            default:
                return;
        }
        transaction.commit();
    }

    @Override
    public void onHeaderChange(int type, boolean isActive) {

    }

    // Handle the backbutton layout parameters
    private void setBackButtonParams() {

        final LayoutParamsHelper layoutParamsHelper = LayoutParamsHelper.INSTANCE;

        View backButton;
        // The header is 1.12 times the icon size; for example, an icon size of 100 gives 112 px.
        int headerHeight = (int) (layoutParamsHelper.iconSize() * 1.12);
        layoutParamsHelper.setRelativeLayoutParams((RelativeLayout) findViewById(R.id.id_game_header),
                0, headerHeight);
        // Back button
        backButton = (ImageView) findViewById(R.id.id_backbutton);

        layoutParamsHelper.backBtnGameParams(backButton);
        backButton.setOnClickListener(this);
        int h;
        // The title text size depends on the locale: 4% of screen height for pt and es, 4.5% for
        // fr and 5.5% for all others. On a 1080 px screen these give 43, 48 and 59.
        if (ActiveUserType.getLocaleLanguage().equals("pt")
                || ActiveUserType.getLocaleLanguage().equals("es")) {
            h = (int) (DeviceScreen.Height * 0.04f);
        } else if (ActiveUserType.getLocaleLanguage().equals("fr")) {
            h = (int) (DeviceScreen.Height * 0.045f);
        } else {
            h = (int) (DeviceScreen.Height * 0.055f);
        }



        // The last offset is a fifth of the header height, 22 for a 112 px header.
        layoutParamsHelper.setRelativeLayoutParams(mTitleImageView, 0, headerHeight, 0,
                0, 0, (int) (headerHeight * 0.20));

        mTitleImageView.SetAttributes(this,
                h,
                getString(R.string.matching_game_txt_title).toUpperCase(),
                Color.parseColor("#2119FC"));
    }

    // Set the title for the game
    @Override
    public void changeGameTitle(String title) {
        mTitleImageView.setTextAttributes(mTitleImageView, title);
    }

    // Forward retry, next and exit results to the active level fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 904 carries three result codes: 2001 retry, 2002 next and 2003 exit. Each goes
        // to the first added fragment, checked in easy, medium, hard order. Other codes are
        // ignored.
        if (requestCode == 904) {
            switch (resultCode) {
                case 2001:
                    if (myFragment.isAdded()) {
                        myFragment.OnRetryButtonClick();
                    } else if (myFragment1.isAdded()) {
                        myFragment1.OnRetryButtonClick();
                    } else if (myFragment2.isAdded()) {
                        myFragment2.OnRetryButtonClick();
                    }
                    break;
                case 2002:
                    if (myFragment.isAdded()) {
                        myFragment.OnNextButtonClick();
                    } else if (myFragment1.isAdded()) {
                        myFragment1.OnNextButtonClick();
                    } else if (myFragment2.isAdded()) {
                        myFragment2.OnNextButtonClick();
                    }
                    break;
                case 2003:
                    if (myFragment.isAdded()) {
                        myFragment.OnExitClicked();
                    } else if (myFragment1.isAdded()) {
                        myFragment1.OnExitClicked();
                    } else if (myFragment2.isAdded()) {
                        myFragment2.OnExitClicked();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the internet dialog is shown.
        if (AppState.mInternetDialogIsShown) {
            return;
        }
        onBackPress();
    }

    private void onBackPress() {
        // The click sound plays even when back is currently disabled.
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        // This stays true when no fragment is added, so back then simply exits.
        boolean isBackEnable = true;

        if (myFragment.isAdded()) {
            isBackEnable = myFragment.mBackEnable;
        } else if (myFragment1.isAdded()) {
            isBackEnable = myFragment1.getMBackEnable();
        } else if (myFragment2.isAdded()) {
            isBackEnable = myFragment2.mBackEnable;
        }
        Logger.info("update check ", "" + isBackEnable);
        // The active fragment handles its own back first, then the screen exits through the cancel
        // path.
        if (isBackEnable) {
            if (myFragment.isAdded()) {
                myFragment.clickBackPressed();
            }
            if (myFragment1.isAdded()) {
                myFragment1.clickBackPressed();
            }
            if (myFragment2.isAdded()) {
                myFragment2.onBackButtonClicked();
            }
            onCancelBtnClickListener(0);
        }
    }

    @Override
    public void onDialogDownloadBtnClickListener(int res) {
        // The medium level draws its helper line unless "help_line" is stored as true. The hard
        // level treats this button as cancelling its quit dialog.
        if (myFragment1.isAdded()) {
            if (!PreferenceData.getInstance().IsKeyContains("help_line") ||
                    !PreferenceData.getInstance().getBooleanData("help_line")) {
                myFragment1.drawAnimatedLine();
            }
        }
        if (myFragment2.isAdded()) {
            myFragment2.onQuitDialogCancelClicked();
        }
    }

    @Override
    public void onCancelBtnClickListener(int res) {

        // The null checks matter only when onCreate returned early. Otherwise all three fragments
        // are saved, added or not.
        if (myFragment != null) {
            myFragment.storeDataToDataBase(true);
        }
        if (myFragment1 != null) {
            myFragment1.storeDataToDataBase(true);
        }

        if (myFragment2 != null) {
            myFragment2.storeDataToDataBase(true);
            myFragment2.isBackClicked = false;
        }
        // mAppBgUnPause is raised, then the caller receives RESULT_CANCELED as the screen
        // finishes.
        AppState.mAppBgUnPause = true;

        setResult(Activity.RESULT_CANCELED);

        finish();
    }

    @Override
    public void onClick(View view) {
        // Taps within 600 ms of the last accepted tap are dropped without updating the timestamp.
        // Taps at 0, 400 and 700 ms therefore run at 0 and 700.
        if ((SystemClock.elapsedRealtime() - mLastClickTimeDownload) < 600L) {
            return;
        }
        mLastClickTimeDownload = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.id_backbutton:
                onBackPress();
                break;

        }
    }

    // Resume the game of the active level fragment
    @Override
    protected void onResume() {

        // The flag is set before super.onResume(); after that, the live fragment resumes its game.
        AppState.IsStartBgMusic = true;
        super.onResume();

        if (myFragment.isAdded()) {
            myFragment.onGameResume();
        } else if (myFragment1.isAdded()) {
            myFragment1.onGameResume();
        } else if (myFragment2.isAdded()) {
            myFragment2.onGameResume();
        }
    }

    // Stop bg music
    @Override
    protected void onPause() {
        super.onPause();
        // The background music service stops whenever the screen leaves the foreground.
        SoundService.Companion.stop(getApplicationContext());
    }

    // Close any active subscription dialog
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any subscription dialog view still attached to this activity.
        InstanceProvider.getInstance().getSubscriptionValidation().closeActiveDialogView(this);
    }
}
