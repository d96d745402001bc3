/*
 * Holds one group of learning activities as read through Gson: its title, thumbnail, type, title
 * and background colors, progress colors, a free flag and its list of LearnActivityObj entries. It
 * is Serializable, so a group can be passed around whole, with its nested activities included.
 * equals, hashCode and toString are written out over the same eleven properties, so two groups
 * match only when every one of those properties matches.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

@Keep
data class FenlaTraObj(
        @c_2("Id") var id: String,
        @c_2("Title") var title: String?,
        @c_2("ThumbName") val thumb: String,
        @c_2("Type") val type: String,
        @c_2("TitleColor") val titleColor: String,
        @c_2("BgColor") val bgColor: String,
        @c_2("ProgressViewColors") val progressReportColors: String?,
        @c_2("Free") var free: String?="NO",
        var new: Boolean,
        @c_2("Activities") var activities: ArrayList<LearnActivityObj>?,
        var totalActSize: Int = 0
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FenlaTraObj) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (thumb != other.thumb) return false
        if (type != other.type) return false
        if (titleColor != other.titleColor) return false
        if (bgColor != other.bgColor) return false
        if (progressReportColors != other.progressReportColors) return false
        if (free != other.free) return false
        if (new != other.new) return false
        // Lists compare element by element, and LearnActivityObj.equals is reference equality, so
        // two groups holding separately parsed but identical activities are unequal.
        if (activities != other.activities) return false
        if (totalActSize != other.totalActSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Nullable properties add 0 when null. Since every property is var, changing one after the
        // object is put into a hashed set or map leaves the entry under its old hash.
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + thumb.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + titleColor.hashCode()
        result = 31 * result + bgColor.hashCode()
        result = 31 * result + (progressReportColors?.hashCode() ?: 0)
        result = 31 * result + (free?.hashCode() ?: 0)
        result = 31 * result + (if (new) 1 else 0)
        result = 31 * result + (activities?.hashCode() ?: 0)
        result = 31 * result + totalActSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "FenlaTraObj(id=$id, title=$title, thumb=$thumb, type=$type, titleColor=$titleColor, bgColor=$bgColor, progressReportColors=$progressReportColors, free=$free, new=$new, activities=$activities, totalActSize=$totalActSize)"
    }
}
