package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep
import v9.c_2

/**
 * Only type has an explicit c_2 key. Other properties keep their names.
 */
@Keep
data class LocalNotification (
        @c_2("Type")
        var type: String,
        var Time: List<String>,
        var Days: List<Int>,
        val Messages: Array<Message>
)
