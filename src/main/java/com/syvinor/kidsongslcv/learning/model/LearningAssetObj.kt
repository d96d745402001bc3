/*
 * Carries up to six nullable image path variants for an activity: plain, low and high, each at 1x
 * and 2x, read from Gson keys such as "1x" and "High2x". The property names start with an
 * underscore or a prefix because a Kotlin identifier can't begin with a digit. Equality and hash
 * cover all six fields.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

@Keep
data class LearningAssetObj constructor(
        @c_2("1x") var _1x: String?,
        @c_2("2x") var _2x: String?,
        @c_2("Low1x") var low_1x: String?,
        @c_2("Low2x") var low_2x: String?,
        @c_2("High1x") var high_1x: String?,
        @c_2("High2x") var high_2x: String?
): Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LearningAssetObj) return false

        if (_1x != other._1x) return false
        if (_2x != other._2x) return false
        if (low_1x != other.low_1x) return false
        if (low_2x != other.low_2x) return false
        if (high_1x != other.high_1x) return false
        if (high_2x != other.high_2x) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls add 0, so an object with only _1x set hashes to _1x.hashCode() times 31 to the
        // fifth power, wrapping with Int overflow.
        var result = _1x?.hashCode() ?: 0
        result = 31 * result + (_2x?.hashCode() ?: 0)
        result = 31 * result + (low_1x?.hashCode() ?: 0)
        result = 31 * result + (low_2x?.hashCode() ?: 0)
        result = 31 * result + (high_1x?.hashCode() ?: 0)
        result = 31 * result + (high_2x?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LearningAssetObj(_1x=$_1x, _2x=$_2x, low_1x=$low_1x, low_2x=$low_2x, high_1x=$high_1x, high_2x=$high_2x)"
    }

}
