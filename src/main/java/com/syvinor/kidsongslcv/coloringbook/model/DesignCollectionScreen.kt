/*
 * Holds the DesignCreatePlus string and the normal and active strings for DeleteFreeDraw.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DesignCollectionScreen(
    val DesignCreatePlus: String,
    val DeleteFreeDrawNormal: String,
    val DeleteFreeDrawActive: String
) : Serializable
