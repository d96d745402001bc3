/*
 * Pairs an mDrawableName string with an mName string; unlike the other models it is not
 * Serializable.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep

@Keep
data class ColorData(
    val mDrawableName: String,
    val mName: String
)
