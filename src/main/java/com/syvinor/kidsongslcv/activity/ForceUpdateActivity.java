/*
 * Shows an update prompt on a white screen: a background image scaled to the screen, a logo, a
 * version line and a title read from the launching intent, and two buttons sized from the
 * background. initialize runs once from onCreate. setWelcomeBackground fills bgWidth and bgHeight
 * before the version, title and button layout read them, so that order must hold. Two handler
 * loops reschedule themselves, spawning drifting circles every 500 ms and stars over the logo
 * every 100 ms; onPause clears the handler and onResume clears and restarts both loops, so one
 * chain of each runs while visible. Either button plays a sound and finishes; the update button
 * also logs an event and opens a store link.
 */
package com.syvinor.kidsongslcv.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import listener.ButtonClickListener;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomButtonView;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.partical.ParticleEmitter;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.AnalyticsManager;
import app.core.LayoutParamsHelper;
import app.core.LocaleContextWrapper;
import app.core.NavigationManager;

import modifiers.ScaleModifier;

import state.AppState;

import java.util.Random;

/**
 * Implements ButtonClickListener so both CustomButtonView instances report clicks to onButtonClick
 * with their view id.
 */
public class ForceUpdateActivity extends AppBaseActivity implements ButtonClickListener{

    private CustomButtonView mLite,mPremium;
    /**
     * Rendered background size in pixels, set by setWelcomeBackground and used as the base unit
     * for the version box, title and buttons; both stay 0 until that method runs.
     */
    private int bgWidth,bgHeight;
    private ImageView mTopText;
    /**
     * Decoded once in initialize and shared by every circle emitter; recycled in onDestroy.
     */
    private Bitmap bitmap;
    private Bitmap bitmapStar;
    private Random rand = new Random();
    /**
     * Created during construction on the main thread, so its callbacks run on the UI thread;
     * removeCallbacksAndMessages(null) stops both emission loops at once.
     */
    private Handler handler = new Handler();


    /**
     * Posts randomCreation after 500 ms, then posts itself again, so each run leaves one pending
     * callback and circles spawn twice a second until the queue is cleared.
     */
    private void EmitPArticles(){
        handler.postDelayed(() -> {
            randomCreation();
            EmitPArticles();
        }, 500);
    }

    /**
     * Same pattern as EmitPArticles but every 100 ms, about ten star bursts a second.
     */
    private void EmitStarPArticles(){
        handler.postDelayed(() -> {
            randomStarCreation();
            EmitStarPArticles();
        }, 100);
    }

    private void initialize() {
        RelativeLayout mRootLayout = (RelativeLayout) findViewById(R.id.id_rootView);
        mRootLayout.setBackgroundColor(Color.WHITE);
        mTopText = (ImageView)findViewById(R.id.id_top_welcome_txt);
        mLite = (CustomButtonView)findViewById(R.id.id_lite_button);
        mPremium = (CustomButtonView)findViewById(R.id.id_premium_button);

        // update code 2 means the update is mandatory, so "later" is hidden
        int updateCode = getIntent().getIntExtra("UpdateCode", 0);
        if (updateCode == 2) {
            mLite.setVisibility(View.GONE);
        }

        // Both bitmaps must be decoded before the loops start at the end of this method, since the
        // first callbacks use them.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_50percent);
        bitmapStar = BitmapFactory.decodeResource(getResources(), R.drawable.rstar);
        // setWelcomeBackground must run before setVersionText, setTitleText and setButtonParams,
        // which size and place views from bgWidth and bgHeight.
        setTopTextParams();
        setWelcomeBackground();
        setVersionText();
        setTitleText();
        setButtonParams();
        EmitPArticles();
        EmitStarPArticles();
    }

