/*
 * Runs one board of a pair-matching card game, plus its replays and next levels. onCreate loads
 * the game object and an ordered list of image names from the intent. getImage takes the current
 * level's block of names and adds each name twice. setCards then builds the card views and posts a
 * timed opening on the shared handler: spread into a grid, show faces, hide them, shuffle three
 * times, then accept taps. Taps flip cards through the shared anim1/anim2 pair, and onAnimationEnd
 * branches on state flags to reveal, compare or turn cards back. Pausing drops every pending post,
 * and onGameResume rebuilds the interrupted step from those flags.
 */
package com.syvinor.kidsongslcv.games.fragment;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import listener.DialogClickListener;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.blurview.BlurAlgorithm;
import com.syvinor.kidsongslcv.blurview.BlurLayout;
import com.syvinor.kidsongslcv.blurview.RenderEffectBlurAlgorithm;
import com.syvinor.kidsongslcv.blurview.RenderScriptBlurAlgorithm;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.dialog.BaseDialogFragment;
import com.syvinor.kidsongslcv.games.Utility.GameCountDownTimer;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.games.activity.MemoryGameActivity;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LGameItems;
import com.syvinor.kidsongslcv.learning.model.LMemoryGameObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.StringUtils;

import app.core.AnalyticsManager;
import app.core.DisplayHelper;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.StorageUtils;
import app.core.NavigationManager;

import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import listener.DialogButtonListener;
import listener.GameUpListener;

/**
 * Pair-matching card game. Levels EASY, MEDIUM and HARD are scored by misses. EXTREME is scored
 * by time left, and runs a 120 s countdown shown as an 8-segment bar. Most steps
 * are delayed posts on handler, and the flags below track which step is in progress.
 */
