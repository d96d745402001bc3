/*
 * Shows a list of saved activities, each row with a name, a timestamp, a thumbnail, a star rating
 * with an optional badge, and a share button. Row size comes from setSize, and each
 * MyActivitiesViewHolder reads mViewWidth, mViewHeight and cornerRadius once in its init to size
 * and style the row. onBindViewHolder then fills the views from the item at that position. A click
 * on the share button goes back to the owner through callback with the button id, the bound
 * position and the item. The inflater is made in init and dropped when the adapter leaves its
 * RecyclerView.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.log.DrawableFactory
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.StateListImageView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems
import com.syvinor.kidsongslcv.utility.DeviceScreen
import listener.ItemClickListener

class MyActivitiesAdapter(var context: Context, var l: ArrayList<MyActivitiesItems>,val callback: ItemClickListener<MyActivitiesItems> ): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var mInflater: LayoutInflater? = null
    /**
     * Both sizes stay 0 until setSize runs, and holders read them only when they are created, so
     * setSize must run before the first row is inflated to take effect.
     */
    private var mViewWidth:Int = 0
    private var mViewHeight:Int = 0
    /**
     * Example: Height 2000 with DeviceRatio 2 gives 2000 * 0.015 = 30 px; below ratio 1.5 the
     * factor is 0.007, so Height 1200 gives 8 px.
     */
    val cornerRadius =  (if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.007 else DeviceScreen.Height * 0.015).toInt()


    companion object{
        const val TAG = "MyActivitiesAdapter"
    }
    init{

        mInflater = LayoutInflater.from(context)
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return l.size
    }

    /**
     * Stable ids follow position, not item identity, so inserting or removing an item shifts the
     * id of every later row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       val myActivity =l.get(position)
        holder.itemView.findViewById<CustomTextView>(ResourceIds.title_txt)?.setText(myActivity.name)
        holder.itemView.findViewById<CustomTextView>(ResourceIds.date_txt)?.setText(myActivity.timestamp)
        // Views are looked up on every bind; the safe calls skip a view that is missing instead of
        // failing.
        holder.itemView.findViewById<GlideImageView>(ResourceIds.thumb)
            ?.load(myActivity.imgPath)

        // Ratings 1 to 3 show the badge with a different image and enable that many stars, and 0
        // hides the badge and disables all three. Any other value matches no branch, so the row
        // keeps the badge and stars left by its previous bind.
        when(myActivity.rating){
            0->{
                ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<ImageView>(ResourceIds.badge),false)
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star1))?.isEnabled = false
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star2))?.isEnabled = false
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star3))?.isEnabled = false
            }
            1->{
                ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<ImageView>(ResourceIds.badge),true)
                (holder.itemView.findViewById<ImageView>(ResourceIds.badge))?.setImageResource(R.drawable.ic_my_activities_r3)
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star1))?.isEnabled = true
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star2))?.isEnabled = false
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star3))?.isEnabled = false
            }
            2->{
                ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<ImageView>(ResourceIds.badge),true)
                (holder.itemView.findViewById<ImageView>(ResourceIds.badge))?.setImageResource(R.drawable.ic_my_activities_r2)
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star1))?.isEnabled = true
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star2))?.isEnabled = true
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star3))?.isEnabled = false
            }
            3->{
                ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<ImageView>(ResourceIds.badge),true)
                (holder.itemView.findViewById<ImageView>(ResourceIds.badge))?.setImageResource(R.drawable.ic_my_activities_r1)
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star1))?.isEnabled = true
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star2))?.isEnabled = true
                (holder.itemView.findViewById<StateListImageView>(ResourceIds.star3))?.isEnabled = true
            }
        }
        // The listener is replaced on each bind and captures this bind's position and item, so a
        // click reports the values from the row's last bind.
        holder.itemView.findViewById<StateListImageView>(ResourceIds.share)?.setOnClickListener {
            callback.onItemClick(it.id, position, myActivity)
        }
    }



    /**
     * mInflater is set in init and cleared in onDetachedFromRecyclerView, so after that detach the
     * !! throws NullPointerException for any new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyActivitiesViewHolder(mInflater?.inflate(R.layout.adapter_my_activities,parent,false)!!)
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mInflater = null
    }
    /**
     * Reads R.integer.act_frame_bottom as a float and derives the width from the height:
     * viewHeight 300, factor 0.8 and DeviceRatio 2 give 300 * 0.8 * 2 = 480. Only holders created
     * afterwards use the new size.
     */
    fun setSize(viewHeight:Int){
       mViewHeight = viewHeight
        val value =  TypedValue()
        context.getResources().getValue(R.integer.act_frame_bottom, value, true);
        val bottomAdj = value.getFloat()
        mViewWidth = (mViewHeight.toFloat() * bottomAdj * DeviceScreen.DeviceRatio).toInt()
    }

    /**
     * All sizing and styling happens once here, not in onBindViewHolder, so it applies to every
     * item later bound to this holder.
     */
    inner class MyActivitiesViewHolder(val rootView: View): RecyclerView.ViewHolder(rootView){
        init {

            // With cornerRadius 30 this is 27 px; it is used as the thumbnail's side padding and
            // passed to the frame background.
            val mPadding = (0.9 * cornerRadius).toInt()


            LayoutParamsHelper.initParams(rootView,mViewWidth,mViewHeight)


            LayoutParamsHelper.initParams(
                rootView.findViewById<ImageView>(ResourceIds.badge),
                LayoutParamsHelper.iconSize())

            LayoutParamsHelper.backBtnParams(rootView.findViewById<StateListImageView>(ResourceIds.share))


            rootView.findViewById<GlideImageView>(ResourceIds.thumb)?.setPadding(mPadding, 0, mPadding, 0)
            // The frame gets a white gradient drawable whose corner radius is cornerRadius, built
            // with the same mPadding.
            rootView.findViewById<View>(ResourceIds.frame)
                ?.setBackground(
                    DrawableFactory.createGradientDrawable(
                    0,
                    mPadding,
                    Color.WHITE,
                    cornerRadius.toFloat()))
            val txtSize = LayoutParamsHelper.headerTxtSize()
            rootView.findViewById<CustomTextView>(ResourceIds.title_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                txtSize)
            // Date text is 60% of the header size, both in pixels: a 40 px header gives 24 px
            // dates.
            rootView.findViewById<CustomTextView>(ResourceIds.date_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
               0.6f * txtSize)
        }
    }

}
