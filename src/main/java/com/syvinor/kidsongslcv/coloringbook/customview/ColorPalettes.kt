/*
 * Builds a vertical color-picker column inside a RelativeLayout: color names come from
 * string-array resources, resolve to colors, and become circles in a scrolling list. The list sits
 * between up and down arrows, under a save icon, and in coloring mode above a hint icon. Nothing
 * is built until setAttributes supplies sizes and mode flags and calls initialize. The members
 * reached with !! exist only after that call. Taps on arrows scroll the list by one icon height.
 * Taps on a circle, and presses on save and hint, are forwarded to the ColorPaletteCallback, which
 * must be registered before the user can interact.
 */
package com.syvinor.kidsongslcv.coloringbook.customview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.annotation.Keep
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.drawable.ResourceManager

class ColorPalettes : RelativeLayout, View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener {

    private var mContext: Context
    /**
     * Last horizontal and vertical scroll steps used by the arrow handlers; X is always reset to 0
     * and Y to one icon height.
     */
    internal var X: Int = 0
    internal var Y: Int = 0

    /**
     * Fixed view ids that onClick uses to tell controls apart; color circles use their palette
     * index as id instead, so these values must stay above the palette size.
     */
    private val UP_ARROW_ID = 1001
    private val DOWN_ARROW_ID = 1002
    private val SAVE_BTN = 1003
    private val HINT_BTN = 1004

    private var mColorParentLayout: LinearLayout? = null
    private var mScroll: ScrollView? = null
    private var cellHeight: Int = 0
    private var mPaletteWidth: Int = 0
    private var mScrollHeight: Int = 0
    private var mUpArrowHeight: Int = 0

    /**
     * Circles in display order; setSelection indexes into this list.
     */
    private var mColorViewList: ArrayList<ColorCircleView> =
        ArrayList<ColorCircleView>()

    private var mSaveImg: ImageView? = null
    private var isWriteAndSee: Boolean = false
    private var mSaveDrawable: Drawable? = null
    private var saveImageAvailable: Boolean = false
    private var colorChoosed: Int = 0
    private var mColorListHeight: Int = 0

    private var mHintImg: ImageView? = null

    /**
     * One entry per color kept after filtering; the palette index is also the circle's view id and
     * the position reported to onSelectedClr.
     */
    private var mColorPallette: ArrayList<CustomColors> = ArrayList<CustomColors>()
    private var callbackListener: ColorPaletteCallback? = null
    private var isColoring: Boolean = true

