package com.syvinor.kidsongslcv.games.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects;
import com.syvinor.kidsongslcv.games.Utility.TypewriterTextView;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LGameItems;
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.AnalyticsManager;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.core.StorageUtils;
import listener.GameUpListener;

/**
 * What the easy and medium matching levels share: the picture pool and its levels, a round of
 * items over their silhouettes, the match overlay, the typed name, the result and the record.
 * V is the view of an item or silhouette.
 */
abstract class MatchingLevelFragment<V extends View> extends BaseFragment implements View.OnTouchListener, GameUpListener {

    public boolean mBackEnable = true;
    public ImageView topImage;
    public ImageView bottomImage;
    public ImageView centerAnimImg;
    public CustomTextView centerAnimTxt;
    public LGameItems gameItems;
    public Handler handler;
    public int width;
    public int height;
    /** Size of an item's picture; centerAnimImg lands at this size. */
    public int mImageWidth;
    public int mImageHeight;
    public RelativeLayout mAnimRLayout;
    public RelativeLayout mFullRLayout;
    public RelativeLayout mViewsRLayout;
    public int mTotalItems;
    public int mCorrectCount;
    public int mMatchFailedCount;
    public int mNoOfStars;

    final ArrayList<V> mVisibleObjectList = new ArrayList<>();
    final ArrayList<V> mShadowObjectList = new ArrayList<>();
    LActGameObj gameObj;
    /** Size of an item's view, and the picture's margin inside it. */
    int mCellSize;
    int mImageMargin;
    boolean isTouchable;
    private final int layout;
    private final int freeMisses;
    private final double imageScale;
    private final ArrayList<String> mDemoImages = new ArrayList<>();
    private final ArrayList<String> mMatchImageName = new ArrayList<>();
    private final ArrayList<String> mImage = new ArrayList<>();
    private final List<Integer> mTouchSoundList = List.of(R.raw.matching_touchobject0, R.raw.matching_touchobject1,
            R.raw.matching_touchobject2, R.raw.matching_touchobject3, R.raw.matching_touchobject4,
            R.raw.matching_touchobject5, R.raw.matching_touchobject6);
    private int mLevelNo;
    private int mNoOfLevels;
    private int mFbLevel;
    private String mFbCategory;
    private int mAnimatedCount;
    private boolean firstTime = true;
    private boolean isGameWon;
    private boolean isPaused;
    private boolean isLevelCompletePending;
    private Long mId = 0L;

    /** freeMisses: wrong moves that still give 3 stars; imageScale: picture size in its view. */
    MatchingLevelFragment(int layout, int freeMisses, double imageScale) {
        this.layout = layout;
        this.freeMisses = freeMisses;
        this.imageScale = imageScale;
    }

    /** An item (or, isShadow, its silhouette) at its place on the board, not yet scaled in. */
    abstract V createView(String imageName, boolean isShadow, int left, int top);

    /** Stars for a round left unfinished. */
    abstract int missedStars();

    /** On coming back: a move under way when the game was left is dropped. */
    abstract void dropMove();

