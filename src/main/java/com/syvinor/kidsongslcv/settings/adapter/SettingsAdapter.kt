/*
 * Shows a list of mixed settings rows, choosing a switch, value or default layout per item. The
 * view type also records whether the row is alone, first, middle or last in the list.
 * getItemViewType picks one of twelve types, and onCreateViewHolder maps each block of four to a
 * layout and holder. Each holder constructor sizes its row to itemHeight, and default holders also
 * get a background from initBg. onBindViewHolder then pushes the item into the row's custom view
 * and sends clicks to the optional listener.
 */
package com.syvinor.kidsongslcv.settings.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.drawable.DrawableManager
import app.drawable.ResourceManager
import listener.ItemClickListener
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.settings.obj.PrefObj
import com.syvinor.kidsongslcv.settings.obj.SwitchPrefObj
import com.syvinor.kidsongslcv.settings.obj.ValueObj
import com.syvinor.kidsongslcv.settings.view.SettingsDefaultView
import com.syvinor.kidsongslcv.settings.view.SettingsSwitchView
import com.syvinor.kidsongslcv.settings.view.SettingsValueView
import com.syvinor.kidsongslcv.utility.DeviceScreen

/**
 * Binds :
 *  - [SwitchPrefObj]    → [SettingsSwitchView] in `adapter_sett_switch_item`
 *  - [PrefObj]          → [SettingsDefaultView] in `adapter_sett_default_item`
 *  - [ValueObj]         → [SettingsValueView]   in `adapter_set_value_item`
 *
 * Default rows get a background that depends on their position in the list
 * (single / top / middle / bottom).
 */
