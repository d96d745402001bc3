/*
 * Holds the list of CBPack entries that make up a coloring book.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class ColoringBook(val CBPacks: List<CBPack>)
