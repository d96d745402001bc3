package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only type has an explicit SerializedName key. Other properties keep their names.
 */
@Keep
data class LocalNotification (
        @SerializedName("Type")
        var type: String,
        var Time: List<String>,
        var Days: List<Int>,
        val Messages: Array<Message>
)
