/*
 * Describes one learning activity, such as a tracing item or a game with levels, along with its
 * asset paths and an optional download record. Its fields are mapped from Gson names and the class
 * is Serializable. Equality is by reference, while the hash depends on the type: games hash their
 * title and all other activities hash their id.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

@Keep
data class LearnActivityObj constructor(
        @c_2("Id") var id: String,
        @c_2("UniqueId") var uniqueId: String,
        @c_2("ParentId") var parentId: String ="",
        @c_2("Title") var title: String,
        @c_2("ThumbName") var thumb: String,
        @c_2("TracingType") var tracingType: String?,
        @c_2("TracingObject") var tracingObject: String?,
        @c_2("VoiceText") var voiceText: String?,
        @c_2("Type") var type: String,
        @c_2("GameType") var gametype: String?,
        @c_2("BgColor") var bgColor: String,
        @c_2("TracingColor") var tracingColor: String?,
        @c_2("Free") var free: String?="NO",
        var new: Boolean = false,
        @c_2("Levels") val gameLevels: ArrayList<LActGameLevelObj>?,
        @c_2("Assets") val assetObj: LearningAssetObj?,
        var downloadObj: DownloadObj? = null
) : Serializable {
    // identity equality instead of the data class field comparison
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Distinct instances with the same id, or the same game title, share a hash but still differ
     * under equals. For example, a GAME titled Puzzle hashes as "Puzzle".hashCode() whatever its
     * id. Since type, title and id are var, changing them moves the hash.
     */
    override fun hashCode(): Int {
        // games are keyed by title, everything else by id
        return if (type == "GAME") title.hashCode() else id.hashCode()
    }
    override fun toString(): String {
        return "LearnActivityObj(id=$id, uniqueId=$uniqueId, parentId=$parentId, title=$title, thumb=$thumb, tracingType=$tracingType, tracingObject=$tracingObject, voiceText=$voiceText," +
                " type=$type, gametype=$gametype, bgColor=$bgColor, tracingColor=$tracingColor, free=$free, new=$new, " +
                "gameLevels=$gameLevels, assetObj=$assetObj, downloadObj=$downloadObj)"
    }
}