    private void randomCreation(){

        // Reduces to Width + rand.nextInt((int) (Width / 19.2)), an x just past the right edge:
        // 1920 to 2019 on a 1920-pixel-wide screen.
        int value = rand.nextInt((DeviceScreen.Width + (int) (DeviceScreen.Width / 19.2f)) - DeviceScreen.Width) + DeviceScreen.Width;
        int p_pos = rand.nextInt(DeviceScreen.Height);
        // Uniform scale in [0.1, 1.0), shared by all four circles of this batch.
        float scale = 0.1f + rand.nextFloat() * (1f - 0.1f);

        //Right to left
        new ParticleEmitter(this, 1, bitmap, 5000, R.id.background_hook, 1).setSpeedByComponentsRange(-0.1f, 0.02f, -0.1f, 0.02f)
                .setAcceleration(0.000001f, 10).setInitialRotationRange(0, 360).setRotationSpeed(120)
                .setFadeOut(3000).addModifier(new ScaleModifier(scale, scale, 0, 1500)).oneShot(value,p_pos, 1);

        // Fresh vertical position for the left-edge circle, which spawns at x = -(Width / 19.2),
        // for example -100 on a 1920-pixel screen, and drifts in from off-screen.
        int new_p_pos = rand.nextInt(DeviceScreen.Height);

        //Left to Right
        new ParticleEmitter(this, 1, bitmap, 5000, R.id.background_hook, 1).setSpeedByComponentsRange(-0.1f, 0.06f, -0.1f, 0.03f)
                .setAcceleration(0.000001f, 30).setInitialRotationRange(0, 360).setRotationSpeed(120)
                .setFadeOut(3000).addModifier(new ScaleModifier(scale, scale, 0, 1500))
                .oneShot((int) (-(DeviceScreen.Width / 19.2f)),new_p_pos, 1);


        // Reused as an x here: the top-edge circle spawns in a random column at y = -(Height /
        // 10.8), for example -100 on a 1080-pixel-tall screen.
        new_p_pos = rand.nextInt(DeviceScreen.Width);

        //Top to Bottom
        new ParticleEmitter(this, 1, bitmap, 5000, R.id.background_hook, 1).setSpeedByComponentsRange(-0.1f, 0.02f, 0.02f, 0.06f)
                .setAcceleration(0.000001f, 30).setInitialRotationRange(0, 360).setRotationSpeed(120)
                .setFadeOut(3000).addModifier(new ScaleModifier(scale, scale, 0, 1500)).oneShot(new_p_pos,-(int) (DeviceScreen.Height / 10.8f), 1);


        value = rand.nextInt(DeviceScreen.Width);
        // Like the right-edge x, reduces to Height + rand.nextInt((int) (Height / 10.8)), just
        // below the bottom edge: 1080 to 1179 on a 1080-pixel-tall screen.
        int value2 = rand.nextInt((DeviceScreen.Height + (int) (DeviceScreen.Height / 10.8f)) - DeviceScreen.Height) + DeviceScreen.Height;

        //Bottom to top
        new ParticleEmitter(this, 1, bitmap, 5000, R.id.background_hook, 1).setSpeedByComponentsRange(-0.1f, 0.02f, -0.1f, 0.02f)
                .setAcceleration(0.000001f, 30).setInitialRotationRange(0, 360).setRotationSpeed(120)
                .setFadeOut(3000).addModifier(new ScaleModifier(scale, scale, 0, 1500)).oneShot(value,value2, 1);
    }

