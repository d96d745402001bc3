/*
 * Holds one pack's PackThumbnail, PackTitle and PackUrl strings, plus an optional CBPackFree
 * string that is null unless given.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CBPack(
    val PackThumbnail: String,
    val PackTitle: String,
    val PackUrl: String,
    val CBPackFree: String? = null
) : Serializable
