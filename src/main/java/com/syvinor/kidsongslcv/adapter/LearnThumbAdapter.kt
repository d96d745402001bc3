/*
 * Shows a list of LMoreAppItems as thumbnails with an indicator under the selected one. All sizes
 * derive from the screen height once, in init, and each view holder applies them to its indicator,
 * image and progress wheel when created. Binding loads the item's icon and shows the indicator
 * only at the selected position; tapping another item moves the selection, rebinds the old and new
 * rows and reports the click to the optional listener.
 */
package com.syvinor.kidsongslcv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper.initParams
import app.core.LayoutParamsHelper.setRelativeLayoutParams
import app.core.LayoutParamsHelper.setRelativeParams
import listener.ItemClickListener
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LMoreAppItems
import com.syvinor.kidsongslcv.utility.DeviceScreen
import java.util.ArrayList

class LearnThumbAdapter(
    context: Context,
    private val appList: ArrayList<LMoreAppItems>,
    val listener: ItemClickListener<LMoreAppItems>? = null
) : RecyclerView.Adapter<LearnThumbAdapter.MoreAppsViewHolder>() {
    private var mFrameWidth = 0

     private var mFrameHeight = 0

     private var mIndicatorHeight = 0

    private var mInflater: LayoutInflater? = null

    /**
     * With a width of 300 the indicator is 37 (300 × 0.125 truncated) and the frame height is 263.
     */
    private fun setItemSize(width: Int) {
        mFrameWidth = width
        mIndicatorHeight = (width * 0.125).toInt()
        mFrameHeight = (width - mIndicatorHeight)
    }
    init {
        setHasStableIds(true)
        mInflater = LayoutInflater.from(context)
        // Width is 30% of DeviceScreen.Height, e.g. 1000 gives 300.
        setItemSize((DeviceScreen.Height * 0.3).toInt())
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    private var mSelPos: Int = 0

    /**
     * Notifies both the new and previous positions, each only if within 0..size-1, so a value of
     * -1 hides the old indicator without notifying any other row.
     */
    var selPos: Int
        get() = mSelPos
        set(value) {
            val old = mSelPos
            mSelPos = value
            val new = value
            if (new >= 0 && appList.size - 1 >= new) {
                notifyItemChanged(new)
            }
            if (old >= 0 && appList.size - 1 >= old) {
                notifyItemChanged(old)
            }
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppsViewHolder {
        val view: View = mInflater!!.inflate(R.layout.adapter_more_apps, parent, false)
        return MoreAppsViewHolder(view)
    }


    override fun onBindViewHolder(holder: MoreAppsViewHolder, position: Int) {
        val items = appList[position]
        val ii = holder.itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
        if(position == mSelPos){
            ii?.visibility = View.VISIBLE
        }else{
            ii?.visibility = View.INVISIBLE
        }
        val image = holder.itemView.findViewById<GlideImageView>(ResourceIds.img)
        image?.load(items.app_icon_url)
        val root = holder.itemView.findViewById<RelativeLayout>(ResourceIds.root)
        // position is captured at bind time; a tap on the already selected row is ignored and
        // nothing is reported.
        root?.setOnClickListener { mView ->
            if(mSelPos == position) return@setOnClickListener
            selPos = position

            if (listener != null) {
                    listener.onItemClick(mView.id, position, items)
            }
        }
    }




    inner class MoreAppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {

            itemView.run {
                findViewById<ImageView>(ResourceIds.panel_indicator).setAlpha(0.1f)
                initParams(findViewById<ImageView>(ResourceIds.panel_indicator), 0,mIndicatorHeight)
                findViewById<ImageView>(ResourceIds.panel_indicator).setPaddingRelative(0,0,0,(mIndicatorHeight * 0.27).toInt())

                // Image values come from 80% and 10% of the frame height and the progress wheel
                // from 30% and half; for a frame of 263 that gives 210, 26, 78 and 131.
                setRelativeLayoutParams(findViewById<GlideImageView>(ResourceIds.img),
                    (mFrameHeight * 0.8).toInt(),(mFrameHeight*0.8).toInt(),0,(mFrameHeight*0.1).toInt(),(mFrameHeight*0.1).toInt(),(mFrameHeight*0.1).toInt())
                setRelativeParams(findViewById<ProgressWheel>(ResourceIds.download_progress),
                    (mFrameHeight*0.3).toInt(),(mFrameHeight*0.3).toInt(),0,mFrameHeight/2)
            }
        }

    }

    companion object {
        const val mTag = "LearnThumbAdapter"
    }

}
