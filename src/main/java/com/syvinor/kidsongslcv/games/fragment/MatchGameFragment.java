package com.syvinor.kidsongslcv.games.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CircleItemView;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects;
import com.syvinor.kidsongslcv.games.Utility.StarFailureLogic;
import com.syvinor.kidsongslcv.games.Utility.TypewriterTextView;
import com.syvinor.kidsongslcv.learning.customview.HelpLineView;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LGameItems;
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.core.AnalyticsManager;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.core.StorageUtils;
import listener.GameUpListener;

/**
 * Matching game, MEDIUM level: a row of coloured item circles above a row of dark circles holding
 * their silhouettes. The child draws a line from an item to its silhouette; a right line fills the
 * silhouette in, through MoveImageAnimListener, ScaleImageAnimListener and
 * TextTranslateAnimListener, a wrong one plays the "uh-oh". Until the first right line (pref
 * help_line) a hand shows the way. No timer: stars come from the wrong lines.
 */
public class MatchGameFragment extends BaseFragment implements View.OnTouchListener, GameUpListener {

    public ImageView topImage;
    public ImageView bottomImage;
    public ImageView centerAnimImg;
    public CustomTextView centerAnimTxt;
    public LGameItems gameItems;
    public Handler handler;
    public int width;
    public int height;
    /** Size of the picture inside a circle; centerAnimImg lands at this size. */
    public int mImageWidth;
    public int mImageHeight;
    public RelativeLayout mAnimRLayout;
    public RelativeLayout mFullRLayout;
    public RelativeLayout mViewsRLayout;
    public int mTotalItems;
    public int mCorrectCount;
    public int mMatchFailedCount;
    /** Set while a right line is being played out; no new line can start. */
    public boolean onVerify;
    /** Index in mTouchedShadowObjectList of the match being played out. */
    public int i;
    public ArrayList<CircleItemView> mTouchedShadowObjectList = new ArrayList<>();

