/*
 * Draws a header on a BlurLayout from common_header_blur, with a logo, one left back icon and a
 * right start/end icon pair, each icon set on its own background panel. The left setter computes
 * BlurHeight, and the right setter reuses it for the right panel's height, so
 * setLeftIconVisibility must run before setRightIconVisibility. Otherwise the right panel is laid
 * out with height 0. Sizes come from LayoutParamsHelper.iconSize, screen width and height, and
 * tablet checks. Clicks go to one CommonHeaderBlurCallback that is read at click time.
 */
package com.syvinor.kidsongslcv.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.blurview.BlurLayout
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import kotlinx.android.synthetic.main.common_header_blur.view.*
import app.log.Logger

class CommonHeaderBlur : BlurLayout {
    /**
     * Written only by setLeftIconVisibility and read by setRightIconVisibility as the right
     * background height.
     */
    var BlurHeight: Int = 0;
    val mTag: String = "CommonHeader";
    var callback: CommonHeaderBlurCallback? = null
    /**
     * Stays 0 until setLogoVisibility runs. Callers should read logoHeight only after that call.
     */
    var mLogoHeight: Int = 0;
    val logoHeight: Int
        get() = mLogoHeight

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    fun initialize(context: Context) {
        inflate(context, R.layout.common_header_blur, this)
    }

    fun setCallbackListener(callback: CommonHeaderBlurCallback) {
        this.callback = callback
    }

