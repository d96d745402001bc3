/*
 * Holds one game pack's id, display name, two thumbnails and URL.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class GamePack(
    val PackId: String,
    val PackDisplayName: String,
    val PackThumbnailMatching: String,
    val PackThumbnailMemory: String,
    val PackUrl: String
)
