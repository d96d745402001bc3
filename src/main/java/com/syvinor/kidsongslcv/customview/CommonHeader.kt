/*
 * Builds a reusable app header inside a RelativeLayout by inflating common_header_layout_new and
 * then sizing, filling and showing its parts on demand. The setters size the logo or title, a
 * single left back icon, a left start/end icon pair and a right start/end icon pair with optional
 * text labels. Sizes come from LayoutParamsHelper icon sizes scaled by DeviceScreen width and
 * aspect ratio, with separate tablet factors. Each click is forwarded to one CommonHeaderCallback
 * stored in callback. That callback is read at click time, so it can be set before or after the
 * setters run.
 */
package com.syvinor.kidsongslcv.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import kotlinx.android.synthetic.main.common_header_layout_new.view.*
import app.log.Logger

class CommonHeader : RelativeLayout {
    val mTag: String = "CommonHeader";
    var callback: CommonHeaderCallback? = null
    /**
     * Stays 0 until setLogoVisibility runs, so logoHeight only gives a usable value after that
     * call.
     */
    var mLogoHeight: Int = 0
    val logoHeight: Int
        get() = mLogoHeight

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    /**
     * Both constructors call this. The synthetic id_ch_* view references used by every setter
     * resolve only once the layout has been inflated into this view.
     */
    fun initialize(context: Context) {
        inflate(context, R.layout.common_header_layout_new, this)
    }

    /**
     * The listeners read this field when a click happens, so replacing it later redirects clicks.
     * While it is null, clicks do nothing.
     */
    fun setCallbackListener(callback: CommonHeaderCallback) {
        this.callback = callback
    }

    fun setTittle(tittle: String) {
        id_ch_tittle_txt.setText(tittle)
    }

