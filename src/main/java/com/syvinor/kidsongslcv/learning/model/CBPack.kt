/*
 * Holds one coloring-book pack's thumbnail, title, URL and free marker as strings.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class CBPack(val PackThumbnail: String, val PackTitle: String,
                  val PackUrl: String, val CBPackFree: String)
