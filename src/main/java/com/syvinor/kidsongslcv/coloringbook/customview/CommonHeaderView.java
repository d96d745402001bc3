/*
 * Builds a header row of image buttons from a list whose size alone decides the layout. Each index
 * becomes an ImageView whose id is that index: indices other than 1 and the last become
 * start-aligned back-style buttons, index 1 becomes the centred logo, and the last index becomes
 * either a labelled right-side button or the logo, depending on typeId. Sizes derive from the
 * screen width and the logo's aspect ratio. Clicks on ids 0 and 2 go to the callback set through
 * setCallback, and touches dim those two buttons while pressed.
 */
package com.syvinor.kidsongslcv.coloringbook.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;
import app.log.Logger;

import java.util.ArrayList;

public class CommonHeaderView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Receives left and right clicks; while it is null, clicks do nothing.
     */
    private CommonHeaderCallback callback;

    public CommonHeaderView(Context context) {
        super(context);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The list's items are never read, only its size; typeId 1 gives a parent login or logout
     * button on the right, typeId 2 a learning progress button, and any other value puts the logo
     * in the last slot too.
     */
    public void SetLayoutParam(Context context, ArrayList<String> list, int typeId) {

        try {
            int width;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_logo);

            // Logo width is 67% of the screen width, 60% when DeviceRatio is below 1.5 and 57.5%
            // when it is above 2; e.g. a 1000 px wide screen with ratio 1.8 gives 670.
            width = (int) (DeviceScreen.Width * 0.67f);
            if (DeviceScreen.DeviceRatio < 1.5) {
                width = (int) (DeviceScreen.Width * 0.60f);
            }
            if (DeviceScreen.DeviceRatio > 2) {
                width = (int) (DeviceScreen.Width * 0.575f);
            }
            // Keeps the drawable's aspect ratio: a 400 by 200 logo at width 670 gives 335, and
            // logoHeight then scales the margins, the right button and its label.
            int logoHeight = (int) ((((float) drawable.getIntrinsicHeight()) / (float) (drawable.getIntrinsicWidth())) * width);

            // Clears previous children so a second call rebuilds the header instead of adding a
            // second set.
            if (getChildCount() > 0)
                removeAllViews();
            // Shared across iterations, so a branch that does not assign it reuses the previous
            // item's drawable, which is null at index 0.
            Drawable imgDrawable = null;

            Logger.info("CBHomeList", "->" + list.size() + " , size");
            Logger.info("setLogo", "->" + list.size() + " , size");
            for (int i = 0; i < list.size(); i++) {
                Logger.info("CBHomeListIndex", "->" + i + ", index");
                ImageView imageView = new ImageView(context);
                imageView.setId(i);


                // With two items, index 1 is also the last and follows the last-item rules.
                if (i == 1 || i == list.size() - 1) {
                    if (i == list.size() - 1 && (typeId == 1 || typeId == 2)) {
                        RelativeLayout relativeLayout = new RelativeLayout(context);
                        LayoutParams relativeLayoutParam = new LayoutParams(-2, -2);
                        relativeLayoutParam.topMargin = (int) (logoHeight * 0.07f);
                        relativeLayoutParam.rightMargin = (int) (logoHeight * 0.08f);
                        relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                        relativeLayout.setLayoutParams(relativeLayoutParam);


                        addView(relativeLayout);


                        // Adding the icon to the wrapper gives it the wrapper's default
                        // RelativeLayout params, which the cast below relies on.
                        relativeLayout.addView(imageView);
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        LayoutParamsHelper.INSTANCE.addRule(relativeLayout, RelativeLayout.CENTER_HORIZONTAL, 1);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // With logoHeight 335 the icon is 157 px square and the wrapper 290 px
                        // wide.
                        layoutParams.width = (int) (logoHeight * 0.47f);
                        layoutParams.height = (int) (logoHeight * 0.47f);
                        relativeLayoutParam.width = (int) (layoutParams.width * 1.85);
                        LayoutParamsHelper.INSTANCE.addRule(imageView, RelativeLayout.CENTER_HORIZONTAL);
                        imageView.setOnClickListener(this);
                        imageView.setOnTouchListener(this);

                        CustomTextView customTextView = new CustomTextView(context);
                        String text;


                        if (typeId == 1) {


                            if (ActiveUserType.isParentMode()) {
                                imgDrawable = ContextCompat.getDrawable(context, R.drawable.logout_home_btn);

                            } else {
                                imgDrawable = ContextCompat.getDrawable(context, R.drawable.login_home_btn);

                            }
                            text = ActiveUserType.isParentMode() ? getResources().getString(R.string.parent_logout) : getResources().getString(R.string.parent_login);

                        } else {
                            imgDrawable = ContextCompat.getDrawable(context, R.drawable.ic_progress);
                            text = getResources().getString(R.string.learning_progress);

                        }
                        customTextView.setText(text);
                        customTextView.setTextColor(getResources().getColor(android.R.color.white));
                        // Label size is set in pixels from the logo height, e.g. 46 px for
                        // logoHeight 335.
                        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (logoHeight * 0.14f));
                        relativeLayout.addView(customTextView);
                        LayoutParamsHelper.INSTANCE.addRule(customTextView, RelativeLayout.CENTER_HORIZONTAL, 1);
                        customTextView.setGravity(Gravity.CENTER);
                        // place the label below the icon, whose id is the item index
                        LayoutParamsHelper.INSTANCE.addRule(customTextView, RelativeLayout.BELOW, i);
                    } else {
                        addView(imageView);
                        // addView has just assigned default params, so they exist to be edited
                        // here.
                        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                        imageView.setId(i);
                        imgDrawable = drawable;
                        layoutParams.width = width;
                        layoutParams.height = logoHeight;
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }

                } else {

                    LayoutParams layoutParams;
                    addView(imageView);

                    layoutParams = (LayoutParams) imageView.getLayoutParams();
                    if (typeId != 1) {
                        imgDrawable = ContextCompat.getDrawable(context, R.drawable.game_selector_backbutton);
                    }
                    // Button height is 65% of a seventh of the screen height, e.g. 130 px on a
                    // 1400 px screen; the width follows the drawable's aspect ratio only when a
                    // drawable is set.
                    layoutParams.height = (int) (DeviceScreen.Height / 7 * 0.65);
                    if (imgDrawable != null) {
                        layoutParams.width = (int) ((((float) imgDrawable.getIntrinsicWidth()) / imgDrawable.getIntrinsicHeight()) * layoutParams.height);
                    }
                    layoutParams.topMargin = (int) (logoHeight * 0.07f);
                    layoutParams.leftMargin = (int) (logoHeight * 0.08f);
                    imageView.setOnClickListener(this);
                    imageView.setOnTouchListener(this);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

                }
                imageView.setBackground(imgDrawable);

            }
        } catch (
                Exception e) {
            // Any failure, such as a missing drawable, ends the loop and leaves the views added so
            // far.
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Ids are list indices, so 0 is the first button and 2 is the last slot only when the list
        // has three items.
        switch (v.getId()) {
            case 0:
                if (callback != null) {
                    callback.onLeftIconClicked();
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onRightIconClicked();
                }

                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // A pressed button drops to half opacity on ACTION_DOWN and returns to full on ACTION_UP.
        switch (v.getId()) {
            case 0:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }

                break;
            case 2:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }

                break;
        }
        Logger.info("OnTouch", " true" + event.getAction() + " id=" + v.getId());
        // Returning false leaves the event to the view's own handling, so onClick still fires.
        return false;
    }

    public void setCallback(CommonHeaderCallback callback) {
        this.callback = callback;
    }

    public interface CommonHeaderCallback {
        void onRightIconClicked();

        void onLeftIconClicked();
    }
}
