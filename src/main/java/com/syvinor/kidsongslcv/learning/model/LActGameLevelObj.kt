/*
 * Serializable game-level record whose fields Gson fills from JSON keys named by the aliased
 * SerializedName annotation; equality and hashing cover all ten properties.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class LActGameLevelObj(
    @field:c_2("Id")
    val id: String,
    @field:c_2("UniqueId")
    val uniqueId: String,
    @field:c_2("ParentId")
    val parentId: String,
    @field:c_2("Title")
    val title: String,
    @field:c_2("BgColor")
    val bgColor: String,
    @field:c_2("ThumbName")
    val thumb: String,
    @field:c_2("Type")
    val type: String?,
    @field:c_2("GameType")
    val gameType: String,
    @field:c_2("GameMode")
    val gameMode: String,
    @field:c_2("Free")
    var free: String? = "NO",
) : Serializable {
    /**
     * Compares every property in declaration order, giving the same result as a data class's
     * generated equals; nullable type and free match when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LActGameLevelObj) return false

        if (id != other.id) return false
        if (uniqueId != other.uniqueId) return false
        if (parentId != other.parentId) return false
        if (title != other.title) return false
        if (bgColor != other.bgColor) return false
        if (thumb != other.thumb) return false
        if (type != other.type) return false
        if (gameType != other.gameType) return false
        if (gameMode != other.gameMode) return false
        if (free != other.free) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uniqueId.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + bgColor.hashCode()
        result = 31 * result + thumb.hashCode()
        // A null type adds 0, so it still hashes consistently with equals.
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + gameType.hashCode()
        result = 31 * result + gameMode.hashCode()
        result = 31 * result + (free?.hashCode() ?: 0)
        return result
    }
}
