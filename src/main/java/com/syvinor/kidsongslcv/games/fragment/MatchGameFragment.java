package com.syvinor.kidsongslcv.games.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CircleItemView;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.StarFailureLogic;
import com.syvinor.kidsongslcv.learning.customview.HelpLineView;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import org.json.JSONObject;

import java.util.ArrayList;

import app.core.LayoutParamsHelper;
import app.core.StorageUtils;

/**
 * Matching game, MEDIUM level: a row of coloured item circles above a row of dark circles holding
 * their silhouettes. The child draws a line from an item to its silhouette; a right line fills the
 * silhouette in, through MoveImageAnimListener, ScaleImageAnimListener and
 * TextTranslateAnimListener, a wrong one plays the "uh-oh". Until the first right line (pref
 * help_line) a hand shows the way. No timer: stars come from the wrong lines (up to 4 gives 3
 * stars, up to 6 gives 2).
 */
public class MatchGameFragment extends MatchingLevelFragment<CircleItemView> {

    /** Set while a right line is being played out; no new line can start. */
    public boolean onVerify;
    /** Index in mTouchedShadowObjectList of the match being played out. */
    public int i;
    public ArrayList<CircleItemView> mTouchedShadowObjectList = new ArrayList<>();

    private DragLineView mLineView;
    private HelpLineView mHelpLineView;

    /** The picture fills 70% of its circle, centred in it. */
    public MatchGameFragment() {
        super(R.layout.fragment_matchgame, 4, 0.7);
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

    /** The item circles and their silhouettes, with the line the child draws over them. */
    @Override
    public void Initialize(boolean isReplay) {
        super.Initialize(isReplay);
        mLineView = new DragLineView(getContext());
        mFullRLayout.addView(mLineView);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLineView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLineView.setVisibility(View.INVISIBLE);
    }

    @Override
    void onRoundReady() {
        if (!PreferenceData.getInstance().IsKeyContains("help_line") ||
                !PreferenceData.getInstance().getBooleanData("help_line")) {
            drawAnimatedLine();
        }
    }

    /**
     * An item circle in the item's colour, or its silhouette circle: dark, with the picture tinted
     * over its own shape.
     */
    @Override
    CircleItemView createView(String imageName, boolean isShadow, int left, int top) {
        CircleItemView view = new CircleItemView(requireContext(), mCellSize, mCellSize,
                isShadow ? Color.parseColor("#3b0058") : getItemColor(imageName), true);
        mViewsRLayout.addView(view);
        if (isShadow) view.setBlackColor();
        view.setImageDraw(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));
        view.setTag(imageName);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view.getChildAt(1), mImageWidth, mImageHeight, mImageMargin, mImageMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, mCellSize, mCellSize, left, top);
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
                int handWidth = (int) (mCellSize * 0.5);
                int handHeight = (int) ((float) handWidth / hand.getIntrinsicWidth() * hand.getIntrinsicHeight());
                mHelpLineView = new HelpLineView(getContext());
                mFullRLayout.addView(mHelpLineView);
                LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHelpLineView,
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The line ends inside HelpLineView's draw, so it is taken away on the next pass.
                mHelpLineView.setListener(() -> handler.post(this::removeHelpLine));
                mHelpLineView.initializeHelpLine(item.getX() + mCellSize / 2f, item.getY() + mCellSize,
                        shadow.getX() + mCellSize / 2f, shadow.getY(), handWidth, handHeight);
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
                pickUp(view);
                mLineView.fromX = view.getX() + mCellSize / 2f;
                mLineView.fromY = view.getY() + mCellSize;
                mLineView.toX = x;
                mLineView.toY = y;
                mLineView.setVisibility(View.VISIBLE);
                mLineView.bringToFront();
                mLineView.invalidate();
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
                        onMatched(view, shadow);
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

    /**
     * The silhouette shakes; MoveImageAnimListener then raises the item's picture in the match
     * overlay, to land on the silhouette's picture.
     */
    private void onMatched(View item, CircleItemView shadow) {
        onVerify = true;
        mBackEnable = false;
        mCorrectCount++;
        PreferenceData.getInstance().setBooleanData("help_line", true);
        requireActivity().findViewById(R.id.id_backbutton).setVisibility(View.GONE);
        mTouchedShadowObjectList.add(shadow);
        playMatch(item, shadow, new MoveImageAnimListener(this, matchLeft(), shadow.getTag().toString(),
                shadow.getLeft() + mImageMargin, shadow.getTop() + mImageMargin));
        shadow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake_repeat));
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
        setTranslateAnimation(imageName, shadow);
    }

    @Override
    void dropMove() {
        if (mLineView != null) mLineView.setVisibility(View.INVISIBLE);
        for (CircleItemView item : mVisibleObjectList) item.clearAnimation();
    }

    @Override
    int missedStars() {
        return StarFailureLogic.starFailureLogicMedium(mCorrectCount);
    }

    @Override
    public void resetGame(boolean isReplay) {
        mHelpLineView = null;
        mTouchedShadowObjectList.clear();
        i = 0;
        onVerify = false;
        super.resetGame(isReplay);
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
