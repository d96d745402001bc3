/*
 * Draws a piece of text as a RelativeLayout holding two stacked text views: child 0 carries the
 * coloured text and child 1 a white copy used as a shadow. SetAttributes stores the text, size,
 * colour and shadow flag, then builds both children. SetSelectedColor and setTextAttributes later
 * change them by child index, so those calls need SetAttributes to have run first. setSingleLine
 * only takes effect if it is called before SetAttributes.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.log.Logger;

public class CustomTextDesign extends RelativeLayout {

    private String mText;
    private int mTextHeight;
    private int mColor;
    private boolean mShadow;
    private Context mContext;
    private Boolean isAlignCenter = true;
    private boolean isSingleLine = false;

    public CustomTextDesign(Context context) {
        super(context);
    }

    public CustomTextDesign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextDesign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call adds two more children, and the accessors that work by index still reach only the
     * first pair. The shadow offset is 3px, or 5px on large screens.
     */
    private void initialize() {
        int shadowOffset = 3;
        if (DeviceScreen.DeviceScreenSize.equals("large"))
            shadowOffset = 5;
        CustomTextView textView = new CustomTextView(mContext);
        TextViewCompat.setTextAppearance(textView, R.style.CustomTextStyle);
        addView(textView);


        Logger.info("CustomHomeTabHeader ", "SetSelectedColor getHeight = " + getHeight());
        textView.setTextColor(mColor);
        textView.setText(mText);
        textView.setGravity(isAlignCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHeight);
        textView.setSingleLine(isSingleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // addView has already given the child default RelativeLayout params, so this cast holds.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        param.height = LayoutParams.MATCH_PARENT;
        // Pushes the text down by 9% of its height: 40px text gives a 3px top margin.
        param.topMargin = (int) (mTextHeight * 0.09);
        if (isAlignCenter) {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        textView.setLayoutParams(param);

        final CustomTextView shadowView = new CustomTextView(mContext);
        TextViewCompat.setTextAppearance(shadowView, R.style.CustomTextStyle);
        // The copy is added even when the shadow is off, so child index 1 always exists; it just
        // stays empty.
        addView(shadowView);
        if (isShadow()) {
            shadowView.setText(mText);
            shadowView.setGravity(isAlignCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            shadowView.setTextColor(Color.WHITE);
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHeight);
            shadowView.setSingleLine(isSingleLine);
            shadowView.setEllipsize(TextUtils.TruncateAt.END);
            // The shadow falls straight down by the offset, with a blur radius equal to it.
            textView.setShadowLayer(shadowOffset, 0, shadowOffset, ContextCompat.getColor(getContext(), R.color.drop_shadow_color));
            RelativeLayout.LayoutParams shadowparam = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
            shadowparam.height = LayoutParams.MATCH_PARENT;
            if (isAlignCenter) {
                shadowparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            shadowView.setLayoutParams(shadowparam);
        }
    }

    public void SetAttributes(final Context context, int height, String text, int color) {
        mTextHeight = height;
        mText = text;
        mColor = color;
        mContext = context;
        // This form always turns the shadow on.
        setShadow(true);
        initialize();
    }

    public void SetAttributes(final Context context, int height, String text, int color, boolean shadow) {
        mTextHeight = height;
        mText = text;
        mColor = color;
        mContext = context;
        setShadow(shadow);
        initialize();
    }

    /**
     * Updates txtLyt's children but stores the shadow flag on this instance. Hiding the copy also
     * clears the shadow layer on the text.
     */
    public void SetSelectedColor(CustomTextDesign txtLyt, int height, String text, int color, boolean shadow) {
        int shadowOffset = 3;
        if (DeviceScreen.DeviceScreenSize.equals("large"))
            shadowOffset = 5;
        setShadow(shadow);
        Logger.info("CustomHomeTabHeader ", "SetSelectedColor mShadow = " + shadow);
        CustomTextView textView = (CustomTextView) txtLyt.getChildAt(0);
        textView.setTextColor(color);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);

        CustomTextView shadowView = (CustomTextView) txtLyt.getChildAt(1);
        // The shadow flag was just stored on this instance, so it decides the branch even when
        // txtLyt is a different view.
        if (isShadow()) {
            shadowView.setText(text);
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
            shadowView.setTextColor(Color.WHITE);
            shadowView.setVisibility(VISIBLE);
            textView.setShadowLayer(shadowOffset, 0, shadowOffset, ResourcesCompat.getColor(getResources(), R.color.drop_shadow_color, null));
        } else {
            shadowView.setVisibility(GONE);
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }

    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    /**
     * Read only by initialize, so it has to come before SetAttributes.
     */
    public void setSingleLine(boolean mSingleLine, boolean isCenter) {
        isSingleLine = mSingleLine;
        isAlignCenter = isCenter;
    }

    /**
     * Leaves line limits and text size as they are and changes only the text of both children.
     */
    public void setTextAttributes(CustomTextDesign txtLyt, String mText) {
        setTextAttributes(txtLyt, mText, false);
    }

    public void setTextAttributes(CustomTextDesign txtLyt, String mText, boolean isSingleLine) {
        CustomTextView textView = (CustomTextView) txtLyt.getChildAt(0);
        CustomTextView shadowView = (CustomTextView) txtLyt.getChildAt(1);
        // Limits both views to one line and reapplies this instance's stored text height, which is
        // 0 if SetAttributes was never called on it.
        if (isSingleLine) {
            textView.setMaxLines(1);
            shadowView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHeight);
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHeight);
        }
        textView.setText(mText);
        shadowView.setText(mText);
    }
}
