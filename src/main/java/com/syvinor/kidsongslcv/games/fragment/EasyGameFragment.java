package com.syvinor.kidsongslcv.games.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects;
import com.syvinor.kidsongslcv.games.Utility.StarFailureLogic;
import com.syvinor.kidsongslcv.games.Utility.TypewriterTextView;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LGameItems;
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.core.AnalyticsManager;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.core.StorageUtils;
import listener.GameUpListener;

/**
 * Matching game, EASY level: a row of item pictures above a row of their silhouettes, in their
 * own orders. Dragging a picture onto its silhouette fills it in, through ImageMoveListener,
 * ImageExitListener and TranslateListener; a drop anywhere else slides it back, and a drop on the
 * wrong silhouette also plays the "uh-oh". No timer: stars come from the wrong drops.
 */
public class EasyGameFragment extends BaseFragment implements View.OnTouchListener, GameUpListener {

    public boolean mBackEnable = true;
    public ImageView topImage;
    public ImageView bottomImage;
    public ImageView centerAnimImg;
    public CustomTextView centerAnimTxt;
    public LGameItems gameItems;
    public Handler handler;
    public int width;
    public int height;
    public int mImageWidth;
    public int mImageHeight;
    public RelativeLayout mAnimRLayout;
    public RelativeLayout mFullRLayout;
    public RelativeLayout mViewsRLayout;
    public int mTotalItems;
    public int mCorrectCount;
    public int mMatchFailedCount;
    public int mNoOfStars;