    private boolean mBackEnable = true;
    private int mNoOfStars;
    private LActGameObj gameObj;
    private final ArrayList<String> mDemoImages = new ArrayList<>();
    private final ArrayList<String> mMatchImageName = new ArrayList<>();
    private final ArrayList<String> mImage = new ArrayList<>();
    private final ArrayList<CircleItemView> mVisibleObjectList = new ArrayList<>();
    private final ArrayList<CircleItemView> mShadowObjectList = new ArrayList<>();
    private final ArrayList<Integer> mTouchSoundList = new ArrayList<>();
    private int mCircleSize;
    private int mImageMargin;
    private int mLevelNo;
    private int mNoOfLevels;
    private int mFbLevel;
    private String mFbCategory;
    private int mAnimatedCount;
    private boolean firstTime = true;
    private boolean isTouchable;
    private boolean isGameWon;
    private boolean isPaused;
    private boolean isLevelCompletePending;
    private DragLineView mLineView;
    private HelpLineView mHelpLineView;
    private Long mId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matchgame, container, false);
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

    public boolean getMBackEnable() {
        return mBackEnable;
    }

    public void setMBackEnable(boolean backEnable) {
        mBackEnable = backEnable;
    }

    public void setMNoOfStars(int noOfStars) {
        mNoOfStars = noOfStars;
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
     * Builds a round: the item circles in the upper row, the silhouette circles in the lower one.
     * They scale in, the screenshot is taken at 1 s and lines can be drawn from then on.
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
        mCircleSize = (int) Math.min(boardHeight / 2.8f, width / (mTotalItems * 1.4f));
        // The picture fills 70% of its circle, centred in it.
        mImageWidth = (int) (mCircleSize * 0.7);
        mImageHeight = mImageWidth;
        mImageMargin = mCircleSize / 2 - mImageWidth / 2;
        float gap = (width - mTotalItems * mCircleSize) / (float) (mTotalItems + 1);
        int topRow = headerHeight + (int) ((boardHeight - mCircleSize * 2.5f) / 2);
        int bottomRow = topRow + (int) (mCircleSize * 1.5f);

        ArrayList<String> visibleOrder = new ArrayList<>(mImage);
        ArrayList<String> shadowOrder = new ArrayList<>(mImage);
        Collections.shuffle(visibleOrder);
        Collections.shuffle(shadowOrder);
        mVisibleObjectList.clear();
        mShadowObjectList.clear();
        for (int k = 0; k < mImage.size(); k++) {
            int left = (int) (gap + k * (mCircleSize + gap));
            mShadowObjectList.add(createView(shadowOrder.get(k), true, left, bottomRow));
            mVisibleObjectList.add(createView(visibleOrder.get(k), false, left, topRow));
        }
        mLineView = new DragLineView(getContext());
        mFullRLayout.addView(mLineView);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLineView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLineView.setVisibility(View.INVISIBLE);

        handler.postDelayed(() -> {
            View backButton = requireActivity().findViewById(R.id.id_backbutton);
            backButton.setVisibility(View.GONE);
            mId = ScreenshotUtils.storeScreenshot(ScreenshotUtils.takescreenshot(requireActivity().findViewById(R.id.rlyt_main)), 0L);
            backButton.setVisibility(View.VISIBLE);
            isTouchable = true;
            for (CircleItemView view : mVisibleObjectList) view.setOnTouchListener(this);
            if (!PreferenceData.getInstance().IsKeyContains("help_line") ||
                    !PreferenceData.getInstance().getBooleanData("help_line")) {
                drawAnimatedLine();
            }
        }, 1000);
    }

    /**
     * An item circle in the item's colour, or its silhouette circle: dark, with the picture tinted
     * over its own shape.
     */
    private CircleItemView createView(String imageName, boolean isShadow, int left, int top) {
        CircleItemView view = new CircleItemView(requireContext(), mCircleSize, mCircleSize,
                isShadow ? Color.parseColor("#3b0058") : getItemColor(imageName), true);
        mViewsRLayout.addView(view);
        if (isShadow) view.setBlackColor();
        view.setImageDraw(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));
        view.setTag(imageName);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view.getChildAt(1), mImageWidth, mImageHeight, mImageMargin, mImageMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, mCircleSize, mCircleSize, left, top);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
        return view;
    }

    /**
     * The pack's colorDetails maps item names (underscores read as spaces) to JSON text holding
     * "coloCode"; other names take primary_color.
     */
    private int getItemColor(String imageName) {
        try {
            JSONObject colors = new JSONObject(String.valueOf(gameObj.getColorDetails()));
            String key = imageName.replace("_", " ");
            if (colors.has(key)) {
                return Color.parseColor(new JSONObject(colors.getString(key)).getString("coloCode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ContextCompat.getColor(requireContext(), R.color.primary_color);
    }

    /**
     * The hand draws a line from an item still in play to its silhouette, once.
     */
    public void drawAnimatedLine() {
        if (mViewsRLayout == null || onVerify || mHelpLineView != null) return;
        for (CircleItemView item : mVisibleObjectList) {
            if (item.getParent() == null) continue;
            for (CircleItemView shadow : mShadowObjectList) {
                if (!shadow.getTag().equals(item.getTag())) continue;
                Drawable hand = ContextCompat.getDrawable(requireContext(), R.drawable.ic_baby_hand_final);
                int handWidth = (int) (mCircleSize * 0.5);
                int handHeight = (int) ((float) handWidth / hand.getIntrinsicWidth() * hand.getIntrinsicHeight());
                mHelpLineView = new HelpLineView(getContext());
                mFullRLayout.addView(mHelpLineView);
                LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHelpLineView,
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The line ends inside HelpLineView's draw, so it is taken away on the next pass.
                mHelpLineView.setListener(() -> handler.post(this::removeHelpLine));
                mHelpLineView.initializeHelpLine(item.getX() + mCircleSize / 2f, item.getY() + mCircleSize,
                        shadow.getX() + mCircleSize / 2f, shadow.getY(), handWidth, handHeight);
                return;
            }
        }
    }

    private void removeHelpLine() {
        if (mHelpLineView != null) mFullRLayout.removeView(mHelpLineView);
        mHelpLineView = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (onVerify || !isTouchable) return false;
        // Event coordinates are local to the circle; the board shares its origin with the line.
        float x = view.getX() + motionEvent.getX();
        float y = view.getY() + motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeHelpLine();
                mBackEnable = false;
                mLineView.fromX = view.getX() + mCircleSize / 2f;
                mLineView.fromY = view.getY() + mCircleSize;
                mLineView.toX = x;
                mLineView.toY = y;
                mLineView.setVisibility(View.VISIBLE);
                mLineView.bringToFront();
                mLineView.invalidate();
                GameSoundPlayer.playSound(mTouchSoundList.get(mVisibleObjectList.indexOf(view) % mTouchSoundList.size()));
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake_scale_infinite));
                return true;
            case MotionEvent.ACTION_MOVE:
                mLineView.toX = x;
                mLineView.toY = y;
                mLineView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                view.clearAnimation();
                mLineView.setVisibility(View.INVISIBLE);
                mBackEnable = true;
                for (CircleItemView shadow : mShadowObjectList) {
                    Rect shadowRect = new Rect();
                    shadow.getHitRect(shadowRect);
                    if (!shadowRect.contains((int) x, (int) y) || mTouchedShadowObjectList.contains(shadow)) continue;
                    if (shadow.getTag().equals(view.getTag())) {
                        onMatched((CircleItemView) view, shadow);
                    } else {
                        GameSoundPlayer.playSound(R.raw.womansays_uh_oh);
                        mMatchFailedCount++;
                    }
                    break;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.clearAnimation();
                mLineView.setVisibility(View.INVISIBLE);
                mBackEnable = true;
                return true;
        }
        return false;
    }

    private void onMatched(CircleItemView item, CircleItemView shadow) {
        onVerify = true;
        mBackEnable = false;
        mCorrectCount++;
        PreferenceData.getInstance().setBooleanData("help_line", true);
        requireActivity().findViewById(R.id.id_backbutton).setVisibility(View.GONE);
        item.setOnTouchListener(null);
        mViewsRLayout.removeView(item);
        mTouchedShadowObjectList.add(shadow);
        GameSoundPlayer.playSound(R.raw.color_fill);
        ParticleEffects.getInstance().particalFunction(shadow, getActivity());
        shadow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake_repeat));
        String imageName = shadow.getTag().toString();
        handler.postDelayed(() -> showMatchAnimation(shadow, imageName), 500);
    }

    /**
     * Lays the match overlay over the board: the top and bottom images close in, then
     * MoveImageAnimListener raises the item's picture between them. It lands on the silhouette's
     * picture.
     */
    private void showMatchAnimation(CircleItemView shadow, String imageName) {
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
        animatorSet.addListener(new MoveImageAnimListener(this, left, imageName,
                shadow.getLeft() + mImageMargin, shadow.getTop() + mImageMargin));
    }

    /**
     * Stars by wrong lines: up to 4 gives 3, up to 6 gives 2, more gives 1.
     */
    public int mStarLogic(int failedCount) {
        if (failedCount <= 4) return 3;
        if (failedCount <= 6) return 2;
        return 1;
    }

    /**
     * The silhouette takes the item's colour and picture in place of the flown-in copy, and the
     * item's name is typed over it; then the match counts.
     */
    public void setTextTranslateAnimation(String imageName, CircleItemView shadow) {
        shadow.setImageDraw(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));
        shadow.setColorVisible();
        shadow.resetLayout(getItemColor(imageName));
        if (mAnimRLayout != null) {
            mAnimRLayout.removeAllViews();
            mFullRLayout.removeView(mAnimRLayout);
        }
        String str = imageName.replace("_", " ");
        TypewriterTextView imageNameText = new TypewriterTextView(getActivity());
        imageNameText.setText(str);
        imageNameText.setTextColor(Color.WHITE);
        imageNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, shadow.getHeight() * .22f);
        imageNameText.setCharacterDelay(80);
        mFullRLayout.addView(imageNameText);
        Rect bounds = new Rect();
        imageNameText.getPaint().getTextBounds(str, 0, str.length(), bounds);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageNameText, 0, 0,
                (int) (shadow.getX() + shadow.getWidth() / 2f - bounds.width() / 2f),
                (int) (shadow.getY() - shadow.getHeight() / 4f));
        shadow.animate().scaleX(1.15f).scaleY(1.15f).setDuration(800)
                .withEndAction(() -> shadow.animate().scaleX(1f).scaleY(1f).setDuration(500));
        imageNameText.animateRemoverText(str, true);
        imageNameText.setRevealAnimationListener(() -> {
            imageNameText.setVisibility(View.INVISIBLE);
            mAnimatedCount++;
            // Won once only the silhouettes are left on the board and every name has been shown.
            if (mViewsRLayout.getChildCount() == mTotalItems && mAnimatedCount == mTotalItems) {
                isGameWon = true;
                showLevelCompleteDialog();
            }
        });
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
        if (mLineView != null) mLineView.setVisibility(View.INVISIBLE);
        for (CircleItemView item : mVisibleObjectList) item.clearAnimation();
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
                mNoOfStars = StarFailureLogic.starFailureLogicMedium(mCorrectCount);
            MyActivityRecords.save(requireContext(), mId, gameObj.getLevelId(), gameObj.getParentId(), gameObj.getTitle(), mNoOfStars);
            mId = 0L;
        }
    }

    public void resetGame(boolean isReplay) {
        handler.removeCallbacksAndMessages(null);
        mViewsRLayout.removeAllViews();
        mFullRLayout.removeAllViews();
        mFullRLayout.addView(mViewsRLayout);
        mHelpLineView = null;
        requireActivity().findViewById(R.id.id_game_header).setAlpha(1f);
        requireActivity().findViewById(R.id.id_backbutton).setVisibility(View.VISIBLE);
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mTouchedShadowObjectList.clear();
        i = 0;
        mAnimatedCount = 0;
        mCorrectCount = 0;
        mMatchFailedCount = 0;
        mNoOfStars = 0;
        onVerify = false;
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

    /**
     * The line the child draws, from the bottom of the touched item to the finger.
     */
    private static class DragLineView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float fromX, fromY, toX, toY;

        DragLineView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.game_arrow_stroke_drag_width));
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawLine(fromX, fromY, toX, toY, paint);
        }
    }
}
