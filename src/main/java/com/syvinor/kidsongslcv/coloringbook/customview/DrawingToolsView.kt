/*
 * Builds a vertical column of drawing-tool buttons from a list of tool names and sends their
 * clicks to a DrawingToolsViewCallback. setData turns each name into a DrawingToolData in
 * itemList, and initializeView makes one tagged cell per record. Later, the setters and onClick
 * find a record by name or tag and reach its cell with findViewWithTag. Callers must set the mode,
 * save availability and cell size before setData and initializeView, and set the callback before
 * the first click. A cell's alpha is its enabled state: only cells at alpha 1 send a callback.
 */
package com.syvinor.kidsongslcv.coloringbook.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import app.log.Logger

import app.drawable.ResourceManager

import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.utility.AppUtils

class DrawingToolsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener{


    /**
     * Milliseconds of elapsedRealtime at the last accepted click; starting at 0 lets the first
     * click through.
     */
    private var mLastClickTime = 0L
    private var itemNameList: ArrayList<String> = arrayListOf()
    /**
     * Read only inside setData, so it must be set before that call.
     */
    private var isFloodFillView = false
    private var itemList: ArrayList<DrawingToolData> = arrayListOf()
    /**
     * Pixel size of every cell; both stay 0 until setCellSize, which would make every cell and
     * icon zero-sized.
     */
    private var cellWidth = 0
    private var cellHeight = 0
    private var saveImageAvailable = false

    private val logTag = "DrawingToolsView"
    private lateinit var drawingToolsViewCallback: DrawingToolsViewCallback

    /**
     * Appends one record per name without clearing itemList, so it is meant to run once, before
     * initializeView.
     */
    fun setData(itemNameList: ArrayList<String>) {
        this.itemNameList = itemNameList
        val dividerColor = parseColor("divider")
        // Example: in flood-fill mode, indices 1 to 3 start hidden. Undo and Redo always start at
        // alpha 0.2, and Eraser and Clear do too unless saving is available. The last item gets no
        // divider.
        itemNameList.forEachIndexed { index, itemName ->
            Logger.verbose(logTag, "itemName $index, $itemName")
            val textColor = parseColor("color_$itemName")
            val resDrawable: Drawable?
            resDrawable = if(itemName.equals("Back", true)) parseDrawable("game_selector_backbutton")
            else
            if(itemName.equals("PaintBrush", true)) parseDrawable("ic_cb_work_" + itemName.lowercase() + "_active")
            else parseDrawable("ic_cb_work_" + itemName.lowercase())

            itemList.add(DrawingToolData(
                resDrawable = resDrawable!!,
                name = itemName,
                // Tags start right after 20190 so they do not clash with other view tags
                refTag = index + (2019 * 10) + 1,
                alpha = if ((itemName.equals("Eraser", true) && !saveImageAvailable)
                    || (itemName.equals("Clear", true) && !saveImageAvailable) || itemName.equals("Undo", true)
                    || itemName.equals("Redo", true)) .2f
                else 1f,
                visibility = if (isFloodFillView) index != 1 && index != 2 && index != 3 else true,
                selector = false,
                divider = index != (itemNameList.size - 1),
                textColor = textColor,
                dividerColor = dividerColor
            ))
        }
        Logger.verbose(logTag, itemList.toString())
    }

    fun setMode(isFloodFillView: Boolean) {
        this.isFloodFillView = isFloodFillView
    }

    /**
     * Keeps the record's alpha and the cell's alpha in step. first() throws if the name is not in
     * itemList, and the cell exists only after initializeView.
     */
    private fun setViewEditable(itemName: String, alpha: Float) {
        val data = itemList.filter(){
            it.name == itemName
        }
        val tag = data.first().refTag
        Logger.verbose(logTag, "setViewEditable Bfr ${data.first().alpha}, ${data.first().refTag}")
        data.first().alpha = alpha
        Logger.verbose(logTag, "setViewEditable Afr ${data.first().alpha}")
        // The outer RelativeLayout and its inner LinearLayout share this tag. findViewWithTag
        // checks a view before its children, so it returns the outer cell.
        findViewWithTag<RelativeLayout>(tag).alpha = data.first().alpha
    }

