/*
 * Describes one traceable character (colour, point and drawable paths, sprites with action
 * settings, alignment, free-flow flag); tracing and writing items hold lists of these.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LActTracingCharObj(
    val tracingColor: String?,
    var tracingPointsPath: String? = null,
    var tracingDrawablePath: String? = null,
    var sprites: Array<String>?,
    var objectLabel: String?,
    var spriteActionsType: Int,
    var actionAnimationCount: Int = 1,
    var alignmentType: String,
    var isFreeFlow: Boolean,
) : Serializable
