/*
 * Describes a writing activity item with the same shape as LActTracingObj, except that free is
 * mutable and read from the JSON key Free.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LActWriteObj(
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
    @SerializedName("Free") var free: Boolean,
    var new: Boolean,
    val charObjs: ArrayList<LActTracingCharObj>? = null
) : Serializable {

    // Equality is by identity; the hash only depends on the id.
    override fun equals(other: Any?): Boolean {
        // Overrides the data class equals, so only the same instance matches.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Items with the same id share a hash bucket but stay distinct in sets.
        return id.hashCode()
    }
}
