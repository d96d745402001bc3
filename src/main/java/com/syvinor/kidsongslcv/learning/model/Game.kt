/*
 * Holds the list of GamePack entries that make up Game.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class Game(val GamePacks: List<GamePack>)
