/*
 * Data holder for one notification message: its ids, type, title, language and text.
 */
package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep

@Keep
data class Message (
        var Id: String,
        var Videoid: String,
        var Type: String,
        var Title: String,
        var language: String,
        var Message: String
)
