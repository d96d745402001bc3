/*
 * A serializable pack record that LConfigObj uses for both new packs and new activities. Each
 * property is read from a differently named JSON key.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only thumb is a var, so it alone can be reassigned after parsing.
 */
@Keep
data class LNewPackObj(
    @c_2("packId")
    val id: String,
    @c_2("packParentId")
    val parentId: String,
    @c_2("packTitle")
    val title: String,
    @c_2("packThumb")
    var thumb: String,
    @c_2("packType")
    val packType: String,
    @c_2("tracingType")
    val tracingType: String,
    @c_2("gameType")
    val gameType: String,
    @c_2("gameMode")
    val gameMode: String,
) : Serializable
