/*
 * Shows a horizontal strip of learning-activity thumbnails (tracing, coloring-book, game,
 * find-game and free-draw items) in a RecyclerView and tracks which one is selected. setItemHeight
 * turns the strip height into frame, indicator, tag and corner sizes and builds the shared
 * drawables; the view holders read those sizes when they are created, so it must run before the
 * first holder is made. getItemViewType picks a holder layout from the item's class and position,
 * onBindViewHolder picks an image path and version key per item, and initHolder draws the selected
 * or unselected state and wires the click. A click either opens the subscription screen, reports
 * the item to the listener, or moves the selection through setSelPos, which rebinds the old and
 * new rows.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import listener.ItemClickListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.coloringbook.utility.FreeDrawLayout
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.log.DrawableFactory
import app.log.Logger
import app.resources.ResourceIds

/**
 * Items in l are untyped; any class not handled in onBindViewHolder is left unbound. mScreenType
 * is compared only against "fn_learning" in the click gate.
 */
class LearnThumbAdapter(
    var context: Context,
    private val packType: String?,
    var l: ArrayList<Any>,
    val listener: ItemClickListener<Any>? = null,
    private val mScreenType: String?

) : RecyclerView.Adapter<ViewHolder>() {

    private var mInflater: LayoutInflater? = null
    /**
     * Starts at 0, so the first item is drawn as selected until setSelPos or updateSelPos changes
     * it.
     */
    private var mSelPos = 0
    private var mNewTagBg: Drawable? = null
    /**
     * Width and height are public but only meaningful after setItemHeight; before that they are 0.
     */
    var mFrameWidth = 0
    var mFrameHeight = 0
    private var mIndicatorHeight = 0
    private var mCornerRadii = 0
    /**
     * Used both for the selected panel drawable and as a MULTIPLY filter on every holder's
     * indicator image.
     */
    private var mPanelSelectedColor = Color.WHITE
    private var mNewTagTxtSize = 0f
    private var mNewTagHeight = 0
    private var recycler: RecyclerView? = null

    companion object {
        const val mTag = "LearnThumbAdapter"
        /**
         * View type ids; TYPE_TRACING and TYPE_GAME have no case of their own in
         * onCreateViewHolder and get a DefaultViewHolder.
         */
        const val TYPE_TRACING = 100
        const val TYPE_CB = 101
        const val TYPE_GAME = 102
        const val TYPE_FREEDRAW = 103
        const val TYPE_FREEDRAW_ADD = 104
        const val TYPE_DEFAULT = 105
    }

    private var mPanel: Drawable? = null
    private var mSelPanel: Drawable? = null

    init {
        mInflater = LayoutInflater.from(context)
        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true)
    }

    /**
     * Drops drawables, inflater and RecyclerView reference; binding after this sets null panel
     * drawables, and onCreateViewHolder needs mInflater again.
     */
    fun destroy() {
        mInflater = null
        mPanel = null
        mSelPanel = null
        mNewTagBg = null
        recycler = null
    }

    val selPos: Int
        get() = mSelPos

    override fun getItemCount(): Int {
        return l.size
    }

    override fun getItemId(position: Int): Long {
        // The id follows the item's own hashCode, so two items that hash alike share an id.
        return l[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val obj = l[position]
        // Order matters: a coloring-book item with a thumb is shown with the default layout, and
        // only one with a null thumb gets the coloring-book layout. For free-draw items, position
        // 0 is always the "add" tile, whatever object sits there.
        return if (obj is LActTracingObj) TYPE_TRACING else if (obj is LActCBObj) {
            if (obj.thumb == null) TYPE_CB else TYPE_DEFAULT
        } else if (obj is LActGameObj) TYPE_GAME else if (obj is LActFreeDrawObj) {
            if (position == 0)
                TYPE_FREEDRAW_ADD
            else
                TYPE_FREEDRAW
        } else {
            TYPE_DEFAULT
        }
    }

    /**
     * Kept so setSelPos can ask whether the list scrolls and smooth-scroll to the new selection.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mInflater = null
        mPanel = null
        mSelPanel = null
    }

    /**
     * Chooses what image to load for the row; the branch order means a LearnActivityObj is matched
     * before any of the narrower checks below.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = l[position]
        var path: Any? = null
        var id: Any? = null
        if (obj is LearnActivityObj) {
            path = obj.thumb
        } else if (obj is LActTracingObj) {
            path = obj.thumb
        } else if (obj is LActFindGameObj) {
            path = obj.thumb
        } else if (obj is LActGameObj) {
            path = obj.thumb
        } else if (obj is LActFreeDrawObj && holder is FreeDrawAddViewHolder) {
            initHolder(holder, position, null, false, null, l[position])
            return
        } else if (obj is LActFreeDrawObj&&holder is FreeDrawViewHolder) {
                // lastModified becomes the version key so a redrawn free-draw picture with the
                // same path is told apart; the blank-page path is the image shown.
                val freeDrawObj = obj as LActFreeDrawObj
                id = freeDrawObj.lastModified
                path = freeDrawObj.cbBlankPath
        }
        else if (obj is LActCBObj) {
            val cbObj = obj as LActCBObj
            if (cbObj.thumb != null) {
                path = cbObj.thumb //default
            } else {
                // coloring book
                if (cbObj.cbSavedPath != null) {
                    path = cbObj.cbSavedPath
                } else path = cbObj.cbBlankPath
                id = cbObj.lastModified
            }
        } else {
            return
        }
        // Every other matched item is selectable, so clicks go through setSelPos.
        initHolder(holder, position, path, true, id, l[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        // All layouts except the free-draw add tile use adapter_learn_thumb; the holder class
        // decides how its views are sized.
        return when (viewType) {
            TYPE_CB -> {
                CbViewHolder(mInflater!!.inflate(R.layout.adapter_learn_thumb, parent, false))
            }
            TYPE_FREEDRAW -> {
                FreeDrawViewHolder(mInflater!!.inflate(R.layout.adapter_learn_thumb, parent, false))
            }
            TYPE_FREEDRAW_ADD-> {
                FreeDrawAddViewHolder(mInflater!!.inflate(R.layout.adapter_learn_thumb_fd_add, parent, false))
            }
            else -> {
                DefaultViewHolder(mInflater!!.inflate(R.layout.adapter_learn_thumb, parent, false))
            }
        }
    }

    /**
     * Worked example for height 200: indicator 20, frame height (200 - 31.0) = 169, frame width
     * 169 * 1.33 = 224 (169 for "FUN COLORING"), tag height 42, tag text 27.3 px when DeviceRatio
     * < 1.5 else 31.5 px, corner radius 11.
     */
    fun setItemHeight(height: Int) {
        Logger.verbose(mTag, "mFrameWidth mFrameHeight height $height")
        mIndicatorHeight = (0.1 * (height.toDouble())).toInt()
        Logger.verbose(mTag, "mFrameWidth mFrameHeight mIndicatorHeight $mIndicatorHeight")
        mFrameHeight = (height - mIndicatorHeight * 1.55).toInt()
        Logger.verbose(mTag, "mFrameWidth mFrameHeight first $mFrameHeight")
        mFrameWidth = (mFrameHeight * 1.33).toInt()
        Logger.verbose(mTag, "mFrameWidth mFrameHeight $mFrameHeight")
        Logger.verbose(mTag, "mFrameWidth $mFrameWidth")
        Logger.verbose(mTag, "mFrameWidth packType $packType")
        if (packType == "FUN COLORING") {
            mFrameWidth = mFrameHeight
        }
        else if (packType == "FREEDRAW") {
            // For free-draw packs the frame keeps the screen's proportion of the drawing area:
            // frame height over DeviceScreen.Height, scaled by the work-area width.
            mFrameWidth = ((mFrameHeight.toFloat() / DeviceScreen.Height) * FreeDrawLayout.INSTANCE.freeDrawWorkAreaWidth).toInt()
        }
        mNewTagHeight = (mFrameHeight * 0.25f).toInt()
        mNewTagTxtSize= mNewTagHeight * if (DeviceScreen.DeviceRatio < 1.5) 0.65f else 0.75f
        mCornerRadii = (mFrameHeight * 0.07).toInt()
        Logger.verbose(mTag, "mFrameWidth $mFrameWidth")
        Logger.verbose(mTag, "mFrameHeight $mFrameHeight")
        Logger.verbose(mTag, "mIndicatorHeight $mIndicatorHeight")
        // These drawables are built here, so they reflect the pack type and sizes of the latest
        // call; holders already created keep their earlier sizes.
        mPanel = DrawableFactory.createGradientDrawable(
            Color.TRANSPARENT,
            mCornerRadii / 3,
            if (packType == "FUN COLORING") Color.WHITE else Color.parseColor("#dddddd"),
            mCornerRadii.toFloat()
        )
        mSelPanel = DrawableFactory.createGradientDrawable(
            Color.TRANSPARENT,
            mCornerRadii / 2,
            mPanelSelectedColor,
            mCornerRadii.toFloat()
        )
        // Each tag later gets its own copy of this drawable via constantState, so this instance is
        // the template.
        mNewTagBg = DrawableFactory.createGradientDrawable(
            Color.WHITE,
            mCornerRadii / 3,
            ColorUtils.setAlphaComponent(Color.BLACK, 250),
            mNewTagHeight.toFloat()
        )
    }

    private fun initHolder(
        holder: ViewHolder,
        position: Int,
        path: Any?,
        select: Boolean,
        versionKey: Any? = null,
        obj: Any
    ) {

        // Both branches set the indicator, panel and scale, because a recycled holder may still
        // show the other state.
        if (position == mSelPos) {
            val view1 = holder.itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
            view1?.visibility = View.VISIBLE
            val view = holder.itemView.findViewById<ImageView>(ResourceIds.panel)
            view?.setImageDrawable(mSelPanel)
            val s = 1.05f
            holder.itemView.scaleX = s
            holder.itemView.scaleY = s
        } else {
            val view1 = holder.itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
            view1?.visibility = View.INVISIBLE
            val view = holder.itemView.findViewById<ImageView>(ResourceIds.panel)
            // Unselected rows get a new half-transparent white border drawable on every bind
            // instead of a shared one.
            view?.setImageDrawable(
                DrawableFactory.createGradientDrawable(
                    Color.TRANSPARENT,
                    mCornerRadii / 3,
                    ColorUtils.setAlphaComponent(Color.WHITE, 150),
                    mCornerRadii.toFloat()
                )
            )
            val s = 1f
            holder.itemView.scaleX = s
            holder.itemView.scaleY = s
        }
        Logger.verbose("LearnThumbAdapter", "LearnThumbAdapter path:: $path")
        // The version key is set before load so the load that follows uses it.
        if (versionKey != null) {
            val view = holder.itemView.findViewById<GlideImageView>(ResourceIds.img)
            view?.setVersionKey(versionKey)
        }

        if (path != null) {
            val view = holder.itemView.findViewById<GlideImageView>(ResourceIds.img)
            view?.load(path)
        }

        holder.itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.setTextColor(
            PackUtil.getActivityPrimaryColor(
                obj
            )
        )

        // The "new" tag is shown only when PackUtil marks the item's activity as new, in that
        // activity's primary color.
        ViewVisibilityUtils.showHideView(
            holder.itemView.findViewById<CustomTextView>(ResourceIds.new_tag),
            PackUtil.isNewActivity(obj)
        )
        // position and obj are captured at bind time; rows are rebound through notifyItemChanged
        // in setSelPos, which refreshes these values for the rows whose selection changed.
        holder.itemView.setOnClickListener {
            Logger.verbose(mTag, "itemView click:: $position")
            Logger.verbose(mTag, "itemView itemCount:: $mSelPos")
            // Free users are sent to the subscription screen for locked items
            if ((ActiveUserType.isFREE_FOR_EVER() && mScreenType=="fn_learning")&&!PackUtil.getFreeActivityFromObj(obj)||(ActiveUserType.isFREE_FOR_EVER() && obj is LActFreeDrawObj && itemCount >10 && position == 0)) {
                NavigationManager.getInstance().setSubscriptionActivity(context as Activity, true)
            } else {
                // Tapping the row that is already selected does nothing, except for rows bound
                // with select = false, which always fire.
                if (mSelPos != position || !select) {
                    // The sound depends on the item: add tile, activity or coloring/free-draw
                    // pack, or any other pack item.
                    if (obj is LActFreeDrawObj && position == 0) {
                        SoundService.playSound(context.applicationContext, R.raw.game_click_memory)
                    } else if (obj is LearnActivityObj
                        || PackUtil.isCBPack(packType)
                        || PackUtil.isFreeDrawPack(packType)
                    ) {
                        SoundService.playSound(context.applicationContext, R.raw.gamebuttonclicked)
                    } else {
                        SoundService.playSound(
                            context.applicationContext,
                            R.raw.packplayselect
                        )
                    }
                    if (select) {
                        setSelPos(position, true)
                    } else {
                        listener?.onItemClick(0, position, obj)
                    }
                }
            }
        }
    }

    /**
     * Reports the new position to the listener first, even when it equals the current one, then
     * rebinds the old and new rows so their panel, indicator and scale swap. l[selPos] is read
     * before any range check.
     */
    fun setSelPos(selPos: Int, smoothScroll: Boolean = true) {
        if(l.isEmpty()){
            return
        }
        listener?.onItemClick(0, selPos, l[selPos])
        val oldPos = mSelPos
        mSelPos = selPos
        // The old position is checked against the list size because the list may have shrunk since
        // it was selected.
        if (oldPos >= 0 && oldPos <= l.size - 1) {
            notifyItemChanged(oldPos)
        }
        if (selPos >= 0 && selPos <= l.size - 1) {
            notifyItemChanged(selPos)
            // Scrolls only when the list can move in either direction, so a list that fits on
            // screen stays still.
            if (smoothScroll && (recycler?.canScrollHorizontally(-1) == true || recycler?.canScrollHorizontally(
                    1
                ) == true)
            ) {
                recycler?.smoothScrollToPosition(selPos)
            }
            Logger.verbose(mTag, "itemView click:: setSelPos $selPos")
        }
    }

    /**
     * Sets the selection without calling the listener or notifying rows; callers must refresh the
     * adapter themselves for the change to show.
     */
    fun updateSelPos(selPos: Int) {
        mSelPos = selPos
    }

    /**
     * Sizes its views once from the adapter's current frame fields; the image is mFrameWidth by
     * mFrameHeight with rounded corners, and the tag text size comes from mNewTagTxtSize.
     */
    inner class DefaultViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel),
                 mFrameWidth,
                mFrameHeight,
                0,
                0,
                0,
                (mIndicatorHeight * 0.85).toInt()
            )
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel_indicator), 0,
                mIndicatorHeight
            )
            Logger.verbose(
                mTag,
                "mFrameWidthholder   " + mFrameWidth + " h " + mFrameHeight
            )
            LayoutParamsHelper
                .setRelativeLayoutParams(
                    itemView.findViewById<GlideImageView>(ResourceIds.img),
                    mFrameWidth, mFrameHeight
                )
            // The progress wheel is 30% of the frame height on each side, e.g. 50 px for a 169 px
            // frame.
            LayoutParamsHelper.initParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.download_progress),
                (mFrameHeight * 0.3).toInt(), (mFrameHeight * 0.3).toInt(), 0, mFrameHeight / 2
            )
            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag), 0, mNewTagHeight,
                (mCornerRadii * 0.5f + mFrameHeight * 0.04f).toInt(), (mIndicatorHeight + mCornerRadii * 0.5f + mFrameHeight * 0.04f).toInt()
            )
            LayoutParamsHelper.paddingHorz(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag),
                (mNewTagHeight * 0.35f).toInt()
            )
            itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
                ?.setColorFilter(mPanelSelectedColor, PorterDuff.Mode.MULTIPLY)
            itemView.findViewById<GlideImageView>(ResourceIds.img)
                ?.setCornerRadius(mCornerRadii)?.resize(
                    mFrameWidth,
                    mFrameHeight
                )
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNewTagTxtSize)
            // Each holder gets its own mutated copy of the tag background so changing one tag's
            // drawable does not change the others; without a constant state the shared drawable is
            // used.
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.background = mNewTagBg?.constantState?.newDrawable()?.mutate() ?: mNewTagBg
        }
    }

    /**
     * Coloring-book page holder: the image is square, mFrameHeight on each side, with a white
     * backing; "FUN COLORING" packs use a rounded white background instead of a plain color.
     */
    inner class CbViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel), mFrameWidth, mFrameHeight, 0, 0, 0,
                (mIndicatorHeight * 0.85).toInt()
            )
            LayoutParamsHelper.initParams(
                itemView
                .findViewById<ImageView>(ResourceIds.panel_indicator), 0, mIndicatorHeight)
            LayoutParamsHelper
                .setRelativeLayoutParams(
                    itemView.findViewById<GlideImageView>(ResourceIds.img),
                     mFrameHeight,
                    mFrameHeight)
            LayoutParamsHelper.initParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.download_progress),
                (mFrameHeight * 0.3).toInt(), (mFrameHeight * 0.3).toInt(), 0, mFrameHeight / 2
            )
            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag), 0, mNewTagHeight,
                (mCornerRadii * 0.5f + mFrameHeight * 0.04f).toInt(),
                (mIndicatorHeight + mCornerRadii * 0.5f + mFrameHeight * 0.04f).toInt()
            )
            LayoutParamsHelper.paddingHorz(
                itemView.findViewById<CustomTextView>(ResourceIds.new_tag),
                (mNewTagHeight * 0.35f).toInt()
            )

            if(packType == "FUN COLORING"){
                itemView.findViewById<GlideImageView>(ResourceIds.img)?.background = DrawableFactory.createGradientDrawable(Color.WHITE,0,0, mCornerRadii * 1.5f)
                itemView.findViewById<GlideImageView>(ResourceIds.img)?.setCornerRadius(mCornerRadii)
            }
            else {
                itemView.findViewById<GlideImageView>(ResourceIds.img)
                    ?.setBackgroundColor(Color.WHITE)
            }
            itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
                    ?.setColorFilter(mPanelSelectedColor, PorterDuff.Mode.MULTIPLY)
            itemView.findViewById<GlideImageView>(ResourceIds.img)?.resize(mFrameHeight, mFrameHeight)
            // Unlike the default holder, the tag text size here is always 75% of the tag height,
            // whatever the DeviceRatio.
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNewTagHeight * 0.75f)
            itemView.findViewById<CustomTextView>(ResourceIds.new_tag)?.background = mNewTagBg?.constantState?.newDrawable()?.mutate() ?: mNewTagBg
        }
    }

    /**
     * Free-draw drawing holder: panel and image share the frame size, and the "new" tag is left at
     * its layout defaults.
     */
    inner class FreeDrawViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel), mFrameWidth, mFrameHeight)
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel_indicator), 0, mIndicatorHeight)
            LayoutParamsHelper
                .setRelativeLayoutParams(
                    itemView.findViewById<GlideImageView>(ResourceIds.img),
                    mFrameWidth,
                    mFrameHeight)
            LayoutParamsHelper.initParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.download_progress),
                (mFrameHeight * 0.3).toInt(), (mFrameHeight * 0.3).toInt(), 0, mFrameHeight / 2
            )

            itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
                ?.setColorFilter(mPanelSelectedColor, PorterDuff.Mode.MULTIPLY)
            itemView.findViewById<GlideImageView>(ResourceIds.img)
                ?.setCornerRadius(mCornerRadii)?.resize(
                    mFrameWidth,
                    mFrameHeight
                )
        }
    }

    /**
     * Add-tile holder: the image is 75% of the frame height square, with a text label under it,
     * e.g. 126 px image and 60 px label for a 169 px frame.
     */
    inner class FreeDrawAddViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            LayoutParamsHelper.initParams(
                itemView.findViewById<ImageView>(ResourceIds.panel), mFrameWidth, mFrameHeight, 0, 0, 0,
                (mIndicatorHeight * 0.85).toInt()
            )
            LayoutParamsHelper.initParams(
                itemView
                    .findViewById<ImageView>(ResourceIds.panel_indicator), 0, mIndicatorHeight)
            LayoutParamsHelper.setRelativeLayoutParams(
                itemView.findViewById<GlideImageView>(ResourceIds.img), (mFrameHeight * 0.75).toInt(),
                (mFrameHeight * 0.75).toInt(), 0, (mIndicatorHeight * 1.2).toInt()
            )
            LayoutParamsHelper.initParams(

                itemView.findViewById<CustomTextView>(ResourceIds.txt), 0, (mFrameHeight * 0.36).toInt(),0, (mFrameHeight * 0.75).toInt(), 0, 0
            )

            itemView.findViewById<ImageView>(ResourceIds.panel_indicator)
                ?.setColorFilter(mPanelSelectedColor, PorterDuff.Mode.MULTIPLY)
            // Label text is 12% of the frame height when DeviceRatio is below 1.5, otherwise
            // 14.5%.
            itemView.findViewById<CustomTextView>(ResourceIds.txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                if (DeviceScreen.DeviceRatio < 1.5) (mFrameHeight * 0.12).toFloat()
                else (mFrameHeight * 0.145).toFloat()
            )
        }
    }
}
