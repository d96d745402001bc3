/*
 * Holds five HomeScreen strings, one each for Home, Settings, DesignPacks, FreeDraw and MyDesigns.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class HomeScreen(
    val Home: String,
    val Settings: String,
    val DesignPacks: String,
    val FreeDraw: String,
    val MyDesigns: String
) : Serializable
