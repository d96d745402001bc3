/*
 * Implements a tappable selector that shows the current choice as one line of text beside a
 * rotating indicator, and lists the choices in a PopupWindow holding a RecyclerView anchored just
 * below it. Styling comes from XML attributes or the chainable setters, and is drawn into
 * corner-shaped drawables that change when the popup opens so the view and the list read as one
 * shape. Callers hand items to setDDList, which keeps a master copy and a displayed copy, may
 * rebuild the popup through initDD, then selects a position and refreshes the adapter. A row click
 * updates the text, reports through Callback and closes the popup, while show and dismiss both
 * re-run the indicator animation, background redraw and state callback. Outside parent mode,
 * language rows also carry flags and may map row positions through the user's saved language
 * choices.
 */
package com.syvinor.kidsongslcv.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LayoutParamsHelper;
import app.drawable.DrawableManager;
import app.drawable.ResourceManager;
import app.log.DrawableFactory;
import app.log.Logger;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own click listener, popup dismiss listener and popup touch interceptor, so taps,
 * outside dismissals and anchor touches all route back into showDD, dismissDD or toggleDD.
 */
public class CustomDropDownTextView extends RelativeLayout implements View.OnClickListener, PopupWindow.OnDismissListener, View.OnTouchListener {
    private final String TAG = CustomDropDownTextView.class.getSimpleName();
    /**
     * Vertical offset passed to showAsDropDown; set through setYOffSet and read on the next
     * showDD.
     */
    private int mYOffset = 0;
    /**
     * While true, onClick returns at once, so taps are ignored entirely, including the onTapped
     * callback.
     */
    public boolean isRViewScrollStateChanged = false;
    private Drawable mIndicator;
    /**
     * Color fields here use Integer.MIN_VALUE as "unset"; readers substitute a fallback such as
     * dark gray, white or the item background when they see it.
     */
    private int mTickBgColor = Integer.MIN_VALUE;
    private int mIndicatorColor = Integer.MIN_VALUE;
    private int mTxtColor = Integer.MIN_VALUE;
    private int mBgColor = Integer.MIN_VALUE;
    private int mStrokeSize = 0;
    private int mStrokeColor = Integer.MIN_VALUE;
    private int mCornerRadius = 0;
    private boolean mDDShowByDefault = false;

    /**
     * Rows the adapter actually shows; refresh rebuilds it from tempDDList and may drop the
     * selected text from it.
     */
    private ArrayList<String> itemList = new ArrayList<>();
    /**
     * Master copy of the list as last passed to setDDList, used by onClick to decide whether
     * anything can open and by indexOf lookups for callback positions.
     */
    private ArrayList<String> tempDDList = new ArrayList<>();
    private PopupWindow mPopupWindow;

    /**
     * Maps a row position to a language slot: entry 0 is the All slot and each saved language
     * number is stored plus one.
     */
    private ArrayList<Integer> userLangList = new ArrayList<>();

    /**
     * True once at least one saved language exists; switches flag lookup and callback positions to
     * go through userLangList.
     */
    boolean checkUserLang = false;

    /**
     * When true, row 0 is drawn as the add-language button and clicking it does not change the
     * selection.
     */
    boolean userPickLang = false;

    /**
     * -1 lets the popup height wrap its content; any other value caps the popup at that many rows.
     */
    private int mMaxItemsToShow = -1;
    private int mItemHeight = 0;
    private int mItemBgColor = Integer.MIN_VALUE;
    private int mItemBgSelColor = Integer.MIN_VALUE;
    private int mItemHighlightColor = Integer.MIN_VALUE;
    private int mItemTextColor = Integer.MIN_VALUE;
    private int mItemTextSelColor = Integer.MIN_VALUE;
    private int mItemTextHighlightColor = Integer.MIN_VALUE;
    private int mDividerColor = Integer.MIN_VALUE;
    private int mDividerHeight = 0;
    private int mItemTextSize = -1;
    private int mItemPadding = 0;
    private ImageView mDDIndicator;
    private CustomTextView mDDTxt;
    private int viewId = -1;
    /**
     * Index of the selected row; starts as the active language's index in languageIdsList, which
     * is -1 when that language is absent.
     */
    private int mItemActivePos = 0;
    private boolean mCanShowDDOnTapped = true;
    private RecyclerView mPopupRecyclerView;
    private DropDownAdapter mAdapter;
    private Callback callback;
    private boolean mDDWrapAnimate = false;
    private boolean mIsLangPopup = false;
    /**
     * When false, refresh removes the currently shown text from the displayed rows.
     */
    private boolean mShowSelectedItem = true;

    private boolean mShowDDLeftDrawable;
    private boolean isDDTxtWithAll;
    /**
     * Screen-space bounds of this view, captured once after the first layout and compared against
     * raw touch coordinates in onTouch.
     */
    private RectF mViewRect;

    /**
     * Popup width latched from the view width the first time initDD runs; row containers are sized
     * as fractions of it.
     */
    private int mPopUpWidth = 0;

    private boolean parentDialog = false;

