/*
 * Binds a plain settings row: inflates the shared row layout and then sizes its text, icon and
 * indicator as fractions of one screen-derived row height, so every row scales with the display.
 * Both constructors do the same sizing, so either construction path yields the same look. After
 * construction, refreshObj fills the row from a PrefObj and may be called again to rebind the view
 * to another item. destroy only drops the held object; the views keep whatever they last showed.
 */
package com.syvinor.kidsongslcv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.log.DrawableFactory
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.settings.obj.PrefObj
import com.syvinor.kidsongslcv.utility.DeviceScreen

class SettingsDefaultView : LinearLayout {

    // Row height follows the screen height; wider screens get taller rows
    private val itemHeight: Int = if (DeviceScreen.DeviceRatio < 1.5) (DeviceScreen.Height * 0.08f).toInt() else (DeviceScreen.Height * 0.12f).toInt()

    /**
     * Code-created rows go through here. Text sizes are in raw pixels, so with itemHeight 120 the
     * title is 38.4 px, the description 30 px and the default label 36 px.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_sett_default_item, this)
        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)
        findViewById<CustomTextView>(ResourceIds.defLabel)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.3f)

        // The title gets a ColorStateList built from two app colors instead of one fixed color.
        findViewById<TextView>(ResourceIds.title)?.setTextColor(
                DrawableFactory.createColorStateList(
                        ResourceManager.getColor(context, R.color.title_text),
                        ResourceManager.getColor(context, R.color.clr_app_langauge_sel_txt),
                        0))
        // With itemHeight 120 this gives 24 px of padding on the icon and 44 px on the indicator
        // (44.4 truncated). That leaves 72 px and 32 px of drawable space inside each 120-px
        // square.
        val imageResPadding = (itemHeight.toFloat() * 0.2f).toInt()
        val indicatorPadding = (itemHeight.toFloat() * 0.37f).toInt()
        // Fixes the row container's height to itemHeight. Both image views become itemHeight
        // squares.
        LayoutParamsHelper.initParams(findViewById<RelativeLayout>(ResourceIds.activity_row), 0, itemHeight)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.indicator), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.indicator), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    /**
     * This is the constructor a layout inflater calls for XML-declared rows. It repeats the sizing
     * of the single-argument constructor, so a change to one must be mirrored here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_sett_default_item, this)

        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)
        findViewById<CustomTextView>(ResourceIds.defLabel)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.3f)

        findViewById<TextView>(ResourceIds.title)?.setTextColor(
                DrawableFactory.createColorStateList(
                        ResourceManager.getColor(context, R.color.title_text),
                        ResourceManager.getColor(context, R.color.clr_app_langauge_sel_txt),
                        0))
        val imageResPadding = (itemHeight.toFloat() * 0.2f).toInt()
        val indicatorPadding = (itemHeight.toFloat() * 0.37f).toInt()
        LayoutParamsHelper.initParams(findViewById<RelativeLayout>(ResourceIds.activity_row), 0, itemHeight)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.indicator), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.indicator), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    /**
     * Holds the bound item until destroy or the next refreshObj; the class reads it only inside
     * refreshObj.
     */
    private var mPrefObj: PrefObj? = null

    fun destroy() {
        mPrefObj = null
    }

    /**
     * A null prefObj leaves the icon and description text unchanged, blanks the title and label,
     * and hides the description.
     */
    fun refreshObj(prefObj: PrefObj?) {
        mPrefObj = prefObj
        mPrefObj?.resId?.let { resId -> findViewById<ImageView>(ResourceIds.resId).setImageResource(resId) }
        findViewById<CustomTextView>(ResourceIds.title)?.text = mPrefObj?.title
        findViewById<CustomTextView>(ResourceIds.defLabel)?.text = mPrefObj?.defLabel
        // When desc is null the old text is not cleared. It is only hidden by the next line, so
        // stale text never shows.
        mPrefObj?.desc?.let { desc -> findViewById<CustomTextView>(ResourceIds.desc)?.text = desc }
        ViewVisibilityUtils.showHideView(findViewById<CustomTextView>(ResourceIds.desc), mPrefObj?.desc != null)
    }
}