    /**
     * resId is a drawable resource name, not an id. It relies on initializeView adding the inner
     * layout first and the icon as that layout's first child.
     */
    private fun setDrawable(resId: String, itemName: String) {
        val data = itemList.filter(){
            it.name == itemName
        }
        val tag = data.first().refTag
        val bgRelLayout = findViewWithTag<RelativeLayout>(tag)
        val innerLayout = bgRelLayout.getChildAt(0) as LinearLayout
        val icon = innerLayout.getChildAt(0) as ImageView
        icon.background = parseDrawable(resId)
    }

    fun setPaintBrushDrawable(name: String) {
        setDrawable(name, "PaintBrush")
    }

    fun setEraserDrawable(name: String) {
        setDrawable(name, "Eraser")
    }

    fun setCrayonDrawable(name: String) {
        setDrawable(name, "Crayon")
    }

    /**
     * These four setters change only alpha, between 1 and 0.2, which turns clicks on or off; the
     * cell stays visible.
     */
    fun setRedoVisibility(value: Boolean) {
        setViewEditable("Redo", if (value) 1f else .2f)
    }

    fun setClearVisibility(value: Boolean) {
        setViewEditable("Clear", if (value) 1f else .2f)
    }

    fun setEraserVisibility(value: Boolean) {
        setViewEditable("Eraser", if (value) 1f else .2f)
    }

    fun setUndoVisibility(value: Boolean) {
        setViewEditable("Undo", if (value) 1f else .2f)
    }

    fun setSaveImageAvailable(saveImageAvailable: Boolean) {
        this.saveImageAvailable = saveImageAvailable
    }

