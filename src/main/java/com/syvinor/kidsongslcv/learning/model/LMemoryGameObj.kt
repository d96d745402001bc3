/*
 * Serializable memory-game settings: grid rows and columns, difficulty and demo count.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LMemoryGameObj(
    val row: Int, val column: Int,
    val difficulty: String,
    val totalDemoImages: Int
) : Serializable
