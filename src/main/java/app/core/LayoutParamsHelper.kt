package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.log.BitmapLoader
import com.syvinor.kidsongslcv.utility.DeviceScreen

/**
 * LayoutParams utility methods for setting margins, rules, and image sizing.
 */
object LayoutParamsHelper {

    // -------------------------------------------------------------------------
    // Relative Layout params
    // -------------------------------------------------------------------------

    /**
     * Patches the RelativeLayout params of [view] (zero values are left unchanged), adds
     * the [verb1], [verb2] and [verb3] (anchored at [verb3Anchor]) rules when non-zero,
     * then returns the params for further modification.
     */
    @JvmOverloads
    fun setRelativeLayoutParams(
        view: View?,
        width: Int = 0,
        height: Int = 0,
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0,
        verb1: Int = 0,
        verb2: Int = 0,
        verb3: Int = 0,
        verb3Anchor: Int = 0
    ): RelativeLayout.LayoutParams {
        // Returns detached 0×0 params when the view is missing or not in a RelativeLayout, so
        // editing the result changes no view.
        if (view == null || view.layoutParams !is RelativeLayout.LayoutParams) {
            return RelativeLayout.LayoutParams(0, 0)
        }
        val params = view.layoutParams as RelativeLayout.LayoutParams
        // Zero means "leave unchanged", so zero sizes or margins cannot be set here; MATCH_PARENT
        // and WRAP_CONTENT are negative and do apply.
        if (width != 0) params.width = width
        if (height != 0) params.height = height
        if (left != 0) params.leftMargin = left
        if (top != 0) params.topMargin = top
        if (right != 0) params.rightMargin = right
        if (bottom != 0) params.bottomMargin = bottom
        if (verb1 != 0) params.addRule(verb1)
        if (verb2 != 0) params.addRule(verb2)
        if (verb3 != 0) params.addRule(verb3, verb3Anchor)
        // Reassigning the params is what makes the view request a new layout.
        view.layoutParams = params
        return params
    }

    /** Sets RelativeLayout params with width/height only. */
    fun setRelativeParams(view: View?, width: Int, height: Int) {
        setRelativeLayoutParams(view, width = width, height = height)
    }

    /** Sets RelativeLayout params with width/height/left/top margins. */
    fun setRelativeParams(view: View?, width: Int, height: Int, left: Int, top: Int) {
        setRelativeLayoutParams(view, width = width, height = height, left = left, top = top)
    }

    /** Sets RelativeLayout params with width/height/left/top/right/bottom margins. */
    fun setRelativeParams(view: View?, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int) {
        setRelativeLayoutParams(view, width = width, height = height, left = left, top = top, right = right, bottom = bottom)
    }

    /** Sets RelativeLayout params with width/height and a right margin. */
    fun setRelativeRightParams(view: View?, width: Int, height: Int, right: Int) {
        setRelativeLayoutParams(view, width = width, height = height, right = right)
    }

    /** Sets RelativeLayout params with width/height and a top margin. */
    fun setRelativeTopParams(view: View?, width: Int, height: Int, top: Int) {
        setRelativeLayoutParams(view, width = width, height = height, top = top)
    }

