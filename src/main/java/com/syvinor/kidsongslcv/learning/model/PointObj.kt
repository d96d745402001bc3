/*
 * Float point with a mutable invisible flag, false unless given.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep

@Keep
data class PointObj @JvmOverloads constructor(val x:Float, val y:Float, var invisible:Boolean = false)
