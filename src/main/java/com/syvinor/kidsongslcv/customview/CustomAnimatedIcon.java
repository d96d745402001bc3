/*
 * Builds an icon tile with two parts: an inner layout holding a background image with the icon on
 * top at 86% of its size, and below it a button image overlaid by a text label. The constructor
 * creates no children. setAttributes stores the sizes and calls init, so it must run before
 * setIconBackGround, setButtonBackGround or setText, which all use those views. Drawables are
 * found by name at run time: "<name>_bg" and "<name>" for the icon, and for the button "<name>"
 * plus the same name with "normal" replaced by "active", combined into a state list.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.core.LayoutParamsHelper;

import app.log.DrawableFactory;

@Keep
public class CustomAnimatedIcon extends RelativeLayout {

    private int mParentWidth;
    private Context mContext;
    private ImageView mIcons, mIconsBg, mIconButtons;
    private CustomTextView mTextView;
    private RelativeLayout mCustomImgLyt;
    private int mIconWidth, mIconHeight;
    private int mTextHeight;
    private int iconId;
    private int mShadowColor;

    public CustomAnimatedIcon(Context context) {
        super(context);
        mContext = context;
    }

    private void init() {
        // The tile is sized as a LinearLayout child: parentWidth wide and wrap-content high.
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(this, mParentWidth, LayoutParams.WRAP_CONTENT);

        mCustomImgLyt = new RelativeLayout(mContext);
        mCustomImgLyt.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomImgLyt, 0, 0, 0, 0, 0, 0, CENTER_HORIZONTAL);
        addView(mCustomImgLyt);

        mIconsBg = new ImageView(mContext);
        mCustomImgLyt.addView(mIconsBg);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mIconsBg, mIconWidth, mIconHeight, 0, 0, 0, 0, CENTER_HORIZONTAL);


        mIcons = new ImageView(mContext);
        mCustomImgLyt.addView(mIcons);
        // The icon is shrunk to 86% with an offset of 7% of the icon height, so it sits inside the
        // background with a 7% band on each side; e.g. a 100 px background gives an 86 px icon
        // offset by 7 px.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mIcons, (int) (mIconWidth * 0.86), (int) (mIconHeight * 0.86),
                0, (int) (mIconHeight * 0.07), 0, 0, CENTER_HORIZONTAL);

        mTextView = new CustomTextView(mContext);
        mTextView.setGravity(Gravity.CENTER);

        // The button image is added before the label so the label draws over it; both are placed
        // 1.05 × icon height down, just below the icon, with width 0 until setButtonBackGround
        // sizes them.
        mIconButtons = new ImageView(mContext);
        addView(mIconButtons);
        addView(mTextView);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mIconButtons,
                0, mTextHeight, 0, (int) (mIconHeight * 1.05),
                0, 0, CENTER_HORIZONTAL);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTextView,
                0, mTextHeight, 0, (int) (mIconHeight * 1.05),
                0, 0, CENTER_HORIZONTAL);
    }

    public int getIconId() {
        return iconId;
    }

    public void setTextAttributes(String textAttribute) {
    }

    public void setAttributes(int parentWidth, int iconWidth, int iconHeight, int textViewHeight) {

        mParentWidth = parentWidth;
        mTextHeight = textViewHeight;
        mIconWidth = iconWidth;
        mIconHeight = iconHeight;
        init();


    }

    @Keep
    public void setIconBackGround(String fileName) {
        // getIdentifier returns 0 for a name with no drawable, and getDrawable then throws
        // Resources.NotFoundException, so both "<name>_bg" and "<name>" must exist.
        int resource = getResources().getIdentifier(fileName.concat("_bg"), "drawable", mContext.getPackageName());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), resource, null);
        mIconsBg.setBackground(drawable);
        resource = getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());

        drawable = ResourcesCompat.getDrawable(getResources(), resource, null);
        mIcons.setBackground(drawable);
    }

    @Keep
    public void setButtonBackGround(String fileName) {

        int resource = getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());

        int resourceAc = getResources().getIdentifier(fileName.replace("normal", "active"), "drawable", mContext.getPackageName());
        Drawable drawable = ContextCompat.getDrawable(mContext, resource);

        // Scales the normal drawable to the label height while keeping its aspect ratio; e.g. a
        // 200×80 drawable with mTextHeight 40 gives 40/80×200 = 100 px. If the drawable is null,
        // 40/0f × 0 is NaN, which casts to width 0.
        int drawableInNWidth = (int) ((mTextHeight / (float) ((drawable != null) ? drawable.getIntrinsicHeight() : 0))
                * ((drawable != null) ? drawable.getIntrinsicWidth() : 0));

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mIconButtons, drawableInNWidth, mTextHeight);

        //set the text layout params in same ratio as that of the drawable_normal image
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTextView, (int) (drawableInNWidth * 0.92), mTextHeight);


        // The normal and active drawables are fetched again here and combined by DrawableFactory
        // into the button's state-list background.
        mIconButtons.setBackground(DrawableFactory.createStateListFromDrawables(
                ContextCompat.getDrawable(mContext, resource),
                ContextCompat.getDrawable(mContext, resourceAc),
                null
        ));
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
    }

    public void setText(int textSize, String text, int width) {
        // setShadowColor must be called before this for the shadow to use the intended colour; the
        // size is applied in pixels with auto-sizing.
        mTextView.setTextColor(Color.WHITE);
        mTextView.setText(text);
        mTextView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setShadow(mShadowColor);
    }
}
