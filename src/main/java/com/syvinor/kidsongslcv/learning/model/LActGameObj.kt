/*
 * Serializable game record that keeps data-class copy and componentN functions but compares by
 * reference; its hash depends only on levelId.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LActGameObj(
    val id: String,
    var uniqueId: String,
    val levelId: String,
    val parentId: String,
    val title: String,
    val bgColor: String,
    val thumb: String,
    val demoType: Int?,
    val mItemsDetails: LGameItems?,
    val gameType: Any,
    val gameMode: String,
    val colorDetails: String?,
    var free: Boolean = false,
    var new: Boolean = false,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Identical references share levelId, so the hash stays consistent with identity equals.
     */
    override fun hashCode(): Int {
        return levelId.hashCode()
    }
}