    /**
     * Attributes must be read before initView, because initView already uses the text color,
     * indicator drawable and background fields.
     */
    public CustomDropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
        initViewRect();
    }

    /**
     * Rotates the indicator to 180 degrees on open and to 360 on close; cancelling first stops a
     * running turn from finishing over the new one.
     */
    private void animateDDIndicator(boolean popupClosing) {
        if (mDDIndicator != null) {
            mDDIndicator.animate().cancel();
            // A close turn from 180 to 360 ends looking like the resting pose, and resetting
            // rotation to 0 afterwards keeps the next open a 0-to-180 turn.
            mDDIndicator.animate().rotation(popupClosing ? 360 : 180).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (popupClosing) {
                        mDDIndicator.setRotation(0f);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Text wrapping is started together with the turn so both layout change and
                    // rotation play at once.
                    if (mDDWrapAnimate) {
                        wrapAnimate(popupClosing);
                    }
                }
            });
        }
    }

    /**
     * Styles the popup list so it continues the view's shape; it does nothing until initDD has
     * built the recycler.
     */
    private void drawDDBackground() {
        if (mPopupRecyclerView != null) {
            // Integer division happens before the float cast, so a corner radius of 20 gives 6 and
            // a radius of 2 gives 0.
            int padding = (int) ((float) (mCornerRadius / 3));
            /** Lang dd as exceptional */
            if (mIsLangPopup) {
                mPopupRecyclerView.setBackground(DrawableFactory.createCornerRadiiDrawable(mItemBgColor, mStrokeSize, mStrokeColor, new float[]{padding, padding, 0, 0, padding, padding, padding, padding}));
                mPopupRecyclerView.setPadding(mStrokeSize, padding, mStrokeSize, padding);
            } else {
                // The view's open shape rounds the first four radius values and zeroes the last
                // four; this branch is the complement, zeroing the first four and rounding the
                // last four so the two join.
                if (mShowDDLeftDrawable) {
                    mPopupRecyclerView.setBackground(DrawableFactory.createCornerRadiiDrawable(mItemBgColor, mStrokeSize, mStrokeColor, new float[]{0, 0, 0, 0, padding, padding, padding, padding}));
                    mPopupRecyclerView.setPadding(mStrokeSize, mStrokeSize, mStrokeSize, padding);
                } else {
                    mPopupRecyclerView.setBackground(DrawableFactory.createCornerRadiiDrawable(mItemBgColor, mStrokeSize, mStrokeColor, new float[]{padding, padding, padding, padding, padding, padding, padding, padding}));
                    mPopupRecyclerView.setPadding(padding, padding, padding, padding);
                }
            }
            // Lifting the list by the stroke width lays its top stroke over the view's bottom
            // stroke instead of drawing two lines.
            mPopupRecyclerView.setTranslationY((float) (-mStrokeSize));
        }

    }

    /**
     * Picks the joined shape while open and a uniformly rounded one while closed, then redraws the
     * popup list to match.
     */
    private void drawViewBackground(boolean ddVisibility) {
        GradientDrawable gradientDrawable;
        if (ddVisibility) {
            gradientDrawable = DrawableFactory.createCornerRadiiDrawable(mBgColor, mStrokeSize, mStrokeColor, new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0, 0, 0});
        } else {
            gradientDrawable = DrawableFactory.createGradientDrawable(mBgColor, mStrokeSize, mStrokeColor, mCornerRadius);
        }
        setBackground(gradientDrawable);
        drawDDBackground();
    }

    /**
     * Each read passes the field's current value as its default, so an absent attribute keeps the
     * initializer, such as -1 or Integer.MIN_VALUE.
     */
    private void initAttrs(AttributeSet attrs) {
        // Indices into the CustomDropDownTextView styleable attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomDropDownTextView, 0, 0);
        if (a != null) {
            mIndicator = a.getDrawable(8);
            mIndicatorColor = a.getColor(7, mIndicatorColor);
            mTxtColor = a.getColor(24, mTxtColor);
            mBgColor = a.getColor(0, mBgColor);
            mStrokeSize = a.getDimensionPixelSize(23, mStrokeSize);
            mStrokeColor = a.getColor(22, mStrokeColor);
            mCornerRadius = a.getDimensionPixelSize(1, mCornerRadius);
            mMaxItemsToShow = a.getInteger(18, mMaxItemsToShow);
            mDDShowByDefault = a.getBoolean(19, mDDShowByDefault);
            mDDWrapAnimate = a.getBoolean(21, mDDWrapAnimate);

            mItemHeight = a.getDimensionPixelSize(11, mItemHeight);
            mItemBgColor = a.getColor(9, mItemBgColor);
            mItemBgSelColor = a.getColor(10, mItemBgSelColor);
            mItemHighlightColor = a.getColor(12, mItemHighlightColor);

            mItemTextColor = a.getColor(14, mItemTextColor);
            mItemTextSelColor = a.getColor(16, mItemTextSelColor);
            mItemTextHighlightColor = a.getColor(15, mItemTextHighlightColor);

            mDividerColor = a.getColor(2, mDividerColor);
            mDividerHeight = a.getDimensionPixelSize(3, mDividerHeight);
            mItemTextSize = a.getDimensionPixelSize(17, mItemTextSize);
            mItemPadding = a.getDimensionPixelSize(13, mItemPadding);
            mIsLangPopup = a.getBoolean(6, mIsLangPopup);
            mShowSelectedItem = a.getBoolean(20, mShowSelectedItem);
            // Defaults to true when absent; it selects the whole-row selector style in the adapter
            // and the square-topped popup background.
            mShowDDLeftDrawable = a.getBoolean(25, true);
            isDDTxtWithAll = a.getBoolean(26, false);
            a.recycle();
        }
    }

    private void initView() {
        // Inflates the row layout straight into this RelativeLayout, so the text and indicator
        // become its children.
        View rootView = View.inflate(getContext(), R.layout.view_dropdown, this);
        mDDTxt = (CustomTextView) rootView.findViewById(R.id.selectedTxt);
        mDDIndicator = (ImageView) rootView.findViewById(R.id.indicator);
        // indexOf returns -1 when the active language is missing; setTextAtPos later ignores that,
        // leaving the text unchanged.
        mItemActivePos = Arrays.asList(LanguageVO.getInstance().languageIdsList).indexOf(ActiveUserType.getLanguage());
        if (mDDTxt != null) {
            mDDTxt.setMaxLines(1);
            mDDTxt.setEllipsize(TextUtils.TruncateAt.END);
            CustomTextView customTextView = mDDTxt;

            customTextView.setTextColor(mTxtColor == Integer.MIN_VALUE ? ContextCompat.getColor(getContext(), android.R.color.darker_gray) : mTxtColor);
        }

        setOnClickListener(this);
        setGravity(Gravity.CENTER_VERTICAL);
        // Captured once here, so every callback reports the id the view had at construction.
        viewId = getId();
        refreshIndicator();
        // With show-by-default set, the view starts in its open shape before the popup exists.
        drawViewBackground(mDDShowByDefault);
        // Animates the text movement when wrapAnimate changes its alignment rules.
        LayoutTransition transition = new LayoutTransition();
        setLayoutTransition(transition);
    }

    private void initViewRect() {
        // Posted so width, height and screen position are known; the rectangle is not refreshed if
        // the view later moves.
        post(() -> {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int destLeft = location[0];
            int destTop = location[1];
            mViewRect = new RectF(destLeft, destTop, destLeft + getWidth(), destTop + getHeight());
        });
    }

    /**
     * Language popups always let the text leave the left edge; other popups do so only while
     * wrapping and realign it to the left otherwise.
     */
    private void wrapAnimate(boolean shouldWrapText) {
        if (mDDTxt == null)
            return;
        LayoutParams layoutParams = (LayoutParams) mDDTxt.getLayoutParams();
        if (mIsLangPopup) {         /** Lang dd as exceptional  */
            layoutParams.removeRule(ALIGN_PARENT_LEFT);
        } else {
            if (shouldWrapText) {
                layoutParams.removeRule(ALIGN_PARENT_LEFT);
            } else {
                layoutParams.addRule(ALIGN_PARENT_LEFT, R.id.indicator);
            }
        }
        mDDTxt.setLayoutParams(layoutParams);
    }

    /**
     * Can we show dropdown when text tapped.
     *
     * @return {@code true} if and only if we can show dropdown on tapped.
     */
    public boolean canShowDDOnTapped() {
        return mCanShowDDOnTapped;
    }

    /**
     * Close the DD
     */
    public void dismissDD() {
        // PopupWindow.dismiss fires onDismiss, which re-enters this method; isDDVisible is then
        // false, so the nested call only repeats the animation, redraw and callback.
        animateDDIndicator(true);
        if (isDDVisible())
            mPopupWindow.dismiss();
        drawViewBackground(false);
        if (callback != null) {
            callback.onStateChange(viewId, false);
        }
    }

    /**
     * Returns selected item position.
     *
     * @return selected position.
     */
    public int getDDPosition() {
        return mItemActivePos;
    }

    /**
     * Returns selected item text.
     *
     * @return selected item text.
     */
    public String getDDTxt() {
        // For language popups this is empty, because setTextAtPos writes an empty string there.
        return mDDTxt.getText().toString();
    }

    /**
     * Returns the popupWindow recyclerview
     *
     * @return the popup recyclerview.
     */
    public View getRecycler() {
        return mPopupRecyclerView;
    }

    /**
     * Initialize the dropdown view components.
     */
    public void initDD() {
        // Throws away any earlier popup and list so a fresh adapter, size and style are used.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mPopupRecyclerView != null)
            mPopupRecyclerView = null;

        // Posted so getWidth returns the laid-out width used for the popup and mPopUpWidth.
        post(() -> {
            mAdapter = new DropDownAdapter();

            // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its
            // rows unless a cap is set.
            int heightDesired = -2;

            if (mMaxItemsToShow != -1) {
                if (itemList.size() > mMaxItemsToShow) {
                    // With a cap of 4, 10 items, item height 50, stroke 2 and radius 20, the
                    // height is 4*50 + 2 + 10 = 212; with 3 items it is 3*50 + 2 + 10 = 162.
                    heightDesired = mMaxItemsToShow * mItemHeight + mStrokeSize + mCornerRadius / 2;
                } else {
                    heightDesired = itemList.size() * mItemHeight + mStrokeSize + mCornerRadius / 2;
                }
            }

            mPopupRecyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams pRvLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mPopupRecyclerView.setLayoutParams(pRvLp);

            mPopupRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

            Logger.info("CustomDropDownTextView", "width\t" + getWidth());

            // Only the first build sets it, so later rebuilds keep the first measured width for
            // row sizing.
            if (mPopUpWidth == 0) {
                mPopUpWidth = this.getWidth();
            }
            mPopupWindow = new PopupWindow(mPopupRecyclerView, this.getWidth(), heightDesired);

            // A transparent window background leaves only the recycler's rounded drawable visible.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mPopupWindow.setOutsideTouchable(true);
            // Touches outside a non-focusable popup pass on to the views below, so consuming those
            // on the anchor leaves its own onClick to close the popup through toggleDD.
            mPopupWindow.setTouchInterceptor(this);
            mPopupWindow.setOnDismissListener(this);


            // Must follow creation of the recycler, since drawDDBackground does nothing while it
            // is null.
            drawDDBackground();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mPopupRecyclerView.setLayoutManager(linearLayoutManager);

            // A divider is added only when both color and height are set; setDividerColor later
            // expects it at decoration index 0.
            if (mDividerColor != Integer.MIN_VALUE && mDividerHeight != 0) {
                DividerDecoration itemDecoration = new DividerDecoration(getContext(), 1);
                itemDecoration.setDrawable(DrawableFactory.createRectShapeDrawable(mDividerHeight, mDividerColor));
                mPopupRecyclerView.addItemDecoration(itemDecoration);
            }

            mPopupRecyclerView.setAdapter(mAdapter);

            // Showing by default happens on the first build only; clearing the flag keeps later
            // rebuilds closed.
            if (mDDShowByDefault) {
                showDD();
                mDDShowByDefault = false;
                if (mDDWrapAnimate)
                    wrapAnimate(true);
            } else {
                if (mDDWrapAnimate)
                    wrapAnimate(true);
            }
        });
    }

    /**
     * Returns popup status.
     *
     * @return {@code true} if and only if popup is visible or false.
     */
    public boolean isDDVisible() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Is wrap animate text while opening or closing.
     *
     * @return {@code true} if and only if wrap animation is enabled.
     */
    public boolean isDDWrap() {
        return mDDWrapAnimate;
    }


    /**
     * Callback method to handle click event
     */
    @Override
    public void onClick(View v) {
        // Callers set the scroll flag to keep a scroll gesture from also counting as a tap.
        if (isRViewScrollStateChanged) {
            return;
        }
        // onTapped fires even when the list is empty or tapping is disabled.
        if (callback != null)
            callback.onTapped(viewId);

        if (mCanShowDDOnTapped && (tempDDList != null && tempDDList.size() > 0))
            toggleDD();

    }

    /**
     * Callback method to handle popup dismiss event
     */
    @Override
    public void onDismiss() {
        // Covers dismissals the popup makes by itself, such as an outside tap, so the indicator,
        // background and callback still reset.
        dismissDD();
    }

    /**
     * Callback method to handle touch screen motion events. It consumes outside touches that land on this view,
     * so they don't dismiss the popup.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Edges count as inside: with bounds 100 to 300 on x, a raw x of 300 is consumed.
        return event.getAction() == MotionEvent.ACTION_OUTSIDE && mViewRect.left <= x && mViewRect.right >= x && mViewRect.top <= y && mViewRect.bottom >= y;
    }

    /**
     * Refresh the adapter data.
     */
    public void refresh() {
        // Removing by string drops the first equal entry and shifts later rows, so A, B, C with B
        // shown becomes A, C.
        if (itemList != null && tempDDList != null) {
            itemList.clear();
            itemList.addAll(tempDDList);
            if (!mShowSelectedItem)
                itemList.remove(mDDTxt.getText().toString());
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refresh the view background.
     *
     * @return instance of view.
     */
    public CustomDropDownTextView refreshBg() {
        Drawable bgDr;

        // Same shapes as drawViewBackground but chosen from actual popup visibility; call it after
        // the color, stroke or radius setters, which only store values.
        if (isDDVisible()) {
            bgDr = DrawableFactory.createCornerRadiiDrawable(mBgColor, mStrokeSize, mStrokeColor, new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0, 0, 0});
        } else {
            bgDr = DrawableFactory.createGradientDrawable(mBgColor, mStrokeSize, mStrokeColor, mCornerRadius);
        }
        setBackground(bgDr);

        drawDDBackground();
        return this;
    }

    /**
     * Refresh the dropdown indicator color and drawable.
     *
     * @return instance of view.
     */
    public CustomDropDownTextView refreshIndicator() {
        // Call after setIndicator or setIndicatorColor, which only store values.
        if (mDDIndicator == null) {
            return this;
        }

        if (mIndicatorColor != Integer.MIN_VALUE) {
            // SRC_IN keeps the drawable's alpha but replaces its colors with the given one.
            mDDIndicator.setColorFilter(mIndicatorColor, PorterDuff.Mode.SRC_IN);
        }

        if (mIndicator != null) {
            mDDIndicator.setImageDrawable(mIndicator);
        }
        return this;
    }

    /**
     * Set the indicator width and height.
     *
     * @param width indicator size
     * @return instance of view.
     */
    public CustomDropDownTextView resizeIndicator(int width) {
        // Applies the same value to width and height, keeping the indicator square.
        LayoutParamsHelper.INSTANCE.initParams(mDDIndicator, width, width);
        return this;
    }

    /**
     * Set custom background color.
     *
     * @param bgColor
     * @return instance of view.
     */
    public CustomDropDownTextView setBgColor(int bgColor) {
        // Takes effect at the next background redraw, as in refreshBg, showDD or dismissDD.
        mBgColor = bgColor;
        return this;
    }

    /**
     * Set callback listener.
     *
     * @param callback
     * @return instance of view.
     */
    public CustomDropDownTextView setCallback(Callback callback, boolean parent) {
        // Stores the flag and listener only; nothing else is triggered.
        this.parentDialog = parent;
        this.callback = callback;
        return this;
    }

    /**
     * Set corner radius
     *
     * @param cornerRadius
     * @return instance of view.
     */
    public CustomDropDownTextView setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    /**
     * Set item list data.
     *
     * @param itemList
     * @return instance of view.
     */
    public CustomDropDownTextView setDDList(ArrayList<String> itemList) {
        // Keeps the current selection index and always rebuilds the popup.
        return setDDList(itemList, mItemActivePos, true);
    }

    /**
     * Set item list data with position and popup callback.
     *
     * @param itemList
     * @param position
     * @param initDD
     * @return instance of view.
     */
    public CustomDropDownTextView setDDList(ArrayList<String> itemList, int position, boolean initDD) {
        // A null list is ignored, leaving the previous items and selection as they were.
        if (itemList == null) {
            return this;
        }
        if (this.itemList == null)
            this.itemList = new ArrayList<>();
        this.itemList.clear();
        this.itemList.addAll(itemList);

        // Kept separate from itemList because refresh may remove the selected text from the
        // displayed rows.
        this.tempDDList.clear();
        this.tempDDList.addAll(itemList);

        // In parent mode this bookkeeping is skipped, so userLangList and the flags keep their
        // previous values.
        if (!ActiveUserType.isParentMode()) {

            userLangList.clear();
            // Saved entries are language numbers stored as strings; Integer.parseInt throws
            // NumberFormatException on any non-numeric entry.
            Set<String> langSet = PreferenceData.getInstance().getStringSet("choosed_video_lag", new HashSet<String>());
            userLangList.add(0);// All option, also the only row when no language is saved
            if (langSet.size() > 0) {
                String[] nativeNames = getResources().getStringArray(R.array.languageNames);
                // When isDDTxtWithAll is true, userPickLang is left as it was.
                if (!isDDTxtWithAll)
                    userPickLang = true;
                for (String s : langSet) {
                    // Saved numbers "2" and "5" give userLangList [0, 3, 6], in the set's
                    // iteration order.
                    userLangList.add(Integer.parseInt(s) + 1);// offset by one past the All slot
                }
                checkUserLang = userLangList.size() > 0;
            } else {
                userPickLang = false;
            }
            // This runs after both branches, so checkUserLang ends true only when at least one
            // language is saved.
            checkUserLang = userLangList.size() > 1;

        }

        // With initDD false the existing popup is reused and picks up new rows through refresh's
        // notifyDataSetChanged.
        if (initDD)
            initDD();

        if (mDDIndicator != null) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
            // when items arrive.
            mDDIndicator.setVisibility(this.tempDDList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        mDDTxt.setGravity(this.tempDDList.size() > 0 ? (Gravity.CENTER_VERTICAL | Gravity.START) : Gravity.CENTER);

        // The text is set before refresh so any removal of the selected item uses the new text.
        setTextAtPos(position).refresh();
        return this;
    }

    /**
     * Wrap animate text while opening or closing.
     *
     * @param wrap
     * @return instance of view.
     */
    public CustomDropDownTextView setDDWrap(boolean wrap) {
        // Unlike most setters, this applies the wrap state immediately.
        mDDWrapAnimate = wrap;
        wrapAnimate(mDDWrapAnimate);
        return this;
    }

    /**
     * Set the vertical divider color.
     *
     * @param dividerColor divider color.
     * @return instance of view.
     */
    public CustomDropDownTextView setDividerColor(int dividerColor) {
        // Updates the live divider when the list exists; the cast expects decoration 0 to be the
        // DividerDecoration initDD added.
        mDividerColor = dividerColor;
        if (mPopupRecyclerView != null && mPopupRecyclerView.getItemDecorationCount() > 0) {
            DividerDecoration verticalItemDecoration = (DividerDecoration) this.mPopupRecyclerView.getItemDecorationAt(0);
            if (verticalItemDecoration != null)
                verticalItemDecoration.setDrawable(DrawableFactory.createRectShapeDrawable(mDividerHeight, dividerColor));
        }
        return this;
    }

    /**
     * Set the vertical divider size.
     *
     * @param dividerHeight divider size.
     * @return instance of view.
     */
    public CustomDropDownTextView setDividerHeight(int dividerHeight) {
        // Used only by the next initDD or setDividerColor.
        mDividerHeight = dividerHeight;
        return this;
    }

    /**
     * Set left drawable of the selected text
     *
     * @param drawableRes drawable res
     * @return instance of view.
     */
    public CustomDropDownTextView setDrawableLeft(int drawableRes) {
        // The default makes the drawable 90% of the item height.
        return setDrawableLeft(drawableRes, 0.90f);
    }

    /**
     * Set left drawable of the selected text
     *
     * @param drawableRes     drawable res
     * @param ratioWithHeight drawable height as a ratio of the item height
     * @return instance of view.
     */
    public CustomDropDownTextView setDrawableLeft(int drawableRes, float ratioWithHeight) {
        Drawable drawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), drawableRes);
        if (mDDTxt != null && drawable != null) {

            // Item height 60 with ratio 0.9 gives 54; a drawable 100 high and 150 wide then scales
            // to 81 wide, keeping its aspect ratio.
            int drawableHeight = (int) (mItemHeight * ratioWithHeight);
            int drawableWidth = (int) ((drawableHeight / (float) drawable.getIntrinsicHeight()) * drawable.getIntrinsicWidth());

            Drawable leftDrawable = ResourceManager.companion.getScaledDrawableCompat(getContext(), drawableRes, drawableWidth, drawableHeight);
            ResourceManager.companion.setCompoundDrawables(mDDTxt, leftDrawable, null, null, null);
            // Spacing between drawable and text is a third of the item padding.
            mDDTxt.setCompoundDrawablePadding(mItemPadding / 3);
        }
        return this;
    }

    /**
     * Set custom indicator.
     *
     * @param indicator
     * @return instance of view.
     */
    public CustomDropDownTextView setIndicator(Drawable indicator) {
        // Stored only; refreshIndicator applies it.
        mIndicator = indicator;
        return this;
    }

    /**
     * Set custom indicator color.
     *
     * @param indicatorColor
     * @return instance of view.
     */
    public CustomDropDownTextView setIndicatorColor(int indicatorColor) {
        // Stored only; refreshIndicator applies it as a SRC_IN tint.
        mIndicatorColor = indicatorColor;
        return this;
    }

    /**
     * Set item background color.
     *
     * @param itemBgColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setItemBgColor(int itemBgColor) {
        // Read when rows are bound and when the popup background is drawn, so it shows on the next
        // bind or redraw.
        mItemBgColor = itemBgColor;
        return this;
    }

    /**
     * Set item selected background color.
     *
     * @param bgSelectedColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setItemBgSelColor(int bgSelectedColor) {
        // Used for the selected state of row backgrounds at the next bind.
        mItemBgSelColor = bgSelectedColor;
        return this;
    }

    /**
     * Set custom item height.
     *
     * @param itemHeight
     * @return instance of view.
     */
    public CustomDropDownTextView setItemHeight(int itemHeight) {
        // Read by initDD for the capped popup height and by each new row holder for text, tick and
        // container sizes.
        mItemHeight = itemHeight;
        return this;
    }

    /**
     * Set item foreground color when item is pressed.
     *
     * @param highlightColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setItemHighlightColor(int highlightColor) {
        // Applied to rows at the next bind; unset falls back to white.
        mItemHighlightColor = highlightColor;
        return this;
    }

    /**
     * Set custom item padding.
     *
     * @param itemPadding
     * @return instance of view.
     */
    public CustomDropDownTextView setItemPadding(int itemPadding) {
        // Read by row holders, tick sizing, setViewPadding and setDrawableLeft.
        mItemPadding = itemPadding;
        return this;
    }

    /**
     * Set item text color.
     *
     * @param txtColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setItemTextColor(int txtColor) {
        // Applied to rows at the next bind; unset falls back to white.
        mItemTextColor = txtColor;
        return this;
    }

    /**
     * Set item text selected color.
     *
     * @param txtSelColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setItemTextSelColor(int txtSelColor) {
        // Applied to rows at the next bind; unset falls back to white.
        mItemTextSelColor = txtSelColor;
        return this;
    }

    /**
     * Set item text size.
     *
     * @param txtSize
     * @return instance of view.
     */
    public CustomDropDownTextView setItemTextSize(int txtSize) {
        // A negative size makes rows copy the selected text's current size.
        mItemTextSize = txtSize;
        return this;
    }

    /**
     * Set whether we can show dropdown on tapped.
     *
     * @param showDDOnTapped set true.
     * @return instance of view.
     */
    public CustomDropDownTextView setShowDDOnTapped(boolean showDDOnTapped) {
        // Gates only the toggle in onClick; showDD and toggleDD can still be called directly.
        mCanShowDDOnTapped = showDDOnTapped;
        return this;
    }

    /**
     * Set view stroke color.
     *
     * @param strokeColor color
     * @return instance of view.
     */
    public CustomDropDownTextView setStrokeColor(int strokeColor) {
        // Takes effect at the next background redraw.
        mStrokeColor = strokeColor;
        return this;
    }

    /**
     * Set stroke width.
     *
     * @param strokeWidth
     * @return instance of view.
     */
    public CustomDropDownTextView setStrokeWidth(int strokeWidth) {
        // Also affects the capped popup height and the popup's upward shift of the stroke width.
        mStrokeSize = strokeWidth;
        return this;
    }

    /**
     * Set custom text at position.
     *
     * @param pos
     * @return instance of view.
     */
    public CustomDropDownTextView setTextAtPos(int pos) {
        // Out-of-range positions are ignored, including -1; with 3 items, position 3 fails because
        // 2 < 3.
        Logger.verbose("dsfdlfjdsjf","${txtActivePos}"+pos);
        if (itemList == null || itemList.size() - 1 < pos || pos < 0)
            return this;

        // The selection index is updated before the text, and only for valid positions.
        mItemActivePos = pos;
        // Language popups show no selected text, so the rows alone show the choice.
        mDDTxt.setText(mIsLangPopup ? "" : itemList.get(pos));
        return this;
    }

    /**
     * Set the dropdown text color
     *
     * @param color
     */
    public CustomDropDownTextView setTextColor(int color) {
        mTxtColor = color;
        // Applied immediately and stored, so later rebuilds keep the color.
        if (mDDTxt != null) {
            mDDTxt.setTextColor(color);
        }
        return this;
    }

    /**
     * SetTickImageView Bg Color
     *
     * @param color
     */

    public CustomDropDownTextView setTickBgColor(int color) {
        // When unset, the tick background falls back to the item background color.
        mTickBgColor = color;
        return this;
    }

    /**
     * Set padding to the dropdown textview.
     *
     * @return instance of view.
     */
    public CustomDropDownTextView setViewPadding() {
        if (mDDTxt != null) {
            // The text gets half the padding on each side; the view gets half on the left and the
            // full amount on the right.
            mDDTxt.setPadding(mItemPadding / 2, 0, mItemPadding / 2, 0);
        }
        super.setPadding(mItemPadding / 2, 0, mItemPadding, 0);
        return this;
    }

    /**
     * Set text size of the dropdown textview.
     *
     * @return instance of view.
     */
    public CustomDropDownTextView setViewTextSize(int unit, float size) {
        // Rows whose item text size is negative copy this size when bound.
        mDDTxt.setTextSize(unit, size);
        return this;
    }

    public void setYOffSet(int offSet) {
        mYOffset = offSet;
    }

    /**
     * Show drop down menu.
     */
    public void showDD() {
        // Before initDD's posted build has run there is no popup, so only the animation,
        // background and callback change.
        animateDDIndicator(false);

        if ((mPopupWindow != null) && !isDDVisible()) {
            // Anchors the popup below the view's bottom-left corner, shifted down by mYOffset.
            mPopupWindow.showAsDropDown(this, 0, mYOffset);
        }
        drawViewBackground(true);

        if (callback != null) {
            callback.onStateChange(viewId, true);
        }
    }

    /**
     * Toggle the popup state.
     */
    public void toggleDD() {
        // Checks the displayed rows, whereas onClick checks the master list before calling this.
        if (itemList != null && !itemList.isEmpty()) {
            if (!isDDVisible()) {
                showDD();
            } else {
                dismissDD();
            }
        }
    }

    /**
     * pos in onItemChanged is either a userLangList entry or a master-list index; onStateChange
     * reports open or closed; onTapped fires on every click not blocked by the scroll flag.
     */
    public interface Callback {
        public void onItemChanged(int viewId, int pos, String txt);

        public void onStateChange(int viewId, boolean ddVisibility);

        public void onTapped(int viewId);
    }

    /**
     * Reads the enclosing view's fields directly, so itemList and styling changes show at the next
     * bind.
     */
    private class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.ItemViewHolder> {

        /**
         * StateListDrawable uses the first matching state, so pressed wins over selected and the
         * wildcard entry is the fallback only when added last.
         */
        private StateListDrawable draw(Drawable normal, Drawable pressed, Drawable selected) {
            StateListDrawable states = new StateListDrawable();
            if (pressed != null)
                states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            if (selected != null)
                states.addState(new int[]{android.R.attr.state_selected}, selected);
            if (normal != null)
                states.addState(StateSet.WILD_CARD, normal);
            return states;
        }

        @Override
        public int getItemCount() {
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The add-language row has its own view type, so its changed layout is not reused for other rows.
            return (mIsLangPopup || !mShowDDLeftDrawable) && checkUserLang && !isDDTxtWithAll && userPickLang && position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Row text size is in pixels: the configured size, or the selected text's size when
            // none is set.
            final String item = itemList.get(position);
            final View v = holder.itemView;

            holder.mTxt.setText(item);
            holder.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize < 0 ? mDDTxt.getTextSize() : mItemTextSize);

            holder.mTxt.setTextColor(DrawableManager.builder.colorStateList(mItemTextColor != Integer.MIN_VALUE ? mItemTextColor : Color.WHITE, mItemTextHighlightColor != Integer.MIN_VALUE ? mItemTextHighlightColor : Color.WHITE, mItemTextSelColor != Integer.MIN_VALUE ? mItemTextSelColor : Color.WHITE, null));

            // Language and plain styles draw the selector on the inner container and mark
            // selection by position, with the tick shown only on the selected row.
            if (mIsLangPopup || !mShowDDLeftDrawable) {     /** Lang dd as exceptional */
                // selector background for RecyclerView items
                Drawable normalDrawable = DrawableFactory.createRoundedDrawable(mItemBgColor != Integer.MIN_VALUE ? mItemBgColor : ContextCompat.getColor(getContext(), R.color.secondary_color), 0.0f);
                Drawable pressedDrawable = DrawableFactory.createRoundedDrawable(mItemHighlightColor != Integer.MIN_VALUE ? mItemHighlightColor : Color.WHITE, mCornerRadius * 0.5f);
                Drawable selectedDrawable = DrawableFactory.createRoundedDrawable(mItemBgSelColor != Integer.MIN_VALUE ? mItemBgSelColor : Color.WHITE, mCornerRadius * 0.5f);
                holder.mParentDDLyt.setBackground(draw(normalDrawable, pressedDrawable, selectedDrawable));
                holder.mParentDDLyt.setSelected(mItemActivePos == position);
                holder.mTickImg.setVisibility(mItemActivePos == position ? VISIBLE : GONE);
                // The row's pixel text size serves as a spacing unit for padding below.
                int textSize = (int) holder.mTxt.getTextSize();

                int langFlag;
                // With saved languages, positions map through userLangList: with [0, 3, 6], row 2
                // uses languageNamesWithAll[6]; without them, the row position indexes the arrays
                // directly.
                if (checkUserLang) {
                    if (isDDTxtWithAll) {
                        langFlag = LanguageVO.getInstance().getLangFlag(getContext(),
                                LanguageVO.getInstance().languageNamesWithAll[userLangList.get(position)], "oval");
                    } else if (userPickLang && position == 0) {
                        holder.mTxt.setPadding(textSize, 0, 0, 0);
                        holder.mParentDDLyt.setGravity(Gravity.CENTER);
                        // The pill radius is 60% of the item height, so 50 gives 30.
                        holder.mParentDDLyt.setBackground(DrawableFactory.createSolidDrawable(ContextCompat.getColor(getContext(), R.color.clr_edit_language), (int) ((mItemHeight * 0.6f))));
                        RelativeLayout.LayoutParams containerLp = (LayoutParams) holder.mParentDDLyt.getLayoutParams();
                        containerLp.width = (int) ((mPopUpWidth * 0.65f));
                        containerLp.bottomMargin = (int) ((mItemHeight * 0.3f));
                        langFlag = R.drawable.addlanguage;
                    } else {
                        langFlag = LanguageVO.getInstance().getLangFlag(getContext(),
                                LanguageVO.getInstance().languageNamesWithAll[userLangList.get(position)], "oval");
                    }
                } else {
                    if (isDDTxtWithAll) {
                        langFlag = LanguageVO.getInstance().getLangFlag(getContext(),
                                LanguageVO.getInstance().languageNamesWithAll[position], "oval");
                    } else {
                        langFlag = LanguageVO.getInstance().getLangFlag(getContext(), LanguageVO.getInstance().languageIdsList[position], "oval");
                    }
                }

                // The tick background is a solid shape with radius 60% of the item height.
                holder.mTickImg.setBackground(DrawableFactory.createSolidDrawable(mTickBgColor == Integer.MIN_VALUE ? mItemBgColor : mTickBgColor, (int) (((mItemHeight) * 0.6f))));

                Drawable drawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), langFlag);
                int drawableHeight = (int) ((mItemHeight * 0.65f));
                // Keeps the flag's aspect ratio; if the drawable cannot be loaded, width is 1.25
                // times height, so item height 60 gives 39 high and 48 wide.
                int drawableWidth = drawable != null ? (int) ((drawableHeight / (float) drawable.getIntrinsicHeight()) * drawable.getIntrinsicWidth()) : (int) ((drawableHeight * 1.25f));
                Drawable flagDrawable = ResourceManager.companion.getScaledDrawableCompat(getContext(), langFlag, drawableWidth, drawableHeight);
                ResourceManager.companion.setCompoundDrawables(holder.mTxt, flagDrawable, null, null, null);
                holder.mTxt.setCompoundDrawablePadding(textSize / 3);

            } else {
                // selector background for RecyclerView items
                Drawable normalDrawable = DrawableFactory.createStateListDrawable(mItemBgColor != Integer.MIN_VALUE ? mItemBgColor : ContextCompat.getColor(getContext(), R.color.secondary_color), mItemHighlightColor != Integer.MIN_VALUE ? mItemHighlightColor : Color.WHITE, mItemBgSelColor != Integer.MIN_VALUE ? mItemBgSelColor : Color.WHITE);
                v.setBackground(normalDrawable);
                v.setSelected(mDDTxt.getText().equals(item));
            }

            // The bound position stays valid because refresh calls notifyDataSetChanged, which
            // rebinds every row.
            v.setOnClickListener(view -> {
                // Tapping the row already shown plays a click sound and only closes the popup.
                if (!mDDTxt.getText().equals(item)) {
                    // The add-language row skips the selection change but still reports through
                    // the callback.
                    if (!userPickLang || position != 0) {
                        setTextAtPos(position).refresh();
                        // When the selected item is hidden from the rows, display positions shift,
                        // so the master-list index is stored instead.
                        mItemActivePos = mShowSelectedItem ? position : tempDDList.indexOf(item);
                    }

                    if (callback != null) {
                        // With saved languages the callback gets the mapped slot, so row 0 reports
                        // 0; otherwise indexOf gives the first matching master entry.
                        if (checkUserLang) {
                            callback.onItemChanged(viewId, userLangList.get(position), item);
                        } else
                            callback.onItemChanged(viewId, tempDDList.indexOf(item), item);
                    }
                } else {
                    GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                }
                // Every click ends by closing the popup.
                dismissDD();
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, then given MATCH_PARENT width and
            // WRAP_CONTENT height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_custom_dd_item, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }

        /**
         * Sizes are fixed once per holder from the fields current when it is created, so later
         * size setters reach only new holders.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private CustomTextView mTxt;
            private ImageView mTickImg;
            private ImageView mTickIndicator;
            private RelativeLayout mParentDDLyt;

            private ItemViewHolder(View itemView) {
                super(itemView);

                mTxt = (CustomTextView) itemView.findViewById(R.id.txt);
                mTickImg = (ImageView) itemView.findViewById(R.id.tick);
                mParentDDLyt = (RelativeLayout) itemView.findViewById(R.id.id_parent_dd_lyt);
                mTxt.setMaxLines(1);
                // Text height is 80% of the item height, so 50 gives 40.
                mTxt.setHeight((int) (mItemHeight * 0.8f));
                mTxt.setGravity(Gravity.CENTER_VERTICAL);
                setTickParams();
                // The left-drawable style pads the whole row; the other style sizes the container
                // to 98% of the popup width and 80% of the item height.
                if (!mIsLangPopup && mShowDDLeftDrawable) {
                    itemView.setPadding(mItemPadding, 0, mItemPadding, 0);
                } else {
                    mTxt.setPadding(0, 0, mItemPadding / 3, 0);
                    RelativeLayout.LayoutParams containerLp = (LayoutParams) mParentDDLyt.getLayoutParams();
                    containerLp.width = (int) ((mPopUpWidth * 0.98f));
                    containerLp.height = (int) ((mItemHeight * 0.8f));
                }
            }

            /**
             * Tick height is 53% of the item height on large screens and 58% otherwise; item
             * height 60 on a large screen gives 31 high, 37 wide and 6 padding per side.
             */
            private void setTickParams() {
                int tick;
                if (DeviceScreen.DeviceScreenSize.equals("large")) {
                    tick = (int) ((mItemHeight * 0.53f));
                } else {
                    tick = (int) ((mItemHeight * 0.58f));
                }

                RelativeLayout.LayoutParams tickLp = (LayoutParams) mTickImg.getLayoutParams();
                tickLp.height = tick;
                tickLp.width = (int) ((tick * 1.2f));
                tickLp.rightMargin = mItemPadding / 3;
                mTickImg.setImageResource(R.drawable.ic_drop_down_tick);
                mTickImg.setPadding((int) ((tick * 0.2f)), 0, (int) ((tick * 0.2f)), 0);
            }
        }
    }
}
