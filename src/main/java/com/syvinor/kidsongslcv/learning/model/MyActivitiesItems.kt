/*
 * Mutable Serializable activity record: ids, name, timestamp and image path as strings, plus an
 * integer rating.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MyActivitiesItems(
    var activityId: String,
    var packId: String,
    var name: String,
    var timestamp: String,
    var imgPath:String,
    var rating:Int): Serializable
