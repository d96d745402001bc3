/*
 * Shows a mixed list of video categories and learning packs as cards of equal size, each with a
 * thumbnail and a title. The view type comes from the item's class, but both types inflate the
 * same layout and are sized once in the holder's init from itemHeight. Binding then fills in the
 * thumbnail and text according to the item's class and reports clicks to the optional listener
 * with the item and its position.
 */
package com.syvinor.kidsongslcv.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.CategoryProperty
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.drawable.DrawableManager
import app.core.LayoutParamsHelper
import listener.ItemClickListener
import app.resources.ResourceIds
import java.util.ArrayList

class WhatsNewAdapter(
    val context: Context?,
    private val items: ArrayList<Any>,
    val itemHeight: Int,
    private val listener: ItemClickListener<Any>? = null
) : RecyclerView.Adapter<WhatsNewAdapter.WhatsNewViewHolder>() {

    private var mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Falls back to true when there is no context.
     */
    val isMobile = context?.resources?.getBoolean(R.bool.is_mobile) ?: true

    /**
     * Item ids equal positions, so an item's id changes whenever items are inserted or removed
     * before it.
     */
    init {
        setHasStableIds(true)
    }

    companion object {
        const val TAG = "WhatsNewAdapter"
        const val TYPE_VIDEO = 1
        const val TYPE_LEARNING_PACK = 2

    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Any item that is not a CategoryProperty counts as a learning pack.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is CategoryProperty) TYPE_VIDEO else TYPE_LEARNING_PACK
    }


    override fun onBindViewHolder(holder: WhatsNewViewHolder, i: Int) {
        val item = items[i]
        // Views are looked up on each bind with safe calls, so a missing view is skipped. Items of
        // any other class get no thumbnail or text, only the click listener.
        when (item) {
            is CategoryProperty -> {
                holder.itemView.findViewById<GlideImageView>(ResourceIds.thumb)
                    ?.load(
                        AppDataStore.getInstance().getVideoThumbUrl(item.getmVideoId())
                    )
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)
                    ?.text = item.getmDisplayName()
            }
            is LNewPackObj -> {
                holder.itemView.findViewById<GlideImageView>(ResourceIds.thumb)
                    ?.load(item.thumb)
                holder.itemView.findViewById<CustomTextView>(ResourceIds.txt)
                    ?.text = item.title
            }
        }

        // The listener always receives 0 as its first argument, together with the position
        // captured at bind time, which stays until the row is bound again.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(0, i, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): WhatsNewViewHolder {
        val view = mInflater.inflate(
            R.layout.adapter_whats_new,
            parent, false
        )
        return WhatsNewViewHolder(view)
    }


    inner class WhatsNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        init {

            // Cards are 16:9 at 68% of itemHeight. With itemHeight 200, 136 × 16 / 9 truncates to
            // 241, so the card is 241 × 200 px.
            val thumbWidth = ((itemHeight * 0.68f).toInt() * (16 / 9f)).toInt()
            val radius = (itemHeight * 0.05f)
            val txtTopPadding = (itemHeight * 0.02f).toInt()
            // Text size follows the screen height in pixels, not itemHeight.
            val txtSize = DeviceScreen.Height * 0.0275f
            val progressSize = (itemHeight * 0.15f).toInt()
            LayoutParamsHelper.initParams(itemView, thumbWidth, itemHeight)
            LayoutParamsHelper.initParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.progress),
                progressSize, progressSize
            )

            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView>(ResourceIds.txt),
                topMargin = (itemHeight * 0.055f).toInt()
            ).also {
                itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, txtSize
                )
            }

            // The frame gets a white stroke drawable built from 2% of itemHeight and a radius of
            // 5% of itemHeight. The thumbnail's background uses 1.2 times that radius.
            itemView.findViewById<View>(ResourceIds.frame)?.background =
                DrawableManager.builder.createStrokeDrawable(
                    txtTopPadding,
                    Color.WHITE,
                    radius
                )
            itemView.findViewById<GlideImageView>(ResourceIds.thumb)?.background =
                DrawableManager.builder.createRoundedDrawable(Color.WHITE, radius * 1.2f)

            // The progress wheel is handed to the image view as its loader view, and the corner
            // radius matches the thumbnail background's 1.2 times radius.
            itemView.findViewById<GlideImageView>(ResourceIds.thumb)?.setLoaderView(itemView.findViewById<ProgressWheel>(ResourceIds.progress))
                ?.setCornerRadius((radius * 1.2f).toInt())
        }

    }
}
