/*
 * Describes one find-game entry whose Id, Type, Title and ThumbName JSON keys Gson maps onto
 * renamed fields, alongside tracing, voice and colour settings and its game items.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class LActFindGameObj(
    @c_2("Id")
    val id: String,
    var uniqueId: String,
    var parentId: String = "",

    @c_2("Type")
    val type: String,
    val gameType: String,
    var tracingType: String = "",
    var tracingObject: String = "",
    var voiceText: String = "",

    @c_2("Title")
    val title: String,

    @c_2("ThumbName")
    var thumb: String,
    val bgColor: String,

    val tracingColor: String?,
    var new: Boolean,
    val assetPath: String,

    var gameItemObjs: FindGames

    ) : Serializable {

    /**
     * Equality is reference identity, not field comparison, while the hash uses only id.
     */
    override fun equals(obj: Any?): Boolean = super.equals(obj)

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
