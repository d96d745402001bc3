package com.syvinor.kidsongslcv.games.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.StarFailureLogic;

import app.core.LayoutParamsHelper;
import app.core.StorageUtils;

/**
 * Matching game, EASY level: a row of item pictures above a row of their silhouettes, in their
 * own orders. Dragging a picture onto its silhouette fills it in, through ImageMoveListener,
 * ImageExitListener and TranslateListener; a drop anywhere else slides it back, and a drop on the
 * wrong silhouette also plays the "uh-oh". No timer: stars come from the wrong drops (up to 3
 * gives 3 stars, up to 5 gives 2).
 */
public class EasyGameFragment extends MatchingLevelFragment<ImageView> {

    private boolean isDragging;
    private View mTouchedView;
    private float currentX, currentY, onDownX, onDownY;

    public EasyGameFragment() {
        super(R.layout.fragment_easygame, 3, 1);
    }

    /**
     * A picture, or its silhouette: the picture tinted in one colour over its own shape.
     */
    @Override
    ImageView createView(String imageName, boolean isShadow, int left, int top) {
        ImageView view = new ImageView(getActivity());
        view.setImageDrawable(StorageUtils.INSTANCE.getDrawableFromFolder(imageName, gameItems.getMImagePath()));
        view.setTag(imageName);
        if (isShadow) view.setColorFilter(Color.parseColor("#500e85"), PorterDuff.Mode.SRC_ATOP);
        mViewsRLayout.addView(view);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, mImageWidth, mImageHeight, left, top);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!isTouchable) return false;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pickUp(view);
                mTouchedView = view;
                currentX = motionEvent.getX();
                currentY = motionEvent.getY();
                onDownX = view.getX();
                onDownY = view.getY();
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
                        onMatched(view, shadowView, shadowRect);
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

    /**
     * The silhouette fills in and bounces; ImageMoveListener then raises the item's picture in the
     * match overlay.
     */
    private void onMatched(View view, ImageView shadowView, Rect shadowRect) {
        isTouchable = false;
        shadowView.clearColorFilter();
        playMatch(view, shadowView, new ImageMoveListener(this, matchLeft(), shadowView,
                shadowView.getTag().toString(), shadowRect.left, shadowRect.top));
        shadowView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500)
                .withEndAction(() -> shadowView.animate().scaleX(1f).scaleY(1f).setDuration(300))
                .start();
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

    @Override
    void dropMove() {
        if (isDragging && mTouchedView != null) {
            mTouchedView.clearAnimation();
            setAfterActionUP(mTouchedView);
            isDragging = false;
        }
    }

    @Override
    int missedStars() {
        return StarFailureLogic.starFailureLogicEasy(mCorrectCount, mMatchFailedCount);
    }

    @Override
    public void resetGame(boolean isReplay) {
        isDragging = false;
        super.resetGame(isReplay);
    }
}
