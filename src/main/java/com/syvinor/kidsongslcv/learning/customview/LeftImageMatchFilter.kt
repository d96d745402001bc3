package com.syvinor.kidsongslcv.learning.customview

import android.widget.ImageView

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * Returns false for "a", for Z, rectangle, S and l on the left image and for h on the right image;
 * true otherwise.
 */
internal val LeftImageMatchFilter: (ImageView, LActTracingObj) -> Boolean = { view, actObj ->
    when (actObj.tracingObject) {
        "Z", "rectangle", "S", "l" -> view.id != R.id.left_img
        "a" -> false
        "h" -> view.id != R.id.right_img
        else -> true
    }
}