    /** Runs once the round takes touches. */
    void onRoundReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFullRLayout = view.findViewById(R.id.id_matching_full_layout);
        mViewsRLayout = view.findViewById(R.id.id_matching_views_layout);
        width = DeviceScreen.Width;
        height = DeviceScreen.Height;
        getTotalImages();
        Initialize(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The pool is the demo images followed by the other item images, shuffled, less those already
     * used. Each level takes the next mTotalItems names of it.
     */
    private void getTotalImages() {
        gameObj = (LActGameObj) requireActivity().getIntent().getSerializableExtra("learn_activity_obj");
        gameItems = gameObj.getMItemsDetails();
        mTotalItems = ((LMatchingGameObj) gameObj.getGameType()).getTotalImages();
        ArrayList<String> demoImages = requireActivity().getIntent().getStringArrayListExtra("ImageList");
        if (demoImages != null) mDemoImages.addAll(demoImages);
        mFbCategory = "Matching " + gameObj.getGameMode().substring(0, 1).toUpperCase(Locale.getDefault())
                + gameObj.getGameMode().substring(1).toLowerCase(Locale.getDefault()) + " Game";
        mMatchImageName.addAll(mDemoImages);
        ArrayList<String> tempList = new ArrayList<>(gameItems.getMImageName());
        ArrayList<String> usedList = requireActivity().getIntent().getStringArrayListExtra("UsedList");
        tempList.removeAll(mDemoImages);
        if (usedList != null) tempList.removeAll(usedList);
        mFbLevel = (usedList == null ? 0 : usedList.size()) / mTotalItems;
        Collections.shuffle(tempList);
        mMatchImageName.addAll(tempList);
        mNoOfLevels = mMatchImageName.size() / mTotalItems;
    }

    /**
     * Builds a round: the items in the upper row, the silhouettes in the lower one, each row in its
     * own order. They scale in, the screenshot is taken at 1 s and the items take touches from then on.
     */
    public void Initialize(boolean isReplay) {
        mFbLevel += 1;
        trackAnalytics(isReplay ? "Replay" : "Initiated");

        if ((mLevelNo + 1) * mTotalItems > mMatchImageName.size()) {
            Collections.shuffle(mMatchImageName);
            mLevelNo = 0;
        }
        mImage.clear();
        int countList = mLevelNo * mTotalItems;
        if (!mDemoImages.isEmpty() && firstTime) {
            mImage.addAll(mDemoImages);
            countList = mDemoImages.size();
        }
        for (int k = countList; mImage.size() < mTotalItems && k < mMatchImageName.size(); k++) {
            if (!mImage.contains(mMatchImageName.get(k))) mImage.add(mMatchImageName.get(k));
        }

        int headerHeight = (int) (LayoutParamsHelper.INSTANCE.iconSize() * 1.12);
        int boardHeight = height - headerHeight;
        mCellSize = (int) Math.min(boardHeight / 2.8f, width / (mTotalItems * 1.4f));
        mImageWidth = (int) (mCellSize * imageScale);
        mImageHeight = mImageWidth;
        mImageMargin = mCellSize / 2 - mImageWidth / 2;
        float gap = (width - mTotalItems * mCellSize) / (float) (mTotalItems + 1);
        int topRow = headerHeight + (int) ((boardHeight - mCellSize * 2.5f) / 2);
        int bottomRow = topRow + (int) (mCellSize * 1.5f);

        ArrayList<String> visibleOrder = new ArrayList<>(mImage);
        ArrayList<String> shadowOrder = new ArrayList<>(mImage);
        Collections.shuffle(visibleOrder);
        Collections.shuffle(shadowOrder);
        mVisibleObjectList.clear();
        mShadowObjectList.clear();
        for (int k = 0; k < mImage.size(); k++) {
            int left = (int) (gap + k * (mCellSize + gap));
            mShadowObjectList.add(scaleIn(createView(shadowOrder.get(k), true, left, bottomRow)));
            mVisibleObjectList.add(scaleIn(createView(visibleOrder.get(k), false, left, topRow)));
        }

        handler.postDelayed(() -> {
            View backButton = requireActivity().findViewById(R.id.id_backbutton);
            backButton.setVisibility(View.GONE);
            mId = ScreenshotUtils.storeScreenshot(ScreenshotUtils.takescreenshot(requireActivity().findViewById(R.id.rlyt_main)), 0L);
            backButton.setVisibility(View.VISIBLE);
            isTouchable = true;
            for (V view : mVisibleObjectList) view.setOnTouchListener(this);
            onRoundReady();
        }, 1000);
    }

    private V scaleIn(V view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
        return view;
    }

    /** A finger on an item: its sound, and it shakes until let go. */
    void pickUp(View view) {
        mBackEnable = false;
        GameSoundPlayer.playSound(mTouchSoundList.get(mVisibleObjectList.indexOf(view) % mTouchSoundList.size()));
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake_scale_infinite));
    }

    /**
     * The item leaves the board and its silhouette sparkles; after 500 ms the match overlay opens
     * and hands over to the listener.
     */
    void playMatch(View item, View shadow, Animator.AnimatorListener listener) {
        item.setOnTouchListener(null);
        mViewsRLayout.removeView(item);
        GameSoundPlayer.playSound(R.raw.color_fill);
        ParticleEffects.getInstance().particalFunction(shadow, getActivity());
        String imageName = shadow.getTag().toString();
        handler.postDelayed(() -> showMatchAnimation(imageName, listener), 500);
    }

    /**
     * Lays the match overlay over the board: the top and bottom images close in, then the
     * listener raises the item's picture between them.
     */
    private void showMatchAnimation(String imageName, Animator.AnimatorListener listener) {
        if (getActivity() == null) return;
        mAnimRLayout = new RelativeLayout(getContext());
        mFullRLayout.addView(mAnimRLayout);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mAnimRLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(requireActivity().findViewById(R.id.id_game_header), "alpha", 1f, 0f);
        headerAnim.setDuration(300);
        headerAnim.start();

        topImage = new ImageView(getContext());
        topImage.setImageResource(R.drawable.topimage);
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bottomImage = new ImageView(getContext());
        bottomImage.setBackgroundResource(R.drawable.bottomimagetab);
        centerAnimTxt = new CustomTextView(getContext());
        float textSize = height * .070f;
        centerAnimTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        centerAnimTxt.setTextColor(Color.WHITE);
        centerAnimTxt.setTypeface(null, Typeface.BOLD);
        centerAnimImg = new ImageView(getContext());
        centerAnimImg.setVisibility(View.INVISIBLE);
        centerAnimImg.setImageDrawable(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));

        mAnimRLayout.addView(topImage);
        mAnimRLayout.addView(centerAnimImg);
        mAnimRLayout.addView(bottomImage);
        mAnimRLayout.addView(centerAnimTxt);

        int imageTop = (int) (height * 0.2);
        int imageHeight = (int) (height * 0.36);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(topImage, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(bottomImage, width, (int) (height * 0.9 * 0.65),
                0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(centerAnimImg, (int) (width * 0.25), imageHeight,
                0, imageTop, 0, 0, RelativeLayout.CENTER_HORIZONTAL);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(centerAnimTxt, 0, (int) (1.5 * textSize),
                0, (int) ((imageTop + imageHeight) * 1.2f), 0, 0, RelativeLayout.CENTER_HORIZONTAL);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator top = ObjectAnimator.ofFloat(topImage, "translationY", -(width / 2f), 0f);
        top.setDuration(500);
        ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomImage, "translationY", width, 0f);
        bottom.setDuration(500);
        animatorSet.playTogether(top, bottom);
        animatorSet.start();
        animatorSet.addListener(listener);
    }

    /** The picture's left margin in the match overlay, for the listener given to playMatch. */
    int matchLeft() {
        return (width - mImageWidth * 2) / 2;
    }

    /**
     * Stars by wrong moves: up to freeMisses gives 3, two more give 2, more gives 1.
     */
    public int mStarLogic(int failedCount) {
        if (failedCount <= freeMisses) return 3;
        if (failedCount <= freeMisses + 2) return 2;
        return 1;
    }

    /**
     * Types the item's name over its filled silhouette, then counts the match.
     */
    public void setTranslateAnimation(String imageName, View ivToZoom) {
        String label = imageName.replace("_", " ");
        TypewriterTextView imageNameText = new TypewriterTextView(getActivity());
        imageNameText.setText(label);
        imageNameText.setTextColor(Color.WHITE);
        imageNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ivToZoom.getHeight() * .22f);
        imageNameText.setCharacterDelay(80);
        mFullRLayout.addView(imageNameText);
        Rect bounds = new Rect();
        imageNameText.getPaint().getTextBounds(label, 0, label.length(), bounds);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageNameText, 0, 0,
                (int) (ivToZoom.getX() + ivToZoom.getWidth() / 2f - bounds.width() / 2f),
                (int) (ivToZoom.getY() - ivToZoom.getHeight() / 4f));
        ivToZoom.animate().scaleX(1.15f).scaleY(1.15f).setDuration(800)
                .withEndAction(() -> ivToZoom.animate().scaleX(1f).scaleY(1f).setDuration(500));
        imageNameText.animateRemoverText(label, true);
        imageNameText.setRevealAnimationListener(() -> {
            imageNameText.setVisibility(View.INVISIBLE);
            updateAnimCount();
        });
    }

    /**
     * The round is won once every item is placed (only the silhouettes are left on the board)
     * and every name has been shown.
     */
    public void updateAnimCount() {
        mAnimatedCount++;
        if (mViewsRLayout.getChildCount() == mTotalItems && mAnimatedCount == mTotalItems) {
            isGameWon = true;
            showLevelCompleteDialog();
        }
    }

    /**
     * While paused the result screen waits for onGameResume.
     */
    private void showLevelCompleteDialog() {
        if (isPaused) {
            isLevelCompletePending = true;
            return;
        }
        isLevelCompletePending = false;
        trackAnalytics(" Completed");
        storeDataToDataBase(false);
        requireActivity().setResult(Activity.RESULT_OK);
        NavigationManager.getInstance().setCongratulation(getActivity(), mNoOfStars, true);
    }

    public void onGameResume() {
        if (!isPaused) return;
        isPaused = false;
        dropMove();
        mBackEnable = !isGameWon;
        if (isLevelCompletePending) showLevelCompleteDialog();
    }

    public void clickBackPressed() {
        trackAnalytics("Partially Completed");
    }

    /**
     * Runs once per stored screenshot: stores the round's My Activities record with its stars.
     * Leaving a round unfinished rates it by the matches made.
     */
    public void storeDataToDataBase(boolean isMissed) {
        if (mId == null || mId != 0L) {
            if (mNoOfStars == 0 && isMissed) mNoOfStars = missedStars();
            MyActivityRecords.save(requireContext(), mId, gameObj.getLevelId(), gameObj.getParentId(), gameObj.getTitle(), mNoOfStars);
            mId = 0L;
        }
    }

    public void resetGame(boolean isReplay) {
        handler.removeCallbacksAndMessages(null);
        mViewsRLayout.removeAllViews();
        mFullRLayout.removeAllViews();
        mFullRLayout.addView(mViewsRLayout);
        requireActivity().findViewById(R.id.id_game_header).setAlpha(1f);
        requireActivity().findViewById(R.id.id_backbutton).setVisibility(View.VISIBLE);
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mAnimatedCount = 0;
        mCorrectCount = 0;
        mMatchFailedCount = 0;
        mNoOfStars = 0;
        isTouchable = false;
        isGameWon = false;
        isLevelCompletePending = false;
        mBackEnable = true;
        Initialize(isReplay);
    }

    private void trackAnalytics(String action) {
        AnalyticsManager.Companion.getInstance().setEventName("Learning_Activities").setId(gameObj.getLevelId())
                .setCategory(mFbCategory + action).setVariant(gameObj.getParentId()).setItemName("Matching Game")
                .setLevel(mFbLevel).startTracking();
    }

    @Override
    public void OnNextButtonClick() {
        isPaused = false;
        mLevelNo++;
        firstTime = false;
        // After the last level the pool is every item image again.
        if (mLevelNo >= mNoOfLevels) {
            mLevelNo = 0;
            mMatchImageName.clear();
            mMatchImageName.addAll(gameItems.getMImageName());
            mNoOfLevels = mMatchImageName.size() / mTotalItems;
        }
        resetGame(false);
    }

    @Override
    public void OnRetryButtonClick() {
        isPaused = false;
        handler.postDelayed(() -> resetGame(true), 100);
    }

    @Override
    public void OnExitClicked() {
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
