/*
 * Shows the end-of-level congratulation panel, sized to the screen, with an optional clap sound
 * and up to three stars lit one after another. When requested, it also shows three buttons that
 * each finish the activity with a result code. The star sequence loops through shared state:
 * setBounceAnimation picks a star from first, and starView adds particles and calls
 * handleFinishedCallback. After 750 ms that callback advances first according to mNoOfStars and
 * calls setBounceAnimation again. Every delayed step goes through mHandler, which onPause clears
 * and onResume restarts.
 */
package com.syvinor.kidsongslcv.games.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.games.Utility.ElasticInterpolator;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import app.core.LayoutParamsHelper;
import state.AppState;

public class CongratulationActivity extends BaseGameActivity implements Animation.AnimationListener, View.OnClickListener {

	private ImageView mRightStar;
	private ImageView mCenterStar;
	private ImageView mLeftStar;
	private TextView mYouWonTheText;

	private MediaPlayer mClapSound;

	private Animation animation;
	/**
	 * Every delayed star step is posted here, so onPause can cancel them all with one call.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Current star step: 1 left, 2 center, 3 right. Only handleFinishedCallback moves it forward.
	 */
	private int first = 1;
	private int mCongPanelBgWidth, mCongPanelBgHeight;
	private int mNoOfStars = 0;
	private int mNoOfLevels;
	private int mLevelNo;
    private boolean mShowCongButtons = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_congratulation);
        unregisterInternetEvents();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		ThreadHelper.invokeOnUiThread(()->{
			initialize();},1l
		);
	}

	private void initialize() {

		if (PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
			mClapSound = MediaPlayer.create(CongratulationActivity.this, R.raw.clapsound);
			if (mClapSound != null && !mClapSound.isPlaying()) {
				mClapSound.start();
			}
		}
        // With no extras the defaults stand: 0 stars and buttons shown. If the extras lack a key,
        // Bundle returns 0 and false, so the buttons are hidden.
        if(getIntent().getExtras()!=null) {
			mNoOfStars = getIntent().getExtras().getInt("mNoOfStars");
			mShowCongButtons= getIntent().getExtras().getBoolean("mShowCongButtons");
		}
		mYouWonTheText = findViewById(R.id.id_won_the_level_txt);

		Drawable backGroundDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.bg_transparent);
		((RelativeLayout) findViewById(R.id.id_game_cong_root_view)).setBackground(backGroundDrawable);

		Drawable congPanelDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_congratulation_bg);
		ImageView mBgPanel = findViewById(R.id.id_congratulation_panel);
		// On screens wider than the default ratio the panel fills the screen height, otherwise the
		// width, and the other side keeps the drawable's proportions. For example, height 1080
		// with AppUtils values 600 for height and 1000 for width gives a ratio of 1.8 and a width
		// of 1800.
		if (DeviceScreen.DeviceRatio > DeviceScreen.mDefaultRatio) {
			mCongPanelBgHeight = DeviceScreen.Height;
			float mResizeRatio = (float) mCongPanelBgHeight / AppUtils.setDrawableHeight(congPanelDrawable);
			mCongPanelBgWidth = (int) (mResizeRatio * AppUtils.setDrawableWidth(congPanelDrawable));
		} else {
			mCongPanelBgWidth = DeviceScreen.Width;
			float mResizeRatio = (float) mCongPanelBgWidth / AppUtils.setDrawableWidth(congPanelDrawable);
			mCongPanelBgHeight = (int) (mResizeRatio * AppUtils.setDrawableHeight(congPanelDrawable));
		}

		CustomTextView mCongTxt = findViewById(R.id.id_congrats_txt);
		// Text sizes are raw pixels tied to panel height; a 1080 px panel gives about 94 px for
		// the title and 81 px for the subtitle.
		mCongTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCongPanelBgHeight * 0.087f);

		mYouWonTheText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCongPanelBgHeight * 0.075f);

		// panel Set Param
		LayoutParamsHelper.INSTANCE.initParams(mCongTxt, (int) (mCongPanelBgWidth * 0.447), (int) (mCongPanelBgHeight * 0.16f), 0,
				(int) (mCongPanelBgHeight * 0.29f), 0, 0);
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mBgPanel, mCongPanelBgWidth, mCongPanelBgHeight);
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mYouWonTheText, (int) (mCongPanelBgWidth * 0.5f), (int) (mCongPanelBgHeight * 0.21f), 0,
				(int) ((int) (mCongPanelBgHeight * 0.45f)));

		mBgPanel.setImageDrawable(congPanelDrawable);

        // Without buttons, handleFinishedCallback closes the activity once the last star is done.
        if(mShowCongButtons) {
			setCongButtons();
		}

		// Called last because the star sizes depend on the panel width and height computed above.
		initializeStarVariables();
	}

	private void initializeStarVariables() {

		mLeftStar = findViewById(R.id.id_leftstar);
		mCenterStar = findViewById(R.id.id_centerstar);
		mRightStar = findViewById(R.id.id_rightstar);

		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
		animation.setAnimationListener(this);
		Drawable leftStarDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_leftstar, null);
		Drawable centerStarDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_centerstar, null);

		// Side stars are panel height / 3.85 tall and the center star panel height / 3.42, so 1080
		// gives 280 and 315. Widths keep each drawable's proportions, and the right star reuses
		// the left star's size.
		int leftStarHeight = (int) (mCongPanelBgHeight / 3.85f);
		int leftStarWidth = (int) ((float) leftStarHeight / AppUtils.setDrawableHeight(leftStarDrawable) * AppUtils.setDrawableWidth(leftStarDrawable));

		int centerStarHeight = (int) (mCongPanelBgHeight / 3.42f);
		int centerStarWidth = (int) ((float) centerStarHeight / AppUtils.setDrawableHeight(centerStarDrawable) * AppUtils.setDrawableWidth(centerStarDrawable));

		mLeftStar.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_leftstar, null));
		mCenterStar.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_centerstar, null));
		mRightStar.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_rightstar, null));

		// Keeps the center star drawn above the side stars where they overlap.
		mCenterStar.bringToFront();

		setStarsParam(leftStarWidth, leftStarHeight, centerStarWidth, centerStarHeight);

		setBounceAnimation();
	}


	/**
	 * Swaps in the lit drawable and starts the shared bounce animation with an elastic
	 * interpolator. Because all three stars share one Animation object, cases 2 and 3 clear the
	 * previous star's animation before starting the next.
	 */
	private void mStarAnimation(ImageView mStar, int mIconId) {
		mStar.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), mIconId, null));
		mStar.bringToFront();
		ElasticInterpolator elasticInterpolator = new ElasticInterpolator(0.4, 20);
		animation.setInterpolator(elasticInterpolator);
		mStar.startAnimation(animation);

	}

	/**
	 * For Added Bounce Effect
	 */
	private void setBounceAnimation() {

		// Case 1 waits 100 ms on mHandler before lighting the left star. Cases 2 and 3 run at once
		// because handleFinishedCallback has already waited. Any other value does nothing.
		switch (first) {

		case 1:

			mHandler.postDelayed(() -> {

                mStarAnimation(mLeftStar, R.drawable.ic_leftstar_active);
                GameSoundPlayer.playSound(R.raw.color_fill);
                starView(mLeftStar);

            }, 100);
			break;

		case 2:
			mLeftStar.clearAnimation();
			mStarAnimation(mCenterStar, R.drawable.ic_centerstar_active);
			GameSoundPlayer.playSound(R.raw.color_fill);
			starView(mCenterStar);
			break;

		case 3:
			mCenterStar.clearAnimation();
			mStarAnimation(mRightStar, R.drawable.ic_rightstar_active);
			GameSoundPlayer.playSound(R.raw.color_fill);
			starView(mRightStar);
			break;

		default:
			break;

		}

	}

	private void setCongButtons() {

		LinearLayout linearLayout = findViewById(R.id.id_buttonslayout);
		linearLayout.setVisibility(View.VISIBLE);
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(linearLayout, 0, (int) (mCongPanelBgHeight / 3.41f), 0, (int) (mCongPanelBgHeight / 1.52));

		Drawable playAgainDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_playagain_active, null);
		ImageView backToLevels = findViewById(R.id.id_backtolevels);
		backToLevels.setOnClickListener(this);
		ImageView playAgain = findViewById(R.id.id_playagain);
		playAgain.setOnClickListener(this);
		ImageView playNext = findViewById(R.id.id_playnext);

		// All three buttons share one size: height is panel height / 4 and width follows the
		// play-again drawable's proportions. Only the second and third get the extra argument of
		// panel width / 17.3.
		int height = (int) (mCongPanelBgHeight / 4.0f);
		int width = (int) ((float) height / AppUtils.setDrawableHeight(playAgainDrawable) * AppUtils.setDrawableWidth(playAgainDrawable));
		LayoutParamsHelper.INSTANCE.setLinearLayoutParams(backToLevels, width, height);
		LayoutParamsHelper.INSTANCE.setLinearLayoutParams(playAgain, width, height, (int) (mCongPanelBgWidth / 17.3f));
		playNext.setOnClickListener(this);
		LayoutParamsHelper.INSTANCE.setLinearLayoutParams(playNext, width, height, (int) (mCongPanelBgWidth / 17.3f));

	}

	private void setStarsParam(int width, int height, int width2, int height2) {
		RelativeLayout starsLayout = findViewById(R.id.id_stars_layout);
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(starsLayout, 0, (int) (mCongPanelBgHeight / 3.42f), 0, (int) (mCongPanelBgHeight / 15.1f));
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLeftStar, width, height, 0, (int) (mCongPanelBgHeight / 22.04f));
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCenterStar, width2, height2, (int) (mCongPanelBgWidth / 11.9f));
		LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRightStar, width, height, (int) (mCongPanelBgWidth / 5.75f), (int) (mCongPanelBgHeight / 22.04f));
	}

	/**
	 * Back presses are ignored, so the activity ends only through a button or, with buttons
	 * hidden, after the last star.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View mClick) {
		GameSoundPlayer.playSound(R.raw.gamebuttonclicked);

		// Each button sets mAppBgUnPause and finishes with its own result: 2002 for next, 2001 for
		// play again, 2003 for back to levels.
		switch (mClick.getId()) {
            case R.id.id_playnext:
                AppState.mAppBgUnPause = true;
                setResult(2002);
                finish();
                break;

            case R.id.id_playagain:
                AppState.mAppBgUnPause = true;
                setResult(2001);
                finish();
                break;

            case R.id.id_backtolevels:
                AppState.mAppBgUnPause = true;
                setResult(2003);
                finish();
                break;
        }

	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// After each bounce the center star goes back on top, since mStarAnimation brought the
		// animated star to the front.
		mCenterStar.bringToFront();
	}

	private boolean isPaused = false;

	@Override
	protected void onPause() {
		super.onPause();
		try {
            isPaused = true;
            // Pending star steps are removed at every pause; onResume starts the chain again.
            mHandler.removeCallbacksAndMessages(null);
            if(mClapSound != null && mClapSound.isPlaying()) {
                mClapSound.pause();
            }
		} catch(Exception e) {
			e.printStackTrace();
        }
	}

	@Override
	protected void onResume() {
		AppState.IsStartBgMusic = false;
		super.onResume();
		// The flag stops the first onResume after onCreate from starting a second chain beside the
		// one initialize starts.
		if(isPaused) {
            isPaused = false;
            // Restarting through handleFinishedCallback moves on from the current step instead of
            // replaying it. If the pause fell inside the left star's 100 ms delay, that star is
            // never lit.
            handleFinishedCallback();
        }
	}

	@Override
	protected void onDestroy() {
		if (mClapSound != null) {
			// Released and nulled so that later null checks see no player.
			mClapSound.release();
			mClapSound = null;
		}
		super.onDestroy();
	}

	public void starView(ImageView mStarView){
		ParticleEffects.getInstance().particalFunctionScale(mStarView, CongratulationActivity.this, false);
		// Each lit star schedules exactly one follow-up step, which keeps the chain going.
		handleFinishedCallback();
	}

	private void handleFinishedCallback() {
		// Trace: with mNoOfStars 3 the left star lights at 100 ms, then the center and right stars
		// follow 750 ms apart, and a further 750 ms reaches the end branch. With 2 the chain stops
		// after the center star; with 0 or 1 only the left star lights.
		mHandler.postDelayed(()-> {
			if(mNoOfStars > 1 && first == 1) {
				first = 2;
			} else if(mNoOfStars > 2 && first == 2) {
				first = 3;
			} else {
				// With buttons shown the panel stays open after the stars until a button is
				// pressed.
				if(!mShowCongButtons) {
					finish();
				}
				return;
			}
			setBounceAnimation();
		},750l);
	}
}