    fun initializeView() {
        orientation = VERTICAL
        itemList.forEach {

            Logger.verbose(logTag, "mDrawingToolData.name ${it.name}")

            // Example: with cellHeight 200 the icon is 130 px tall. If the two AppUtils values
            // were 100 and 50, the factor would be 1.3 and the width 65 px.
            val currentItemHeight = (cellHeight * .65).toInt()
            val currentDrawableWidthPercentage = AppUtils.setDrawableHeight(it.resDrawable)
            val multiplyingFactor = currentItemHeight.toFloat() / currentDrawableWidthPercentage
            val currentDrawableHeightPercentage = AppUtils.setDrawableWidth(it.resDrawable)
            val currentItemWidth = (multiplyingFactor * currentDrawableHeightPercentage).toInt()

            val context = context
            val bgLayout = LinearLayout(context).apply {
                gravity =  Gravity.CENTER
                orientation = LinearLayout.VERTICAL
                tag = it.refTag
            }
            // Both layers get the same refTag, so the click listener and findViewWithTag can map a
            // cell back to its record.
            val bgRelLayout = RelativeLayout(context).apply {
               addView(bgLayout,
                   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                )
                tag = it.refTag
            }

            val imageView = ImageView(context).apply {
                background = it.resDrawable
                // The icon must be the first child of bgLayout, because setDrawable reads
                // getChildAt(0).
                bgLayout.addView(this, LinearLayout.LayoutParams(currentItemWidth, currentItemHeight))
            }

            CustomTextView(context).apply {
                gravity = Gravity.CENTER
                // This check is case-sensitive, unlike the ones in setData, so only "PaintBrush"
                // is shown as "Brush".
                text = setCBToolsTitle(if(it.name.equals("PaintBrush")) "Brush" else it.name)
                setTextColor(it.textColor)
                val percentage = .11f
                // Label size is 11% of the cell height in pixels, so 22 px for a 200 px cell.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,  (cellHeight * percentage))
                // Adds the label after the icon, so it sits below it in the vertical layout.
                imageView.let {  bgLayout.addView(this) }
                visibility = if(it.name.equals("Back")) View.GONE else View.VISIBLE
            }

            val dividerHelper = View(context).apply {
                setBackgroundColor(it.dividerColor)
                // The divider is 80% of the cell width and 1.5% of its height, pinned
                // bottom-centre: 160 by 3 px for a 200 by 200 cell.
                bgRelLayout.addView(this, RelativeLayout.LayoutParams((cellWidth * .80f).toInt(), (cellHeight * .015).toInt()).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                })
                // INVISIBLE rather than GONE keeps every cell the same height.
                visibility = if(it.divider) View.VISIBLE else View.INVISIBLE
            }
            // Hidden flood-fill tools stay INVISIBLE, so they keep their slot and the other tools
            // do not shift.
            bgRelLayout.visibility = if(it.visibility) View.VISIBLE else View.INVISIBLE
            bgRelLayout.alpha = it.alpha

            // The listener sits on the outer cell, so onClick receives the view that carries the
            // refTag and the alpha set above.
            bgRelLayout.setOnClickListener(this)
            addView(bgRelLayout, ViewGroup.LayoutParams(cellWidth, cellHeight))

        }
    }

    override fun onClick(view: View?) {
        // Ignore clicks that follow the previous one within 300 ms
        val currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - mLastClickTime) < 300) {
            return
        }
        // The time is recorded before the alpha check, so a tap on a disabled tool also starts the
        // 300 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();
        // Only fully opaque (enabled) tools react to clicks
        if(view!!.alpha == 1f) {
            Logger.verbose(logTag, "onClick view.tag ${view.tag}")
            // The tag is the record's refTag, an Int set in initializeView.
            val refId = view.tag as Int
            val data = itemList.filter(){ it.refTag == refId }
            Logger.verbose(logTag, "onClick drawingToolData.first().name ${data.first().name}")
            // Names match with exact case; a record whose name fits no branch does nothing. The
            // callback is lateinit, so a click before setCallbackListener throws.
            when(data.first().name) {
                "PaintBrush" -> {
                    drawingToolsViewCallback.onPaintBrushBtnClicked()
                }
                "Eraser" -> {
                    drawingToolsViewCallback.onEraserBtnClicked()
                }
                "Crayon" -> {
                    drawingToolsViewCallback.onCrayonBtnClicked()
                }
                "Redo" -> {
                    drawingToolsViewCallback.onRedoBtnClicked()
                }
                "Back" -> {
                    drawingToolsViewCallback.onBackBtnClicked()
                }
                "Clear" -> {
                    drawingToolsViewCallback.onClearBtnClicked()
                }
                "Undo" -> {
                    drawingToolsViewCallback.onUndoBtnClicked()
                }
            }
        }
    }

    /**
     * Must be called before initializeView, which reads both values for every cell.
     */
    fun setCellSize(cellWidth: Int, cellHeight: Int) {
        this.cellWidth = cellWidth
        this.cellHeight = cellHeight
    }

    interface DrawingToolsViewCallback{
        fun onCrayonBtnClicked()
        fun onEraserBtnClicked()
        fun onPaintBrushBtnClicked()
        fun onRedoBtnClicked()
        fun onBackBtnClicked()
        fun onClearBtnClicked()
        fun onUndoBtnClicked()
    }

    fun setCallbackListener(drawingToolsViewCallback: DrawingToolsViewCallback) {
        this.drawingToolsViewCallback = drawingToolsViewCallback
    }

    fun parseColor(formClrName: String) = ResourceManager.companion.getColorByName(context, formClrName)
    private fun parseDrawable(formDrawableName: String) = ResourceManager.companion.getDrawableByName(context, formDrawableName)

    /**
     * Example: "Brush" looks up the string "ic_cb_brush_title" in the app's package. If it is
     * missing, getIdentifier returns 0 and the input itself is used, giving "BRUSH".
     */
    fun setCBToolsTitle(mCBToolTitle: String): String {

        val mPName = "ic_cb_" + mCBToolTitle.lowercase() + "_title"
        Logger.info("DrawingToolView ", "mPName $mPName")
        var mTitleResourceId = getResources().getIdentifier(mPName, "string", AppController.getInstance().packageName)
        var mToolTitle = mCBToolTitle
        if (mTitleResourceId != 0) {
            mToolTitle = getContext()!!.getString(mTitleResourceId)
        }
        // The result is always uppercased, whether it came from the resource or the fallback.
        return mToolTitle.uppercase()
    }
}
