/*
 * Maps a case-sensitive tracing letter to a fixed pair of Ints. For "z" and "X" the result also
 * depends on whether the view is the left image. Any letter not listed gets (50, 50).
 */
package com.syvinor.kidsongslcv.learning.customview

import android.widget.ImageView

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingObj

/**
 * Returns the tracing size pair for a given tracing letter and ImageView id.
 */
internal val TracingSizeResolver: (ImageView, LActTracingObj) -> Pair<Int, Int> = { view, actObj ->
    when (actObj.tracingObject) {
        "S" -> {
            if (view.id == R.id.left_img) Pair(100, 100) else Pair(100, 100)
        }

        "E", "Q" -> {
            Pair(50, 60)
        }
        "W" -> {
            Pair(50, 100)
        }
        "z" -> {
            // The left image gets (60, 80), and any other view, the right one included, gets (50,
            // 50).
            if (view.id == R.id.left_img) Pair(60, 80) else Pair(50, 50)
        }
        "X" -> {
            if (view.id == R.id.left_img) Pair(100, 50) else Pair(70, 80)
        }
        "Z" -> {
            Pair(50, 30)
        }
        "J", "j" -> {
            Pair(50, 80)
        }
        else -> {
            Pair(50, 50)
        }
    }
}
