/*
 * Groups the parent id, id, unique id and label of an item, all nullable, into a Serializable
 * value whose equality and hash cover all four fields.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LearningAnalyticsTempData constructor(
        var parentId: String?,
        var id: String?,
        var uniqueId:String?,
        var label: String?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LearningAnalyticsTempData) return false
        if (parentId != other.parentId) return false
        if (id != other.id) return false
        if (uniqueId != other.uniqueId) return false
        if (label != other.label) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null, so an instance with all four fields null
        // hashes to 0 and equals any other all-null instance.
        var result = parentId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + uniqueId.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return "LearningAnalyticsTempData(parentId=$parentId, id=$id, uniqueId=$uniqueId, label=$label)"
    }
}
