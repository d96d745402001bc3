/*
 * Binds a settings row that shows an on/off switch icon and can persist the switch state under a
 * preference key. It inflates the same row layout as the plain row and sizes title, description,
 * icon and indicator from a screen-derived row height. refreshObj binds a SwitchPrefObj and shows
 * its stored value without writing anything. The public toggle flips the state, copies it back
 * into the bound object and saves it through PreferenceData. The private toggle overload is the
 * single place that redraws the indicator and optionally persists, and both public paths go
 * through it.
 */
package com.syvinor.kidsongslcv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.core.LayoutParamsHelper
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.settings.obj.SwitchPrefObj
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.DeviceScreen

class SettingsSwitchView : LinearLayout {

    // Row height follows the screen height; wider screens get taller rows
    private val itemHeight: Int = if (DeviceScreen.DeviceRatio < 1.5) (DeviceScreen.Height * 0.08f).toInt() else (DeviceScreen.Height * 0.12f).toInt()

    /**
     * Only the title and description are resized here; this row neither resizes a default label
     * nor recolors the title.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_sett_default_item, this)
        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)

        val imageResPadding = (itemHeight.toFloat() * 0.20f).toInt()
        // The indicator padding is much smaller than in the other rows. With itemHeight 120 it is
        // 18 px, leaving an 84-px switch graphic, against 24 px of padding on the icon.
        val indicatorPadding = (itemHeight.toFloat() * 0.15f).toInt()
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.indicator), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.indicator), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    /**
     * This is the XML inflation path and must stay in step with the single-argument constructor
     * above.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_sett_default_item, this)
        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.32f)
        findViewById<CustomTextView>(ResourceIds.desc)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight.toFloat() * 0.25f)

        val imageResPadding = (itemHeight.toFloat() * 0.20f).toInt()
        val indicatorPadding = (itemHeight.toFloat() * 0.15f).toInt()
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resId), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.resId), imageResPadding, imageResPadding, imageResPadding, imageResPadding)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.indicator), itemHeight, itemHeight)
        LayoutParamsHelper.padding(findViewById<ImageView>(ResourceIds.indicator), indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding)
    }

    private var mPrefObj: SwitchPrefObj? = null

    /**
     * Redraws the switch graphic for the given state. It writes the boolean preference only when
     * storePref is true and the bound object has a non-null prefKey, so binding a row never
     * touches stored preferences.
     */
    private fun toggle(isChecked: Boolean, storePref: Boolean = false) {
        findViewById<ImageView>(ResourceIds.indicator)?.setImageResource(if (isChecked) R.drawable.ic_switch_enabled else R.drawable.ic_switch_disabled)
        if (storePref && mPrefObj?.prefKey != null)
            PreferenceData.getInstance().setBooleanData(mPrefObj?.prefKey, isChecked)
    }

    fun destroy() {
        mPrefObj = null
    }

    /**
     * Rebinding resets the in-memory state from the object's defValue; a null object or null
     * defValue shows the switch as off.
     */
    fun refreshObj(prefObj: SwitchPrefObj?) {
        mPrefObj = prefObj
        findViewById<CustomTextView>(ResourceIds.title)?.text = mPrefObj?.title
        findViewById<CustomTextView>(ResourceIds.desc)?.text = mPrefObj?.desc
        ViewVisibilityUtils.showHideView(findViewById<CustomTextView>(ResourceIds.desc), mPrefObj?.desc != null)
        mPrefObj?.resId?.let { resId -> findViewById<ImageView>(ResourceIds.resId).setImageResource(resId) }
        mIsChecked = mPrefObj?.defValue ?: false
        Logger.verbose(TAG, "refreshObj:: mIsChecked -> $mIsChecked")
        toggle(mIsChecked, false)
    }

    /**
     * This is the displayed switch state and is the source of truth for the public toggle. It is
     * seeded by refreshObj.
     */
    private var mIsChecked: Boolean = false

    /**
     * Each call inverts the state. For example, a row bound with defValue true becomes false, the
     * object's defValue is set to false, the disabled icon is shown, false is stored under
     * prefKey, and false is returned. With no bound object the icon still flips but nothing is
     * stored.
     */
    fun toggle(): Boolean {
        mIsChecked = !mIsChecked
        val isChecked = mIsChecked
        mPrefObj?.defValue = isChecked
        toggle(mIsChecked, true)
        return isChecked
    }

    companion object {
        private const val TAG = "SettingsSwitchView"
    }
}