    /**
     * The constructors only store the context; sizes and mode flags arrive later through
     * setAttributes.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
    }

    private fun colorList() {

        mColorViewList = ArrayList<ColorCircleView>()
        val cView: LinearLayout = LinearLayout(mContext)
        cView.orientation = LinearLayout.VERTICAL
        cView.gravity = Gravity.CENTER_HORIZONTAL
        // The inner column is given the same height as the ScrollView computed in scrollFunction,
        // so scrollFunction must run first.
        cView.layoutParams = LinearLayout.LayoutParams(mPaletteWidth, mScrollHeight!!)

        val count: Int = mColorPallette.size

        for (i in 0 until count) {

            if (mColorPallette[i].isVisible) {

                val circleRadius = mColorPallette[i].CircleRadius
                // Every entry shares one icon width, so this ends up as the common circle size and
                // later serves as the arrow scroll step.
                mColorListHeight = mColorPallette[i].ColorIconWidth

                val view = ColorCircleView(mContext)
                view.setCircleRadius(circleRadius.toFloat(), mColorListHeight)
                // The first color starts selected, so a host can pass 0 as the first prevClr to
                // setSelection.
                view.setSelected(i == 0)

                // getCBColorLists creates every entry as visible, so circle ids match positions in
                // mColorViewList.
                view.setColor(mColorPallette[i].colorId)
                (view).setId(i)
                mColorViewList.add(view)

                // Click listener for color views
                view.setOnClickListener(this@ColorPalettes)

                val params: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(mColorListHeight, mColorListHeight)
                params.gravity = Gravity.CENTER
                // The vertical margin is the radius divided by 4.1, e.g. radius 50 gives margins
                // of 12 px above and below.
                params.bottomMargin = (circleRadius / 4.1).toInt()
                params.topMargin = params.bottomMargin
                cView.addView(view, params)
            }
        }

        mScroll!!.addView(cView)
    }

    private fun getCBColorLists() {

        // Both sizes scale with the palette width, e.g. width 145 gives radius 50 and icon width
        // 100.
        val normalCircleRadius = (mPaletteWidth / 2.9).toInt()
        val circleIconWidth = (mPaletteWidth / 1.45).toInt()

        val colorNames: ArrayList<String> = getCBColorNames(R.array.CBColorNames)
        val excludeColorNames: ArrayList<String> = getCBColorNames(R.array.CBColorNamesExcludes)

        // In write-and-see mode "whitemain" is dropped before filtering.
        if (isWriteAndSee) colorNames.remove("whitemain")

        for (clrName in colorNames) {

            val clrId: Int = parseColor(clrName)

            // The exclude list applies only in coloring mode; otherwise every listed name is kept.
            if (isColoring && excludeColorNames.contains(clrName)) continue

            mColorPallette.add(
                CustomColors(
                    clrId,
                    clrName,
                    normalCircleRadius,
                    circleIconWidth,
                    true,
                    false
                )
            )
        }
    }

    private fun getCBColorNames(arrayId: Int): ArrayList<String> {
        return ArrayList(resources.getStringArray(arrayId).asList())
    }

    /**
     * Children are appended to the column in call order, so the call order below is also the
     * top-to-bottom layout.
     */
    private fun initialize() {

        mSaveDrawable = parseDrawable("selector_done")

        getCBColorLists()

        mColorParentLayout = LinearLayout(mContext)
        mColorParentLayout!!.orientation = LinearLayout.VERTICAL
        mColorParentLayout!!.gravity = Gravity.CENTER

        val rlParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(mPaletteWidth, DeviceScreen.Height)
        this@ColorPalettes.addView(mColorParentLayout, rlParams)

        setSaveIconLayout()
        setViewDivider()
        // The up arrow must be built before scrollFunction, because the scroll height is computed
        // from mUpArrowHeight, which setArrows sets.
        setArrows(1)
        scrollFunction()
        colorList()
        setArrows(2)
        // Only coloring mode adds the second divider and hint icon, which matches the doubled
        // cellHeight reserve in scrollFunction.
        if (isColoring) {
            setViewDivider()
            setHintIconLayout()
        }
    }

    private fun parseDrawable(drawName: String): Drawable? {
        return ResourceManager.companion.getDrawableByName(context, drawName)
    }

    private fun scrollFunction() {

        val div = if (isColoring) 2 else 1
        // Subtracts both arrows plus about 1.2 cell heights per extra row of controls (two in
        // coloring mode). Example: height 1080, arrow 60, cell 100, coloring: 1080 - (120 + 240.4)
        // = 719.
        mScrollHeight = (DeviceScreen.Height.toFloat() -
                ((mUpArrowHeight * 2) + ((cellHeight * div) * 1.202))).toInt()

        mScroll = ScrollView(mContext)
        mScroll!!.isVerticalScrollBarEnabled = true
        mScroll!!.setBackgroundColor(Color.TRANSPARENT)
        mScroll!!.overScrollMode = View.OVER_SCROLL_NEVER
        mScroll!!.isVerticalScrollBarEnabled = false
        mScroll!!.isHorizontalScrollBarEnabled = false
        val scrollParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(mPaletteWidth, mScrollHeight)
        mScroll!!.layoutParams = scrollParams
        mColorParentLayout!!.addView(mScroll)
    }

    private fun setArrows(arrowType: Int) {

        val selId: Int
        val maxWidth: Int = mPaletteWidth / 2
        val arrows = ImageView(mContext)
        val arrowUp: Drawable? = parseDrawable("ic_cb_work_dropdown")

        // Scales the arrow to half the palette width while keeping the drawable's aspect ratio.
        // Example: maxWidth 72 with a 48x24 drawable gives height 36.
        mUpArrowHeight =
            (maxWidth.toFloat() / AppUtils.setDrawableWidth(arrowUp).toFloat() * (AppUtils.setDrawableHeight(
                arrowUp
            ).toFloat())).toInt()
        arrows.background = arrowUp

        if (arrowType == 1) selId = UP_ARROW_ID
        else {
            // The down arrow reuses the same drawable, turned 180 degrees.
            arrows.rotation = 180f
            selId = DOWN_ARROW_ID
        }

        arrows.setId(selId)
        arrows.setOnClickListener(this@ColorPalettes)
        val arrowsParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(maxWidth, mUpArrowHeight)
        arrows.layoutParams = arrowsParams
        mColorParentLayout!!.addView(arrows, arrowsParams)
    }