    /**
     * Sizing comes entirely from LayoutParamsHelper's standalone back-button preset. The click
     * goes to onLeftStartIconClicked.
     */
    fun setLeftIconVisibility(drawableID: Int) {
        LayoutParamsHelper.backBtnStandaloneParams(id_ch_back)
        id_ch_back.setImageDrawable(ResourceManager.getDrawable(context, drawableID))
        id_ch_back.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onLeftStartIconClicked()
            }
        })
        id_ch_back.setVisibility(View.VISIBLE)
    }

    /**
     * A drawableID of 0 leaves the header untouched. The title width becomes SMALL*factor, where
     * factor is 1.6 below a 1.5 screen ratio and 1.78 otherwise; for example, SMALL 100 on a
     * 2.0-ratio phone gives 178. The back icon is 0.7*SMALL tall on tablets and 0.95*SMALL
     * elsewhere, with 8% margins above and below.
     */
    fun setLeftSoundIconVisibility(drawableID: Int, BackBtnwidth: Int, BackBtnHeight: String?) {
        if (drawableID == 0) return
        val SMALL: Int = LayoutParamsHelper.iconSize()
        if (!(DeviceScreen.DeviceRatio < 1.5)) {
            ActiveUserType.getLocaleLanguage().equals("ta")
        }
        var factor = if (DeviceScreen.DeviceRatio < 1.5) 1.6F else 1.78F

        LayoutParamsHelper.setRelativeLayoutParams(
            id_ch_tittle_txt,
            (SMALL * factor).toInt(),
            0
        )
        LayoutParamsHelper.initParams(
            id_ch_back,
            0,
            (SMALL * if (DisplayHelper.isTablet()) 0.7 else 0.95).toInt(), topMargin = (SMALL * 0.08).toInt(), bottomMargin = (SMALL * 0.08).toInt()
        )
        id_ch_back.setImageDrawable(ResourceManager.getDrawable(context, drawableID))
        id_ch_back.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onLeftStartIconClicked()
            }
        })
        id_ch_back.setVisibility(View.VISIBLE);
    }

    /**
     * Logo width is 0.6 of screen width below ratio 1.5, 0.575 above ratio 2, and 0.67 otherwise,
     * including ratios of exactly 1.5 or 2.
     */
    fun setLogoVisibility(guest: Boolean) {
        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.img_logo)!!
        var width: Int = (DeviceScreen.Width * 0.67f).toInt()
        if (DeviceScreen.DeviceRatio < 1.5) {
            width = (DeviceScreen.Width * 0.6f).toInt()
        }

        if (DeviceScreen.DeviceRatio > 2) {
            width = (DeviceScreen.Width * 0.575f).toInt()
        }
        // Height follows the drawable's aspect ratio. Calling toFloat on the width makes the
        // division fractional, whereas integer division would give 0 for any logo wider than it is
        // tall. Example: width 621 with a 400x200 drawable gives 621*0.5 = 310.
        mLogoHeight =
            (width * (drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                .toFloat())).toInt()

        id_ch_logo.getLayoutParams().width = width.toInt()
        id_ch_logo.getLayoutParams().height = mLogoHeight

        LayoutParamsHelper.setLinearLayoutParams(id_ch_logo, width.toInt(), mLogoHeight)
        // The title gets the same width and height as the logo, so both take the same space in the
        // header. Its text size is 45% of headerHeight, in pixels.
        LayoutParamsHelper.setLinearLayoutParams(id_ch_tittle_txt, width.toInt(), mLogoHeight)
        id_ch_tittle_txt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (LayoutParamsHelper.headerHeight() * 0.45).toFloat()
        )
        // Logo and title are shown one at a time: guest true shows the logo and hides the title,
        // false does the reverse.
        ViewVisibilityUtils.showHideView(id_ch_logo, guest);
        if (guest) {
            ViewVisibilityUtils.showHideView(id_ch_tittle_txt, false);

        } else {
            ViewVisibilityUtils.showHideView(id_ch_tittle_txt, true);

        }

        Logger.info(mTag, "CommonHeader " + width + ", " + mLogoHeight);
    }

    /**
     * Sized from ytIconSize rather than iconSize. A drawableID of 0 does nothing. An endIcon of 0
     * stops after the start icon and leaves the end slot as it was. The start container is
     * icon*factor wide, while the end container is just icon wide.
     */
    fun setPhoneLeftIconVisibility(drawableID: Int, endIcon: Int) {
        if (drawableID == 0) return

        var icon: Int = LayoutParamsHelper.ytIconSize()
        var factor = if (DeviceScreen.DeviceRatio < 1.5) 1.6F else 1.78F

        LayoutParamsHelper.setRelativeLayoutParams(
            id_ch_left_start,
            (icon * factor).toInt(),
            0
        )
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_left_start_img,
            0,
            (icon * 0.93).toInt(), top = (icon * 0.08).toInt(), bottom = (icon * 0.08).toInt()
        )
        id_ch_left_start_img.setImageDrawable(ResourceManager.getDrawable(context, drawableID))
        id_ch_left_start.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onRightEndIconClicked()
            }
        })
        id_ch_left_start.setVisibility(View.VISIBLE);
        if (endIcon == 0) return
        LayoutParamsHelper.setRelativeLayoutParams(
            id_ch_left_end,
            icon,
            0
        )
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_left_end_img,
            0,
            (icon * 0.90).toInt(), top = (icon * 0.08).toInt(), bottom = (icon * 0.08).toInt()
        )
        id_ch_left_end_img.setImageDrawable(ResourceManager.getDrawable(context, endIcon))
        id_ch_left_end.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onLeftStartIconClicked()
            }
        })
        id_ch_left_end.setVisibility(View.VISIBLE);


    }

    /**
     * The end icon (drawableID) is required, and drawableID1 of 0 adds only that one. Both labels
     * share one text size: ICONSIZE*0.19 below ratio 1.5, otherwise 0.22 when the locale language
     * is "ta" and 0.25 for any other. For example, ICONSIZE 100 at ratio 1.8 in another language
     * gives 25px.
     */
    fun setRightIconVisibility(drawableID: Int, langKey: String?, drawableID1: Int, langKey1: String?) {
        if (drawableID == 0) return
        val ICONSIZE = LayoutParamsHelper.iconSize()
        var tsize = -1f
        if (DeviceScreen.DeviceRatio < 1.5) {
            tsize = ICONSIZE * 0.19f
        } else {
            if (ActiveUserType.getLocaleLanguage().equals("ta")) {
                tsize = ICONSIZE * 0.22f
            } else {
                tsize = ICONSIZE * 0.25f
            }

        }
        var factor = if (DeviceScreen.DeviceRatio < 1.5) 1.6F else 1.78F

        LayoutParamsHelper.setRelativeLayoutParams(
            id_ch_right,
            (ICONSIZE * factor).toInt(),
            0
        )
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_end,
            0,
            (ICONSIZE * 0.65).toInt(), top = (ICONSIZE * 0.11).toInt(), bottom = (ICONSIZE * 0.11).toInt()
        )
        id_ch_right_end.setImageDrawable(
            ResourceManager.getDrawable(
                context,
                drawableID
            )
        )

        // A null or empty key leaves the label's visibility and text as they were, so text set by
        // an earlier call stays on screen.
        if (!AppUtils.isNullOrEmpty(langKey)) {
            id_ch_right_end_txt.setVisibility(View.VISIBLE)
            id_ch_right_end_txt.setText(langKey)
            id_ch_right_end_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize)
        }

        id_ch_right.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onRightEndIconClicked()
            }
        })
        id_ch_right.setVisibility(View.VISIBLE);
        // Returning here leaves the start slot untouched, including any icon from an earlier call.
        if (drawableID1 == 0) return
        LayoutParamsHelper.setRelativeLayoutParams(id_ch_right_start, (ICONSIZE * factor).toInt(), 0)
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_start_img,
            0,
            (ICONSIZE * 0.65).toInt(),
            top = (ICONSIZE * 0.08).toInt(),
            bottom = (ICONSIZE * 0.08).toInt()
        )
        id_ch_right_start_img.setImageDrawable(ResourceManager.getDrawable(context, drawableID1))
        if (!AppUtils.isNullOrEmpty(langKey1)) {
            id_ch_right_start_txt.setVisibility(View.VISIBLE)
            id_ch_right_start_txt.setText(langKey1)
            id_ch_right_start_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize)
        }

        id_ch_right_start.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onRightStartIconClicked()
            }
        })
        id_ch_right_start.setVisibility(View.VISIBLE);
    }

    /**
     * The methods carry no view argument, so one implementation cannot tell which header instance
     * fired.
     */
    interface CommonHeaderCallback {
        fun onLeftStartIconClicked()
        fun onRightStartIconClicked()
        fun onRightEndIconClicked()
    }


}
