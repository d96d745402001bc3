/*
 * Shows a list of learning activities as RecyclerView cards, each with a thumbnail, a "new" tag
 * and download controls that change with the item's download state. setItemSize must run before
 * any view holder is built, because each LearnViewHolder sizes its child views from the pixel
 * fields that setItemSize computes, and those fields stay 0 until then. onBindViewHolder fills in
 * the thumbnail and tag, passes the download views to updateHolder, and sends taps on the card,
 * download icon and delete button to the ItemClickListener. notifyUpdates lets the caller push a
 * changed item: a card on screen is updated in place through updateHolder, and any other position
 * falls back to notifyItemChanged.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.log.DrawableFactory
import app.log.Logger
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CircularProgressBar
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import listener.ItemClickListener

/**
 * The list is read by index and never copied, so any change the caller makes to it must be
 * followed by a notify call before the next layout.
 */
class LearnParentActivityAdapter(
    var context: Context,
    private val l: java.util.ArrayList<LearnActivityObj>,
    private val mListener: ItemClickListener<LearnActivityObj>
) : RecyclerView.Adapter<LearnParentActivityAdapter.LearnViewHolder>() {
    /**
     * All pixel sizes below are 0 until setItemSize fills them in from the available width.
     */
    private var imgWidth = 0
    private var imgHeight = 0
    /**
     * Height-to-width factors: imgPanelRatio sets the panel height from its width, and imgRatio
     * sets the thumbnail height from its width.
     */
    private var imgPanelRatio = 0.5619
    private var imgRatio = 0.5625

    private var mNewTagHeight = 0
    /**
     * Built in setItemSize and assigned to every holder's new tag, so all cards share this one
     * drawable instance.
     */
    private var mNewTagBg: Drawable? = null
    private var itemSize = 0
    private var itemSizeWidth = 0
    private var itemSizeHeight = 0
    private var ribbonLeftMargin = 0
    private var ribbonTopMargin = 0
    private var ribbonWidth = 0
    private var downloadIconSize = 0
    private var progressIconSize = 0
    private var mInflater: LayoutInflater? = null
    /**
     * Set when the adapter is attached; notifyUpdates needs it to find visible positions and
     * views.
     */
    private var mRecycler: RecyclerView? = null

    init {
        mInflater = LayoutInflater.from(context)
        // With stable ids on, getItemId must return a fixed id per item; here the id is simply the
        // position.
        setHasStableIds(true)
    }

    /**
     * Drops the adapter's references to the tag background, inflater and RecyclerView.
     */
    fun destroy() {
        mNewTagBg = null
        mInflater = null
        mRecycler = null
    }

    override fun getItemId(position: Int): Long {
        // Item 4 gets id 4, so ids follow positions, not the identity of the LearnActivityObj
        // stored there.
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return l.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mInflater = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecycler = recyclerView
    }

    fun notifyUpdates(position: Int, item: LearnActivityObj?) {
        if (item == null) return
        // These stay at -1 when no RecyclerView is attached or when its layout manager is neither
        // grid nor linear, so the range -1..-1 holds no real position.
        var firstVisibleItem = -1
        var lastVisibleItem = -1

        // GridLayoutManager is tested first because it extends LinearLayoutManager; either branch
        // reads the same visible-position methods.
        if (mRecycler?.layoutManager is GridLayoutManager) {
            firstVisibleItem = (mRecycler?.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
            lastVisibleItem = (mRecycler?.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if (mRecycler?.layoutManager is LinearLayoutManager) {
            firstVisibleItem = (mRecycler?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            lastVisibleItem = (mRecycler?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        Logger.verbose(
            TAG,
            "notifyUpdates:: obj -> " + item.id
        )
        // The state is used only to choose a log message here; updateHolder decides what the views
        // show.
        val downloadState : Int? = item.downloadObj?.state
        val myState = when (downloadState) {
            102 -> {
                "notifyUpdates:: downloadState -> DOWNLOAD_PROGRESS"
            }
            103 -> {
                "notifyUpdates:: downloadState -> DOWNLOAD_COMPLETE"
            }
            101 -> {
                "notifyUpdates:: downloadState -> DOWNLOAD_PAUSED"
            }
            104 -> {
                "notifyUpdates:: downloadState -> DOWNLOAD_INTERMEDIATE"
            }
            else -> {
                "notifyUpdates:: downloadState -> else"
            }
        }
        Logger.verbose(
            TAG,
            myState
        )
        Logger.verbose(
            TAG,
            "notifyUpdates:: firstVisibleItem -> " + firstVisibleItem
        )
        Logger.verbose(
            TAG,
            "notifyUpdates:: lastVisibleItem -> " + lastVisibleItem
        )
        // If visible positions are 3..7, position 5 takes the in-place path, while position 9
        // skips to notifyItemChanged below.
        val myMessage = if(position in firstVisibleItem..lastVisibleItem){
            Logger.verbose(
                TAG,
                "notifyUpdates:: Item inside bounds"
            )
            var itemView: View? = null
            // A GridLayoutManager can be cast to LinearLayoutManager, so this lookup works for
            // both layout managers handled above.
            if (mRecycler != null && mRecycler?.layoutManager != null) itemView =
                (mRecycler?.layoutManager as LinearLayoutManager?)?.findViewByPosition(position)
            if (itemView != null) {
                Logger.verbose(
                    TAG,
                    "notifyUpdates:: itemView is not null"
                )
                // Updating the bound view directly changes only the download controls, without
                // rebinding the card or loading the thumbnail again; the return also skips the log
                // and notifyItemChanged below.
                updateHolder(item, itemView)
                return
            }else{
                "notifyUpdates:: itemView is in range but null, so calling notifyItemChanged"
            }
        }else{
            "notifyUpdates:: itemView is not in range... retrying..."
        }
        Logger.verbose(
            TAG,
            myMessage
        )
        // Reached when the item is off screen or its view is not laid out yet, so the adapter
        // rebinds the item through onBindViewHolder.
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: LearnViewHolder, position: Int) {
        // Items are looked up by the bind position, and each click listener below captures that
        // same position and item object.
        val item = l[position]
        holder.itemView.findViewById<GlideImageView>(ResourceIds.thumb_img)?.load(item.thumb)
        holder.itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.setTextColor(
            PackUtil.getActivityPrimaryColor(item)
        )
        // The tag's visibility follows item.new; its text colour comes from the activity's primary
        // colour.
        ViewVisibilityUtils.showInvisibleView(holder.itemView.findViewById<CustomTextView>(ResourceIds.new_tag),item.new)

        // Download icon, progress ring and delete button are set by the same method that
        // notifyUpdates calls for in-place updates.
        updateHolder(item, holder.itemView)
        holder.itemView.findViewById<ImageView>(ResourceIds.download_icon)?.setOnClickListener { view ->
            // State 104 (intermediate): taps on the download icon are ignored
            if (item.downloadObj?.state == 104) return@setOnClickListener
            // The download icon reports its own view id, so the listener can tell it apart from a
            // card tap.
            mListener.onItemClick(
                view.id,
                position,
                item
            )
        }
        // A tap on the card itself reports id 0 in place of a view id.
        holder.itemView.setOnClickListener { view: View? ->
            mListener.onItemClick(
                0,
                position,
                item
            )
        }
        holder.itemView.findViewById<ImageView>(ResourceIds.delete_btn)?.setOnClickListener { view -> mListener.onItemClick(view.id, position, item) }
    }

    // Download states: 101 paused, 102 in progress, 103 complete, 104 intermediate, 105 also shows the download icon
    private fun updateHolder(item: LearnActivityObj, holder: View?) {
        // A view that can no longer be found leaves nothing to update.
        if (holder == null) return
        val downloadState : Int? = item.downloadObj?.state
        when {
            // In progress: shows the pause image and the progress ring at the current progress,
            // and hides delete.
            downloadState == 102 -> {
                holder.findViewById<ImageView>(ResourceIds.download_icon)?.setImageResource(R.drawable.ic_learning_download_pause)
                holder.findViewById<ImageView>(ResourceIds.download_icon)?.visibility = View.VISIBLE
                holder.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.visibility =
                    View.VISIBLE
                holder.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.setProgress(
                    item.downloadObj?.progress!!)
                holder.findViewById<ImageView>(ResourceIds.delete_btn)?.visibility = View.GONE
            }
            // Complete or intermediate: only the delete button is shown.
            downloadState == 103 || downloadState == 104 -> {
                holder.findViewById<ImageView>(ResourceIds.download_icon)?.visibility = View.GONE
                holder.findViewById<CircularProgressBar>(ResourceIds.download_progress).visibility =
                    View.GONE
                holder.findViewById<ImageView>(ResourceIds.delete_btn)?.visibility = View.VISIBLE
            }
            // Paused or 105: shows the download selector image and the ring with its saved
            // progress, and hides delete.
            downloadState == 101 || downloadState == 105 -> {
                holder.findViewById<ImageView>(ResourceIds.download_icon)?.setImageResource(R.drawable.selector_learning_download)
                holder.findViewById<ImageView>(ResourceIds.download_icon)?.visibility = View.VISIBLE
                holder.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.visibility =
                    View.VISIBLE
                holder.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.setProgress(
                    item.downloadObj?.progress!!)
                holder.findViewById<ImageView>(ResourceIds.delete_btn)?.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnViewHolder {
        // Every card uses one layout; holder sizing happens in LearnViewHolder's init, not at bind
        // time.
        return LearnViewHolder(
            mInflater?.inflate(
                R.layout.adapter_learn_parent_activity,
                parent,
                false
            )!!
        )
    }

    fun setItemSize(width: Int) {
        // Example with width 500: itemSize 700, ribbonLeftMargin 24, itemSizeWidth 652,
        // itemSizeHeight 366, ribbonTopMargin 22, mNewTagHeight 102, imgWidth 640, imgHeight 360,
        // ribbonWidth 210, downloadIconSize 76, progressIconSize 73.
        itemSize = (width * 1.4).toInt()

        Logger.verbose("itemSizeitemSize", itemSize.toString())
        ribbonLeftMargin = (itemSize * 0.0349).toInt()
        // The ribbon margin is taken off both sides, so the panel stays centred within itemSize.
        itemSizeWidth = itemSize - ribbonLeftMargin * 2
        itemSizeHeight = (itemSizeWidth * imgPanelRatio).toInt()
        ribbonTopMargin = (itemSizeHeight * 0.06223).toInt()
        mNewTagHeight = (itemSizeHeight * .28f).toInt()
        imgWidth = (itemSizeWidth * 0.982).toInt()
        imgHeight = (imgWidth * imgRatio).toInt()
        ribbonWidth = (itemSize * 0.3).toInt()
        downloadIconSize = (itemSizeHeight * 0.21).toInt()
        progressIconSize = (downloadIconSize * 0.97).toInt()
        Logger.verbose("itemSizeitemSize", "itemSizeHeight $itemSizeHeight")
        Logger.verbose("itemSizeitemSize", "downloadIconSize $downloadIconSize")
        Logger.verbose("itemSizeitemSize", "progressIconSize $progressIconSize")
        // The tag background is rebuilt on every call; holders created before a later call keep
        // the drawable they were given.
        mNewTagBg = DrawableFactory.createGradientDrawable(
            Color.WHITE,
            (itemSizeHeight * .03f).toInt(),
            ColorUtils.setAlphaComponent(Color.BLACK, 130),
            mNewTagHeight.toFloat()
        )
    }

    /**
     * Runs once per created holder, so sizes from a later setItemSize call reach only holders
     * created after it.
     */
    inner class LearnViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var drawable: Drawable? = null

        init {
            // The panel's bottom value is twice ribbonTopMargin (44 px in the setItemSize
            // example).
            LayoutParamsHelper.initParams(
                itemView.findViewById<RelativeLayout>(ResourceIds.panel_img_lyt),
                itemSizeWidth,
                itemSizeHeight,
                ribbonLeftMargin,
                ribbonTopMargin,
                0,
                (ribbonTopMargin * 2))
            LayoutParamsHelper.initParams(itemView.findViewById<GlideImageView>(ResourceIds.thumb_img), imgWidth, imgHeight)

            // The ribbon height is 85% of its width, for example 210 wide gives 178 high.
            LayoutParamsHelper.initParams(itemView.findViewById<ImageView>(ResourceIds.id_learn_new_ribbon_abc), ribbonWidth, (ribbonWidth * .85).toInt())

            // The last two values are 20% of the icon size, for example 15 px when
            // downloadIconSize is 76.
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.download_icon),
                downloadIconSize,
                downloadIconSize,
                0,
                0,
                (downloadIconSize*.2).toInt(),
                (downloadIconSize*.2).toInt()
            )
            LayoutParamsHelper.initParams(itemView.findViewById<ImageView>(ResourceIds.delete_btn), downloadIconSize,0)
            LayoutParamsHelper.initParams(
                itemView.findViewById<CircularProgressBar>(ResourceIds.download_progress),
                progressIconSize,
                progressIconSize,
                0,
                0,
                (progressIconSize*.2).toInt(),
                (progressIconSize*.2).toInt()
            )

            // The tag's two offsets are 7% of itemSizeHeight, for example 25 px when the panel is
            // 366 high.
            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag),
                0,
                mNewTagHeight,
                (itemSizeHeight*.07f).toInt(),
                (itemSizeHeight*.07f).toInt()
            )
            // Horizontal padding is 35% of the tag height, for example 35 px when mNewTagHeight is
            // 102.
            LayoutParamsHelper.paddingHorz(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag),
                (mNewTagHeight*.35f).toInt()
            )
            // The loading wheel is a square 30% of the panel height, for example 109 px.
            itemView.findViewById<ProgressWheel>(ResourceIds.progressWheel)?.setSize(
                (itemSizeHeight*.30).toInt(),
                (itemSizeHeight*.30).toInt()
            )
            itemView.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.circularProgressBar?.primaryColor = androidx.core.content.ContextCompat.getColor(context,R.color.learn_download_progress)
            // The ring stroke is 7% of the ring size, for example 5.11 px when progressIconSize is
            // 73.
            itemView.findViewById<CircularProgressBar>(ResourceIds.download_progress)?.circularProgressBar?.circleWidth = (progressIconSize * 0.07).toFloat()
            // The wheel acts as the thumbnail's loading indicator, and the image is resized to the
            // full panel rather than imgWidth by imgHeight.
            itemView.findViewById<GlideImageView>(ResourceIds.thumb_img)
                ?.setLoaderView(itemView.findViewById<ProgressWheel>(ResourceIds.progressWheel))
                ?.setCornerRadius(10)
                ?.resize(itemSizeWidth, itemSizeHeight)
                ?.setBackground(
                    DrawableFactory.createStrokedRoundedDrawable(ResourceManager.getColor(context, R.color.cbpack_default_bg),10))
            // Text size is given in raw pixels at 60% of the tag height, so it follows the card
            // size and not the user's font scale.
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNewTagHeight * .6f)
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.background = mNewTagBg
        }
    }

    companion object {
        const val TAG = "LParentActivityAdapter"
    }
}
