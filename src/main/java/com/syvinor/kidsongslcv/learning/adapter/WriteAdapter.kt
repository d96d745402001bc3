/*
 * RecyclerView adapter that shows one card per letter in a writing exercise. Each card shows the
 * letter as a small label, plus either the child's saved drawing for that letter, loaded from
 * external storage, or the letter set in a dotted tracing font. The `init` block fixes one card
 * size from the screen, and `WriteViewHolder` applies it to the card's child layouts.
 * `onBindViewHolder` picks the fonts, the image or the tracing text and a tinted tile background,
 * then sends clicks to `listener` with the item's position.
 */
package com.syvinor.kidsongslcv.learning.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.core.AppFileManager
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.listener.ItemClickListener
import app.resources.ResourceIds
import java.io.File
import java.util.Random

class WriteAdapter(mContext: Context?, pack_Id: String, Letters: ArrayList<LearnActivityObj>, listener: ItemClickListener, smallCase: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Twenty-six opaque colours. `init` shuffles them once per adapter, so the card colours change
     * between adapter instances but stay fixed by position within one.
     */
    private val colorsArray: Array<Int> = arrayOf(
            Color.argb(255, 255, 59, 48),
            Color.argb(255, 255, 69, 58),
            Color.argb(255, 255, 149, 0),
            Color.argb(255, 255, 159, 10),
            Color.argb(255, 255, 204, 0),
            Color.argb(255, 255, 214, 10),

            Color.argb(255, 52, 199, 89),
            Color.argb(255, 48, 209, 88),
            Color.argb(255, 0, 199, 190),
            Color.argb(255, 60, 167, 210),

            Color.argb(255, 80, 137, 190),
            Color.argb(255, 230, 110, 40),
            Color.argb(255, 255, 89, 58),
            Color.argb(255, 102, 212, 207),

            Color.argb(255, 48, 176, 199),
            Color.argb(255, 64, 200, 224),
            Color.argb(255, 50, 173, 230),
            Color.argb(255, 100, 210, 255),

            Color.argb(255, 0, 122, 255),
            Color.argb(255, 10, 132, 255),
            Color.argb(255, 88, 86, 214),
            Color.argb(255, 94, 92, 230),

            Color.argb(255, 175, 82, 222),
            Color.argb(255, 191, 90, 242),

            Color.argb(255, 255, 45, 85),
            Color.argb(255, 255, 55, 95)
    )
    private val centerTxt = arrayOf("b", "d", "t", "f", "h", "k", "l")


    /**
     * In lower-case mode, titles in this list keep the layout's own `kids_txt` placement; any
     * other title gets a negative margin in `onBindViewHolder`.
     */
    private val centerTxt2 = arrayOf("b", "d", "f", "h", "k", "l", "t")

    /**
     * Lower-case titles in this list get the larger negative margin (15% of `itemWidth` instead of
     * 8%).
     */
    private val centerTxt3 = arrayOf("g", "j", "p", "q", "y")
    /**
     * Titles drawn in the muktamalar font on the label, and only in lower-case mode.
     */
    private val muktamalar = arrayOf("j", "t", "u")
    private var Letters: ArrayList<LearnActivityObj>
    var itemWidth: Int
    var itemHeight: Int
    val mContext: Context?
    val listener: ItemClickListener
    private val jniBitmapHolder: JniBitmapHolder
    private var mInflater: LayoutInflater?
    var pack_Id: String
    val rnd: Random
    val smallCase: Boolean
    /**
     * Sizes the child layouts once, when the holder is created, from the adapter's `itemWidth` and
     * `itemHeight`. For example, 378×288 gives a 94×94 `raw_txt_layout` (378×0.25 = 94.5,
     * truncated) and 18 px margins (378×0.05).
     */
    inner class WriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        init {
            itemWidth
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(ResourceIds.item_root), itemWidth, itemHeight)
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(ResourceIds.root_item), itemWidth, itemHeight)
            LayoutParamsHelper.initParams(itemView.findViewById<GlideImageView>(ResourceIds.kids_img_txt), DeviceScreen.Width * 0, (DeviceScreen.Height * 0.4f).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt())
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(ResourceIds.raw_txt_layout), (itemWidth * 0.25).toInt(), (itemWidth * 0.25).toInt())
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(ResourceIds.kids_txt_layout), (itemWidth * 0.85).toInt(), (itemHeight * 0.85f).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt())
        }

    }

    /**
     * Returns the shuffled palette entry at this position, so a given position keeps its colour
     * for the adapter's lifetime.
     */
    private fun getRandomColor(position: Int): Int {
        return colorsArray[position]
    }

    override fun getItemCount(): Int {
        return Letters.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Because the view type is the position, RecyclerView's pool never hands one position's holder
     * to another position, so `onCreateViewHolder` runs for each position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mRawItem = Letters.get(position)
        val title: String
        title = mRawItem.title
        val gFont: Typeface
        val gFont1: Typeface
        // The label uses muktamalar only when `smallCase` is true and the title is "j", "t" or
        // "u". Every other case uses vagroundedblackssibold.
        if (!smallCase || !muktamalar.contains(title)) {
            gFont1 = ResourcesCompat.getFont(mContext!!, R.font.vagroundedblackssibold)!!
            gFont = gFont1
        } else {
            gFont1 = ResourcesCompat.getFont(mContext!!, R.font.muktamalar)!!
            gFont = gFont1
        }
        holder.itemView.findViewById<TextView>(ResourceIds.raw_txt).typeface = gFont
        holder.itemView.findViewById<TextView>(ResourceIds.raw_txt).text = title
        // For example, `pack_Id` "p1" and title "a" give "Draw_p1_a.PNG" inside the `WriteAndSee`
        // folder under the external storage path.
        val image = "Draw_" + pack_Id + "_" + title + ".PNG"
        val fileFolder = File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().WriteAndSee)
        val file = File(fileFolder, image)
        // Disk and memory caching are both off, so a drawing saved again under the same file name
        // shows its new content instead of a cached image.
        if (file.exists()) {
            Glide.with(mContext!!)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.itemView.findViewById<GlideImageView>(ResourceIds.kids_img_txt))
        } else {
            if (smallCase) {
                val centerChar: Boolean = centerTxt2.contains(title)
                if (!centerChar) {
                    // lower-case letters that are not centred get pulled up; descenders further
                    val margin_value: Double = itemWidth * 0.080
                    // With `itemWidth` 378, the margin is −30 (30.24 truncated). A title in
                    // `centerTxt3` gets −56 (56.7 truncated) instead. This value goes in the
                    // second margin argument of `initParams`.
                    var margin = -margin_value.toInt()
                    val Keys: Boolean = centerTxt3.contains(title)
                    if (Keys) {
                        val MoreLeft: Double = itemWidth * 0.150
                        margin = -MoreLeft.toInt()
                    }
                    LayoutParamsHelper.initParams(holder.itemView.findViewById<TextView>(ResourceIds.kids_txt), (itemWidth * 0.85).toInt(), (itemHeight * 0.95f).toInt(), (itemWidth * 0.05).toInt(), margin, (itemWidth * 0.05).toInt(), (itemWidth * 0.05).toInt())
                }
            }
            val f: Typeface
            // Lower case uses the dotricregular dotted font; upper case uses teachingdotted.
            f = if (smallCase) {
                ResourcesCompat.getFont(mContext!!, R.font.dotricregular)!!
            } else {
                ResourcesCompat.getFont(mContext!!, R.font.teachingdotted)!!
            }
            holder.itemView.findViewById<TextView>(ResourceIds.kids_txt).typeface = f
            holder.itemView.findViewById<TextView>(ResourceIds.kids_txt).text = title
        }
        val bitmap: Bitmap
        // The blank card-sized bitmap must be stored in the native holder before `recycle()`,
        // because recycling releases its pixels. `bitmapAndFree` then hands back the native copy
        // and frees it, for the tile background.
        bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888)
        jniBitmapHolder.storeBitmap(bitmap)
        bitmap.recycle()
        val randomColor = getRandomColor(position)

        //tiles Adding
        holder.itemView.findViewById<RelativeLayout>(ResourceIds.root_item).background = BitmapTileBackgrounds.tiles1(mContext!!, randomColor, jniBitmapHolder.bitmapAndFree)
        // `mutate()` gives this view its own drawable state, so the tint and alpha don't spread to
        // other views sharing the same drawable. An alpha of 130 out of 255 is about 51% opacity.
        holder.itemView.findViewById<RelativeLayout>(ResourceIds.item_root).background.mutate().setTint(randomColor)
        holder.itemView.findViewById<RelativeLayout>(ResourceIds.item_root).background
            .alpha = 130
        // Text sizes are in pixels, scaled by screen width. At a width of 1080 the label is 43.2
        // px and the tracing letter is 216 px, or 172.8 px on a tablet whose ratio is above 1.5.
        holder.itemView.findViewById<TextView>(ResourceIds.raw_txt).setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Width * 0.04f)
        if (DisplayHelper.isTablet() && DeviceScreen.DeviceRatio > 1.5) {
            holder.itemView.findViewById<TextView>(ResourceIds.kids_txt).setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Width * 0.16f)
        } else {
            holder.itemView.findViewById<TextView>(ResourceIds.kids_txt).setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Width * 0.20f)
        }

        // The listener gets the position captured when the card was bound.
        holder.itemView.setOnClickListener { listener.onListItemClicked(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mView: View
        // Inflating with `attachToRoot` false leaves adding the view to RecyclerView.
        mView = mInflater?.inflate(R.layout.write_item, parent, false)!!
        return WriteViewHolder(mView)
    }

    init {
        // For a 1080-pixel-wide screen, the card is 378 wide and 288 tall (378 / 1.31 = 288.5,
        // truncated).
        itemWidth = (DeviceScreen.Width * 0.35f).toInt()
        itemHeight = (itemWidth / 1.31).toInt()
        jniBitmapHolder = JniBitmapHolder()
        mInflater = LayoutInflater.from(mContext)
        this.mContext = mContext
        this.Letters = Letters
        this.listener = listener
        this.pack_Id = pack_Id
        this.smallCase = smallCase
        colorsArray.shuffle()
        // On a tablet whose ratio is above 1.5, the height drives the size instead. For a
        // 1600-pixel-tall screen, `itemHeight` is 560 and `itemWidth` is 733 (560 × 1.31 = 733.6,
        // truncated).
        if (DisplayHelper.isTablet() && DeviceScreen.DeviceRatio > 1.5) {
            itemHeight = (DeviceScreen.Height * 0.35f).toInt()
            itemWidth = (itemHeight * 1.31).toInt()
        }
        rnd = Random()
    }
}
