package com.syvinor.kidsongslcv.learning.customview

import android.widget.ImageView

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * For S, a, l and rectangle returns false on the left image; true otherwise.
 */
internal val NotLeftImageFilter: (ImageView, LActTracingObj) -> Boolean = { view, actObj ->
    val letter = actObj.tracingObject
    letter !in listOf("S", "a", "l", "rectangle") || view.id != R.id.left_img
}