    private fun setColorViewScaleAnim(view: View) {

        // Grows the view to 1.5x over 100 ms, then the end action shrinks it back to 1x over
        // another 100 ms.
        val animationDun = 100L
        val scaleUpX = 1.5f
        val scaleUpY = 1.5f
        val startScaleLevel = 1f

        view.animate().scaleX(scaleUpX).scaleY(scaleUpY).setDuration(animationDun)
            .withEndAction {
                view.animate().scaleX(startScaleLevel).scaleY(startScaleLevel)
                    .setDuration(animationDun).start()
            }
            .start()
    }

    private fun setHintIconLayout() {

        val iconWidth: Int = (mPaletteWidth * .65).toInt()

        mHintImg = ImageView(mContext)
        val hintImageDrawable = parseDrawable("ic_cb_work_hint")
        // The hint icon height keeps the drawable's aspect ratio at 65% of the palette width; the
        // layout still spans the full palette width.
        val height: Int =
            (iconWidth.toFloat() / AppUtils.setDrawableWidth(hintImageDrawable).toFloat() * (AppUtils.setDrawableHeight(
                hintImageDrawable
            ).toFloat())).toInt()
        mHintImg!!.setImageDrawable(hintImageDrawable)
        mHintImg!!.id = HINT_BTN
        mHintImg!!.setOnClickListener(this)
        mHintImg!!.setOnLongClickListener(this)
        // The touch listener returns false, so click and long-click handling still run after
        // onTouch reports release or cancel.
        mHintImg!!.setOnTouchListener(this)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(mPaletteWidth, height)
        mColorParentLayout!!.addView(mHintImg, params)

        val hintDesc = CustomTextView(mContext)
        hintDesc.gravity = Gravity.CENTER
        hintDesc.setText(ResourceManager.companion.getString(context, R.string.ic_cb_hint_title, null))
        hintDesc.setTextColor(parseColor("middleyellow"))
        // Label size is 14% of the cell height in pixels, e.g. cell 100 gives 14 px.
        hintDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellHeight * 0.14f)
        mColorParentLayout!!.addView(hintDesc)
    }

    private fun setSaveIconLayout() {

        val iconWidth: Int = (mPaletteWidth * .65).toInt()
        val height: Int =
            (iconWidth.toFloat() / AppUtils.setDrawableWidth(mSaveDrawable).toFloat() * (AppUtils.setDrawableHeight(
                mSaveDrawable
            ).toFloat())).toInt()

        mSaveImg = ImageView(mContext)
        mSaveImg!!.setImageDrawable(mSaveDrawable)
        mSaveImg!!.id = SAVE_BTN
        mSaveImg!!.setOnClickListener(this)
        // Alpha doubles as the enabled state: 1 only when a save image exists and at least one
        // color was chosen, otherwise 0.2. canSave reads it back.
        mSaveImg!!.alpha = if (saveImageAvailable && colorChoosed > 0) 1f else 0.2f

        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(iconWidth, height)
        mColorParentLayout!!.addView(mSaveImg, params)
    }

    private fun setViewDivider() {

        val view: View = View(mContext)
        view.setBackgroundColor(parseColor("divider"))
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            (mPaletteWidth * 0.8f).toInt(),
            (cellHeight * .015).toInt()
        )
        params.topMargin = (cellHeight * .1).toInt()
        params.bottomMargin = (cellHeight * .1).toInt()
        mColorParentLayout!!.addView(view, params)
    }

    /**
     * True only when the alpha is exactly 1, as set by the initial rule or by
     * setSaveImageVisibility(true).
     */
    fun canSave() = mSaveImg!!.alpha == 1f

    fun getColor(pos: Int): Int {
        return mColorPallette!![pos].colorId
    }

    /**
     * Linear scan over the palette, comparing resolved color ints rather than names.
     */
    fun isColorAvailable(color: Int): Boolean {
        val size = mColorPallette!!.size
        for (i in 0 until size) {
            if (mColorPallette!![i].colorId == color) return true
        }
        return false
    }

    override fun onClick(view: View) {

        val id = view.id

        when (id) {
            // Scrolls up by one icon height; ScrollView clamps the position, so repeated taps at
            // the top do nothing.
            UP_ARROW_ID -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                X = 0
                Y = mColorListHeight
                if (mScroll != null) mScroll!!.scrollBy(0, -Y)
            }

            DOWN_ARROW_ID -> {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
                X = 0
                Y = mColorListHeight
                // Positive Y moves the content up, revealing lower colors.
                if (mScroll != null) mScroll!!.scrollTo(mScroll!!.scrollX, mScroll!!.scrollY)
                if (mScroll != null) mScroll!!.scrollBy(X, Y)
            }

            SAVE_BTN -> callbackListener!!.onSaveBtnClicked()

            HINT_BTN -> {

            }

            else -> {
                val clickedId = view.id
                // Any other id is a color circle, whose id is its palette index.
                callbackListener!!.onSelectedClr(clickedId)
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        // Returning false lets the normal click still fire when the finger lifts after a long
        // press.
        when (v.id) {
            SAVE_BTN -> callbackListener!!.onSaveBtnClicked()
            HINT_BTN -> callbackListener!!.onHintBtnClicked(1)
        }
        return false
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            SAVE_BTN -> when {
                event.action == MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                event.action == MotionEvent.ACTION_UP -> v.alpha = 1f
                else -> return false
            }
            HINT_BTN -> {
                // A hold sends flag 1 through onLongClick, then flag 2 here on release or cancel.
                if (event.action == MotionEvent.ACTION_UP) callbackListener!!.onHintBtnClicked(2)
                else if (event.action == MotionEvent.ACTION_CANCEL) {
                    callbackListener!!.onHintBtnClicked(2)
                }
            }
        }
        return false
    }

    /**
     * Resolves a color resource by name; used for palette entries as well as UI colors such as the
     * divider.
     */
    fun parseColor(formClrName: String): Int = ResourceManager.companion.getColorByName(context, formClrName)

    /**
     * Must be called once after construction; it stores the values and builds the whole view tree
     * through initialize.
     */
    fun setAttributes(
        mContext: Context,
        isColoring: Boolean,
        saveImageAvailable: Boolean,
        colorChoosed: Int,
        mPaletteWidth: Int,
        cellHeight: Int,
        isWriteAndSee: Boolean
    ) {
        this.mContext = mContext
        this.isColoring = isColoring
        this.saveImageAvailable = saveImageAvailable
        this.colorChoosed = colorChoosed
        this.mPaletteWidth = mPaletteWidth
        this.cellHeight = cellHeight
        this.isWriteAndSee = isWriteAndSee

        initialize()
    }

    fun setCallbackListener(callbackListener: ColorPaletteCallback) {
        this.callbackListener = callbackListener
    }

    fun setHintSelection(flag: Int) {
        // Flag 2 shows the active hint drawable; any other value restores the normal one.
        mHintImg!!.setImageDrawable(parseDrawable(if (flag == 2) "ic_cb_work_hint_active" else "ic_cb_work_hint"))
    }

    fun setSaveImageVisibility(visibility: Boolean) {
        mSaveImg!!.alpha = if (visibility) 1f else .2f
    }

    /**
     * Both arguments are indices into mColorViewList; an index out of range throws.
     */
    fun setSelection(
        prevClr: Int,
        nextClr: Int
    ) {
        mColorViewList!![prevClr].isSelected = false
        mColorViewList!![prevClr].invalidate()
        mColorViewList!![nextClr].isSelected = true
        val selectedColorView: View = mColorViewList!![nextClr]
        setColorViewScaleAnim(selectedColorView)
        mColorViewList!![nextClr].invalidate()
    }

    @Keep
    data class CustomColors(
        val colorId: Int,
        val colorName: String,
        val CircleRadius: Int,
        val ColorIconWidth: Int,
        val isVisible: Boolean,
        val isSelected: Boolean
    )

    /**
     * onSelectedClr receives a palette index; onHintBtnClicked receives 1 on long press and 2 on
     * release or cancel.
     */
    interface ColorPaletteCallback {
        fun onSelectedClr(pos: Int)
        fun onHintBtnClicked(flag: Int)
        fun onSaveBtnClicked()
    }
}
