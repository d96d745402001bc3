/*
 * Gson maps this config from JSON. It holds the latest packs, the latest activities and an integer
 * flag.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class LConfigObj(
    @c_2("latest_learning_pack")
    val newPacks: ArrayList<LNewPackObj>?,
    @c_2("latest_learning_activity")
    val newActivities: ArrayList<LNewPackObj>?,
    @c_2("flag")
    val canShowWhatsNewDialog: Int,
) {
    /**
     * Returns true only for an empty, non-null list; a null newPacks gives false.
     */
    fun isPacksEmpty() = newPacks?.isEmpty() ?: false
}
