package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so FenlaTraObj must be Serializable too, or writing this throws
 * NotSerializableException. Field packs carries the "Alphabets" annotation.
 */
@Keep
data class LearningObj(
    @c_2("Alphabets")
    val packs: ArrayList<FenlaTraObj>,
    @c_2("Numbers")
    val numbers: ArrayList<FenlaTraObj>,
    @c_2("Words")
    val words: ArrayList<FenlaTraObj>,
    @c_2("Write")
    val write: ArrayList<FenlaTraObj>,
    @c_2("ActionWords")
    val actionWords: ArrayList<FenlaTraObj>,
    @c_2("Shapes")
    val shapes: ArrayList<FenlaTraObj>,
    @c_2("Draw")
    val Draw: ArrayList<FenlaTraObj>) : Serializable
