/*
 * Gson model of a tracing shape: nested point lists, optional anchor points, sprites and label,
 * plus sprite action settings.
 */
package com.syvinor.kidsongslcv.learning.model

import android.graphics.PointF
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * isContinuous is read from the "isContinuousDraw" key and defaults to true in Kotlin constructor
 * calls.
 */
@Keep
data class PathTraceObj(
    @c_2("isContinuousDraw")
    val isContinuous:Boolean = true,
    val coordinate: ArrayList<ArrayList<PointF>>,
    val anchorPoint: ArrayList<PointF>?,
    @c_2("sprites")
    val sprites:Array<String>?,
    @c_2("objectLabel")
    val objectLabel:String?,
    @c_2("spriteActionsType")
    val spriteActionsType:Int,
    @c_2("actionAnimationCount")
    val actionAnimationCount:Int = 1

    )
