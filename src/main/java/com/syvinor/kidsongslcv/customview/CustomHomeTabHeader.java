/*
 * Builds the home screen header: a row of menu tabs, a logo, and an optional language drop-down
 * whose colours follow the active language. setMenuHeaders is the entry point; it must run before
 * the other methods, because it fills mMenuNames, creates one tab per name whose view id is its
 * index, and then sizes the logo and the drop-down. Tab clicks and drop-down picks go to the
 * HomeTabListener passed in. The two paths share one debounce timestamp. SetSelectedHeader and
 * getHeaderSelectedLabel both read mSelectedTag, the index of the white, highlighted tab.
 */
package com.syvinor.kidsongslcv.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import listener.HomeTabListener;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;
import app.log.DrawableFactory;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomHomeTabHeader extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, CustomDropDownTextView.Callback {

    RelativeLayout mDropDownLytBg;
    private CustomDropDownTextView mCustomDropDownTxt;
    private LinearLayout mMenuTextLayout;
    FragmentActivity mContext;
    private int mSelectedTag;
    /**
     * Tab text height in pixels is 1.9% of the screen width, so a 1000px wide screen gives 19px.
     */
    private int txtFontSize = (int) (DeviceScreen.Width * .019);

    public ImageView mChuChuLogo;
    private ArrayList<String> mMenuNames = new ArrayList<String>();
    RelativeLayout mMenuNamesParams;
    int mChuChuLogoHeight;
    private int mChuChuLogoWidth;
    public int mItemPadding;
    public int mDdBgMargin;
    public int mDdBgWidth;
    private int mDropDownWidth;

    public CustomHomeTabHeader(Context context) {
        super(context);
    }

    public CustomHomeTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by onClick and onItemChanged, so a tab click also delays a drop-down pick that
     * follows it.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Drops any click that comes within 300 ms of the last accepted one, and leaves the
        // timestamp unchanged so the window is not extended.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();
        int position = v.getId();

        // menu tabs use their index as view id
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Only views with ids 0 to 3 are forwarded; the header's own click and any other
                // id are only logged.
                mHomeTabListener.onHeaderTabClick(v);
                break;
        }

        Logger.info("CustomHomeTabHeader ", "onClick ");

    }

    /**
     * Returns the name at index 1, 2 or 3 when that is the selected tab; any other tag, including
     * 0, falls back to the name at index 1. Needs at least four names when tag 3 is selected.
     */
    public String getHeaderSelectedLabel() {
        String mName = mMenuNames.get(1);
        switch (mSelectedTag) {
            case 3:
                mName = mMenuNames.get(3);
                break;
            case 2:
                mName = mMenuNames.get(2);
                break;
            case 1:
                mName = mMenuNames.get(1);
                break;

        }
        return mName;
    }

    public void SetSelectedHeader(Context context, int tag) {
        Logger.info("CustomHomeTabHeader ", "SetSelectedHeader tag = " + tag + ", mSelectedTag = " + mSelectedTag);
        // Recolours only on a real change: the new tab turns white and the old one drops to 50%
        // white, then mSelectedTag moves. Tag must be a valid child index of the tab row.
        if (mSelectedTag != tag) {
            RelativeLayout selectedLyt = (RelativeLayout) mMenuTextLayout.getChildAt(tag);
            CustomTextDesign textLyt = (CustomTextDesign) selectedLyt.getChildAt(0);
            textLyt.SetSelectedColor(textLyt, txtFontSize, mMenuNames.get(tag).toUpperCase(), ContextCompat.getColor(context, android.R.color.white), false);
            selectedLyt = (RelativeLayout) mMenuTextLayout.getChildAt(mSelectedTag);
            textLyt = (CustomTextDesign) selectedLyt.getChildAt(0);
            textLyt.SetSelectedColor(textLyt, txtFontSize, mMenuNames.get(mSelectedTag).toUpperCase(), ContextCompat.getColor(context, R.color.white_alpha_50), false);
            mSelectedTag = tag;
        }
    }

    public void setTabChuChuLogoParams() {
        mChuChuLogo = (ImageView) findViewById(R.id.imgLogoHead);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_tab_syvinor_logo);

        // Example: headerHeight 100 and a 200x80 drawable give height 80, ratio 1.0 and width 200;
        // below 4 inches the height is 72 and the width 180.
        mChuChuLogoHeight = (int) (headerHeight * 0.8f);
        if (DeviceScreen.DeviceInch < 4)
            mChuChuLogoHeight = (int) (headerHeight * 0.72f);

        float aspectRatio = (float) mChuChuLogoHeight / (float) drawable.getIntrinsicHeight();
        mChuChuLogoWidth = (int) (aspectRatio * drawable.getIntrinsicWidth());

        mChuChuLogo.setBackground(drawable);
        int paramsVal = (int) (DeviceScreen.Width * 0.2f);
        // Example: a 1000px wide screen gives paramsVal 200 and topMargin 40; if the navigation
        // bar is 48 this becomes 49.
        int topMargin = (int) (paramsVal * 0.2);
        int navBarSize = AppUtils.getNavBarSize(getContext());
        if (topMargin < navBarSize) {
            topMargin = navBarSize + 1;
        }
        // When the language drop-down is shown, the last argument grows by paramsVal/2.6, so 200
        // adds 76 (76.9 before truncation).
        if (mLanguageVisibility) {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mChuChuLogo, mChuChuLogoWidth, mChuChuLogoHeight, 0, 0, (int) (topMargin + (float) paramsVal / 2.6f));
        } else {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mChuChuLogo, mChuChuLogoWidth, mChuChuLogoHeight);
        }

        boolean parentModEnable = ActiveUserType.isParentMode();
        // The logo is hidden whenever parent mode is active.
        ViewVisibilityUtils.showHideView(mChuChuLogo, !parentModEnable);
        mChuChuLogo.setOnClickListener(view -> {
        });

    }

    public void resetLogoParams() {
        // Puts back the logo size last computed by setTabChuChuLogoParams, with 1 as the last
        // argument in place of the offset computed there.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mChuChuLogo, mChuChuLogoWidth, mChuChuLogoHeight, 0, 0, 1);
    }

    public void setMenuClick(Boolean enabled) {
        // Passing false does nothing, so listeners that are already attached stay in place.
        if (enabled) {
            setOnClickListener(CustomHomeTabHeader.this);
            for (int i = 0; i < mMenuTextLayout.getChildCount(); i++) {
                mMenuTextLayout.getChildAt(i).setOnClickListener(CustomHomeTabHeader.this);
            }
        }
    }

    private HomeTabListener mHomeTabListener;
    /**
     * Read once when the view is built; every size in this class is a fraction of it.
     */
    private int headerHeight = LayoutParamsHelper.INSTANCE.headerHeight();
    private boolean mLanguageVisibility = true;

    public void setMenuHeadParams() {
        mMenuNamesParams = (RelativeLayout) findViewById(R.id.menuHead);
        // Forces the header strip to the shared header height; refreshLangDD later colours this
        // same view.
        mMenuNamesParams.getLayoutParams().height = headerHeight;

    }

    public void setMenuHeaders(final FragmentActivity context, String[] names, HomeTabListener listener, boolean languageVisibility) {
        mContext = context;
        mLanguageVisibility = languageVisibility;
        setOnClickListener(CustomHomeTabHeader.this);
        mHomeTabListener = listener;
        setMenuHeadParams();
        mMenuNames.clear();
        // The names are replaced before the tabs are rebuilt, because the loop below and the
        // drop-down code read mMenuNames.
        mMenuNames.addAll(Arrays.asList(names));


        mMenuTextLayout = (LinearLayout) findViewById(R.id.menuTxtHead);

        Drawable headerLangIcon = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_flag_all_oval);

        // size of the language flag shown in the drop down
        float mAR = 0.87F;
        // Example: headerHeight 100 gives mIt 66 and mIc 57. A 100x100 flag then gives mWRatio
        // 0.57, mFICWD 57, mFICHT 30 and mDropDownWidth 87.
        float mIt = (int) (headerHeight * 0.66F);
        float mIc = (int) (mIt * mAR);

        int mIcWD = (headerLangIcon != null) ? headerLangIcon.getIntrinsicWidth() : 0;
        int mIcHT = (headerLangIcon != null) ? headerLangIcon.getIntrinsicHeight() : 0;

        float mWRatio = (mIc / mIcHT);
        int mFICWD = (int) (mWRatio * mIcWD);
        int mFICHT = (int) (headerHeight * 0.3F);
        mDropDownWidth = mFICWD + mFICHT;


        int j = 0;


        if (mMenuTextLayout.getChildCount() >= 0)
            mMenuTextLayout.removeAllViews();
        for (j = 0; j < mMenuNames.size(); j++) {
            RelativeLayout textLyt = new RelativeLayout(context);
            // The id equals the index, which is what onClick switches on and what
            // SetSelectedHeader uses through getChildAt.
            textLyt.setTag(j);
            textLyt.setId(j);
            LinearLayout.LayoutParams textLytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textLyt.setLayoutParams(textLytParams);
            textLyt.setGravity(Gravity.CENTER_VERTICAL);
            mMenuTextLayout.addView(textLyt);

            Boolean category_First_Time = PreferenceData.getInstance().getBooleanData("CategoryFirstTime");
            // While the CategoryFirstTime preference is true, new tabs get no click listener;
            // setMenuClick(true) can attach them later.
            if (category_First_Time)
                textLyt.setOnClickListener(null);
            else
                textLyt.setOnClickListener(CustomHomeTabHeader.this);

            CustomTextDesign textView = new CustomTextDesign(context);
            Logger.info("playlist name", mMenuNames.get(j));
            // The tab whose name matches the second name starts selected, so at least two names
            // are needed. If several tabs share that name, all of them are drawn white and
            // mSelectedTag keeps the last one.
            if (mMenuNames.get(j).equals(mMenuNames.get(1))) {
                mSelectedTag = j;
                textView.SetAttributes(context, txtFontSize, mMenuNames.get(j).toUpperCase(), ContextCompat.getColor(context, android.R.color.white), false);
            } else
                textView.SetAttributes(context, txtFontSize, mMenuNames.get(j).toUpperCase(), ContextCompat.getColor(context, R.color.white_alpha_50), false);
            textLyt.addView(textView);

            RelativeLayout.LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin = (int) (DeviceScreen.Width * 0.01);
            // Tab side margins are 1% of the screen width, or 1.5% on devices over 6 inches.
            if (DeviceScreen.DeviceInch > 6)
                margin = (int) (DeviceScreen.Width * 0.015);
            textViewParams.leftMargin = margin;
            textViewParams.rightMargin = margin;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(textViewParams);

        }
        setTabChuChuLogoParams();
        // The drop-down must be set up before the width calculation below, because it sets
        // mItemPadding. When it is hidden, mItemPadding keeps its earlier value, which is 0 on the
        // first call.
        if (mLanguageVisibility)
            setDropdownMenu();
        else
            findViewById(R.id.id_lang_drop_down_txt).setVisibility(GONE);

        // Set after the logo and drop-down, so mItemPadding and mChuChuLogoWidth are current.
        int mWidth = (int) (DeviceScreen.Width - (mFICWD + mItemPadding + mFICHT + (mChuChuLogoWidth / 1.1F)));
        ((RelativeLayout.LayoutParams) mMenuTextLayout.getLayoutParams()).width = mWidth;
    }

    /**
     * Sizes and fills the language drop-down and its background views, then applies the current
     * language colours through refreshLangDD. It relies on mDropDownWidth from setMenuHeaders.
     */
    private void setDropdownMenu() {
        float mItemMgRatio = 0.03f;
        // Every branch below keeps left at 27% of the screen width. Only top changes: it is the
        // text height as a fraction of headerHeight, 0.22 on large screens, otherwise 0.26 (0.22
        // below 4 inches), and 0.23 whenever the aspect ratio is under 1.5.
        int left = (int) (DeviceScreen.Width * 0.27);
        double top = 0.22;

        if (DeviceScreen.DeviceScreenSize.equals("large")) {
            left = (int) (DeviceScreen.Width * 0.27);
            top = 0.22;
        } else {
            left = (int) (DeviceScreen.Width * 0.27);
            top = 0.26;
            if (DeviceScreen.DeviceInch < 4) {
                left = (int) (DeviceScreen.Width * 0.27);
                top = 0.22;
            }
        }

        if (DeviceScreen.DeviceRatio < 1.5) {
            left = (int) (DeviceScreen.Width * 0.27);
            top = 0.23;
        }

        mItemPadding = (int) (left * mItemMgRatio);
        // Example: a 1000px wide screen gives left 270, mItemPadding 8 and, with mDropDownWidth
        // 87, mDdBgWidth 111.
        mDdBgWidth = (int) (mDropDownWidth + (mItemPadding * 3));

        mCustomDropDownTxt = (CustomDropDownTextView) findViewById(R.id.id_lang_drop_down_txt);
        mDropDownLytBg = (RelativeLayout) findViewById(R.id.id_cat_lang_drop_down_bg_lyt);

        int selectedLanguagePos = Arrays.asList(LanguageVO.getInstance().languageIdsList).indexOf(ActiveUserType.getLanguage());
        RelativeLayout mTempLangDropDownBgLyt = (RelativeLayout) findViewById(R.id.id_temp_lang_drop_down_bg_lyt);

        // 10% of left (27 in the example), raised to the navigation bar size plus one when
        // smaller.
        mDdBgMargin = (int) (left * 0.1);
        int navBarSize = AppUtils.getNavBarSize(getContext());
        if (mDdBgMargin < navBarSize)
            mDdBgMargin = navBarSize + 1;

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomDropDownTxt, left, (int) (headerHeight * 0.66), 0, 0, mDdBgMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDropDownLytBg, mDdBgWidth, (int) (headerHeight * 0.7), 0, 0, mDdBgMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTempLangDropDownBgLyt, mDdBgWidth, (int) (headerHeight * 0.7), 0, 0, mDdBgMargin);

        mCustomDropDownTxt.setTag(201826);

        // The stored set holds indexes into the languageNames array as decimal strings; parseInt
        // throws on anything else.
        Set<String> bb = PreferenceData.getInstance().getStringSet("choosed_video_lag", new HashSet<String>());
        ArrayList<String> aa = new ArrayList<>();
        Logger.verbose("dsfdlfjdsjf", "${aa.size}" + bb.size());
        Logger.verbose("dsfdlfjdsjf", "${bb}" + bb);
        Logger.verbose("dsfdlfjdsjf", "${ActiveUserType.getLanguage()}" + ActiveUserType.getLanguage());
        Logger.verbose("dsfdlfjdsjf", "${selectedLanguagePos}" + selectedLanguagePos);
        List<String> lang = Arrays.asList(getResources().getStringArray(R.array.languageNames));
        // map the selected language index into the list of chosen languages
        int activeLangIndex = selectedLanguagePos;
        // While the chosen names are appended, the active language's position is remembered as its
        // index in aa. Example: active index 5 and the set iterates "2", "5": lang 2 goes to slot
        // 0, lang 5 matches at slot 1. After the Edit row is inserted and the position is
        // incremented, aa is [Edit, lang2, lang5] and the selection is 2. If the active language
        // is not in the set, the selection stays at its languageIdsList index plus one.
        for (String s : bb) {
            Integer pos = Integer.parseInt(s);
            if (activeLangIndex == pos)
                selectedLanguagePos = aa.size();
            String item = lang.get(pos);
            aa.add(item);
        }
        String edit = "Edit Language";
        aa.add(0, edit);

        // Shifts the selection past the "Edit Language" row inserted at 0. If the active language
        // is missing from languageIdsList, -1 becomes 0, which selects that row.
        selectedLanguagePos++;
        Logger.verbose("dsfdlfjdsjf", "${}" + aa);
        Logger.verbose("dsfdlfjdsjf", "${aft}" + selectedLanguagePos);

        mCustomDropDownTxt
                .setCallback(this, true)
                .setIndicator(ContextCompat.getDrawable(getContext(), R.drawable.ic_show_dropdown_arrow))
                .setItemHeight((int) (headerHeight * 0.66F))
                .setIndicatorColor(Color.WHITE)
                .resizeIndicator((int) (headerHeight * 0.3))
                .refreshIndicator()
                .setCornerRadius((int) (headerHeight * 0.3F))
                .setViewTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (top * headerHeight))
                .setItemPadding(mItemPadding)
                .setItemTextColor(Color.WHITE)
                .setItemHighlightColor(Color.WHITE)
                .setItemTextSelColor(Color.WHITE)
                .setViewPadding()
                .setDividerHeight(1)
                .setDDList(aa, selectedLanguagePos, true);


        refreshLangDD(ContextCompat.getColor(getContext(), LanguageVO.getInstance().mLangPrimaryColor));
    }

    /**
     * Restyles the drop-down for a language colour: the text uses primaryColor, and the items and
     * divider use the language's background colour, with the divider at alpha 30 of 255. The left
     * flag comes from the active language.
     */
    public void refreshLangDD(int primaryColor) {
        int selectedLanguagePos = Arrays.asList(LanguageVO.getInstance().languageIdsList).indexOf(ActiveUserType.getLanguage());
        int bg_color = ContextCompat.getColor(getContext(), LanguageVO.getInstance().mLangDDBgColor);
        mCustomDropDownTxt
                .setIndicatorColor(Color.WHITE)
                .refreshIndicator()
                .setTextColor(primaryColor)
                .setDividerColor(ColorUtils.setAlphaComponent(bg_color, 30))
                .setItemBgColor(bg_color)
                .setItemBgSelColor(primaryColor)
                .setItemHighlightColor(primaryColor)
                .refreshIndicator()
                .setDrawableLeft(LanguageVO.getInstance().getLangFlag(getContext(), LanguageVO.getInstance().languageIdsList[selectedLanguagePos], "oval"))
                .refreshBg()
                .refresh();

        // The rounded background stays hidden until onStateChange reports the list as open.
        mDropDownLytBg.setVisibility(GONE);
        mCustomDropDownTxt.setBackgroundColor(Color.TRANSPARENT);
        // only the top corners are rounded
        mDropDownLytBg.setBackground(DrawableFactory.createShapeDrawable(bg_color,
                GradientDrawable.RECTANGLE,
                Color.WHITE, new float[]{
                        (headerHeight * 0.30F),
                        (headerHeight * 0.30F),
                        (headerHeight * 0.30F),
                        (headerHeight * 0.30F),
                        0F,
                        0F,
                        0F,
                        0F}));

        // The existing background is read as a ColorDrawable so the strip can fade from its
        // current colour; the first time, it has none and the colour is set directly.
        if ((mMenuNamesParams.getBackground()) != null) {
            ColorDrawable cd = (ColorDrawable) mMenuNamesParams.getBackground();
            colorChangeAnimation(mMenuNamesParams, cd.getColor(), primaryColor);
        } else
            mMenuNamesParams.setBackgroundColor(primaryColor);

    }

    /**
     * Fades the view's background from one ARGB colour to the other over 500 ms, setting the
     * background colour on each animation frame.
     */
    public void colorChangeAnimation(final View view, int mItColorPrimary, int mColorPrimary) {
        Integer colorFrom = mItColorPrimary;
        Integer colorTo = mColorPrimary;
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(colorFrom, colorTo);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(animator -> view.setBackgroundColor((int) animator.getAnimatedValue()));
        colorAnimation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        colorAnimation.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the touch continue to normal click handling.
        return false;
    }

    @Override
    public void onTapped(int itemPos) {
    }

    @Override
    public void onItemChanged(int index, int itemPos, String category_text) {
        // Uses a 400 ms window against the same timestamp as tab clicks.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 400)
            return;


        long mCurrentClickTime = SystemClock.elapsedRealtime();

        // Picking the Edit row does not update the timestamp, so the next pick is not delayed by
        // it.
        if (mCustomDropDownTxt.userPickLang && itemPos == 0) {
            // first item is "Edit Language"
            mHomeTabListener.onLanguageClick(211030);
        } else {
            mLastClickTime = mCurrentClickTime;
            if (itemPos != 0 && mCustomDropDownTxt.userPickLang) {
                // Removes the Edit row offset, so the listener gets the item's position in the
                // chosen-language list, not its languageIdsList index.
                itemPos = itemPos - 1;
            }
            mHomeTabListener.onLanguageClick(itemPos);
        }
    }

    @Override
    public void onStateChange(int index, boolean isOpen) {
        if (isOpen) {
            // The rounded background shows only while the list is open; the text view is kept
            // transparent so the background shows through.
            mDropDownLytBg.setVisibility(VISIBLE);
        } else {
            mDropDownLytBg.setVisibility(GONE);
        }

        mCustomDropDownTxt.setBackgroundColor(Color.TRANSPARENT);
    }


}
