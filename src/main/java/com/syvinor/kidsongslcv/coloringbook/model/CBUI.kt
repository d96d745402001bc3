/*
 * Groups the string sets for the home, pack, work area and design collection screens with the
 * Common strings they share.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CBUI(
    val Common: Common,
    val HomeScreen: HomeScreen,
    val PackScreen: PackScreen,
    val WorkAreaScreen: WorkAreaScreen,
    val DesignCollectionScreen: DesignCollectionScreen
) : Serializable
