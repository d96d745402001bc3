/*
 * Wraps a single ColoringBook so the whole Serializable model tree hangs from one root value.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CBReference(
    val ColoringBook: ColoringBook
) : Serializable
