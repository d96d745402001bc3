/*
 * Mutable per-tool record that DrawingToolsView builds in setData, reads when laying out each
 * cell, and updates when a tool's alpha changes.
 */
package com.syvinor.kidsongslcv.coloringbook.customview

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

@Keep
data class DrawingToolData(
    var refTag: Int,
    var resDrawable: Drawable,
    var name: String,
    var textColor: Int,
    var selector: Boolean,
    var alpha: Float,
    var visibility: Boolean,
    var divider: Boolean,
    var dividerColor: Int
)
