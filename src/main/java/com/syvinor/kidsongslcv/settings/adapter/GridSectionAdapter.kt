/*
 * Shows settings sections as clickable grid cells. Each bound SectionObj supplies a title, a
 * two-state icon background and a click handler that passes the section to the listener. Cell
 * geometry is fixed once per view holder from itemHeight and the intrinsic height of the settings
 * card drawable. Because of that, setItemHeight must run before the RecyclerView creates holders,
 * and holders built earlier keep their old sizes.
 */
package com.syvinor.kidsongslcv.settings.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.drawable.DrawableManager
import app.drawable.ResourceManager
import listener.SectionClickListener as GridClickListener
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.settings.obj.SectionObj
import com.syvinor.kidsongslcv.utility.DeviceScreen
import java.util.Locale

/**
 * Renders a grid of [com.syvinor.kidsongslcv.settings.obj.SectionObj] cells, each with an
 * icon and an upper-cased title.
 *
 * Item height is set by the caller through [setItemHeight].
 */
class GridSectionAdapter(
    val context: Context,
    var l: ArrayList<SectionObj>,
    val listener: GridClickListener<Any>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Stays 0 until setItemHeight is called, and a holder created while it is 0 gets a zero-sized
     * cell, icon, title and text.
     */
    private var itemHeight: Int = 0

    init {
        setHasStableIds(false)
    }

    override fun getItemCount(): Int = l.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionObj = l[position]
        // Upper-cased with the default locale, so the shown title can differ with the device
        // language.
        holder.itemView.findViewById<CustomTextView>(ResourceIds.title).text =
            sectionObj.title.uppercase(Locale.getDefault())

        // Set as the view background, built from the section's normal and active resource ids.
        holder.itemView.findViewById<ImageView>(ResourceIds.gridId).background =
            DrawableManager.stateListDrawableFromResources(
                context,
                sectionObj.gridResId,
                sectionObj.gridResActiveId,
                null,
                null,
            )

        // Passes the position captured at bind time, together with the section and its settId.
        holder.itemView.setOnClickListener {
            listener.onGridClick(sectionObj, position, sectionObj.settId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.adapter_sett_grid_layout, parent, false)
        return GridViewHolder(itemView)
    }

    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val gridDrawable = ResourceManager.getDrawable(context, R.drawable.settings_card_bg)
            // Falls back to 0 when the drawable can't be loaded, which makes every
            // innerBgHeight-based value below 0.
            val innerBgHeight = gridDrawable?.intrinsicHeight ?: 0

            Logger.info(
                "sectionObj",
                "::" + DeviceScreen.Width + ", " + DeviceScreen.Height + ", " + itemHeight,
            )

            // Both sizes get the same value, giving a square cell of itemHeight.
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout?>(ResourceIds.grid_row), itemHeight, itemHeight)
            // The icon takes half of itemHeight. Its last value drops from 12% to 8% of itemHeight
            // when DeviceRatio is 2 or more, so itemHeight 200 gives a 100 px icon and 24 or 16.
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView?>(ResourceIds.gridId),
                (itemHeight * 0.5).toInt(),
                (itemHeight * 0.5).toInt(),
                0,
                (if (DeviceScreen.DeviceRatio < 2.0) itemHeight * 0.12 else itemHeight * 0.08).toInt(),
            )
            // Passes -1 for both sizes and takes the four offsets from innerBgHeight at 10%, 10%,
            // 10% and 12%, so 100 gives 10, 10, 10 and 12.
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView?>(ResourceIds.innerBG),
                -1,
                -1,
                (innerBgHeight * 0.10).toInt(),
                (innerBgHeight * 0.10).toInt(),
                (innerBgHeight * 0.10).toInt(),
                (innerBgHeight * 0.12).toInt(),
            )
            // Title height is 24.3% of itemHeight, or 25.3% when DeviceRatio is 2 or more (200
            // gives 48 or 50), while its offsets come from innerBgHeight.
            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView?>(ResourceIds.title),
                -1,
                (if (DeviceScreen.DeviceRatio < 2.0) itemHeight * 0.243 else itemHeight * 0.253).toInt(),
                (innerBgHeight * 0.15).toInt(),
                (innerBgHeight * 0.03).toInt(),
                (innerBgHeight * 0.15).toInt(),
                (innerBgHeight * 0.10).toInt(),
            )
            // Raw pixel unit at 6.5% of itemHeight, so 200 gives 13 px whatever the user's font
            // scale.
            itemView.findViewById<CustomTextView>(ResourceIds.title).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemHeight * 0.065f,
            )
            // Set once per holder rather than per bind, so every cell shares this inner colour.
            itemView.findViewById<ImageView>(ResourceIds.innerBG).background =
                DrawableManager.createSolidFromResource(
                    context,
                    R.color.sett_sect_inner_bg,
                    innerBgHeight * 0.16f,
                )
        }
    }
}
