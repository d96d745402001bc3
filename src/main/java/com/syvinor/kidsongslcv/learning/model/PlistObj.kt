/*
 * Root model whose "Learning" key holds a LearningObj; both are Serializable.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

@Keep
data class PlistObj(
    @c_2("Learning")
    val learning: LearningObj): Serializable
