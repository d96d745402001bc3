/*
 * Serializable matching-game settings: image count, difficulty text and demo image count.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LMatchingGameObj(
    val totalImages: Int,
    val difficulty: String,
    val totalDemoImages: Int
) : Serializable
