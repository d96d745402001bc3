/*
 * Combines the CBPacks list with the CBUI screen strings; nothing here stops CBPacks from being
 * empty.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ColoringBook(
    val CBPacks: List<CBPack>,
    val CBUI: CBUI
) : Serializable
