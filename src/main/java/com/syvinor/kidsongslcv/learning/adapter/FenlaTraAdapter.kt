/*
 * Shows a horizontal list of pack cards in a RecyclerView, with each card sized from the screen
 * width. Each view holder computes its layout sizes once in its constructor, and bind then only
 * fills in the content. setItems swaps in a new list and redraws every row. Tapping a card flips
 * its selected state and passes the tapped item to the optional listener. Binding loads the pack
 * image from the URL that PackUtil gives, shows or hides the ribbon, and attaches the progress
 * wheel as the image's loader.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.learning.customview.AnimatedRelativeLayout
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.core.LayoutParamsHelper
import listener.ItemClickListener
import app.resources.ResourceIds

class FenlaTraAdapter(
    val listener: ItemClickListener<FenlaTraObj>?,
) : RecyclerView.Adapter<FenlaTraAdapter.FenlaTraViewHolder>() {
    // Roughly four cards across the screen width
    private val itemSize: Int =
        (DeviceScreen.Width / (if (DeviceScreen.DeviceRatio > 2.0) 4.15 else 4.05)).toInt()

    /**
     * The list stays empty until setItems is called, so the count is 0 and no rows are bound.
     */
    private var items: List<FenlaTraObj> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FenlaTraViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FenlaTraViewHolder =
        FenlaTraViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_learn_parent_card, parent, false)
        )

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<FenlaTraObj>) {
        items = list
        notifyDataSetChanged()
    }

    inner class FenlaTraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                it.isSelected = !it.isSelected
                // The item is read at the adapter position current when the tap happens, so the
                // listener gets whatever item sits in that row now.
                listener?.onItemClick(0, 1, items[position])
            }

            // With itemSize 260 this gives margin 9, rl_width 242 and rl_height 201, so the outer
            // card is 260 by 203 (201 + 2).
            val margin = (itemSize * 0.0349).toInt()
            val rl_width = itemSize - 2 * margin
            val rl_height = (rl_width * 0.8334).toInt()

            val itemLayout = itemView.findViewById<AnimatedRelativeLayout>(ResourceIds.id_lyt_learning)
            LayoutParamsHelper.initParams(
                itemLayout,
                itemSize,
                rl_height + (rl_height * 0.01223).toInt()
            )

            val panelLyt = itemView.findViewById<RelativeLayout>(ResourceIds.id_lyt_panel)
            val btm_margin =
                ((rl_width * 0.975).toInt() * 0.8336).toInt() * 0.05.toFloat()
            // The panel's top offset is 6.223% of its height, which is 12 for a height of 201.
            LayoutParamsHelper.setRelativeLayoutParams(
                panelLyt,
                rl_width,
                rl_height,
                margin,
                (rl_height * 0.06223).toInt(),
                margin
            )

            // For itemSize 260 the ribbon is 78 wide, 66 tall and inset by 5.
            val re_width = (itemSize * 0.3).toInt()
            val re_margin = (re_width * 0.075).toInt()

            LayoutParamsHelper.setRelativeParams(
                itemView.findViewById<ImageView>(ResourceIds.id_learn_new_ribbon),
                re_width,
                (re_width * 0.85).toInt(),
                0,
                re_margin
            )


            // The loader is a square one tenth of the panel width, which is 24 for a width of 242.
            LayoutParamsHelper.setRelativeParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.progressWheel),
                (rl_width * 0.1).toInt(),
                (rl_width * 0.1).toInt()
            )

            itemView.findViewById<GlideImageView>(ResourceIds.img)?.let {
                it.setCornerRadius((btm_margin * 1.1).toInt())
            }
            itemView.findViewById<CustomTextView>(ResourceIds.txt)?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutParamsHelper.secondaryTxtSize())
            }
        }


        /**
         * Views are looked up again on every bind. The safe calls skip any step whose image view
         * is missing.
         */
        fun bind(item: FenlaTraObj) {
            // The ribbon is shown for write-and-see packs and for new packs
            val iconVisibility =
                if (item.type == "WRITEANDSEE" || item.new) View.VISIBLE else View.GONE
            itemView.findViewById<GlideImageView>(ResourceIds.img)
                ?.load(PackUtil.getPackUrl(item))
            itemView.findViewById<GlideImageView>(ResourceIds.img)
                ?.setIconVisibility(
                    itemView.findViewById<ImageView>(ResourceIds.id_learn_new_ribbon),
                    iconVisibility
                )
            itemView.findViewById<GlideImageView>(ResourceIds.img)
                ?.setLoaderView(itemView.findViewById<ProgressWheel>(ResourceIds.progressWheel))
        }
    }
}