    /** Adds a RelativeLayout rule if the view has RelativeLayout.LayoutParams. */
    fun addRule(view: View?, verb: Int) {
        // Views in other layouts are skipped silently. The rule changes the params in place and
        // nothing here requests a layout, so it shows at the next layout pass.
        if (view != null && view.layoutParams is RelativeLayout.LayoutParams) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(verb)
        }
    }

    /** Adds a RelativeLayout rule with an anchor if the view has RelativeLayout.LayoutParams. */
    fun addRule(view: View?, verb: Int, anchor: Int) {
        if (view != null && view.layoutParams is RelativeLayout.LayoutParams) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(verb, anchor)
        }
    }

    /** Removes a RelativeLayout rule if the view has RelativeLayout.LayoutParams. */
    fun removeRule(view: View?, verb: Int) {
        if (view != null && view.layoutParams is RelativeLayout.LayoutParams) {
            (view.layoutParams as RelativeLayout.LayoutParams).removeRule(verb)
        }
    }

    // -------------------------------------------------------------------------
    // Layout size helpers (screen-ratio based)
    // -------------------------------------------------------------------------

    /** Base icon size: 9.5 % of screen height when ratio < 1.5, otherwise 12 %. */
    fun iconSize(): Int {
        // Example: Height 1080 at ratio 2.0 gives 129 (129.6 truncated), and at ratio 1.4 gives
        // 102.
        val ratio = DeviceScreen.DeviceRatio
        val multiplier = if (ratio < 1.5f) 0.095f else 0.12f
        return (DeviceScreen.Height * multiplier).toInt()
    }

    /** Back button game params: 78 % of [iconSize], square. */
    fun backBtnGameParams(view: View?) {
        view ?: return
        view.context ?: return
        // Example: iconSize 129 gives 100 (100.62 truncated).
        val size = (iconSize() * 0.78).toInt()
        initParams(view, size, size)
    }

    /**
     * Back button standalone params: 150 % of [iconSize], square; left/top padding 12 %,
     * right/bottom padding leaves 76 % of [iconSize] for the icon.
     */
    fun backBtnStandaloneParams(view: View?) {
        view ?: return
        // Example with base 129: w = 193, pad = 15, overflow = 15 + 98 = 113, h = 80.
        view.context ?: return
        val base = iconSize()
        val w = (base * 1.5f).toInt()
        val pad = (base * 0.12f).toInt()
        val overflow = pad + (base * 0.76f).toInt()
        // h is used as right/bottom padding, not height, so the content area is w - pad - h, about
        // 76 % of base (193 - 15 - 80 = 98).
        val h = w - overflow
        initParams(view, w, w)
        padding(view, pad, pad, h, h)
    }

    /** Back button params: [iconSize], with 12 % padding. */
    fun backBtnParams(view: View?) {
        view ?: return
        view.context ?: return
        val size = iconSize()
        initParams(view, size, size)
        padding(view, (size * 0.12f).toInt())
    }

    /** Alias for [backBtnParams]. */
    fun backBtnParams2(view: View?) = backBtnParams(view)

    /** Header bar height: same as [iconSize]. */
    fun headerHeight(): Int = iconSize()

    /** Header text size: 45 % of [headerHeight]. */
    fun headerTxtSize(): Float = headerHeight() * 0.45f

    /** Primary text size: 40 % of [headerHeight]. */
    fun primaryTxtSize(): Float = headerHeight() * 0.4f

    /** Secondary text size: 30 % of [headerHeight]. */
    fun secondaryTxtSize(): Float = headerHeight() * 0.3f

    /** YouTube icon size: 65 % of [iconSize] for large screens, 97 % otherwise. */
    fun ytIconSize(): Int =
        if (DisplayHelper.isTablet()) (iconSize() * 0.65f).toInt()
        else (iconSize() * 0.97).toInt()

    // -------------------------------------------------------------------------
    // Image proportional sizing
    // -------------------------------------------------------------------------

    /**
     * Returns the height that preserves the aspect ratio of [drawableResId]
     * when its width should equal [maxWidth].
     */
    fun heightProportional(context: Context?, drawableResId: Int, maxWidth: Int): Int {
        // A null context yields 0 instead of throwing.
        context ?: return 0
        val dimension = BitmapLoader.getResourceSize(context, drawableResId)
        // first is the image width and second its height. Example: a 400×200 image at maxWidth 300
        // gives 150. A zero width gives a float infinity or NaN, which convert to Int.MAX_VALUE or
        // 0.
        return (dimension.second.toFloat() / dimension.first.toInt() * maxWidth).toInt()
    }

    /**
     * Returns the height that preserves the aspect ratio of the asset image at
     * [path] when its width should equal [maxWidth].
     */
    fun heightProportional(path: String?, maxWidth: Int): Int {
        val dimension = BitmapLoader.getFileSize(path)
        return (dimension.second.toFloat() / dimension.first.toInt() * maxWidth).toInt()
    }

    /**
     * Returns the width that preserves the aspect ratio of [drawableResId]
     * when its height should equal [maxHeight].
     */
    fun widthProportional(context: Context?, drawableResId: Int, maxHeight: Int): Int {
        context ?: return 0
        val dimension = BitmapLoader.getResourceSize(context, drawableResId)
        // Example: a 400×200 image at maxHeight 100 gives 200. A zero height gives infinity or
        // NaN, which convert to Int.MAX_VALUE or 0.
        return (dimension.first.toFloat() / dimension.second.toInt() * maxHeight).toInt()
    }

    /**
     * Returns the width that preserves the aspect ratio of the asset image at
     * [path] when its height should equal [maxHeight].
     */
    fun widthProportional(path: String?, maxHeight: Int): Int {
        val dimension = BitmapLoader.getFileSize(path)
        return (dimension.first.toFloat() / dimension.second.toInt() * maxHeight).toInt()
    }

    // -------------------------------------------------------------------------
    // Layout param init / padding
    // -------------------------------------------------------------------------

    /**
     * Initialises (or patches) a [ViewGroup.MarginLayoutParams] on [view].
     * Only non-zero values are applied; existing params are reused via [ViewGroup.LayoutParams].
     */
    @JvmOverloads
    fun initParams(
        view: View?,
        width: Int = 0,
        height: Int = 0,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
    ) {
        view ?: return
        // Unchecked cast: a view without params, or with params that are not MarginLayoutParams,
        // throws here, unlike the RelativeLayout and LinearLayout helpers. The back button helpers
        // also depend on this.
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        // Zero means "leave unchanged", so zero sizes or margins cannot be set.
        if (width != 0) lp.width = width
        if (height != 0) lp.height = height
        if (leftMargin != 0) lp.leftMargin = leftMargin
        if (topMargin != 0) lp.topMargin = topMargin
        if (rightMargin != 0) lp.rightMargin = rightMargin
        if (bottomMargin != 0) lp.bottomMargin = bottomMargin
        view.layoutParams = lp
    }

    /** Sets padding on all four sides. */
    fun padding(view: View?, size: Int) {
        padding(view, size, size, size, size)
    }

    /** Sets padding with explicit left, top, right, and bottom values. */
    fun padding(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // A null view is a no-op. Padding is replaced on all four sides, so the one-axis helpers
        // set the other axis to 0.
        view?.setPadding(left, top, right, bottom)
    }

    /** Sets horizontal padding (left and right). */
    fun paddingHorz(view: View?, horizontal: Int) = padding(view, horizontal, 0, horizontal, 0)

    /** Sets vertical padding (top and bottom). */
    fun paddingVertical(view: View?, vertical: Int) = padding(view, 0, vertical, 0, vertical)

    // -------------------------------------------------------------------------
    // LinearLayout params
    // -------------------------------------------------------------------------

    /**
     * Patches the LinearLayout params of [view].
     * Only non-zero values are applied.
     */
    @JvmOverloads
    fun setLinearLayoutParams(
        view: View?,
        width: Int = 0,
        height: Int = 0,
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0,
        gravity: Int = 0
    ) {
        // Views that are not in a LinearLayout are skipped silently.
        if (view == null || view.layoutParams !is LinearLayout.LayoutParams) return
        val lp = view.layoutParams as LinearLayout.LayoutParams
        if (width != 0) lp.width = width
        if (height != 0) lp.height = height
        if (left != 0) lp.leftMargin = left
        if (top != 0) lp.topMargin = top
        if (right != 0) lp.rightMargin = right
        if (bottom != 0) lp.bottomMargin = bottom
        // A gravity of 0 leaves the existing gravity unchanged, so it cannot be reset to none
        // here.
        if (gravity != 0) lp.gravity = gravity
        view.layoutParams = lp
    }

}