    private void randomStarCreation() {
        // Before layout the logo width is 0 and Random.nextInt throws for a bound of 0 or less, so
        // 1 is used and the stars spawn at the logo's left edge.
        int position = mTopText.getWidth() <= 0 ? 1 : mTopText.getWidth();
        // Random x across the logo's width; the y passed below is the logo's vertical centre, so
        // each two-star burst lands on its middle line.
        int starPos = rand.nextInt(position) + mTopText.getLeft();
        new ParticleEmitter(this, 2, bitmapStar, 1000, R.id.background_hook, 1).setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.1f)
                .setAcceleration(0.000001f, 90).setInitialRotationRange(0, 360).setRotationSpeed(120)
                .setFadeOut(2000).addModifier(new ScaleModifier(0.8f, 0.1f, 0, 1000)).oneShot(starPos , (mTopText.getHeight() / 2) + mTopText.getTop(), 2);
    }

    private void setButtonParams() {
        Drawable btnPinkNormal = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_pink_normal, null);
        // Button row is bgWidth / 2.21 wide and as tall as one button scaled from the drawable's
        // aspect ratio; for bgWidth 1920 the row is 868 px wide.
        int x = (int) ((float) bgWidth / 2.21f);
        int y = (int) ((((float) bgWidth / 4.5f) / (btnPinkNormal != null ? btnPinkNormal.getIntrinsicWidth() : 0)) * (btnPinkNormal != null ? btnPinkNormal.getIntrinsicHeight() : 0));

        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.id_button_parent);
        // Top margin is bgHeight / 1.48 plus half the screen height left over by the background:
        // for bgHeight 1000 on a 1080-pixel screen, 675 + 40 = 715.
        LayoutParamsHelper.INSTANCE.setRelativeParams(buttonLayout, x, y, 0,(int) (((float) bgHeight / 1.48f)+((DeviceScreen.Height - bgHeight)) / 2));

        // Each button is bgWidth / 4.5 wide, height from the pink drawable's ratio; for bgWidth
        // 1920 that is 426 px wide with text at 9% of it, about 38 px.
        int bWidth = (int) ((float) bgWidth / 4.5f);
        int bHeight = (int) ((((float) bWidth) / (btnPinkNormal != null ? btnPinkNormal.getIntrinsicWidth() : 0)) * (btnPinkNormal != null ? btnPinkNormal.getIntrinsicHeight() : 0));
        // Both buttons share size and text scale; only the label and drawable array differ, and
        // this activity receives their clicks.
        mLite.setAttributes(this, bWidth, bHeight, this, getString(R.string.app_update_later_btn), R.array.purple_drawable, ((float) bWidth) * 0.09f);
        mPremium.setAttributes(this, bWidth, bHeight, this, getString(R.string.app_update_now_btn), R.array.pink_drawable, ((float) bWidth) * 0.09f);
    }

    private void setTitleText() {
        // Same vertical anchor as the version box; the title's top margin is two thirds of it, so
        // the title sits above the version text.
        int textPosition = (int) ((((float)bgHeight/2.16f)+((DeviceScreen.Height - bgHeight) / 2)));
        CustomTextView mTitle = (CustomTextView)findViewById(R.id.force_update_title);
        RelativeLayout.LayoutParams titleLayoutParams = LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTitle);
        titleLayoutParams.setMargins(0, (int) (textPosition / 1.5), 0, 0);
        // Text size is 7% of the background height in pixels: 70 px for bgHeight 1000.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (bgHeight * 0.07));

        String title;
        // A missing title key gives an empty string.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().containsKey("CurrentAppUpdateTitle") ? getIntent().getExtras().getString("CurrentAppUpdateTitle", "") : "";
        }
        else {
            title = "";
        }
        // The next line needs at least two space-separated words; an empty title splits into one
        // element and also takes the resource title.
        if(title == null || title.split(" ").length < 2){
            title = getString(R.string.app_update_title);
        }
        // the second word of the title is highlighted
        String yourWord = title.split(" ")[1];
        SpannableString spanString = new SpannableString(title);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.pinkone));
        // The span covers the first occurrence of that word in the title.
        spanString.setSpan(foregroundSpan, title.indexOf(yourWord), title.indexOf(yourWord) + yourWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spanString);
    }

    private void setTopTextParams() {
        Drawable mTopDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_force_chuchu_logo, null);
        // Logo width is screen width / 3.34 and height follows the drawable's aspect ratio: 574 px
        // wide on a 1920-pixel-wide screen.
        int x = (int) ((float) DeviceScreen.Width / 3.34f);
        int y = (int) ((x / (float) (mTopDrawable != null ? mTopDrawable.getIntrinsicWidth() : 0)) * (mTopDrawable != null ? mTopDrawable.getIntrinsicHeight() : 0));
        LayoutParamsHelper.INSTANCE.setRelativeParams(mTopText, x, y);
    }

    private void setVersionText() {
        RelativeLayout versionTextParent = (RelativeLayout) findViewById(R.id.id_version_text_parent);
        // Box is bgWidth / 2.12 by bgHeight / 5.4, with text a quarter of that height: for
        // bgHeight 1080, a 200-px-tall box with 50-px text.
        int x = (int) ((float) bgWidth / 2.12f);
        int y = (int) ((float) bgHeight / 5.4f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(versionTextParent, x, y, 0,(int) (((float)bgHeight/2.16f)+((DeviceScreen.Height - bgHeight)) / 2));

        String mReceivedVersion = getIntent().getStringExtra("VersionName");
        String DisplayMsg = getIntent().getStringExtra("CurrentAppUpdateMessage");

        CustomTextView forceUpdateMsgToUser = findViewById(R.id.id_version_text);
        forceUpdateMsgToUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) y * 0.25f);
        // Only the appended version part gets the version colour; the message keeps the view's own
        // colour.
        String text1 = " version "+mReceivedVersion ;
        SpannableString ss2=  new SpannableString(text1);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.clr_force_update_version));
        ss2.setSpan(foregroundSpan, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without a message extra the text view keeps its layout text and no version is shown.
        if(DisplayMsg!=null){
            forceUpdateMsgToUser.setText(TextUtils.concat(DisplayMsg,ss2), TextView.BufferType.SPANNABLE);
        }


    }

    private void setWelcomeBackground(){
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_force_update, null);
        int defaultWidth = DeviceScreen.Width;
        int defaultHeight = DeviceScreen.Height;
        // When DeviceRatio exceeds mDefaultRatio the image fills the screen height and its width
        // follows the drawable's ratio; otherwise it fills the width. A 2000x1000 drawable on a
        // 1920-pixel-wide screen in the second case becomes 1920x960.
        if (DeviceScreen.DeviceRatio > DeviceScreen.mDefaultRatio) {
            bgHeight = defaultHeight;
            bgWidth = (int) ((bgHeight / (float) (background != null ? background.getIntrinsicHeight() : 0)) * (background != null ? background.getIntrinsicWidth() : 0));
        }
        else {
            bgWidth = defaultWidth;
            bgHeight = (int) ((bgWidth / (float) (background != null ? background.getIntrinsicWidth() : 0)) * (background != null ? background.getIntrinsicHeight() : 0));
        }
        ImageView bgImage = (ImageView)findViewById(R.id.id_welcome_bg);
        LayoutParamsHelper.INSTANCE.setRelativeParams(bgImage, bgWidth, bgHeight);
    }

    @Override
    public void onBackPressed() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
    }

    @Override
    public void onButtonClick(int viewId) {
        // Both known ids reach finish; any other id returns and leaves the screen open.
        switch (viewId) {
            case R.id.id_lite_button:
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                break;
            case R.id.id_premium_button:
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                AnalyticsManager.Companion.getInstance().setEventName("App_Update_Notification ").setId("Open Play Store").startTracking();
                NavigationManager.getInstance().rateIntentForUrl(ForceUpdateActivity.this, false);
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, which finds its views by id.
        setContentView(R.layout.activity_force_update);
        unregisterInternetEvents();
        initialize();
        AnalyticsManager.Companion.getInstance().setEventName("App_Update_Notification ").setId("Impression").startTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has already cleared the handler before onDestroy, so no queued particle callback
        // is left to use these bitmaps.
        bitmap.recycle();
        bitmapStar.recycle();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        // Background music flag is on while this screen is in front; SplashActivity sets it to
        // false.
        AppState.IsStartBgMusic = true;
        super.onResume();
        // Reapplies the locale from the first LocalizationCode entry to the base context on each
        // resume.
        LocaleContextWrapper.refreshLocale(getBaseContext(),LanguageVO.getInstance().LocalizationCode[0]);
        // Clearing first keeps the loops started in initialize from doubling on the first resume.
        handler.removeCallbacksAndMessages(null);
        EmitPArticles();
        EmitStarPArticles();
    }
}
