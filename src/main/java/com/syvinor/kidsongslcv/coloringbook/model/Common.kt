/*
 * Holds two strings used across screens, the CuhChuTVLogo and BackButton values.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Common(
    val CuhChuTVLogo: String,
    val BackButton: String
) : Serializable
