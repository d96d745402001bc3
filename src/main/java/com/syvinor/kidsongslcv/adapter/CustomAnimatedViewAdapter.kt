/*
 * A single-item RecyclerView adapter whose only row hosts a CustomAnimatedView filled with the
 * home icons. The view holder sizes and configures that view when it is created, using the height
 * given by setItemHeight, and relays the view's icon animation start and end callbacks to the
 * listener passed to the adapter. The inflater is created at construction and again on attach, and
 * cleared on detach or destroy, so holders can be made only while it is set.
 */
package com.syvinor.kidsongslcv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper.initParams
import app.resources.ResourceIds
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomAnimatedView

class CustomAnimatedViewAdapter(context: Context, listener: CustomAnimatedView.IconAnimateCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mInflater: LayoutInflater? = null
    private var itemChildCount: Int = 0
    var context: Context
    private var recycler: RecyclerView? = null
    val listener: CustomAnimatedView.IconAnimateCallback
    /**
     * Height applied to the animated view; it must be set through setItemHeight before the holder
     * is created, since the holder reads it only then.
     */
    var mFrameHeight: Int = 0
    fun destroy() {
        mInflater = null
        recycler = null
    }



    init {
        this.context = context
        mInflater = LayoutInflater.from(context)
        this.listener=listener
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recycler = recyclerView
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Each position gets its own view type, which with the single item means type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return 1.toLong()
    }

    fun setItemHeight(height: Int) {
        mFrameHeight = height
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View? = mInflater?.inflate(R.layout.custom_animated_view, parent, false)
        return CustomAnimatedViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }


    fun resumeLoopAnim() {
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mInflater = null
    }


    inner class CustomAnimatedViewHolder(rootView: View): RecyclerView.ViewHolder(rootView),
        CustomAnimatedView.IconAnimateCallback {
        init {
            // Sizes the view, registers this holder as its callback, loads the home icons, sets
            // its height and refreshes it for the home screen, then records its child count for
            // childCount.
            rootView.run {

                initParams(findViewById<CustomAnimatedView>(ResourceIds.icon_layout), 0,mFrameHeight,0,0)
                findViewById<CustomAnimatedView>(ResourceIds.icon_layout).setCallback(this@CustomAnimatedViewHolder)
                findViewById<CustomAnimatedView>(ResourceIds.icon_layout).setItems(CustomAnimatedView.getHomeIcons(this@CustomAnimatedViewAdapter.context))
                findViewById<CustomAnimatedView>(ResourceIds.icon_layout).setViewHeight(mFrameHeight)
                findViewById<CustomAnimatedView>(ResourceIds.icon_layout).refresh(CustomAnimatedView.FROM_SCREEN_HOME)
                itemChildCount=findViewById<CustomAnimatedView>(ResourceIds.icon_layout).childCount
            }
        }

        override fun onIconAnimateStart(i: Int, tag: String?) {
            listener.onIconAnimateStart(i,tag)
        }

        override fun onIconAnimateEnd(i: Int, tag: String?) {
            listener.onIconAnimateEnd(i,tag)
        }

    }

    /**
     * Stays 0 until a view holder has been created.
     */
    val childCount:Int
        get() = itemChildCount

    companion object {
        const val mTag = "CustomAnimatedViewAdapter"
    }
}
