/*
 * An image-backed button with a centred two-line label, drawn from a two-entry typed array: index
 * 0 is the normal image and index 1 the pressed image. The constructors build nothing.
 * setAttributes stores size, listener, text and drawables and then calls initialize to create the
 * children, so setColorFilter, clearColorFilter and setViewParams work only after it. The view is
 * its own touch listener: a press swaps in the pressed image and lowers the label, dragging off
 * the button restores it and cancels the click, and a release on the button restores it and
 * reports the view id to the ButtonClickListener.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import listener.ButtonClickListener;

import com.syvinor.kidsongslcv.R;

import app.core.LayoutParamsHelper;

public class CustomButtonView extends RelativeLayout implements View.OnTouchListener {

    private ButtonClickListener mClickListener;
    private Context mContext;
    private CustomTextView textView;
    private ImageView imageView;
    /**
     * rect holds the button bounds, in parent coordinates, captured at ACTION_DOWN; ignore records
     * that the finger left those bounds during the current press.
     */
    private Rect rect;
    private boolean ignore = false;
    private String mText;
    private int[] mDrawable;
    private int mButtonWidth;
    private int mButtonHeight;
    private float mTextSize;

    public CustomButtonView(Context context) {
        super(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initialize() {

        setOnTouchListener(this);

        imageView = new ImageView(mContext);
        // The child order matters: onTouch and setText assume index 0 is the image and index 1 the
        // label.
        addView(imageView);
        imageView.setImageResource(mDrawable[0]);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageView, mButtonWidth, mButtonHeight);

        textView = new CustomTextView(mContext);
        TextViewCompat.setTextAppearance(textView, R.style.CustomTextStyle);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        textView.setMaxLines(2);
        textView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setText(mText);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        // The label takes 90% of the button width and 74% of its height, centred over the image.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(textView, (int) (mButtonWidth * 0.9f), (int) (mButtonHeight * 0.74f), 0, 0, 0, 0, CENTER_IN_PARENT);
    }


    public void clearColorFilter() {
        imageView.clearColorFilter();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // getTop is the laid-out position and setY changes only the translation, so setting the
        // label's Y back to this value undoes the pressed shift.
        int y = (int) ((ViewGroup) v).getChildAt(1).getTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The pressed shift is height/14.3, e.g. about 10 px for a 143 px button.
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                ignore = false;
                ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(mDrawable[1]);
                // shift the label down while the button is pressed
                ((ViewGroup) v).getChildAt(1).setY(y + mButtonHeight / 14.3f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the view, so adding its left and top puts them
                // in the same parent coordinates as rect.
                if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(mDrawable[0]);

                    ((ViewGroup) v).getChildAt(1).setY(y);
                    // From here until the next ACTION_DOWN, UP and CANCEL return false without
                    // restoring or clicking, since the button was already restored.
                    ignore = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (ignore) {
                    return false;
                }

                ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(mDrawable[0]);

                ((ViewGroup) v).getChildAt(1).setY(y);
                // The click carries this view's id; without a listener the release still restores
                // the image and returns true.
                if (mClickListener != null) {
                    mClickListener.onButtonClick(((ViewGroup) v).getId());
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (ignore) {
                    return false;
                }
                ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(mDrawable[0]);

                ((ViewGroup) v).getChildAt(1).setY(y);
                break;
            default:
                break;
        }
        // Returning true consumes the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setAttributes(Context context, int width, int height, ButtonClickListener listener, String textView, int drawable, float textSize) {
        mContext = context;
        mButtonHeight = height;
        mButtonWidth = width;
        mClickListener = listener;
        mText = textView;
        Resources resources = context.getResources();
        TypedArray buttonDrawables = resources.obtainTypedArray(drawable);
        // A missing array entry yields resource id 0; the TypedArray is recycled once both ids are
        // read.
        mDrawable = new int[]{buttonDrawables.getResourceId(0, 0), buttonDrawables.getResourceId(1, 0)};
        buttonDrawables.recycle();
        mTextSize = textSize;
        initialize();
    }

    public void setColorFilter(int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Only the label widget is updated, not mText; before setAttributes there is no child 1, so
     * the call has no effect.
     */
    public void setText(String mText) {
        if ((getChildAt(1) != null) &&
                (getChildAt(1) instanceof TextView)
        ) {
            TextView view = (TextView) getChildAt(1);
            view.setText(mText);
        }
    }

    /**
     * Re-sizes the existing children and swaps the drawables in place; it reads mContext, so
     * setAttributes must have run first. The int text value is applied as the auto text size in
     * pixels, and the label height here is 80% of the new height.
     */
    public void setViewParams(int width, int height, int drawable, int text) {
        Resources resources = mContext.getResources();
        TypedArray buttonDrawables = resources.obtainTypedArray(drawable);
        mButtonHeight = height;
        mButtonWidth = width;
        mDrawable = new int[]{buttonDrawables.getResourceId(0, 0), buttonDrawables.getResourceId(1, 0)};

        imageView.setImageResource(mDrawable[0]);
        buttonDrawables.recycle();
        textView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, text);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageView, mButtonWidth, mButtonHeight);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(textView, (int) (mButtonWidth * 0.9f), (int) (height * 0.8f), 0, 0, 0, 0, CENTER_IN_PARENT);
    }
}
