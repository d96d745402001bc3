/*
 * Shows category names as a row of selectable icons, tracks one selected position and reports taps
 * to a CategoryIconListener. Each bind picks the selected or unselected flag drawable and text
 * color by comparing the row's position with itemSelPos. A tap on an icon moves the selection,
 * rebinds the old and new rows and then calls the listener. Holder sizes come from mFrameHeight at
 * the moment each holder is created, so setItemHeight has to run before the list is first laid
 * out. The inflater is dropped on destroy or on detach.
 */
package com.syvinor.kidsongslcv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.CategoryFlags
import com.syvinor.kidsongslcv.utility.LearnActivityUtils as LanguageVideoCache
import java.util.Locale

class CategoryIconAdapter(
    var context: Context,
    val listener: CategoryIconListener,
    var categoryList: ArrayList<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be non-null whenever onCreateViewHolder runs, because that method dereferences it with
     * !!; destroy and onDetachedFromRecyclerView both set it to null.
     */
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * -1 means no category is selected. setSelPosition writes this value directly and does not
     * notify, so callers must refresh the rows themselves.
     */
    private var itemSelPos = -1
    private var itemChildCount = 0

    var topMarign: Int
    var mFrameHeight: Int
    private var recycler: RecyclerView? = null
    val selCatPos: Int
        get() = itemSelPos

    val childCount: Int
        get() = itemChildCount


    companion object {
        const val TAG: String = "YTCategoryIconAdapter"
    }

    init {
        topMarign = 0
        mFrameHeight = 0
        this.setHasStableIds(true)
    }

    fun destroy() {
        mInflater = null
        recycler = null
    }

    /**
     * Reads the selected entry, so itemSelPos must be a valid index into categoryList when this is
     * read.
     */
    val selCatTag: String?
        get() = categoryList?.get(itemSelPos)


    /**
     * Every position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Ids equal positions, so they stay matched to their entries only while the list keeps its
     * order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return if (categoryList != null) categoryList!!.size else 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recycler = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val iconCatView = mInflater!!.inflate(R.layout.adapter_yt_cat_icon, parent, false)
        return ThumbHolder(iconCatView)
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Builds the key for the flag lookup by lowercasing and removing spaces, so "Nursery
        // Rhymes" becomes "nurseryrhymes". The label below is built from the raw entry instead.
        val catName = categoryList?.get(position)?.lowercase(Locale.ENGLISH)?.replace(" ", "")?.trim()

        if (itemSelPos == position) {
            (holder.itemView.findViewById<View>(ResourceIds.iconImg) as ImageView).setImageDrawable(
                CategoryFlags.getCatFlag(
                    context, catName, true
                )
            )
            (holder.itemView.findViewById<View>(ResourceIds.iconTxt) as CustomTextView).setTextColor(
                ContextCompat.getColor(context, R.color.clr_category_txt)
            )
        } else {
            (holder.itemView.findViewById<View>(ResourceIds.iconImg) as ImageView).setImageDrawable(
                CategoryFlags.getCatFlag(
                    context, catName, false
                )
            )
            (holder.itemView.findViewById<View>(ResourceIds.iconTxt) as CustomTextView).setTextColor(
                ContextCompat.getColor(context, R.color.whitemain)
            )
        }

        (holder.itemView.findViewById<View>(ResourceIds.iconTxt) as CustomTextView).text =  LanguageVideoCache.getCategoryDisplayName(ActiveUserType.getLanguage(),  categoryList!![position])

        (holder.itemView.findViewById<View>(ResourceIds.iconImg) as (ImageView)).setOnClickListener {
            // The position used here is the one captured at bind time. Notifying both the old and
            // the new positions rebinds them, so only the new row shows the selected flag and
            // color. The listener is called after the state has changed, and tapping the icon that
            // is already selected does nothing.
            if (itemSelPos != position) {
                val mCurrentSelectionPos = itemSelPos
                itemSelPos = position
                notifyItemChanged(mCurrentSelectionPos)
                notifyItemChanged(position)
                listener.onCatIconSelected(position)
            }
        }

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mInflater = null
    }

    /**
     * Replaces the list reference and rebinds all rows; itemSelPos keeps its current value.
     */
    fun refreshList(mList: ArrayList<String>) {
        categoryList = mList
        notifyDataSetChanged()
    }

    fun setSelPosition(selectionPos: Int) {
        itemSelPos = selectionPos
    }

    fun setItemHeight(height: Int) {
        mFrameHeight = height
    }


    /**
     * Reads mFrameHeight once, when the holder is created. With a height of 100, the icon gets 100
     * by 100, the text is 17 px, and the root receives 150 and 125. Later calls to setItemHeight
     * only affect holders created after them.
     */
    inner class ThumbHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        init {
            Logger.info(TAG, "ThumbHolder mFrameHeight:: $mFrameHeight")
                         topMarign = 0
            LayoutParamsHelper.initParams(
                rootView.findViewById<ImageView>(ResourceIds.iconImg), mFrameHeight, mFrameHeight
            )
            (rootView.findViewById<View>(ResourceIds.iconTxt) as CustomTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, mFrameHeight * 0.17f
            )

            LayoutParamsHelper.initParams(
                rootView.findViewById<ConstraintLayout>(ResourceIds.id_root),
                (mFrameHeight * 1.5f).toInt(),
                (mFrameHeight * 1.25f).toInt()
            )
        }
    }

    interface CategoryIconListener {
        fun onCatIconSelected(position: Int)
    }
}