class SettingsAdapter(
    val context: Context,
    var l: ArrayList<Any?>,
    val listener: ItemClickListener<Any>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Computed once at construction: DeviceRatio under 1.5 gives 8% of DeviceScreen.Height,
     * otherwise 12%, so a height of 2000 gives 160 or 240.
     */
    val itemHeight: Int =
        (DeviceScreen.Height * if (DeviceScreen.DeviceRatio < 1.5) 0.08f else 0.12f).toInt()

    /**
     * Read only when a default holder is created, so setCornerRadius must come before holders
     * exist.
     */
    private var cornerRadius: Int = 0

    init {
        setHasStableIds(true)
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
    }

    /**
     * Ids are the positions themselves, so an id follows a slot in the list rather than a
     * particular item.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int = l.size

    /**
     * The type depends on both the item class and its place in the list. For three switch rows,
     * positions 0, 1 and 2 give TYPE_SWITCH_TOP, TYPE_SWITCH_MIDDLE and TYPE_SWITCH_BOTTOM.
     * Inserting or removing items can therefore change the type of the former first or last row.
     */
    override fun getItemViewType(position: Int): Int {
        val obj = l[position]
        return when (obj) {
            is SwitchPrefObj -> when {
                // The size check comes first, so a lone item at position 0 is SINGLE, not TOP.
                l.size == 1 -> TYPE_SWITCH_SINGLE
                position == 0 -> TYPE_SWITCH_TOP
                position == l.size - 1 -> TYPE_SWITCH_BOTTOM
                else -> TYPE_SWITCH_MIDDLE
            }
            is ValueObj -> when {
                l.size == 1 -> TYPE_VALUE_SINGLE
                position == 0 -> TYPE_VALUE_TOP
                position == l.size - 1 -> TYPE_VALUE_BOTTOM
                else -> TYPE_VALUE_MIDDLE
            }
            else -> when {
                // Anything that is neither a switch nor a value item, null included, takes a
                // default type.
                l.size == 1 -> TYPE_DEFAULT_SINGLE
                position == 0 -> TYPE_DEFAULT_TOP
                position == l.size - 1 -> TYPE_DEFAULT_BOTTOM
                else -> TYPE_DEFAULT_MIDDLE
            }
        }
    }

    /**
     * Each branch binds only when the item matches its holder; otherwise nothing is set on the
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = l[position]
        when (holder) {
            is SwitchViewHolder -> {
                if (obj is SwitchPrefObj) {
                    (holder.itemView.findViewById<SettingsSwitchView?>(
                        ResourceIds.settSwitchView
                    ))?.refreshObj(obj)

                    (holder.itemView.findViewById<ImageView?>(ResourceIds.indicator))
                        ?.setOnClickListener {
                            // The switch view is looked up again at click time. Its toggle result,
                            // or false if the view is missing, becomes the item's defValue before
                            // the listener is told.
                            val view = holder.itemView.findViewById<SettingsSwitchView?>(
                                ResourceIds.settSwitchView
                            )
                            val isEnabled = view?.toggle() ?: false
                            obj.defValue = isEnabled
                            // Reports the item id, the position captured at bind time and the
                            // updated item; with a null listener the toggle only changes the item.
                            listener?.onItemClick(obj.id, position, obj)
                        }
                }
            }
            is DefaultViewHolder -> {
                if (obj is PrefObj) {
                    (holder.itemView.findViewById<SettingsDefaultView?>(
                        ResourceIds.settDefaultView
                    ))?.refreshObj(obj)

                    // For default items the whole row reacts to clicks, while switch rows react
                    // only through the indicator.
                    holder.itemView.setOnClickListener {
                        listener?.onItemClick(obj.id, position, obj)
                    }
                }
            }
            is ValueViewHolder -> {
                // Value rows only refresh their view, and no click handler is attached here.
                if (obj is ValueObj) {
                    (holder.itemView.findViewById<SettingsValueView?>(
                        ResourceIds.settValueView
                    ))?.refreshObj(obj)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Each block of four types maps to one layout and one holder class.
            TYPE_SWITCH_SINGLE, TYPE_SWITCH_TOP, TYPE_SWITCH_MIDDLE, TYPE_SWITCH_BOTTOM -> {
                val v = inflater.inflate(R.layout.adapter_sett_switch_item, parent, false)
                SwitchViewHolder(viewType, v)
            }
            TYPE_VALUE_SINGLE, TYPE_VALUE_TOP, TYPE_VALUE_MIDDLE, TYPE_VALUE_BOTTOM -> {
                val v = inflater.inflate(R.layout.adapter_set_value_item, parent, false)
                ValueViewHolder(viewType, v)
            }
            else -> {
                // Any type outside the switch and value blocks, including the four default ones,
                // builds a default row.
                val v = inflater.inflate(R.layout.adapter_sett_default_item, parent, false)
                DefaultViewHolder(viewType, v)
            }
        }
    }

    /**
     * Builds a row's state-list background. Only DefaultViewHolder calls it, so switch and value
     * rows get no background here.
     */
    private fun initBg(view: View?, viewType: Int) {
        // The shadow colour with alpha set to 80 of 255 is blended over opaque white on the next
        // line, giving an opaque tint passed as the drawable's second colour.
        val rippleColor = ColorUtils.setAlphaComponent(
            ResourceManager.getColor(context, R.color.manage_settings_bg_shadow),
            80,
        )
        val rippledBgColor = ColorUtils.compositeColors(rippleColor, Color.WHITE)

        // A null view is skipped, although the colours above are still computed.
        if (view != null) {
            // SINGLE passes cornerRadius with no CornerType, TOP and BOTTOM pass it with their
            // corner type, and MIDDLE rows use the shorter call with no radius at all.
            val bgDrawable: StateListDrawable = when (viewType) {
                TYPE_DEFAULT_SINGLE, TYPE_SWITCH_SINGLE, TYPE_VALUE_SINGLE ->
                    DrawableManager.createStateListDrawable(
                        Color.TRANSPARENT,
                        rippledBgColor,
                        Color.TRANSPARENT,
                        null,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        cornerRadius.toFloat(),
                    )
                TYPE_DEFAULT_TOP, TYPE_SWITCH_TOP, TYPE_VALUE_TOP ->
                    DrawableManager.createStateListDrawable(
                        Color.TRANSPARENT,
                        rippledBgColor,
                        Color.TRANSPARENT,
                        null,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        cornerRadius.toFloat(),
                        DrawableManager.DrawableBuilder.CornerType.TOP,
                    )
                TYPE_DEFAULT_BOTTOM, TYPE_SWITCH_BOTTOM, TYPE_VALUE_BOTTOM ->
                    DrawableManager.createStateListDrawable(
                        Color.TRANSPARENT,
                        rippledBgColor,
                        Color.TRANSPARENT,
                        null,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        cornerRadius.toFloat(),
                        DrawableManager.DrawableBuilder.CornerType.BOTTOM,
                    )
                else ->
                    DrawableManager.createStateListDrawable(
                        Color.TRANSPARENT,
                        rippledBgColor,
                        Color.TRANSPARENT,
                        null,
                    )
            }
            view.background = bgDrawable
        }
    }

    /**
     * Sizing and background are fixed when the holder is created. RecyclerView reuses a holder
     * only for the same view type, so its corners stay matched to that type.
     */
    inner class DefaultViewHolder(
        viewType: Int,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            // Every holder class passes 0 and itemHeight here.
            LayoutParamsHelper.initParams(itemView, 0, itemHeight)
            initBg(itemView, viewType)
        }
    }

    inner class SwitchViewHolder(
        @Suppress("UNUSED_PARAMETER") viewType: Int,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(itemView, 0, itemHeight)
        }
    }

    inner class ValueViewHolder(
        @Suppress("UNUSED_PARAMETER") viewType: Int,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(itemView, 0, itemHeight)
        }
    }

    /**
     * Values 100 to 111 form three blocks of four: default, switch and value. onCreateViewHolder
     * treats any value outside the switch and value blocks as a default row.
     */
    companion object {
        const val TYPE_DEFAULT_SINGLE = 100
        const val TYPE_DEFAULT_TOP = 101
        const val TYPE_DEFAULT_MIDDLE = 102
        const val TYPE_DEFAULT_BOTTOM = 103

        const val TYPE_SWITCH_SINGLE = 104
        const val TYPE_SWITCH_TOP = 105
        const val TYPE_SWITCH_MIDDLE = 106
        const val TYPE_SWITCH_BOTTOM = 107

        const val TYPE_VALUE_SINGLE = 108
        const val TYPE_VALUE_TOP = 109
        const val TYPE_VALUE_MIDDLE = 110
        const val TYPE_VALUE_BOTTOM = 111
    }
}
