/*
 * Builds a vertical list of rows from TitleAndList items, each row showing a title, a coloured
 * band with a tiled pattern, and a horizontal nested list handled by FenlaTraAdapter.
 * onCreateViewHolder inflates a row and calls onCreated once to wire the nested list and size the
 * band. onBindViewHolder then calls onBound for each position to pick the colour, tint and pattern
 * and to hand the row's list to the nested adapter. Each row registers its nested list with the
 * shared ScrollStateHolder, keyed by the row title, and that key is cleared when the row is
 * recycled. Every row draws its pattern through the single jniBitmapHolder the adapter owns.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.utility.DeviceScreen
import listener.ItemClickListener
import fenlatra.TitleAndList

class FenlaTraAdapter2 (private val scrollStateHolder: ScrollStateHolder, val listener: ItemClickListener<FenlaTraObj>?)
    : RecyclerView.Adapter<FenlaTraAdapter2.FenlaTraViewHolder>() {

    /**
     * Replaced only through setItems; getItemCount and onBindViewHolder read it, and onBound
     * compares against its size to find the last row.
     */
    private var items = emptyList<TitleAndList>()
    /**
     * Shared by every row, because FenlaTraViewHolder is an inner class; applyPattern stores into
     * it and reads back from it within one call.
     */
    val jniBitmapHolder = JniBitmapHolder()
    /**
     * There are 11 colours. onBound reads index position+1 for every row except the last, wrapping
     * to the start once the rows outnumber the colours.
     */
    val colorsArray = arrayOf<Int>(Color.argb(255,25,17,90), Color.argb(255,40,22,122), Color.argb(255,59,21,159),
        Color.argb(255,90,22,194),Color.argb(255,119,32,193), Color.argb(255,137,42,181),
        Color.argb(255,154,52,172),Color.argb(255,190,66,164),  Color.argb(255,196,79,171),
        Color.argb(255,199,89,176),  Color.argb(255,205,105,184))

    /**
     * These values index patternArrayDraw, so each must be 0..2. Rows beyond 12 reuse entries from the start.
     */
    val patternArray = arrayOf<Int>(0,1,0,2,2,0,0,1,0,0,2,0)
    /**
     * Chosen through patternArray: position 3 gives patternArray[3] = 2, so that row gets
     * pattern_shapes.
     */
    val patternArrayDraw = arrayOf<Int>(R.drawable.pattern_alphabets, R.drawable.pattern_numbers, R.drawable.pattern_shapes)


    /**
     * Holds one row; the listener passed in goes to that row's nested FenlaTraAdapter, and the
     * holder supplies the key for its nested list's saved scroll state.
     */
    inner class FenlaTraViewHolder(view: View, private val scrollStateHolder: ScrollStateHolder,
        val listener:ItemClickListener<FenlaTraObj>?): RecyclerView.ViewHolder(view),
        ScrollStateHolder.ScrollStateKeyProvider {

        private val titleTextView: TextView = view.findViewById(R.id.nestedTitleTextView)
        private val recyclerView: RecyclerView = view.findViewById(R.id.nestedRecyclerView)
        private val llm: LinearLayoutManager
        private val adapter: FenlaTraAdapter
        private var currentItem : TitleAndList? = null
        private val bg: RelativeLayout = view.findViewById(R.id.parentbg)
        private val bg_img: ImageView = view.findViewById(R.id.img_bg)
        private val bg_blend_img: View = view.findViewById(R.id.img_blend_bg)

        // The layout manager and the nested adapter are made once per holder and reused across
        // binds; onBound only swaps the adapter's items.
        init {
            llm = LinearLayoutManager(view.context,
                LinearLayoutManager.HORIZONTAL, false)

            adapter = FenlaTraAdapter(listener)
        }

        // Creates a blank bitmap the size of the row band: on a 1080x2000 phone with DeviceRatio 2
        // or less the ratio is 1.9, giving 1080x1052. These ratio rules must match onCreated so
        // the pattern and the band have the same height.
        private fun applyPattern(pattern: Int){
            val ratio = if(DisplayHelper.isTablet()) 2.3
            else if(DeviceScreen.DeviceRatio > 2) 1.775
            else 1.9
            val bmap = Bitmap.createBitmap(
                DeviceScreen.Width,
                (DeviceScreen.Height / ratio).toInt(), Bitmap.Config.ARGB_8888)
            // bmap is recycled right after being stored, so later steps must not touch bmap; the
            // tiled background takes its bitmap from jniBitmapHolder instead.
            jniBitmapHolder.storeBitmap(bmap)
            bmap.recycle()
            bg_blend_img.background = BitmapTileBackgrounds.tiles2(90,
                bg_img.context, 0,
                jniBitmapHolder.bitmapAndFree, pattern)
        }
        // Returns null after onRecycled, so an unbound holder has no key; rows that share a title
        // share one key.
        override fun getScrollStateKey(): String? {
           return currentItem?.title
        }

        fun onBound(item: TitleAndList, position: Int, colorsArray: Array<Int>) {
            // Example with 5 rows: position 4 is the last row and takes colorsArray[4], while
            // position 2 takes colorsArray[3]; each non-last row's band is the colour after its
            // own tint.
            var color = if(items.size == position+1) colorsArray.get(position % colorsArray.size)
                        else colorsArray.get((position+1) % colorsArray.size)
            bg.setBackgroundColor(color)
            // mutate gives this row's drawable its own state, so the tint does not spread to other
            // views that use the same drawable resource.
            bg_img.background.mutate().setTint(colorsArray.get(position % colorsArray.size))
            applyPattern(patternArrayDraw.get(patternArray.get(position % patternArray.size)))
            currentItem = item
            titleTextView.text = item.title
            Logger.info("titleText",item.title.toString())
            adapter.setItems( item.list)
        }

        // Runs once per holder from onCreateViewHolder, before any bind.
        fun onCreated() {
            recyclerView.layoutManager = llm
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
            var itemAnimator = recyclerView.itemAnimator
            if (itemAnimator != null) {
               // A zero change duration makes item changes in the nested list show without the
               // change animation.
               itemAnimator.changeDuration = 0L
            }
            // Lets the shared ScrollStateHolder save and restore this nested list's scroll
            // position under getScrollStateKey.
            scrollStateHolder.setupRecyclerView(recyclerView, this)
            Logger.verbose("testkkj","DeviceMatrix.DeviceRatio "+DeviceScreen.DeviceRatio)
            var ratio = if(DisplayHelper.isTablet()) 2.3
                    else if(DeviceScreen.DeviceRatio > 2) 1.775
                     else 1.9
            // Both views get the band height Height / ratio, the same height as the bitmap made in
            // applyPattern.
            LayoutParamsHelper.initParams(bg, 0, (DeviceScreen.Height / ratio).toInt())
            LayoutParamsHelper.initParams(bg_img, 0, (DeviceScreen.Height / ratio).toInt(),
                    0,0,0,0)

        }

        // Clearing the item makes getScrollStateKey return null until the holder is bound again.
        fun onRecycled() {
            currentItem = null
        }

        fun onDetachedFromWindow() {
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FenlaTraViewHolder, position: Int) {
        holder.onBound(items.get(position),position, colorsArray)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FenlaTraViewHolder {
        return FenlaTraViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.nested_adapter_list, parent, false),
            scrollStateHolder, listener
        ).apply {
            onCreated()
        }
    }

    override fun onViewDetachedFromWindow(holder: FenlaTraViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetachedFromWindow()
    }

    override fun onViewRecycled(holder: FenlaTraViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    /**
     * Replaces the list reference; the method itself sends no change notification to the
     * RecyclerView.
     */
    fun setItems(lists: List<TitleAndList>) {
      this.items = lists
    }

}
