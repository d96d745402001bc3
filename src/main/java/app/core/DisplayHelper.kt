package app.core

import android.content.Context
import android.view.WindowManager
import android.widget.PopupWindow
import com.syvinor.kidsongslcv.utility.DeviceScreen

/**
 * Screen/display utility methods.
 */
object DisplayHelper {

    /** Returns true if the device screen category is "large" (tablet). */
    fun isTablet(): Boolean = DeviceScreen.DeviceScreenSize == "large"

    /** Sets the background dim amount on a [PopupWindow]. */
    fun setDimBackground(popupWindow: PopupWindow, dimAmount: Float) {
        // The window's layout params live on the popup's root view, not on the content view, so
        // the dim settings have to be applied to the root.
        val container = popupWindow.contentView.rootView
            ?: return
        val wm = container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = container.layoutParams as WindowManager.LayoutParams
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = dimAmount
        // Changing the params alone does nothing until the window manager re-applies them to the
        // attached window.
        wm.updateViewLayout(container, lp)
    }
}
