/*
 * Binds a settings row that shows an icon, a title and a value text, using a layout of its own.
 * Like the other rows, it sizes its text and paddings from a row height derived from the screen.
 * refreshObj binds a ValueObj and can be called again to rebind. destroy only releases the held
 * object.
 */
package com.syvinor.kidsongslcv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.log.DrawableFactory
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.settings.obj.ValueObj
import com.syvinor.kidsongslcv.utility.DeviceScreen

class SettingsValueView : LinearLayout {

    // Row height follows the screen height; wider screens get taller rows
    private val itemHeight: Int = if (DeviceScreen.DeviceRatio < 1.5) (DeviceScreen.Height * 0.08f).toInt() else (DeviceScreen.Height * 0.12f).toInt()

    /**
     * The title and description are sized in pixels from itemHeight. The title also gets the same
     * two-color state list as the plain row.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_sett_value_item, this)

        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)

        findViewById<TextView>(ResourceIds.title)?.setTextColor(
                DrawableFactory.createColorStateList(
                        ResourceManager.getColor(context, R.color.title_text),
                        ResourceManager.getColor(context, R.color.clr_app_langauge_sel_txt),
                        0))
        // Here the larger padding goes on the description text, not on an indicator image. With
        // itemHeight 120 that is 44 px on every side of the value text, and 24 px around the icon.
        val imageResPadding = (itemHeight.toFloat() * 0.20f).toInt()
        val indicatorPadding = (itemHeight.toFloat() * 0.37f).toInt()
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.padding(findViewById<CustomTextView>(ResourceIds.desc), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    /**
     * This is the XML inflation path and duplicates the sizing above; keep the two in step.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_sett_value_item, this)
        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)

        findViewById<TextView>(ResourceIds.title)?.setTextColor(
                DrawableFactory.createColorStateList(
                        ResourceManager.getColor(context, R.color.title_text),
                        ResourceManager.getColor(context, R.color.clr_app_langauge_sel_txt),
                        0))
        val imageResPadding = (itemHeight.toFloat() * 0.20f).toInt()
        val indicatorPadding = (itemHeight.toFloat() * 0.37f).toInt()
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.padding(findViewById<CustomTextView>(ResourceIds.desc), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    private var mValueObj: ValueObj? = null

    fun destroy() {
        mValueObj = null
    }

    /**
     * A null desc hides the description view and keeps its previous text. A null valueObj also
     * leaves the icon as it was and blanks the title.
     */
    fun refreshObj(valueObj: ValueObj?) {
        mValueObj = valueObj
        mValueObj?.resId?.let { resId -> findViewById<ImageView>(ResourceIds.resId).setImageResource(resId) }
        findViewById<CustomTextView>(ResourceIds.title)?.text = mValueObj?.title
        mValueObj?.desc?.let { desc -> findViewById<CustomTextView>(ResourceIds.desc)?.text = desc }
        ViewVisibilityUtils.showHideView(findViewById<CustomTextView>(ResourceIds.desc), mValueObj?.desc != null)
    }

}
