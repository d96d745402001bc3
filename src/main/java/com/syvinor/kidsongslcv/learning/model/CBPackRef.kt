/*
 * Wraps a single ColoringBook, one level above its list of packs.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class CBPackRef(val ColoringBook: ColoringBook)
