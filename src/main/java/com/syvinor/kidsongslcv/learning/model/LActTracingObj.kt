/*
 * Describes a tracing activity item parsed with Gson, where JSON keys Id, Type, Title and
 * ThumbName fill matching fields and charObjs lists its characters.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LActTracingObj(
    @SerializedName("Id") val id: String,
    var uniqueId: String,
    var parentId: String = "",
    @SerializedName("Type") val type: String,
    var tracingType: String = "",
    var tracingObject: String = "",
    var voiceText: String = "",
    @SerializedName("Title") val title: String,
    @SerializedName("ThumbName") var thumb: String,
    val bgColor: String,
    val tracingColor: String?,
    val free: Boolean,
    var new: Boolean,
    val charObjs: ArrayList<LActTracingCharObj>? = null
) : Serializable {

    // Equality is by identity; the hash only depends on the id.
    override fun equals(other: Any?): Boolean {
        // Any.equals compares references, so copies with equal fields still differ.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // A HashSet keeps two separate items that share an id.
        return id.hashCode()
    }
}