    /**
     * A drawableID of 0 returns before BlurHeight is set. The background panel's width, height and
     * margin come from the screen size. Example: a 1080x1920 phone gives width 162, BlurHeight 230
     * and margin 54 (passed negated). A 1600x2560 tablet gives 248, 230 and 120.
     */
    fun setLeftIconVisibility(drawableID: Int) {
        if (drawableID == 0) return
        val SMALL: Int = LayoutParamsHelper.iconSize()
        var tsize = -1f;
        if (DeviceScreen.DeviceRatio < 1.5) {

        } else {
            if (ActiveUserType.getLocaleLanguage().equals("ta")) {
                tsize = SMALL * 0.22f

            } else {
                tsize = SMALL * 0.25f

            }

        }
        val deviceSmall = DeviceScreen.DEVICE_SMALL

        var width = if (DisplayHelper.isTablet()) DeviceScreen.Width * 0.155 else DeviceScreen.Width * 0.15
        BlurHeight = (if (DisplayHelper.isTablet()) DeviceScreen.Height * 0.09 else DeviceScreen.Height * 0.12).toInt()
        var margin: Int = (if (DisplayHelper.isTablet()) DeviceScreen.Width * 0.075 else DeviceScreen.Width * 0.05).toInt()

        LayoutParamsHelper.initParams(
            id_left_background, width.toInt(), (BlurHeight), (-margin).toInt(), (SMALL * 0.12).toInt(), 0, (SMALL * 0.12).toInt()
        )


        // Tablets use 5% of SMALL for these margins and other devices 8%, around a back icon
        // 0.95*SMALL tall.
        val yMargin: Int = if(DisplayHelper.isTablet()) (SMALL * 0.05).toInt() else (SMALL * 0.08).toInt()
        LayoutParamsHelper.initParams(
            id_ch_back,
            0,
            (SMALL * ( 0.95)).toInt(), (yMargin), (yMargin)
        )
        id_ch_back.setImageDrawable(ResourceManager.getDrawable(context, drawableID))
        id_ch_back.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onLeftStartIconClicked()
            }
        })
        id_left_background.setVisibility(View.VISIBLE);
        id_ch_back.setVisibility(View.VISIBLE);
    }

    /**
     * Logo width is 0.5 of screen width below ratio 1.5, 0.575 above ratio 2, and 0.47 otherwise.
     * Unlike CommonHeader there is no title: guest only shows or hides the logo.
     */
    fun setLogoVisibility(guest: Boolean) {
        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.fnstar)!!
        Logger.verbose("dfeviratio", DeviceScreen.DeviceRatio.toString())
        var width: Int = (DeviceScreen.Width * 0.47f).toInt()
        if (DeviceScreen.DeviceRatio < 1.5) {
            width = (DeviceScreen.Width * 0.5f).toInt()
        }

        if (DeviceScreen.DeviceRatio > 2) {
            width = (DeviceScreen.Width * 0.575f).toInt()
        }
        // Keeps the drawable's aspect ratio, with toFloat keeping the division fractional.
        // Example: width 508 with a 300x150 drawable gives 254.
        mLogoHeight =
            (width * (drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                .toFloat())).toInt()

        id_ch_logo.getLayoutParams().width = width.toInt()
        id_ch_logo.getLayoutParams().height = mLogoHeight

        LayoutParamsHelper.setLinearLayoutParams(id_ch_logo, width.toInt(), mLogoHeight)
        ViewVisibilityUtils.showHideView(id_ch_logo, guest);

        Logger.info(mTag, "CommonHeader " + width + ", " + mLogoHeight);
    }

    /**
     * A drawableID of 0 returns with nothing shown. The right panel is 20% of screen width wide
     * and BlurHeight tall, with a negative offset of 6% of width on tablets and 3% elsewhere; for
     * example, 1080 width gives 216 and -32. Icons are 0.5*ICONSIZE tall on tablets and
     * 0.7*ICONSIZE elsewhere, with 30% margins above and below.
     */
    fun setRightIconVisibility(drawableID: Int, drawableID1: Int) {
        if (drawableID == 0) return
        val ICONSIZE = LayoutParamsHelper.iconSize()
        var tsize = -1f
        if (DeviceScreen.DeviceRatio < 1.5) {

        } else {
            if (ActiveUserType.getLocaleLanguage().equals("ta")) {
                tsize = ICONSIZE * 0.22f

            } else {
                tsize = ICONSIZE * 0.25f

            }

        }
        var factor = if (DeviceScreen.DeviceRatio < 1.5) 1.6F else 1.78F

        Logger.info("id_right_background", "width:" + (DeviceScreen.Width * 0.03).toInt())
        Logger.info("id_right_background", "width:" + DeviceScreen.Width)

        LayoutParamsHelper.initParams(
            id_right_background, (DeviceScreen.Width * 0.20).toInt(), (BlurHeight),0, (ICONSIZE * 0.125).toInt(),(if(DisplayHelper.isTablet())-(DeviceScreen.Width*0.06).toInt() else
                -(DeviceScreen.Width*0.03).toInt()), (ICONSIZE * 0.125).toInt())

        LayoutParamsHelper.setRelativeLayoutParams(id_ch_right, (ICONSIZE * factor).toInt(),
            0
        )
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_end,
            0,
            ((if(DisplayHelper.isTablet()) ICONSIZE * 0.5 else ICONSIZE * 0.7)).toInt(), top = (ICONSIZE * 0.3).toInt(), bottom = (ICONSIZE * 0.3).toInt()
        )
        id_ch_right_end.setImageDrawable(
            ResourceManager.getDrawable(
                context,
                drawableID
            )
        )


        id_ch_right.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onRightEndIconClicked()
            }
        })
        id_right_background.setVisibility(View.VISIBLE);

        id_ch_right.setVisibility(View.VISIBLE);
        // A drawableID1 of 0 stops after the end icon, leaving the start slot as it was.
        if (drawableID1 == 0) return
        LayoutParamsHelper.setRelativeLayoutParams(id_ch_right_start, (ICONSIZE * factor).toInt(), 0)
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_start_img,
            0,
            (if(DisplayHelper.isTablet()) ICONSIZE * 0.5 else ICONSIZE * 0.7).toInt(), top = (ICONSIZE * 0.3).toInt(), bottom = (ICONSIZE * 0.3).toInt()
        )
        id_ch_right_start_img.setImageDrawable(ResourceManager.getDrawable(context, drawableID1))

        id_ch_right_start.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.onRightStartIconClicked()
            }
        })
        id_ch_right_start.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked only from the click listeners set up above. Clicks while callback is null are
     * dropped.
     */
    interface CommonHeaderBlurCallback {
        fun onLeftStartIconClicked()
        fun onRightStartIconClicked()
        fun onRightEndIconClicked()

    }

}
