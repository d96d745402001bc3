/*
 * Lays out a header bar with a back button, a language dropdown, a logo and a search icon, each
 * sized from the screen dimensions. Taps and language picks are forwarded to a HomeTabListener.
 * setDropdownMenu must be called first: it stores the listener, sizes the header and attaches the
 * click handlers. Until then, onItemChanged with value 0 throws, because it dereferences the
 * listener with !!. Language changes arrive through onItemChanged or setSelItemPos, and both end
 * in onLanguageClick.
 */
package com.syvinor.kidsongslcv.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import listener.HomeTabListener
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen

class YTHomeTabHeaderView : RelativeLayout, ItemEventListener, CustomDropDownTextView.Callback, View.OnClickListener {

    companion object {
        val TAG = "CustomHomeTabHeaderView"
    }

    var topHeaderHeight: Int = 0
    var mHomeTabListener: HomeTabListener? = null

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    /**
     * Only the back button is forwarded. Any other id, or a null view, is ignored. The search icon
     * has its own listener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.yt_back -> {
                mHomeTabListener?.onHeaderTabClick(view)
                return
            }

            else -> {
                return
            }
        }
    }

    /**
     * Value 0 is replaced by a fixed code and forwarded with no sound, logging or selection
     * update. Any other value plays the click sound, updates the selection and is forwarded
     * unchanged.
     */
    override fun onItemChanged(position: Int, value: Int, lng: String?) {
        var pos = value
        if (pos == 0) {
            pos = 211030
            mHomeTabListener!!.onLanguageClick(pos)
        }
        else {
            Logger.info(TAG, "onItemChanged $pos")
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
            setSelItemDrawable(pos)
            mHomeTabListener?.onLanguageClick(pos)
        }
    }

    override fun onStateChange(position: Int, `val`: Boolean) {
        Logger.info(TAG, "onStateChange")
    }

    override fun onTapped(position: Int) {
        Logger.info(TAG, "onTapped:: $position")
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
    }

    fun getHeaderHeight(): Int {
        return topHeaderHeight
    }

    @SuppressLint("ResourceAsColor")
    fun setDropdownMenu(homeTabListener: HomeTabListener?) {
        if (context == null) {
            return
        }
        mHomeTabListener = homeTabListener
        val isMobile = context?.resources?.getBoolean(R.bool.is_mobile)
        // Mobile layouts use 18% of the screen height, for example 360 on a 2000 px screen. Other
        // layouts take the helper's header height.
        if (isMobile == true) {
            topHeaderHeight = (0.18f * DeviceScreen.Height).toInt()
        }
        else {
            topHeaderHeight = LayoutParamsHelper.headerHeight()
        }
        LayoutParamsHelper.ytIconSize()
        val imageSize = LayoutParamsHelper.ytIconSize()
        // The margin is 20% of the icon size, so a 100 px icon gets 20.
        val ytMargin = (0.2 * imageSize).toInt()
        val yt_back  =  ResourceIds.yt_back
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageView>(yt_back),
            imageSize, imageSize, ytMargin, ytMargin
        )
        findViewById<ImageView>(yt_back).setOnClickListener(this)
        // The language dropdown reports its picks to onItemChanged.
        findViewById<CustomDropDownTextView>(ResourceIds.id_lang_drop_down_txt).setCallback(this, false)
        val logoDrawable = ResourceManager.getDrawable(context, R.drawable.free_homelogo)
        val logoWdWidth = (0.366 * DeviceScreen.Width).toInt()
        // The logo is 36.6% of the screen width, and its height keeps the aspect ratio. A 1000 px
        // screen gives 366 wide; a 732 by 200 drawable then gives 100 tall.
        val logoHt = ((logoWdWidth.toFloat() / logoDrawable!!.intrinsicWidth) * logoDrawable.intrinsicHeight).toInt()
        Logger.info(TAG,"width:: " + logoWdWidth + ", height:: " + logoHt)
        Logger.info(TAG,"sss:: " + (0.18f * DeviceScreen.Height).toInt() + ", topHeaderHeight:: " + topHeaderHeight)
        val home_home_logo = ResourceIds.home_logo
        LayoutParamsHelper.initParams(findViewById<ImageView>(home_home_logo), logoWdWidth, logoHt, 0, 0, (0.5 * logoWdWidth).toInt())
        findViewById<ImageView>(home_home_logo).background = logoDrawable
        LayoutParamsHelper.initParams(this, 0, topHeaderHeight)
        val id_search_icon = ResourceIds.id_search_icon
        // The offsets are half the back-button margin and 30% of the logo width. A margin of 20
        // and a logo 366 wide give 10 and 109.
        LayoutParamsHelper.initParams(findViewById<ImageView>(id_search_icon), imageSize,
            imageSize, 0, (0.5 * ytMargin).toInt(), (0.3 * logoWdWidth).toInt())

        findViewById<ImageView>(id_search_icon).setOnClickListener { v ->
            homeTabListener?.onHeaderTabClick(v)
        }
    }


    fun setSelItemDrawable(position: Int) {
    }

    /**
     * Forwards the position directly, without the sound and without the 0 substitution done in
     * onItemChanged.
     */
    fun setSelItemPos(position: Int) {
        mHomeTabListener?.onLanguageClick(position)
    }

}