public class MemoryGameFragment extends Fragment
    implements View.OnClickListener, Animation.AnimationListener, MediaPlayer.OnCompletionListener, GameUpListener, DialogButtonListener, DialogClickListener {

  private static final String LOG = "MemoryGameFragment";
  private View myView;
  /**
   * Set once the final pair is matched. It makes onClick ignore taps and stops onFinish of the
   * countdown from showing the time-over dialog.
   */
  private boolean isGameWon;
  /**
   * anim1 (to_middle) is the first half of every flip and the only animation whose end
   * onAnimationEnd handles. anim2 (from_middle) plays the second half after the face or back has
   * been swapped in. Both instances are shared by all cards.
   */
  private Animation anim1, anim2;
  /**
   * Filled in setCards. The height is the device height minus the icon size, and the card sizes
   * are derived from it.
   */
  private int mScreenHeight, mScreenWidth;
  private int mImageHeight, mImageWidth;
  /**
   * Face backgrounds. mWhiteToSetTxt is used when a card's label has more than one character, and
   * mWhiteToSet otherwise. Each comes from the mode folder if the file exists, or else from a
   * bundled drawable.
   */
  private Drawable mWhiteToSet, mWhiteToSetTxt;
  /**
   * mNoOfLevels is how many full blocks of half-grid-size names fit in mImageName. With 30 names
   * on a 3x4 grid it is 30 / 6 = 5.
   */
  private int mNoOfRows, mNoOfColumns, mNoOfLevels;
  /**
   * The first and second card tapped in the current turn. Both are null between turns;
   * makeCardsNull clears them 300 ms after a turn resolves.
   */
  private RelativeLayout mFirstCard, mSecondCard;
  /**
   * Pixel offset of the grid's top-left slot. It is added to each slot's relative margin to get
   * absolute slot positions.
   */
  private int mTempTopMargin, mTempLeftMargin;
  /**
   * Names from the intent's "ImageList" extra. initialize places them at the front of mImageName.
   */
  private ArrayList<String> mDemoImages;
  /**
   * Cursor over grid slots while slot positions are computed. refreshCard resets it to 0.
   * onGameResume continues from where arrangeCardsAnimation stopped because both loops share it.
   */
  private int count;
  /**
   * Indexed by grid slot, row-major. tempLeftMargin and tempTopMargin hold absolute slot positions
   * and are the targets of every shuffle and rearrangement.
   */
  private int[] mTopMargin, mLeftMargin, tempTopMargin, tempLeftMargin;
  /**
   * Zero-based index of the block of mTotalImages / 2 names that the current board uses.
   */
  private int mLevelNo, mTotalImages;
  /**
   * Two entries per chosen image, in the same order as mImageNameToUse. During the opening it is
   * kept index-aligned with mCardsList, mCardsImageList and mCardsTextList.
   */
  private ArrayList<Drawable> mImagesToSet;
  /**
   * Column pitch as a multiple of card width, so adjacent cards get a 5% gap.
   */
  private final float CardLeftMarginRatio = 1.05f;
  /**
   * Cards still on the board. Each is a RelativeLayout whose child 0 is the face ImageView and
   * child 1 the label. Matched cards are removed, so the size drops by 2 per pair.
   */
  private ArrayList<RelativeLayout> mCardsList;
  private ArrayList<ImageView> mCardsImageList;
  private ArrayList<TextView> mCardsTextList;
  /**
   * Receives the first card of each matched pair, so its size is the number of pairs cleared. The
   * win checks compare it with mTotalImages / 2.
   */
  private ArrayList<RelativeLayout> mGameCleared;
  /**
   * Name of each card in build order. The entries double as view tags.
   */
  private ArrayList<String> mImageNameToUse;
  /**
   * Demo images are added to a board only while this is true and getImage runs with refresh set.
   * OnNextButtonClick clears it.
   */
  private boolean firstTime;
  /**
   * Asset folder for the selected game mode. setCards reads the card back from it.
   */
  String mGameModePath;
  private LGameItems gameItems;
  private LActGameObj gameObj;

  /**
   * Swaps the entries at index1 and index2 in all four parallel lists, so a list index keeps
   * naming the same card in each. It then writes grid-slot margins into the layout params of the
   * two cards now at those indexes: the card at index1 gets slot index2's margins and the card at
   * index2 gets slot index1's.
   */
  private void ArrangeAfterShuffle(int index1, int index2) {
    Logger.info("Shuffle", "ArrangeAfterShuffle");
    RelativeLayout temp;
    Drawable tempCardBg;
    ImageView tempImg;
    TextView tempName;

    temp = mCardsList.get(index1);
    tempCardBg = mImagesToSet.get(index1);
    tempImg = mCardsImageList.get(index1);
    tempName = mCardsTextList.get(index1);

    mImagesToSet.set(index1, mImagesToSet.get(index2));
    mImagesToSet.set(index2, tempCardBg);

    mCardsImageList.set(index1, mCardsImageList.get(index2));
    mCardsImageList.set(index2, tempImg);
    mCardsTextList.set(index1, mCardsTextList.get(index2));
    mCardsTextList.set(index2, tempName);

    mCardsList.set(index1, mCardsList.get(index2));
    mCardsList.set(index2, temp);

    // The layout params are changed and then set back on the view, so the new margins are applied
    // on the next layout pass.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCardsList.get(index1).getLayoutParams();
    params.leftMargin = tempLeftMargin[index2];
    params.topMargin = tempTopMargin[index2];
    mCardsList.get(index1).setLayoutParams(params);

    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mCardsList.get(index2).getLayoutParams();
    params2.leftMargin = tempLeftMargin[index1];
    params2.topMargin = tempTopMargin[index1];
    mCardsList.get(index2).setLayoutParams(params2);
  }

  /**
   * One second after being called, moves every card from the screen centre to its grid slot with a
   * 1000 ms overshoot animation. It records each slot's relative and absolute position on the way.
   * For slot 5 of a 4-column grid (row 1, column 1), left is mTempLeftMargin + (int) (width *
   * 1.05) and top is mTempTopMargin + height.
   */
  private void arrangeCardsAnimation() {
    handler.postDelayed(()-> {
      // Stays true until showAllCardsAnimation or mSetOnclickListenerAndStart clears it.
      // onGameResume uses it to re-place cards when this animation was cut short.
      isRotateAnimPlaying = true;
      GameSoundPlayer.playSound(R.raw.card_open_sound);
      // The count check sits only at the start of each row, and a row that starts always fills all
      // its columns. This works because mTotalImages is rows times columns.
      for (int i = 0; i < mNoOfRows; i++)
        if (count < mTotalImages)
          for (int j = 0; j < this.mNoOfColumns; j++) {
            mLeftMargin[count] = (int) (mImageWidth * j * CardLeftMarginRatio);
            mTopMargin[count] = mImageHeight * i;
            tempLeftMargin[count] = mTempLeftMargin + mLeftMargin[count];
            tempTopMargin[count] = mTempTopMargin + mTopMargin[count];
            // The view id is the row digits followed by the column digits. Row 1, column 2 gives
            // 12, and row 0, column 3 gives "03", which parses to 3.
            mCardsList.get(count).setId(Integer.parseInt(i + "" + j));
            mCardsList.get(count).animate().x(tempLeftMargin[count]).y(tempTopMargin[count]).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();
            count++;
          }
    }, 1000);
  }

  /**
   * Compares the two open cards 500 ms after the second flip. It returns at once unless both cards
   * still have a face view.
   */
  private void checkImages() {
    if (mFirstCard.getChildAt(0) == null || mSecondCard.getChildAt(0) == null)
      return;

    handler.postDelayed(()-> {
      // Reference comparison of the face tags. It holds for a pair because setPlayableImage adds
      // the same String instance twice and setCards tags both cards with it.
      if (mFirstCard.getChildAt(0).getTag() == mSecondCard.getChildAt(0).getTag()) {
        // In EXTREME the clock is paused during the match animation.
        // onDialogDownloadBtnClickListener(10007) at the end of the fly-out resumes it. The pause
        // also removes every pending handler post.
        if (mSelectedLevel.equals("EXTREME")) {
          onNotificationDialogShown();
        }
        String uriStr = StorageUtils.INSTANCE.getStringAudioFile(mFirstCard.getChildAt(0).getTag().toString(), Objects.requireNonNull(gameItems.getMAudioPath()));
        // The matched cards leave the board lists and the screen layout, then get re-parented into
        // a full-screen blur overlay so they play above a blurred copy of the game.
        mFirstCard.bringToFront();
        mSecondCard.bringToFront();
        mCardsList.remove(mFirstCard);
        mCardsList.remove(mSecondCard);
        screenLayout.removeView(mFirstCard);
        screenLayout.removeView(mSecondCard);


        BlurLayout v = new BlurLayout(getContext());

        screenLayout.addView(v);

        // Centres the scaled pair. With screen 1600x1000 and card 200x200 this gives top (1000 -
        // 200) / 1.6 = 500, left (1600 - 600) / 2 + 60 = 560 and right 560 + 320 = 880.
        int tempTopMargin = (int) ((float) (mScreenHeight - mImageHeight) / 1.6);
        int cardleftCenter = (int) (((mScreenWidth - (3 * mImageWidth)) / 2) + mImageWidth * 0.3);
        int cardRightCenter = (int) (cardleftCenter + (mImageWidth + mImageWidth * 0.6));

        Drawable windowBackground = getActivity().getWindow().getDecorView().getBackground();

        BlurAlgorithm blurAlgorithm;

        // RenderEffect blur is used on API 31 (S) and above, and the RenderScript implementation
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
          blurAlgorithm = new RenderEffectBlurAlgorithm();
        else
          blurAlgorithm = new RenderScriptBlurAlgorithm(getContext());

        // The overlay blurs the activity's mRoot and clears each frame with the window background
        // before drawing.
        v.setupWith(((MemoryGameActivity) getActivity()).mRoot, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(25f);

        LayoutParamsHelper.INSTANCE.initParams(v, DeviceScreen.Width, DeviceScreen.Height);


        v.addView(mFirstCard);
        v.addView(mSecondCard);

        ((MemoryGameActivity) getActivity()).mHeader.setVisibility(View.GONE);

        // Sequence: scale both cards up over 1 s, play a chime, then after 2 s play the pair's
        // name audio. When that audio completes, wait 1 s and fly the cards off opposite screen
        // edges, then check for a win.
        mFirstCard.animate().x(cardleftCenter).y(tempTopMargin).setDuration(1000).scaleX(1.4f).scaleY(1.4f).withStartAction(new Runnable() {
          @Override
          public void run() {

            GameSoundPlayer.playSound(R.raw.cb_download_complete);
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {

                // Uses the name's audio file when one exists. Otherwise, or when
                // MediaPlayer.create returns null, it uses the bundled correct sound.
                MediaPlayer mp = uriStr != null ? MediaPlayer.create(AppController.getInstance().getApplicationContext(), Uri.fromFile(new File(uriStr))) : null;
                if (mp == null) mp = MediaPlayer.create(AppController.getInstance().getApplicationContext(), R.raw.dingcorrect);
                mp.setOnCompletionListener(mp1->{
                  mp1.release();
                  handler.postDelayed(()-> {

                    mFirstCard.animate().x(-(float) (mImageWidth * 1.5)).y(tempTopMargin).rotation(360).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();
                    mSecondCard.animate().x(DeviceScreen.Width+mImageWidth).y(tempTopMargin).rotation(360).setDuration(1000).withEndAction(new Runnable() {
                      @Override
                      public void run() {
                        screenLayout.removeView(v);
                        ((MemoryGameActivity) getActivity()).mHeader.setVisibility(View.VISIBLE);

                        // Removal by object, so each face and label view is taken out of its list
                        // wherever it now sits.
                        mCardsImageList.remove(mFirstCard.getChildAt(0));
                        mCardsImageList.remove(mSecondCard.getChildAt(0));
                        mCardsTextList.remove(mFirstCard.getChildAt(1));
                        mCardsTextList.remove(mSecondCard.getChildAt(1));

                        totalCardsCompleted++;

                        // EASY and MEDIUM end when every pair has gone through this path. With 12
                        // cards that is 6 pairs, and FLAG_NOT_TOUCHABLE then blocks all input
                        // until refreshCard clears it.
                        if (!(mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME"))) {
                          if (mGameCleared.size() >= mTotalImages / 2) {
                            getActivity().getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            mBackEnable = false;
                            isGameWon = true;
                            mWinForEasyAndMedium(200);
                          }
                        } else {
                          // HARD and EXTREME end one pair early. When only two cards remain,
                          // mLastTurn makes the reveal in onAnimationEnd show the last pair and
                          // animate it away instead of waiting for taps.
                          if (!(isTimeOver)) {
                            if (mGameCleared.size() >= (mTotalImages / 2) - 1) {
                              mLastTurn = true;
                              mSwapOnLast = false;
                              isGameWon = true;
                              mBackEnable = false;
                              getActivity().getWindow().setFlags(
                                      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                              showAllCardsAnimation(200);
                            }
                          }
                        }
                        // Pairs with the pause taken at the start of the match. isResumed is set
                        // first so onGameResume does not also show the resume dialog.
                        if (mSelectedLevel.equals("EXTREME")) {
                          isPaused = false;
                          isResumed = true;
                          onDialogDownloadBtnClickListener(10007);
                        }
                        makeCardsNull();
                        isTouchedSeparately = true;
                      }
                    }).setInterpolator(new OvershootInterpolator()).start();


                    // Added when the fly-out starts, before the end action runs, so the win check
                    // above already counts this pair.
                    mGameCleared.add(mFirstCard);
          }, 1000);
                });
                mp.start();
              }
            }, 2000);

          }
        }).setInterpolator(new OvershootInterpolator()).start();

        mSecondCard.animate().x(cardRightCenter).y(tempTopMargin).setDuration(1000).scaleX(1.4f).scaleY(1.4f).setInterpolator(new OvershootInterpolator()).start();



      } else {
        // Mismatch: counts a miss for star scoring and starts the first half of a flip-back.
        // onAnimationEnd then routes to onWrongCard through isWrongCards.
        GameSoundPlayer.playSound(R.raw.dingwrong);
        mFailureClicks++;
        if (mFirstCard != null) mCardAnimation(mFirstCard, anim1);
        if (mSecondCard != null) mCardAnimation(mSecondCard, anim1);
        isWrongCards = true;
      }
      // Runs after either branch. If a pause removes this post before it runs, toCheck stays true
      // and onGameResume calls checkImages again.
      toCheck = false;
    }, 500);

  }

  /**
   * At 4600 ms into the opening, takes a screenshot of the revealed board with the back button
   * hidden and keeps its id in mId for the activity record. It then starts turning every card
   * face-down.
   */
  private void closeAllCardsAnimation() {
    handler.postDelayed(()-> {
      GameSoundPlayer.playSound(R.raw.cardflip);
      ((MemoryGameActivity)getActivity()).mBackButton.setVisibility(View.GONE);
      mId = ScreenshotUtils.Companion.storeScreenshot(ScreenshotUtils.Companion.takescreenshot(requireActivity().findViewById(R.id.game_root)), 0L);
      ((MemoryGameActivity)getActivity()).mBackButton.setVisibility(View.VISIBLE);

      for (int i = 0; i < mTotalImages; i++) mCardAnimation(mCardsList.get(i), anim1);
      // Makes onAnimationEnd's face-down branch handle the anim1 end.
      isAllCardsClosed = true;
    }, 4600);
  }

  /**
   * At 3000 ms, after the 1 s arrange animation has finished, snaps every card to its final
   * position.
   */
  private void correctlyArrangedCards() {
    handler.postDelayed(this::correctlyArrangedCardsFunc, 3000);
  }

  /**
   * Puts each card's x and y at the screen centre and its layout margins at its grid slot.
   * onGameResume calls it directly when the arrange animation was interrupted.
   */
  private void correctlyArrangedCardsFunc() {
    for (int i = 0; i < mTotalImages; i++) {
      mCardsList.get(i).setX((float) mScreenWidth / 2 - (float) mImageWidth / 2);
      mCardsList.get(i).setY((float) mScreenHeight / 2 - (float) mImageHeight / 2);
      LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCardsList.get(i), 0, 0, tempLeftMargin[i], tempTopMargin[i]);
    }
  }

  /**
   * Dismisses the dialog registered under the tag "Dialog", if one exists. Does nothing when the
   * fragment is detached.
   */
  private void dismissAllDialogs() {
    if (getActivity() == null) return;

    BaseDialogFragment prev = (ActiveInternetDialog) getActivity().getSupportFragmentManager().findFragmentByTag("Dialog");
    if (prev != null) {
      prev.dismiss();
    }
  }

  private void finishActivity() {
    requireActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  /**
   * Stars from wrong pairs. EASY: up to 3 gives 3 stars, up to 5 gives 2, and more gives 1. MEDIUM
   * and HARD allow one more miss per band. Other levels get 0.
   */
  private int getFailureClicksStar() {
    int star = 0;
    if (mSelectedLevel.equals("EASY")) {
      if (mFailureClicks <= 3)
        star = 3;
      else if (mFailureClicks <= 5)
        star = 2;
      else
        star = 1;
    }
    if (mSelectedLevel.equals("MEDIUM") || mSelectedLevel.equals("HARD")) {
      if (mFailureClicks <= 4)
        star = 3;
      else if (mFailureClicks <= 6)
        star = 2;
      else
        star = 1;
    }
    return star;
  }

  /**
   * Builds a fresh board for the current level. It resets the per-round lists, resolves the asset
   * paths and face backgrounds, picks mTotalImages / 2 names (each added twice) and hands off to
   * setCards. Any exception is only printed, and no cards are built.
   */
  private void getImage(boolean refresh, boolean fromStart) {
    try {

      // Starts from used-images / pairs in initialize and rises by one for every board built, so
      // analytics reports a running level number.
      mFbLevel++;
      // "Replay" only for a retry of the same board (refresh without fromStart); first loads and
      // next levels report "Initiated".
      if (refresh) {
        if (!fromStart)
          trackAnalytics("Replay");
        else
          trackAnalytics("Initiated");
      } else
      trackAnalytics("Initiated");


      // Looked up here because the first call comes from onViewCreated, the earliest point where
      // the inflated view exists.
      screenLayout = myView.findViewById(R.id.id_screenlayout);
      // A new countdown player for every board. mWinForEasyAndMedium may have released and nulled
      // the previous one.
      if (mCountdownSound != null) mCountdownSound.release();
      mCountdownSound = MediaPlayer.create(getActivity(), R.raw.countdown);
      isGameWon = false;
      mGameCleared = new ArrayList<RelativeLayout>();
      mCardsList = new ArrayList<RelativeLayout>();
      mCardsImageList = new ArrayList<ImageView>();
      mCardsTextList = new ArrayList<TextView>();
      mImagesToSet = new ArrayList<Drawable>();
      mImageNameToUse = new ArrayList<String>();


      String gamePath = LearningManager.Companion.getLearningDir(requireActivity()) + File.separator + gameObj.getId() + "/" + "Assets/" + "/Android/";

      // A local copy that starts at the base path. A game mode outside the four cases keeps the
      // base folder.
      String mGameModePath = gamePath;

      switch (gameObj.getGameMode()) {
        case "EASY":
          mGameModePath = gamePath + "EASY/";
          break;
        case "MEDIUM":
          mGameModePath = gamePath + "MEDIUM/";
          break;
        case "HARD":
          mGameModePath = gamePath + "HARD/";
          break;
        case "EXTREME":
          mGameModePath = gamePath + "EXTREME/";
          break;
      }


      this.mGameModePath = mGameModePath;

      if (!new File(mGameModePath + "CardEmpty2.png").exists()) {
        mWhiteToSet = ResourcesCompat.getDrawable(getResources(), R.drawable.memory_whitecard_shadow, null);
      }else{
        mWhiteToSet = Drawable.createFromPath(mGameModePath + "CardEmpty2.png");
      }

      if (!new File(mGameModePath + "CardEmpty1.png").exists()) {
        mWhiteToSetTxt = ResourcesCompat.getDrawable(getResources(), R.drawable.memory_whitecard_txt, null);
      }else{
        mWhiteToSetTxt = Drawable.createFromPath(mGameModePath + "CardEmpty1.png");
      }

      
      // First name index of this level's block. With 6 pairs per board, level 2 covers indexes 12
      // to 17.
      int length = mLevelNo * (mTotalImages / 2);

      // Demo images join the board only on a first-time refresh load. Each one found raises the
      // start index, so the total stays one block. With 6 pairs at level 0 and two demos found,
      // the loop below adds indexes 2 to 5.
      if (mDemoImages != null && !mDemoImages.isEmpty() && refresh) {

        if (firstTime) {
          for (int i = 0; i < mDemoImages.size(); i++) {
            if (StorageUtils.INSTANCE.getDrawableFromFolder(mDemoImages.get(i), Objects.requireNonNull(gameItems.getMImagePath())) != null){
              setPlayableImage(mDemoImages.get(i));
              length = length + 1;
            }
          }
        }
      }


      // Runs only while i stays inside the level's block, so a start index pushed past the block's
      // end adds nothing.
      for (int i = length; i >= mTotalImages / 2 * mLevelNo && i < (mTotalImages / 2) * (mLevelNo + 1); i++) {
        String imageName;
        if (StorageUtils.INSTANCE.getDrawableFromFolder(mImageName.get(i), Objects.requireNonNull(gameItems.getMImagePath())) == null) {
          Logger.info(LOG, "NullPointer drawable null. . . . .. . . ." + mLevelNo);
          // Missing drawable: substitute a random image from outside the current level's range
          Random r = new Random();
          int val = 0;
          val = r.nextInt(mImageName.size());
          // A missing drawable is replaced by a random name from outside the current level's index
          // range. If no name lies outside that range, the first random name is kept.
          boolean hasOther = mLevelNo > 0 || mImageName.size() > (mTotalImages / 2) * (mLevelNo + 1);
          while (hasOther && val < ((mTotalImages / 2) * (mLevelNo) + (mTotalImages / 2)) && val >= mLevelNo * (mTotalImages / 2)) {
            val = r.nextInt(mImageName.size());
          }
          imageName = mImageName.get(val);
        } else {
          Logger.info(LOG, "NullPointer. . . . .. . . ." + i);
          imageName = mImageName.get(i);
        }

        // Adds two cards for the chosen name, either the level's own name or its random
        // substitute.
        setPlayableImage(imageName);
      }

      // Reached only if every name resolved without an exception.
      setCards();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Stars for leaving before the board is won; storeDataToDataBase(true) uses it. HARD/EXTREME: 2
   * once six or fewer cards remain, else 1. Other levels: 0 with no pair, 1 after one pair, and
   * from two pairs on 2, or 1 if there were two or more misses.
   */
  private int getStarOnExit() {
    if (mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME")) {
      // Counts cards left, not pairs. A 16-card board reaches 6 after five matches.
      if (mCardsList.size() > 6) {

        return 1;
      }
      return 2;
    } else {
      if (totalCardsCompleted > 0 && totalCardsCompleted < 2) {
        return 1;
      }
      if (totalCardsCompleted >= 2) {
        if (mFailureClicks >= 2) return 1;
        return 2;
      }
    }
    return 0;
  }

  /**
   * Called from onCreate. Resets the flow flags, reads the game object, rows, columns and
   * difficulty from the intent, and builds mImageName: demo names first, then the remaining item
   * names shuffled. It also sizes the slot arrays and loads the two flip animations. It returns
   * right after the flag reset when the intent has no extras.
   */
  private void initialize() {
    isSwapAnimPlaying = false;
    isRotateAnimPlaying = false;
    isPaused = false;
    mCountdownPauseTime = 0;
    mSoundPos = 0;
    Intent refreshIntent = requireActivity().getIntent();
    if (refreshIntent.getExtras() == null) return;

    int usedImageListSize = 0;

    gameObj = (LActGameObj)getActivity().getIntent().getSerializableExtra("learn_activity_obj");
    gameItems = gameObj.getMItemsDetails();

    LMemoryGameObj gameData = (LMemoryGameObj)gameObj.getGameType();

    mNoOfRows = gameData.getRow();
    mNoOfColumns = gameData.getColumn();
    // mSelectedLevel comes from the difficulty field. Asset folders are chosen by the game mode in
    // getImage.
    mSelectedLevel = gameData.getDifficulty();

    mLevelNo = 0;
    mDemoImages = new ArrayList<>();

    // Capitalises the mode for analytics. "EASY" gives "Memory Easy Game", and trackAnalytics
    // appends a status to it.
    mFbCategory = "Memory " + gameObj.getGameMode().substring(0,1).toUpperCase() + gameObj.getGameMode().substring(1).toLowerCase() + " Game";


    mDemoImages.addAll(requireActivity().getIntent().getStringArrayListExtra("ImageList"));
    mImageName.addAll(mDemoImages);

    // Item names minus the demo names and the names in "UsedList", shuffled and appended after the
    // demos. A name is then not repeated unless the item list itself repeats it.
    ArrayList<String> gameImages = new ArrayList<>(Objects.requireNonNull(gameItems.getMImageName()));

    ArrayList<String> mUsedImagesList = requireActivity().getIntent().getStringArrayListExtra("UsedList");
    if (mDemoImages != null && !mDemoImages.isEmpty()) {
      gameImages.removeAll(mDemoImages);
    }
    if (mUsedImagesList != null && !mUsedImagesList.isEmpty()) {
      gameImages.removeAll(mUsedImagesList);
    }
    Collections.shuffle(gameImages);
    mImageName.addAll(gameImages);


    mTotalImages = mNoOfColumns * mNoOfRows;

    // Each level uses half the grid's card count as distinct images
    mNoOfLevels = mImageName.size() / ((mNoOfRows * mNoOfColumns) / 2);
    usedImageListSize = mUsedImagesList != null ? mUsedImagesList.size() : 0;
    // Levels already done, as used names per board. 12 used names with 6 pairs give 2, and
    // getImage's first increment reports 3.
    mFbLevel = usedImageListSize / (mTotalImages / 2);


    mTopMargin = new int[mTotalImages];
    mLeftMargin = new int[mTotalImages];
    tempTopMargin = new int[mTotalImages];
    tempLeftMargin = new int[mTotalImages];
    // EXTREME clock of 120 s. startTimer splits it into eight 16 s bar segments.
    mCountDownTime = 120 * 1000;

    anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
    // The fragment listens to both animations. Only anim1 ends and starts trigger game logic.
    anim1.setAnimationListener(this);

    anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.from_middle);
    anim2.setAnimationListener(this);
  }

  /**
   * Repacks the board after a resume during the last-turn phase. mSwapOnLast stays set until the
   * 1500 ms post runs, so a pause that removes these posts makes onGameResume call this again.
   */
  private void mArrangeCardsAgain() {
    mSwapOnLast = true;
    handler.postDelayed(() -> {
      // Visible cards fill slots 0, 1, 2… in list order, and hidden cards fill slots from the end
      // backwards. With 12 cards and indexes 3 and 7 hidden, the visible ten take slots 0 to 9,
      // index 3 takes slot 11 and index 7 slot 10.
      int last = mCardsList.size() - 1;
      int s = 0;
      for (int i = 0; i < mCardsList.size(); i++) {
        if (mCardsList.get(i).getVisibility() == View.VISIBLE) {
          Logger.verbose("fdsfdsfds", ">>>mArrangeCardsAgain visibile");
          mCardsList.get(i).animate().x((tempLeftMargin[s])).y(tempTopMargin[s]).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
          mCardsList.get(i).setLeft(tempLeftMargin[s]);
          mCardsList.get(i).setTop(tempTopMargin[s]);
          LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCardsList.get(i), 0, 0, tempLeftMargin[s], tempTopMargin[s]);
          s++;
        } else {
          mCardsList.get(i).animate().x((tempLeftMargin[last])).y(tempTopMargin[last]).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
          LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCardsList.get(i), 0, 0, tempLeftMargin[last], tempTopMargin[last]);
          last--;
        }
      }
      SoundService.Companion.playSound(getActivity(), R.raw.shuffle);
      // Shuffles only among the first s slots, so hidden cards keep their slots at the end.
      for (int i = 0; i < s; i++) {
        shuffleAnimateCardsAfter(s, i, new DecelerateInterpolator());
      }
    }, 1000);

    // Runs 500 ms after the repack post. It restores clickability that onAnimationStart removed.
    handler.postDelayed(() -> {
      for (int i = 0; i < mCardsList.size(); i++) {
        mCardsList.get(i).setClickable(true);
      }
      mSwapOnLast = false;
    }, 1500);
  }

  /**
   * Clears any animation already running on the card first, so starting a shared animation again
   * restarts it from the beginning on this view.
   */
  private void mCardAnimation(RelativeLayout relVal, Animation anim) {
    relVal.clearAnimation();
    relVal.setAnimation(anim);
    relVal.startAnimation(anim);
  }

  /**
   * Plays the pair's name audio 10 ms later if the two open cards share a tag, falling back to the
   * bundled correct sound. Does nothing while either card lacks a face view.
   */
  private void mPlaySound() {
    if (mFirstCard.getChildAt(0) == null || mSecondCard.getChildAt(0) == null) return;

    if (mFirstCard.getChildAt(0).getTag() == mSecondCard.getChildAt(0).getTag()) {
      String uriStr = StorageUtils.INSTANCE.getStringAudioFile(mFirstCard.getChildAt(0).getTag().toString(), Objects.requireNonNull(gameItems.getMAudioPath()));

      handler.postDelayed(() -> {
                if (uriStr != null) {
                  GameSoundPlayer.playSound(Uri.parse(uriStr));
                } else {
                  GameSoundPlayer.playSound(R.raw.dingcorrect);
                }
              }, 10
      );
    }
  }

  /**
   * After the delay, makes every card tappable and hides its face image. The loop indexes
   * mCardsImageList in step with mCardsList, so the two must still be aligned.
   */
  private void mSetOnclickListenerAndStart(long delay, boolean isStart) {
    handler.postDelayed(() -> {
      for (int i = 0; i < mCardsList.size(); i++) {
        mCardsList.get(i).setOnClickListener(this);
        mCardsImageList.get(i).setVisibility(View.INVISIBLE);
      }
      // The parameter decides whether the EXTREME clock may start here. It starts at the full 120
      // s only if no countdown is running. The last line clears the field of the same name, which
      // ends the opening.
      if (isStart)
        if (mSelectedLevel.equals("EXTREME")) {
          if (!isCountdownRunning){
            setTimeBar();
            startTimer(mCountDownTime);
          }
        }
      isSwapAnimPlaying = false;
      isRotateAnimPlaying = false;
      this.isStart = false;
    }, delay);

  }

  /**
   * EXTREME stars from time left at the last tick, in thirds of the 120 s. 90 s left gives 3, 50 s
   * gives 2 and 20 s gives 1.
   */
  private int mStarLogic() {
    if (mCountdownPauseTime >= (mCountDownTime / 3L) && mCountdownPauseTime < (mCountDownTime * 2L / 3L)) {
      return 2;
    } else if (mCountdownPauseTime >= (mCountDownTime * 2L / 3L)) {
      return 3;
    }
    return 1;
  }

  /**
   * Used for every level's win despite its name. It stops the clock, waits the delay on a
   * background thread, then clears the board and shows completion on the UI thread.
   */
  private void mWinForEasyAndMedium(long delay) {
    try {
      mBackEnable = false;
      // MediaPlayer.isPlaying and stop throw IllegalStateException on a player in an invalid
      // state; the catch below only logs that case.
      if (mCountdownSound != null && mCountdownSound.isPlaying()) {
        mCountdownSound.stop();
        mCountdownSound.release();
        mCountdownSound = null;
      }
      isGameWon = true;
      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }

      ThreadHelper.invoke(() -> {
        try {
          Thread.sleep(delay, 0);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        ThreadHelper.invokeOnUiThread(() -> {
          // When paused, the win screen is skipped. isGameWon stays true, so onGameResume calls
          // this again with no delay.
          if (isPaused) return;
          screenLayout.removeAllViews();
          showLevelCompletedDialog();
        });
      });
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Hides both labels at once but keeps the card references for 300 ms. During that time onClick
   * treats both slots as full and ignores taps. Both cards must be non-null.
   */
  private void makeCardsNull() {
    mFirstCard.getChildAt(1).setVisibility(View.INVISIBLE);
    mSecondCard.getChildAt(1).setVisibility(View.INVISIBLE);
    handler.postDelayed(() -> {
      mFirstCard = null;
      mSecondCard = null;
    }, 300);
  }

  /**
   * Second half of turning a mismatched pair back: faces hidden, card back restored, anim2 played.
   * Board clickability and the turn state are reset only in the second-card block.
   */
  private void onWrongCard() {
    if (mFirstCard != null) {
      mFirstCard.getChildAt(0).setVisibility(View.INVISIBLE);
      mFirstCard.setBackground(mCardDrawable);
      mCardAnimation(mFirstCard, anim2);
    }
    if (mSecondCard != null) {
      mSecondCard.getChildAt(0).setVisibility(View.INVISIBLE);
      mSecondCard.setBackground(mCardDrawable);
      mCardAnimation(mSecondCard, anim2);
      for (int i = 0; i < mCardsList.size(); i++) {
        mCardsList.get(i).setClickable(true);
      }
      makeCardsNull();
      isTouchedSeparately = true;
      isWrongCards = false;
    }
  }

  /**
   * Starts a new board. It dismisses the resume dialog, re-enables touch, clears the screen and
   * resets every per-round counter and flag. It cancels the clock and every pending handler post
   * so nothing from the old round can run, then calls getImage.
   */
  private void refreshCard(boolean refresh) {
    mBackEnable = true;
    dismissAllDialogs();
    requireActivity().getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    screenLayout.removeAllViews();
    this.mFailureClicks = 0;
    this.totalCardsCompleted = 0;
    this.mFirstCard = null;
    this.mSecondCard = null;
    this.shuffleCount = 0;
    this.count = 0;
    // The first shuffle of a restarted board runs at 6000 ms, not the 6100 ms the field starts
    // with.
    this.shuffleTime = 6000;
    this.isGameWon = false;
    this.mLastTurn = false;
    this.isTimeOver = false;
    this.mSwapOnLast = false;
    this.isStart = true;
    this.isCountdownRunning = false;
    this.mCountdownPauseTime = 0;
    this.seekOldValue = 0;
    // Scale of the active timer segment; 1 is full.
    this.max = 1;
    this.mImagesToSet.clear();
    this.mCardsList.clear();
    this.mNoOfStars = 0;

    // The old timer segments are removed here. setTimeBar builds new ones when the clock next
    // starts.
    if (mSelectedLevel.equals("EXTREME")) {
      if (mSeekRelative != null && mSeekRelative.getChildCount() > 0) {
        mSeekRelative.removeAllViews();
      }
    }

    if (mCountDownTimer != null) mCountDownTimer.cancel();
    handler.removeCallbacksAndMessages(null);
    getImage(refresh, false);
  }

  /**
   * Maps a bar segment index (0 is the last 16 s) to its fill drawable. Indexes 0 to 7 map to
   * seekbar_8 down to seekbar_1, and any other value falls back to seekbar_1.
   */
  private int seekImage(int val) {
    switch (val) {
      case 0:
        return R.drawable.ic_memory_seekbar_8;
      case 1:
        return R.drawable.ic_memory_seekbar_7;
      case 2:
        return R.drawable.ic_memory_seekbar_6;
      case 3:
        return R.drawable.ic_memory_seekbar_5;
      case 4:
        return R.drawable.ic_memory_seekbar_4;
      case 5:
        return R.drawable.ic_memory_seekbar_3;
      case 6:
        return R.drawable.ic_memory_seekbar_2;
      case 7:
        return R.drawable.ic_memory_seekbar_1;
    }
    return R.drawable.ic_memory_seekbar_1;
  }


  /**
   * Combines both animations in one set. The true argument makes them share the set's
   * interpolator.
   */
  private AnimationSet setAnimRotateTrans(Animation rotate, Animation trans) {
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(rotate);
    animationSet.addAnimation(trans);
    return animationSet;

  }

  /**
   * Sizes the cards from the screen and the card-back aspect ratio, and builds one card view per
   * chosen image, stacked at the centre. It then posts the opening sequence.
   */
  private void setCards() {
    String path;
    // The card back comes from the mode folder if present, else CardBg.png in the game's base
    // Android asset folder.
    if (new File(mGameModePath + "CardBack.png").exists()){
      path =  mGameModePath + "CardBack.png";
    }else{
      path = LearningManager.Companion.getLearningDir(requireActivity()).toString() + File.separator + gameObj.getId() + "/" + "Assets/" + "/Android/" + "CardBg.png";
    }
    mCardDrawable = Drawable.createFromPath(path);

    mScreenWidth = DeviceScreen.Width;
    mScreenHeight = DeviceScreen.Height - (int)LayoutParamsHelper.INSTANCE.iconSize();

    // The grid gets 85% of the usable height, and the width is scaled by the same factor. With
    // 2000x1000 this gives 850 by 1700.
    int targetHeight = (int)((float)mScreenHeight * (.85f));
    int targetWidth = (int)(((float)targetHeight/(float)mScreenHeight) * (float)mScreenWidth);

    // A single row is sized by width. Otherwise height is split across rows: 850 / 3 rows = 283
    // high, and a 200x300 back gives 283 / 300 * 200 = 188 wide.
    if (mNoOfRows == 1) {
      mImageWidth = (targetWidth / mNoOfColumns);
      mImageHeight = (int) (((float) mImageWidth / ((float) AppUtils.setDrawableWidth(mCardDrawable))) * ((float) AppUtils.setDrawableHeight(mCardDrawable)));
    } else {
      mImageHeight = targetHeight / mNoOfRows;
      mImageWidth = (int) (((float) mImageHeight / ((float) AppUtils.setDrawableHeight(mCardDrawable))) * ((float) AppUtils.setDrawableWidth(mCardDrawable)));
    }
    // EXTREME assumes a grid 0.9 times its full height inside the 85% band, which leaves vertical
    // room for the timer bar. The other levels centre the full grid height.
    if (mSelectedLevel.equals("EXTREME"))
    {
      mTempTopMargin = (int)(((mScreenHeight - targetHeight) / 2f) + ((targetHeight - ((mImageHeight * mNoOfRows) * 0.9f)) / 2f));
    } else {
      mTempTopMargin = (mScreenHeight - (mImageHeight * mNoOfRows)) / 2;
    }
    // Adds back the icon height taken off mScreenHeight, making the margin an absolute screen
    // position.
    mTempTopMargin += LayoutParamsHelper.INSTANCE.iconSize();

    // Centres a grid width of columns * width * 1.1, then shifts by 0.15 width. Four 188 px
    // columns on 2000 px give (2000 - 827.2) / 2 + 28.2, which is 614.
    mTempLeftMargin = (int) ((((float)mScreenWidth - ((float)mNoOfColumns * (float)mImageWidth * 1.1f)) / 2.0f) + ((float)mImageWidth * 0.3f/2.0f));

    for (int s = 0; s < mTotalImages; s++) {

      RelativeLayout mRemoving = new RelativeLayout(getActivity());
      screenLayout.addView(mRemoving);
      mRemoving.setBackground(mCardDrawable);
      LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRemoving, mImageWidth, mImageHeight, (mScreenWidth / 2) - (mImageWidth/2), (mScreenHeight / 2) - (mImageHeight / 2));

      ImageView mAbsolute = new ImageView(getActivity());
      // Child order matters: index 0 is the face image and index 1 the label. checkImages,
      // onAnimationEnd and makeCardsNull read them by position.
      mRemoving.addView(mAbsolute);
      CustomTextView mTV = new CustomTextView(getActivity());
      mRemoving.addView(mTV);

      int tmp_imgWidth = mImageWidth;
      int tmp_imgHeight = mImageHeight;
      // Scales the face to fit within roughly 1 / 2.2 of the card, keeping aspect. A landscape
      // image is limited by width, a portrait or square one by height.
      if (mImagesToSet.get(s).getIntrinsicWidth() > mImagesToSet.get(s).getIntrinsicHeight()) {

        Logger.info("Imagecard", ":::greater");

        tmp_imgWidth = (int) ((float) (mImageWidth) / 2.2f);
        tmp_imgHeight = (int) (((float) tmp_imgWidth / ((float) mImagesToSet.get(s).getIntrinsicWidth())) * ((float) mImagesToSet.get(s).getIntrinsicHeight()));
      } else {
        Logger.info("Imagecard", ":::lesser");

        tmp_imgHeight = (int) ((float) (mImageHeight) / 2.2f);
        tmp_imgWidth = (int) (((float) tmp_imgHeight / ((float) mImagesToSet.get(s).getIntrinsicHeight())) * ((float) mImagesToSet.get(s).getIntrinsicWidth()));

      }


      mAbsolute.setImageDrawable(mImagesToSet.get(s));

      // Single-character names get a blank label, which later selects the plain face background.
      // Longer names show the name with underscores turned into spaces.
      if (StringUtils.Companion.isSingleCharacter(mImageNameToUse.get(s))) {
        mTV.setText(" ");
        mTV.setVisibility(View.GONE);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mAbsolute, tmp_imgWidth, tmp_imgHeight, (int) (tmp_imgWidth * 0.1), (int) (((float)mImageHeight /1.12f)/2.0f - tmp_imgHeight / 2), (int) (tmp_imgWidth * 0.1), 0, RelativeLayout.CENTER_HORIZONTAL);
      } else {
        mTV.setText(mImageNameToUse.get(s).replace("_", " "));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mAbsolute, tmp_imgWidth, (int)((double)tmp_imgHeight * 1.4), 0, (int) (((double)mImageHeight - ((double)tmp_imgHeight * 1.8)) / 2.0), 0, 0, RelativeLayout.CENTER_HORIZONTAL);
      }

      int h = mImageHeight;
      int wrd_len = mImageNameToUse.get(s).length();

      mTV.setTextColor(Color.BLACK);

      // Label size in pixels from card height, level, name length (5 or fewer characters) and
      // tablet. An EASY phone card 283 px high with a short name gets 283 * 0.3 * 0.35, about 29.7
      // px.
      if (mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME")) {
        if (wrd_len <= 5) {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.INSTANCE.isTablet() ? (h * 0.3F) * 0.3f : (h * 0.3F) * 0.35f);
        } else if (!DisplayHelper.INSTANCE.isTablet()) {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (h * 0.3F) * 0.25f);
        } else {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (h * 0.27F) * 0.23f);
        }
      } else if (mSelectedLevel.equals("MEDIUM")) {
        if (wrd_len <= 5)
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.INSTANCE.isTablet() ? (h * 0.3F) * 0.25f : (h * 0.3F) * 0.35f);
        else if (!DisplayHelper.INSTANCE.isTablet()) {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (h * 0.25F) * 0.23f);
        } else {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (h * 0.3F) * 0.2f);
        }
      } else {
        if (wrd_len <= 5) {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.INSTANCE.isTablet() ? (h * 0.3F) * 0.25f : (h * 0.3F) * 0.35f);
        } else {
          mTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.INSTANCE.isTablet() ? (h * 0.3F) * 0.18f : (h * 0.25F) * 0.235f);
        }
      }

      LayoutParamsHelper.INSTANCE.addRule(mTV, RelativeLayout.ALIGN_PARENT_BOTTOM);
      LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTV, (int)((double)mImageWidth * 0.95), (int)((double)mImageHeight * 0.2), 0, 0, 0, (int)((double)((double)mImageHeight * 0.2) * 0.2), RelativeLayout.CENTER_IN_PARENT);

      // Labels over nine characters may wrap to two lines.
      if (mTV.getText().length() > 9) {
        mTV.setMaxLines(2);
      } else {
        mTV.setMaxLines(1);
      }

      mTV.setGravity(Gravity.CENTER_HORIZONTAL);
      mTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      mTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      mTV.setTextColor(Color.parseColor("#ffffff"));
      mAbsolute.setVisibility(View.INVISIBLE);

      mTV.setVisibility(View.INVISIBLE);

      // Both children carry the name as their tag. checkImages compares the face tags, and the
      // audio lookups read the name from them.
      mAbsolute.setTag(mImageNameToUse.get(s));
      mTV.setTag(mImageNameToUse.get(s));
      mCardsImageList.add(mAbsolute);
      mCardsTextList.add(mTV);
      mCardsList.add(mRemoving);

    }

    // Opening timeline from now: grid spread at 1000 ms, snap at 3000, faces shown at 3100, faces
    // hidden at 4600. Shuffles run at shuffleTime and then every 600 ms (6100, 6700 and 7300 on a
    // first board), and taps are enabled at 9200.
    arrangeCardsAnimation();
    correctlyArrangedCards();
    showAllCardsAnimation(3100);

    closeAllCardsAnimation();
    shuffleTheCardsAnimation();
    mSetOnclickListenerAndStart(9200, true);
  }

  /**
   * Resume path for an interrupted opening. It does a forward random swap through the lists, each
   * card with a random one at or after it, moving cards by layout params only with no animation.
   * Then it shows every card face-down.
   */
  private void setCardsAfterResume() {

    Random r;
    int val;
    for (int s = 0; s < this.mCardsList.size(); s++) {
      r = new Random();
      val = r.nextInt(this.mCardsList.size() - s) + s;
      ArrangeAfterShuffle(s, val);
      mCardsList.get(s).clearAnimation();
      mCardsList.get(s).setBackground(mCardDrawable);
      mCardsImageList.get(s).setVisibility(View.INVISIBLE);
      mCardsTextList.get(s).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Adds one image as two cards, calling the loader once per card. The name goes in twice as the
   * same String instance, which checkImages' reference comparison relies on.
   */
  private void setPlayableImage(String imgName) {
    mImagesToSet.add(StorageUtils.INSTANCE.getDrawableFromFolder(imgName, Objects.requireNonNull(gameItems.getMImagePath())));
    mImagesToSet.add(StorageUtils.INSTANCE.getDrawableFromFolder(imgName, Objects.requireNonNull(gameItems.getMImagePath())));
    mImageNameToUse.add(imgName);
    mImageNameToUse.add(imgName);
  }

  /**
   * Builds the EXTREME timer bar at the top centre. A background row of frames sits under a row of
   * eight fill images, and onTick scales and recolours the fills by child index.
   */
  private void setTimeBar() {
    Drawable ob = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_seekbar_whitebg, null);
    Drawable ob_bg = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_memory_seekbar_bg, null);
    // Half the screen width split into eight segments with a gap of one eighth of a segment. On a
    // 2000 px screen that is w = 1000, barWidth = 125, ff = 15, and the total width becomes 1140.
    int w = (int)(mScreenWidth / 2.0f);
    int barWidth = w / 8;
    int ff = barWidth / 8;
    w += barWidth + ff;
    int h = (int) (((float) w / (ob != null ? ob.getIntrinsicWidth() : 0)) * (ob != null ? ob.getIntrinsicHeight() : 0));
    int h_levels = (int) (((float) barWidth / (ob_bg != null ? ob_bg.getIntrinsicWidth() : 0)) * (ob_bg != null ? ob_bg.getIntrinsicHeight() : 0));
    mSeekRelative = new RelativeLayout(getActivity());
    RelativeLayout mSeekRelativebg = new RelativeLayout(getActivity());
    screenLayout.addView(mSeekRelativebg);

    mSeekRelativebg.setBackgroundResource(R.drawable.ic_seekbar_whitebg);
    LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mSeekRelativebg, w, h, 0, (int)LayoutParamsHelper.INSTANCE.iconSize(), 0,0, RelativeLayout.CENTER_HORIZONTAL);

    screenLayout.addView(mSeekRelative);

    LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mSeekRelative, w, h, 0,(int)LayoutParamsHelper.INSTANCE.iconSize(), 0, 0, RelativeLayout.CENTER_HORIZONTAL);
    int pos = 0;
    for (int s = 0; s < 8; s++) {
      // The gap accumulates, so segment s sits at ff * (s + 1) + barWidth * s: 15, 155 and so on
      // up to 995 for segment 7.
      pos += ff;
      ImageView mBar = new ImageView(getActivity());
      mBar.setImageResource(R.drawable.ic_memory_seekbar_bg);
      mBar.setX(pos + (barWidth * s));

      ImageView mLevel = new ImageView(getActivity());
      mLevel.setImageResource(R.drawable.ic_memory_seekbar_1);
      mLevel.setX(pos + (barWidth * s));

      mSeekRelativebg.addView(mBar);
      mSeekRelative.addView(mLevel);

      LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mBar, barWidth, h_levels, 0, ff / 2);
      LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLevel, barWidth, h_levels, 0, ff / 2);
    }

  }

  /**
   * After the delay, flips every card face-up through anim1. isAllCardsFlipped routes the end to
   * the reveal branch. Used at 3100 ms in the opening and for the last-turn reveal.
   */
  private void showAllCardsAnimation(long delay) {
    handler.postDelayed(() -> {
      isRotateAnimPlaying = false;
      isStart = false;
      isSwapAnimPlaying = true;
      GameSoundPlayer.playSound(R.raw.cardflip);
      for (int i = 0; i < mCardsList.size(); i++) {
        mCardAnimation(mCardsList.get(i), anim1);
      }
      isAllCardsFlipped = true;
    }, delay);
  }

  /**
   * Scores the board (misses for the first three levels, time left for EXTREME), saves the
   * activity record and opens the congratulation screen.
   */
  private void showLevelCompletedDialog() {
    trackAnalytics(" Completed");
    if (!mSelectedLevel.equals("EXTREME"))
      mNoOfStars = getFailureClicksStar();
    else
      mNoOfStars = mStarLogic();
    storeDataToDataBase(false);
    // Removes the duplicate names by passing them through a HashSet, which also drops their order.
    Set<String> set = new HashSet<>(mImageNameToUse);
    mImageNameToUse.clear();
    mImageNameToUse.addAll(set);

    mBackEnable = true;
    requireActivity().setResult(Activity.RESULT_OK);
    NavigationManager.getInstance().setCongratulation(getActivity(), mNoOfStars, true);
  }

  /**
   * The fragment is registered as listener after show, and its GameUp callbacks handle retry and
   * exit.
   */
  private void showTimeOverDialog() {
    GameUpDialogFragment timeUpDialog = new GameUpDialogFragment();
    timeUpDialog.show(requireActivity().getSupportFragmentManager(), "GameUpDialogFragment");
    timeUpDialog.setGameUpListener(this);
  }


  /**
   * One step of a forward random swap over all cards. It picks a slot at or after index, animates
   * the two cards into each other's slot, then swaps their list entries. If the slot picked equals
   * index, the card animates to its own slot.
   */
  private void shuffleAnimateCards(int index, int duration, TimeInterpolator interPolator) {
    Logger.info("Shuffle", "shuffleAnimateCards");
    Random r;
    int val;
    r = new Random();
    val = r.nextInt(mImagesToSet.size() - index) + index;
    mCardsList.get(index).animate().x(tempLeftMargin[val]).y(tempTopMargin[val]).setDuration(duration).setInterpolator(interPolator).start();
    mCardsList.get(val).animate().x(tempLeftMargin[index]).y(tempTopMargin[index]).setDuration(duration).setInterpolator(interPolator).start();
    ArrangeAfterShuffle(index, val);
  }

  /**
   * Same swap as shuffleAnimateCards, limited to the first c slots and with a fixed 1000 ms
   * duration. Used after mArrangeCardsAgain has moved hidden cards to the end.
   */
  private void shuffleAnimateCardsAfter(int c, int index, TimeInterpolator interPolator) {
    Logger.info("Shuffle", "shuffleAnimateCardsAfter");
    Random r;
    int val;
    r = new Random();
    val = r.nextInt(c - index) + index;
    mCardsList.get(index).animate().x(tempLeftMargin[val]).y(tempTopMargin[val]).setDuration(1000).setInterpolator(interPolator).start();
    mCardsList.get(val).animate().x(tempLeftMargin[index]).y(tempTopMargin[index]).setDuration(1000).setInterpolator(interPolator).start();
    ArrangeAfterShuffle(index, val);
  }

  /**
   * Posts three shuffle rounds in a chain. Each round reschedules the next until shuffleCount
   * reaches 3, which is why refreshCard must reset it to 0.
   */
  private void shuffleTheCardsAnimation() {
    Logger.info("Shuffle", "shuffleTheCardsAnimation");
    if (shuffleCount >= 3)
      return;
    handler.postDelayed(() -> {
      // The shuffle sound plays once, in the first round. The third round uses a slower 1200 ms
      // overshoot so the cards settle visibly.
      if (shuffleCount == 0) SoundService.Companion.playSound(getActivity(), R.raw.shuffle);
      for (int i = 0; i < mImagesToSet.size(); i++) {
        int duration = 600;
        TimeInterpolator interPolator;
        if (shuffleCount == 2) {
          interPolator = new OvershootInterpolator();
          duration = 1200;
        } else {
          interPolator = new DecelerateInterpolator();
          duration = 600;
        }
        shuffleAnimateCards(i, duration, interPolator);
      }
      shuffleCount++;
      // Only the first round waits the long opening delay; later rounds follow 600 ms apart.
      shuffleTime = 600;
      shuffleTheCardsAnimation();
    }, shuffleTime);

  }

  /**
   * Starts the EXTREME countdown with one tick per second. Each tick drains the current bar
   * segment and records the time left for scoring and for resuming.
   */
  private void startTimer(long timerTime) {
    mCountDownTimer = new GameCountDownTimer(timerTime, 1000) {
      @Override
      public void onFinish() {
        isCountdownRunning = false;
        if (!isGameWon) {
          // Time ran out before a win. isTimeOver blocks the last-turn path in checkImages and the
          // resume dialog in onGameResume.
          isTimeOver = true;
          if (max > 0) {
            ImageView obView = (ImageView) mSeekRelative.getChildAt(0);
            obView.setPivotX(0);
            obView.animate().scaleX(max).setDuration(1000).start();
          }
          showTimeOverDialog();
        }
      }

      @Override
      public void onTick(long millisUntilFinished) {
        try {
          // Segment index is whole seconds / 16: 119 s gives 7, 111 s gives 6 and 15 s gives 0.
          // Segment 7 spans only 119 to 112 s because the clock starts at 120.
          int l = (int) (millisUntilFinished / 1000L / 16L);
          ImageView obView = (ImageView) mSeekRelative.getChildAt(l);
          // On entering a new segment, any segment below 7 recolours that segment and every lower
          // one with the stage drawable. The segment just left is zeroed if it was left partly
          // drained, and the scale restarts at 1.
          if (seekOldValue != l) {
            seekOldValue = l;
            if (seekOldValue < 7) {
              int k = seekImage(seekOldValue);
              for (int i = 0; i <= seekOldValue; i++) {
                ImageView ob = (ImageView) mSeekRelative.getChildAt(i);
                ob.setImageResource(k);
              }
            }
            if (max > 0 && max < .9) {
              max = 0;
              mSeekRelative.getChildAt(seekOldValue + 1).animate().scaleX(max).setDuration(1000).start();
            }
            max = 1;
          }

          // Segment 7 drains 0.125 per tick over its 8 ticks. The others drain 0.0625 over 16, so
          // the first tick leaves segment 7 at 0.875. Segment 0 jumps to 0 one step early.
          if (max > 0) {
            if (seekOldValue == 7) {
              max -= 0.125f;
            } else {
              max -= 0.0625f;
              if (seekOldValue == 0 && max == 0.0625f) {
                max = 0;
              }
            }
          }


          obView.setPivotX(0);
          obView.animate().scaleX(max).setDuration(1000).start();
        } catch (Exception e) {
          Logger.info("error timer ", "" + e.getLocalizedMessage());
        }
        isCountdownRunning = true;
        mCountdownPauseTime = millisUntilFinished;
        // The countdown sound starts with 14 s left, only when the "Game_sound_key" preference is
        // true.
        if ((millisUntilFinished / 1000) == 14 && PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
          mCountdownSound.start();
        }
      }
    }.start();

  }

  private void trackAnalytics(String status) {
    // The category is the mode label plus the status. " Completed" gives "Memory Easy Game
    // Completed".
    AnalyticsManager.Companion.getInstance().setEventName("Learning_Activities").setId(gameObj.getLevelId()).setCategory(mFbCategory + status).setVariant(gameObj.getParentId()).setItemName("Find The Pair Game").setLevel(mFbLevel).startTracking();
  }

  @Override
  public void OnExitClicked() {
    finishActivity();
  }

  /**
   * Next board. After the last level it restarts at level 0 with the full item name list in its
   * stored order, and recounts the levels. With 5 levels, leaving level 4 returns to 0.
   */
  @Override
  public void OnNextButtonClick() {
    isPaused = false;
    firstTime = false;
    mLevelNo += 1;
    if (mLevelNo >= mNoOfLevels) {
      mLevelNo = 0;
      mImageName.clear();
      mImageName.addAll(Objects.requireNonNull(gameItems.getMImageName()));
      mNoOfLevels = mImageName.size() / ((mNoOfRows * mNoOfColumns) / 2);
    }
    refreshCard(false);
  }

  /**
   * Same level again. refresh set to true reports "Replay" and allows demo images on a first-time
   * board.
   */
  @Override
  public void OnRetryButtonClick() {
    isPaused = false;
    refreshCard(true);
  }

  /**
   * Runs when anim1 finishes on a card, and branches by flag in priority order: full reveal,
   * selected card opened, full close, mismatch. The full reveal and full close update every card
   * in one pass and clear their flag. Any further anim1 ends from the same batch then fall through
   * to the later branches.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    if (animation == anim1) {
      if (isAllCardsFlipped) {
        for (int s = 0; s < mCardsList.size(); s++) {
          mCardsList.get(s).setBackground(((TextView) mCardsList.get(s).getChildAt(1)).getText().toString().length() > 1 ? mWhiteToSetTxt : mWhiteToSet);
          mCardsImageList.get(s).setVisibility(View.VISIBLE);
          mCardsTextList.get(s).setVisibility(View.VISIBLE);
          mCardAnimation(mCardsList.get(s), anim2);
        }
        isAllCardsFlipped = false;
        // Last turn for HARD and EXTREME: exactly two cards remain at indexes 0 and 1. Their name
        // audio plays, and 500 ms later they spin off and are hidden before the win runs.
        if (mLastTurn) {
          Uri uri = StorageUtils.INSTANCE.getAudioFile(mCardsList.get(0).getChildAt(0).getTag().toString(), Objects.requireNonNull(gameItems.getMAudioPath()));
          GameSoundPlayer.playSound(uri);
          handler.postDelayed(() -> {
            mLastTurn = false;
            Animation jumpAnim2 = AnimationUtils.loadAnimation(requireActivity().getApplicationContext(), R.anim.translate_anim_right);
            Animation jumpAnim1 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.translate_anim_left);
            Animation rotateanim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.match_rotate_anim);

            AnimationSet animationSet2;
            AnimationSet animationSet1;

            for (int s = 0; s < mCardsList.size(); s++) {

              if (s == 0) {
                animationSet1 = setAnimRotateTrans(rotateanim, jumpAnim1);
                mCardsList.get(s).startAnimation(animationSet1);
                mCardsList.get(s).setVisibility(View.INVISIBLE);
              } else if (s == 1) {
                animationSet2 = setAnimRotateTrans(rotateanim, jumpAnim2);
                mCardsList.get(s).startAnimation(animationSet2);
                mCardsList.get(s).setVisibility(View.INVISIBLE);
              }
            }
            mWinForEasyAndMedium(1000);
          }, 500);
        }
      } else if (isSelectedCardOpened) {
        // isTouchedSeparately keeps the first card from being revealed a second time when the
        // second card's flip ends. The second card's reveal also starts the comparison.
        if (mFirstCard != null && isTouchedSeparately) {
          mFirstCard.setBackground(((TextView) mFirstCard.getChildAt(1)).getText().toString().length() > 1 ? mWhiteToSetTxt : mWhiteToSet);
          mFirstCard.getChildAt(0).setVisibility(View.VISIBLE);
          mFirstCard.getChildAt(1).setVisibility(View.VISIBLE);
          mCardAnimation(mFirstCard, anim2);
          isTouchedSeparately = false;
        }
        if (mSecondCard != null) {
          mSecondCard.setBackground(((TextView) mSecondCard.getChildAt(1)).getText().toString().length() > 1 ? mWhiteToSetTxt : mWhiteToSet);
          mSecondCard.getChildAt(0).setVisibility(View.VISIBLE);
          mSecondCard.getChildAt(1).setVisibility(View.VISIBLE);
          mCardAnimation(mSecondCard, anim2);
          toCheck = true;
          checkImages();
        }

        GameSoundPlayer.playSound(R.raw.cardflip);
        isSelectedCardOpened = false;
      } else if (isAllCardsClosed) {
        // isAllCardsClosed is cleared inside the loop, but the loop still runs over every card.
        for (int s = 0; s < mCardsList.size(); s++) {
          mCardsImageList.get(s).setVisibility(View.INVISIBLE);
          mCardsTextList.get(s).setVisibility(View.INVISIBLE);
          mCardAnimation(mCardsList.get(s), anim2);
          mCardsList.get(s).setBackground(mCardDrawable);
          isAllCardsClosed = false;
        }
      } else if (isWrongCards) {
        onWrongCard();
      }
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onAnimationStart(Animation animation) {
    // Locks the tapped cards as soon as their flip starts so they cannot be tapped again mid-turn.
    // Skipped during the last-turn reveal.
    if (animation == anim1 && !(mLastTurn)) {
      if (mFirstCard != null) {
        mFirstCard.setClickable(false);
        mFirstCard.setOnTouchListener(null);
      }
      if (mSecondCard != null) {
        mSecondCard.setClickable(false);
        mSecondCard.setOnTouchListener(null);
      }
    }
  }

  /**
   * Leaving via back. For HARD and EXTREME it freezes the clock and remembers the countdown sound
   * position. onQuitDialogCancelClicked restarts them if the player stays.
   */
  public void onBackButtonClicked() {
    trackAnalytics("Partially Completed");
    if (mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME")) {
      isBackClicked = true;
      isCountdownRunning = true;
      if (!isGameWon) {
        if (mCountdownSound.isPlaying()) {
          mSoundPos = mCountdownSound.getCurrentPosition();
          mCountdownSound.pause();
        }
      }

      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }
    }
  }


  @Override
  public void onCancelBtnClickListener(int eventID) {
    requireActivity().finish();
  }

  @Override
  public void onClick(View v) {
    // Taps are ignored while a mismatch is being turned back or after the board is won.
    if (isWrongCards || isGameWon) return;
    // The lock is static, so all instances of this fragment share it.
    synchronized (lock) {
      if (mFirstCard == null) {
        mFirstCard = (RelativeLayout) v;
      } else {
        if (mSecondCard == null) {
          mSecondCard = (RelativeLayout) v;
        } else {
          return;
        }
      }

      mCardAnimation((RelativeLayout) v, anim1);
      isSelectedCardOpened = true;
    }
  }


  @Override
  public void onCompletion(MediaPlayer mp) {
    // Completion handler for a player created with this fragment as listener; it is released after
    // one play.
    mp.reset();
    mp.release();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the view exists, so getImage can rely on the game data, the name list and the
    // arrays.
    initialize();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    myView = inflater.inflate(R.layout.fragment_memorygame, container, false);
    return myView;
  }

  @Override
  public void onDestroy() {
    // Cancels every queued opening, match or turn step so none runs on a destroyed fragment.
    handler.removeCallbacksAndMessages(null);
    if (mCountdownSound != null) mCountdownSound.release();
    super.onDestroy();
  }


  /**
   * Resume handler, used with event id 10007 by the resume dialog and at the end of an EXTREME
   * match. The clock continues from the last tick only if it was running and no opening animation
   * is playing. Otherwise the tap-enable step runs at once and starts a fresh clock if none is
   * running.
   */
  @Override
  public void onDialogDownloadBtnClickListener(int eventID) {
    isResumed = false;
    if (mCountdownPauseTime > 0 && isCountdownRunning && !isSwapAnimPlaying &&  !isRotateAnimPlaying) {
      mCountDownTimer = null;
      startTimer(mCountdownPauseTime);

      if ((mSoundPos > 0) && PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
        mCountdownSound.seekTo(mSoundPos);
        mCountdownSound.start();
        mSoundPos = 0;
      }
    } else {
      mSetOnclickListenerAndStart(0, true);
    }
  }

  @Override
  public void onGameBackToLevelsButtonClick() {
    finishActivity();
  }
  /**
   * Rebuilds the interrupted step after a pause, because the pause removed every pending post.
   * isStart means the opening had not yet enabled taps. Returns at once unless paused.
   */
  public void onGameResume() {
    if (!isPaused)
      return;
    isPaused = false;
    if (isStart) {

      Logger.info(LOG, "onResume mNoOfRows = " + mNoOfRows + ", count = " + count + ", mTotalImages = " + mTotalImages + ", mCardsList = " + mCardsList.size());

      // Finishes the slot layout from where count stopped, then shuffles the board instantly and
      // enables taps with no delay.
      for (int i = 0; i < mNoOfRows; i++)
        if (count < mTotalImages)
          for (int j = 0; j < this.mNoOfColumns; j++) {
            mLeftMargin[count] = (int) (mImageWidth * j * CardLeftMarginRatio);
            mTopMargin[count] = mImageHeight * i;
            tempLeftMargin[count] = mTempLeftMargin + mLeftMargin[count];
            tempTopMargin[count] = mTempTopMargin + mTopMargin[count];
            if (mCardsList.size() > count) {
              mCardsList.get(count).setId(Integer.parseInt(i + "" + j));
            }
            count++;
          }

      if (isRotateAnimPlaying) {
        correctlyArrangedCardsFunc();
      }
      setCardsAfterResume();

      // HARD and EXTREME pass false, so the clock does not start here. For EXTREME the resume
      // dialog below restarts it.
      if (mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME")) {
        mSetOnclickListenerAndStart(0, false);
      } else {
        mSetOnclickListenerAndStart(0, true);
      }
    } else {
      // Mid-game: a pending comparison is re-run, a held mismatch is turned back, and a held pair
      // is released.
      if (toCheck) {
        checkImages();
      } else if (mFirstCard != null && mSecondCard != null) {
        if (isWrongCards) {
          onWrongCard();
        }
        makeCardsNull();

      }

      // The faces were still shown when the pause came, so the board is reshuffled face-down and
      // made playable.
      if (isSwapAnimPlaying) {
        setCardsAfterResume();

        if (mSelectedLevel.equals("HARD") || mSelectedLevel.equals("EXTREME")) {
          mSetOnclickListenerAndStart(0, false);
        } else {
          mSetOnclickListenerAndStart(0, true);
        }
      }


      if (mSwapOnLast) {
        mArrangeCardsAgain();
      } else if (isGameWon) {
        mWinForEasyAndMedium(0);
      }

    }

    // EXTREME asks before resuming the clock, at most once per pause through isResumed. The
    // question is skipped after back, with one pair left, after time-out or after a win.
    if (mSelectedLevel.equals("EXTREME")) {
      if (!isBackClicked && mGameCleared.size() < (mTotalImages / 2) - 1 && !isTimeOver && !isGameWon
          && !isResumed) {
        isResumed = true;
        InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_resume_game_title), "", getString(R.string.al_resume_game_content), getString(R.string.al_no_btn), getString(R.string.al_yes_btn), this, 10007);
      }
    }
  }

  @Override
  public void onGameUpPlayAgainClick() {
    refreshCard(true);
  }

  /**
   * Pause: removes every pending handler post, marks the game paused, remembers the countdown
   * sound position and cancels the clock. mCountdownPauseTime keeps the last tick for resuming.
   */
  public void onNotificationDialogShown() {
    try {
      handler.removeCallbacksAndMessages(null);
      isPaused = true;
      if (!isGameWon) {
        if (mCountdownSound.isPlaying()) {
          mSoundPos = mCountdownSound.getCurrentPosition();
          mCountdownSound.pause();
        }
      }
      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    onNotificationDialogShown();
  }

  /**
   * Player stayed after back, EXTREME only. With no opening animation playing, the clock restarts
   * from the last tick. If it never started, the bar is built and a full 120 s runs. Otherwise
   * only the flags reset, and the tap-enable step starts the clock later.
   */
  public void onQuitDialogCancelClicked() {
    if (mSelectedLevel.equals("EXTREME")) {
      if (!isSwapAnimPlaying && !isRotateAnimPlaying) {
        isCountdownRunning = false;
        mCountDownTimer = null;
        isBackClicked = false;
        if ((mSoundPos > 0) && PreferenceData.getInstance().getBooleanData("Game_sound_key")) {
          mCountdownSound.seekTo(mSoundPos);
          mCountdownSound.start();
          mSoundPos = 0;
        }
        long pauseTime = mCountdownPauseTime;
        if (pauseTime <= 0) {
          setTimeBar();
          pauseTime = mCountDownTime;
        }
        startTimer(pauseTime);
      } else {
        isCountdownRunning = false;
        mCountDownTimer = null;
        isBackClicked = false;
      }
    }

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first board: refresh and fromStart both true, so analytics reports "Initiated".
    getImage(true, true);
  }

  /**
   * Only acts while a screenshot id is held: stores the round's My Activities record with its
   * stars. The id is reset so the record for that screenshot is only stored once.
   */
  public void storeDataToDataBase(boolean isApi) {
    if (mId != 0) {
      if (isApi) {
        // Leaving mid-game scores by progress. A finished board keeps the stars already in
        // mNoOfStars.
        mNoOfStars = getStarOnExit();
      }
      MyActivityRecords.save(requireContext(), mId, gameObj.getLevelId(), gameObj.getParentId(), gameObj.getTitle(), mNoOfStars);

      mId = 0L;
    }
  }

  /**
   * Cleared while a board is being won and set again when completion shows or a board restarts.
   */
  public boolean mBackEnable = true;
  public boolean isBackClicked = false;
  private boolean isTimeOver = false;
  private boolean isStart = true;
  private int seekOldValue = 0;
  /**
   * Current horizontal scale of the active timer segment; 1 is full and 0 empty.
   */
  private float max = 1;
  private Drawable mCardDrawable = null;
  private boolean isWrongCards = false;
  /**
   * Created on the thread that constructs the fragment and bound to its Looper. Every delayed step
   * goes through it, so removeCallbacksAndMessages(null) cancels them all at once.
   */
  private Handler handler = new Handler();
  private int shuffleCount = 0;
  /**
   * Delay before the first shuffle round. It becomes 600 after that round so the next two follow
   * quickly.
   */
  private long shuffleTime = 6100;
  private RelativeLayout screenLayout;

  private int mFailureClicks;
  private int totalCardsCompleted;

  private boolean isCountdownRunning;
  private long mCountDownTime;
  private RelativeLayout mSeekRelative;
  public GameCountDownTimer mCountDownTimer;
  private boolean isSelectedCardOpened = false;
  private boolean isPaused;
  /**
   * Milliseconds left at the last tick. 0 means the clock has not ticked this board.
   */
  private long mCountdownPauseTime;
  private String mSelectedLevel = "";
  private boolean mLastTurn = false;
  private boolean mSwapOnLast = false;
  private boolean isAllCardsFlipped = false;
  private boolean isAllCardsClosed = false;
  /**
   * True until the first card of a turn has been revealed.
   */
  private boolean isTouchedSeparately = true;
  private int mSoundPos;
  private MediaPlayer mCountdownSound;
  private boolean isRotateAnimPlaying, isSwapAnimPlaying;
  /**
   * True from the reveal of the second card until checkImages' delayed comparison runs.
   */
  private boolean toCheck = false;
  private ArrayList<String> mImageName = new ArrayList<>();
  private static final Object lock = new Object();
  /**
   * Set once the EXTREME resume dialog has been requested, so onGameResume does not show it again
   * before it is answered.
   */
  private boolean isResumed;
  /**
   * Id of the screenshot stored for the activity record. 0 means there is nothing to save.
   */
  private Long mId = 0L;
  private int mNoOfStars;
  private int mFbLevel;
  private String mFbCategory;
}