    private LActGameObj gameObj;
    private final ArrayList<String> mDemoImages = new ArrayList<>();
    private final ArrayList<String> mMatchImageName = new ArrayList<>();
    private final ArrayList<String> mImage = new ArrayList<>();
    private final ArrayList<ImageView> mVisibleObjectList = new ArrayList<>();
    private final ArrayList<ImageView> mShadowObjectList = new ArrayList<>();
    private final ArrayList<Integer> mTouchSoundList = new ArrayList<>();
    private int mLevelNo;
    private int mNoOfLevels;
    private int mFbLevel;
    private String mFbCategory;
    private int mAnimatedCount;
    private boolean firstTime = true;
    private boolean isTouchable = true;
    private boolean isDragging;
    private boolean isGameWon;
    private boolean isPaused;
    private boolean isLevelCompletePending;
    private View mTouchedView;
    private float currentX, currentY, onDownX, onDownY;
    private Long mId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_easygame, container, false);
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

        mTouchSoundList.add(R.raw.matching_touchobject0);
        mTouchSoundList.add(R.raw.matching_touchobject1);
        mTouchSoundList.add(R.raw.matching_touchobject2);
        mTouchSoundList.add(R.raw.matching_touchobject3);
        mTouchSoundList.add(R.raw.matching_touchobject4);
        mTouchSoundList.add(R.raw.matching_touchobject5);
        mTouchSoundList.add(R.raw.matching_touchobject6);
    }

    /**
     * Builds a round: the pictures in the upper row, the silhouettes in the lower one. They scale
     * in, the screenshot is taken at 1 s and the pictures can be dragged from then on.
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
        mImageWidth = (int) Math.min(boardHeight / 2.8f, width / (mTotalItems * 1.4f));
        mImageHeight = mImageWidth;
        float gap = (width - mTotalItems * mImageWidth) / (float) (mTotalItems + 1);
        int topRow = headerHeight + (int) ((boardHeight - mImageHeight * 2.5f) / 2);
        int bottomRow = topRow + (int) (mImageHeight * 1.5f);

        ArrayList<String> visibleOrder = new ArrayList<>(mImage);
        ArrayList<String> shadowOrder = new ArrayList<>(mImage);
        Collections.shuffle(visibleOrder);
        Collections.shuffle(shadowOrder);
        mVisibleObjectList.clear();
        mShadowObjectList.clear();
        for (int i = 0; i < mImage.size(); i++) {
            int left = (int) (gap + i * (mImageWidth + gap));
            mShadowObjectList.add(createView(shadowOrder.get(i), true, left, bottomRow));
            mVisibleObjectList.add(createView(visibleOrder.get(i), false, left, topRow));
        }

        handler.postDelayed(() -> {
            View backButton = requireActivity().findViewById(R.id.id_backbutton);
            backButton.setVisibility(View.GONE);
            mId = ScreenshotUtils.storeScreenshot(ScreenshotUtils.takescreenshot(requireActivity().findViewById(R.id.rlyt_main)), 0L);
            backButton.setVisibility(View.VISIBLE);
            for (ImageView view : mVisibleObjectList) view.setOnTouchListener(this);
        }, 1000);
    }

    /**
     * A picture, or its silhouette: the picture tinted in one colour over its own shape.
     */
    private ImageView createView(String imageName, boolean isShadow, int left, int top) {
        ImageView view = new ImageView(getActivity());
        view.setImageDrawable(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));
        view.setTag(imageName);
        if (isShadow) view.setColorFilter(Color.parseColor("#500e85"), PorterDuff.Mode.SRC_ATOP);
        mViewsRLayout.addView(view);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, mImageWidth, mImageHeight, left, top);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!isTouchable) return false;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBackEnable = false;
                mTouchedView = view;
                currentX = motionEvent.getX();
                currentY = motionEvent.getY();
                onDownX = view.getX();
                onDownY = view.getY();
                GameSoundPlayer.playSound(mTouchSoundList.get(mVisibleObjectList.indexOf(view) % mTouchSoundList.size()));
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake_scale_infinite));
                return true;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                // Event coordinates are local to the picture, so the grab point stays under the
                // finger.
                LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, 0, 0,
                        (int) (view.getX() + motionEvent.getX() - currentX),
                        (int) (view.getY() + motionEvent.getY() - currentY));
                view.bringToFront();
                return true;
            case MotionEvent.ACTION_UP:
                mBackEnable = true;
                isDragging = false;
                view.clearAnimation();
                Rect viewRect = new Rect();
                view.getHitRect(viewRect);
                // Only the first silhouette the picture overlaps decides the drop.
                for (ImageView shadowView : mShadowObjectList) {
                    Rect shadowRect = new Rect();
                    shadowView.getHitRect(shadowRect);
                    if (!Rect.intersects(shadowRect, viewRect)) continue;
                    if (view.getTag().equals(shadowView.getTag())) {
                        onMatched((ImageView) view, shadowView, shadowRect);
                        return true;
                    }
                    GameSoundPlayer.playSound(R.raw.womansays_uh_oh);
                    mMatchFailedCount++;
                    break;
                }
                view.setOnTouchListener(null);
                setAfterActionUP(view);
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                view.clearAnimation();
                setAfterActionUP(view);
                return true;
        }
        return false;
    }

    private void onMatched(ImageView view, ImageView shadowView, Rect shadowRect) {
        isTouchable = false;
        shadowView.clearColorFilter();
        view.setOnTouchListener(null);
        mViewsRLayout.removeView(view);
        GameSoundPlayer.playSound(R.raw.color_fill);
        ParticleEffects.getInstance().particalFunction(shadowView, getActivity());
        shadowView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500)
                .withEndAction(() -> shadowView.animate().scaleX(1f).scaleY(1f).setDuration(300))
                .start();
        String imageName = shadowView.getTag().toString();
        handler.postDelayed(() -> showMatchAnimation(shadowView, shadowRect, imageName), 500);
    }

    /**
     * Lays the match overlay over the board: the top and bottom images close in, then
     * ImageMoveListener raises the item's picture between them.
     */
    private void showMatchAnimation(ImageView shadowView, Rect shadowRect, String imageName) {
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

        int left = (width - mImageWidth * 2) / 2;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator top = ObjectAnimator.ofFloat(topImage, "translationY", -(width / 2f), 0f);
        top.setDuration(500);
        ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomImage, "translationY", width, 0f);
        bottom.setDuration(500);
        animatorSet.playTogether(top, bottom);
        animatorSet.start();
        animatorSet.addListener(new ImageMoveListener(this, left, shadowView, imageName, shadowRect.left, shadowRect.top));
    }

    /**
     * Slides the picture back to where it was picked up; the pictures take touches again when it
     * arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setAfterActionUP(View view) {
        mBackEnable = true;
        view.animate().x(onDownX).y(onDownY).setDuration(200)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> {
                    for (ImageView item : mVisibleObjectList) item.setOnTouchListener(this);
                });
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, 0, 0, (int) onDownX, (int) onDownY);
    }

    public void setTouchable(boolean touchable) {
        isTouchable = touchable;
    }

    /**
     * Stars by wrong drops: up to 3 gives 3, up to 5 gives 2, more gives 1.
     */
    public int mStarLogic(int failedCount) {
        if (failedCount <= 3) return 3;
        if (failedCount <= 5) return 2;
        return 1;
    }

    /**
     * Types the item's name over its filled silhouette, then counts the match.
     */
    public void setTranslateAnimation(String imageName, ImageView ivToZoom) {
        String str = imageName.replace("_", " ");
        TypewriterTextView imageNameText = new TypewriterTextView(getActivity());
        imageNameText.setText(str);
        imageNameText.setTextColor(Color.WHITE);
        imageNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ivToZoom.getHeight() * .22f);
        imageNameText.setCharacterDelay(80);
        mFullRLayout.addView(imageNameText);
        Rect bounds = new Rect();
        imageNameText.getPaint().getTextBounds(str, 0, str.length(), bounds);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageNameText, 0, 0,
                (int) (ivToZoom.getX() + ivToZoom.getWidth() / 2f - bounds.width() / 2f),
                (int) (ivToZoom.getY() - ivToZoom.getHeight() / 4f));
        ivToZoom.animate().scaleX(1.15f).scaleY(1.15f).setDuration(800)
                .withEndAction(() -> ivToZoom.animate().scaleX(1f).scaleY(1f).setDuration(500));
        imageNameText.animateRemoverText(str, true);
        imageNameText.setRevealAnimationListener(() -> {
            imageNameText.setVisibility(View.INVISIBLE);
            updateAnimCount();
        });
    }

    /**
     * The round is won once every picture is placed (only the silhouettes are left on the board)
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
        if (isDragging && mTouchedView != null) {
            mTouchedView.clearAnimation();
            setAfterActionUP(mTouchedView);
            isDragging = false;
        }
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
            if (mNoOfStars == 0 && isMissed)
                mNoOfStars = StarFailureLogic.starFailureLogicEasy(mCorrectCount, mMatchFailedCount);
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
        isGameWon = false;
        isDragging = false;
        isTouchable = true;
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
