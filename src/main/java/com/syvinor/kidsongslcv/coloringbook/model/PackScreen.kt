/*
 * Holds the PackFrame, Download and StopDownload strings; being Serializable, it can be serialized
 * as part of the CBUI tree.
 */
package com.syvinor.kidsongslcv.coloringbook.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PackScreen(
    val PackFrame: String,
    val Download: String,
    val StopDownload: String
) : Serializable
