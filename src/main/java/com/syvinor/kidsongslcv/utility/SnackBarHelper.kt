/*
 * createAndShowSnackBar builds a white, centred TextView on the given colour with 12 dp padding.
 * It wraps the view in a full-width PopupWindow and shows it at the bottom of the activity's decor
 * view. Nothing here hides it on a timer.
 */
package com.syvinor.kidsongslcv.utility

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows a message bar at the bottom of an activity's window, in a PopupWindow the caller keeps
 * and dismisses.
 */
class SnackBarHelper {
    companion object {
        fun createAndShowSnackBar(activity: Activity, message: String?, color: Int): PopupWindow {
            // Converts 12 dp to pixels: a density of 2.0 gives 24 px on each side.
            val padding = (activity.resources.displayMetrics.density * 12).toInt()
            val text = TextView(activity)
            text.text = message
            text.setTextColor(Color.WHITE)
            text.setBackgroundColor(color)
            text.gravity = Gravity.CENTER
            text.setPadding(padding, padding, padding, padding)
            val window = PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            return window
        }
    }
}
