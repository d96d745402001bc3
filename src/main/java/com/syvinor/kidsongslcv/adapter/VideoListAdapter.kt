/*
 * Displays VideoDataClass entries as thumbnail cards, reports a tapped card's video id to the
 * listener and narrows the list through a search filter. The adapter keeps itemList and a parallel
 * myPlaylistId list holding the same entries' video ids. The filter is built over those ids and
 * hands its results back through filterPublishResult, which swaps both lists and toggles the
 * no-result label. refresh rebuilds the id list and drops the filter, so the next getFilter call
 * starts from the new data. Card, thumbnail and title sizes are computed from DeviceScreen metrics
 * as each holder is created.
 */
package com.syvinor.kidsongslcv.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.log.Logger
import notification.SearchEventListener as NoResultLabel
import app.resources.ResourceIds
import listener.ScreenEventListener as VideoListListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.customview.VideoSearchFilter as YTUserFilter
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.model.VideoDataClass
import com.syvinor.kidsongslcv.utility.CornerTransformation
import com.syvinor.kidsongslcv.utility.DeviceScreen

class VideoListAdapter(
    val context: Context,
    var mYTListListener: VideoListListener,
    private var itemList: ArrayList<VideoDataClass>,
    var mShowEmptyLabel: NoResultLabel
) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>(), Filterable, YTUserFilter.FilterResultCallback {

    private var userFilter: YTUserFilter? = null
     /**
      * Kept in step with itemList: it is rebuilt from mVideoId in init and in refresh, and
      * replaced by the id list a filter result delivers.
      */
     var myPlaylistId: ArrayList<String> = ArrayList()

    // Corner Radius for Image
    val cornerRadius: Int
    /**
     * Written by every new VideoViewHolder, so it holds the value from the most recently created
     * holder. With the same screen metrics, every holder computes the same number.
     */
    var strokeSize = 0

    companion object {
        const val TAG: String = "YTCatVideoListAdapter"
        const val DEFAULT_ADAPTER: Int = 100
        const val AD_ADAPTER: Int = 101
    }

    /**
     * Shared by all cards, so the one-second block applies across the whole list, not to each item
     * separately.
     */
    private var lastClickTime: Long = 0
    private val DEFAULT_BLOCK_TIME: Int

    var marginOffset: Int = 0
    var adapViewHeight: Int = 0

    init {
        this.setHasStableIds(true)
        this.myPlaylistId.clear()
        for (vdc in itemList) {
            this.myPlaylistId.add(vdc.mVideoId)
        }
        // Taller screens use a larger fraction of the height. With a Height of 1080, a DeviceRatio
        // below 1.5 gives 10; otherwise the result is 16, since 16.2 is truncated.
        cornerRadius = if (DeviceScreen.DeviceRatio < 1.5) {
            (DeviceScreen.Height * 0.01).toInt()
        } else {
            (DeviceScreen.Height * 0.015).toInt()
        }
        DEFAULT_BLOCK_TIME = 1000
    }

    override fun getItemViewType(position: Int): Int {
        // Entries that are null are typed AD_ADAPTER and the rest DEFAULT_ADAPTER.
        // onCreateViewHolder inflates the same layout for both types.
        return if (this.itemList[position] != null) DEFAULT_ADAPTER else AD_ADAPTER
    }

    override fun filterPublishResult(
        videoDataList: ArrayList<VideoDataClass>?,
        videoidlist: ArrayList<String>?
    ) {
        // A null list leaves the current items in place, but the adapter still rebinds every row.
        // An empty list turns the no-result label on.
        if (videoDataList != null) {
            itemList = videoDataList
            mShowEmptyLabel.showNoResultFound(videoDataList.size <= 0)
        }
        if (videoidlist != null) this.myPlaylistId = videoidlist
        this.notifyDataSetChanged()
    }

    /**
     * Created with the myPlaylistId list held at that moment, and again after each refresh.
     */
    override fun getFilter(): YTUserFilter {
        if (userFilter == null) {
            userFilter = YTUserFilter(this.myPlaylistId, this)
        }
        return userFilter!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val sView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_yt_cat_home, parent, false)
        return VideoViewHolder(sView, context)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        if (position > this.itemList.size) return
        val vtdata = this.itemList[position]
        val videoID = vtdata.mVideoId
        (holder.itemView.findViewById<View>(ResourceIds.video_thumb_img) as GlideImageView).load(this.itemList[position].mThumbnailName)
        (holder.itemView.findViewById<View>(ResourceIds.video_tittle_txt) as CustomTextView).text = this.itemList[position].mDisplayName

        // Uses elapsedRealtime, so changes to the wall clock do not affect the check. A tap within
        // 1000 ms of the last accepted one is dropped. The video id is read from itemList at click
        // time, using the position captured at bind time.
        holder.itemView.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime < DEFAULT_BLOCK_TIME) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            mYTListListener.OnPlayBtnClickedListener(holder, itemList[position].mVideoId)
        }
    }

    fun refresh(videoDataArray: ArrayList<VideoDataClass>) {
        this.itemList.clear()
        this.itemList = videoDataArray
        myPlaylistId.clear()
        for (vdc in itemList) {
            this.myPlaylistId.add(vdc.mVideoId)
        }
        // Setting the filter to null makes the next getFilter call build a new one over the
        // rebuilt id list.
        userFilter = null
        this.notifyDataSetChanged()
    }

    @SuppressLint("InflateParams")
    inner class VideoViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        var mPanelViewHeight: Int
        var tittleBarHeight: Int

        val videoTittleTxt: TextView = itemView.findViewById(R.id.video_tittle_txt)

        val cardView: RelativeLayout = itemView.findViewById(R.id.card_view)

        var cornerRadii: FloatArray

        val itemVideo: RelativeLayout = itemView.findViewById(R.id.cat_root)

        init {
            // Panel, thumbnail, progress wheel and title are sized from the screen width
            val PANEL_RATIO = if (DeviceScreen.DeviceInch < 4.0) 2f else 3f

            // Worked example with a Width of 1080 on a non-tablet of at least 4 inches: 1080 / 3 =
            // 360, widened by 1.1 to 396, so mMargin is (360 − 396) / 2.2, about −16. From there,
            // mPanelHeight is 222, mCardViewWidth 394, mPanelViewHeight 284 and mCardMargin 6.
            var mPanelWidth = DeviceScreen.Width.toFloat() / PANEL_RATIO
            mPanelWidth *= (if (DisplayHelper.isTablet()) 0.96f else 1.1f)
            val mMargin = (((DeviceScreen.Width.toFloat() / PANEL_RATIO) - mPanelWidth) / 2.2f).toInt()
            val mPanelHeight = (mPanelWidth / 1.777f).toInt()
            val mCardViewWidth = (mPanelHeight * 1.777f).toInt()
            mPanelViewHeight = (mPanelHeight + mPanelHeight * 0.28f).toInt()
            val mCardViewHeight = mPanelViewHeight
            val mCardMargin = ((mCardViewHeight - mPanelHeight) / 10.0f).toInt()
            val batchPanelWidth = (0.938f * mCardViewWidth).toInt()

            // Continuing the example: batchPanelWidth is 369, so batchPanelHeight is 207 and
            // imageWidth is 369. That gives a strokeSize of 2 and a tittleBarHeight of 284 − (12 +
            // 207) = 65.
            val batchPanelHeight = (batchPanelWidth.toFloat() / 1.77777f).toInt()
            val imageWidth = (batchPanelHeight * 1.77777f).toInt() + 2
            strokeSize = (imageWidth * 0.006).toInt()
            tittleBarHeight = mPanelViewHeight - (2 * mCardMargin + batchPanelHeight)
            Logger.info(
                TAG, "mPanelWidthT " + mPanelWidth + ", mPanelHeight " + batchPanelHeight + ", mPanelWidth " + mCardViewWidth + ", mMargin " + mCardMargin +
                        ", mCardViewHeight " + mCardViewHeight + ", cellSpaceMargin " + mMargin
            )
            // Sets the item's outer size. The trailing margin arguments are mMargin and 2 *
            // mMargin, both negative in the phone example.
            LayoutParamsHelper.initParams(itemView, mCardViewWidth, mPanelViewHeight, mMargin, 0, 0, 2 * mMargin)
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(ResourceIds.card_view), batchPanelWidth, (mCardViewHeight * 0.925f).toInt())
            // The progress wheel receives 0.2 and 0.3 of the thumbnail height, offset by half of
            // the leftover width and height.
            LayoutParamsHelper.initParams(
                itemView.findViewById<ProgressWheel>(ResourceIds.progress_wheel),
                (0.2f * batchPanelHeight).toInt(),
                (0.3f * batchPanelHeight).toInt(),
                ((batchPanelWidth - (0.2f * batchPanelHeight)) / 2.0f).toInt(), ((batchPanelHeight - (0.2f * batchPanelHeight)) / 2.0f).toInt()
            )
            LayoutParamsHelper.initParams(itemView.findViewById<GlideImageView>(ResourceIds.video_thumb_img), 0, 0, 0, (0.015f * mCardViewWidth).toInt())

            // True only when the resource resolves to false. If resources is null, the comparison
            // yields false.
            val isPhone = context.resources?.getBoolean(R.bool.is_mobile) == false

            // The radius is doubled when isPhone is true. It is subtracted from both resize
            // dimensions, so the loaded bitmap is smaller than the thumbnail slot, while the
            // corners are still drawn with cornerRadius.
            val mRadius = cornerRadius * (if (isPhone) 1 else 2)

            val width = (imageWidth - mRadius)
            val height = (batchPanelHeight - mRadius)
            (itemView.findViewById<View>(ResourceIds.video_thumb_img) as GlideImageView).resize(width, height).setCornerRadius(cornerRadius, CornerTransformation.CornerType.ALL)
            // Holds cornerRadius eight times, giving the same radius at every position.
            cornerRadii = floatArrayOf(cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat())

            // In the example, 369 * 0.060 gives 22. The title text itself is sized to 0.040 of
            // imageWidth, about 14.8 px.
            val mCatTextSize = (batchPanelWidth * 0.060).toInt()
            LayoutParamsHelper.initParams(
                itemView.findViewById<CustomTextView>(ResourceIds.video_tittle_txt), (0.8f * batchPanelWidth).toInt(), tittleBarHeight, mCatTextSize, batchPanelHeight
            )

            (itemView.findViewById<View>(ResourceIds.video_tittle_txt) as CustomTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.040f * imageWidth)
        }

    }
}
