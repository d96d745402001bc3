/*
 * Wraps a single Game value as this class's only field.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class GamePackRef(
    val Game: Game
)
