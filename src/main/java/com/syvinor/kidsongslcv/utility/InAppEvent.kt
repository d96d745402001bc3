package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep
import v9.c_2

/**
 * Keys are mapped with c_2. Both flags default to 0.
 */
@Keep
data class InAppEvent (
        @c_2("playlistname")
        val playlistName: String,
        @c_2("showevent")
        val showevent: Int = 0,
        @c_2("showeverylaunch")
        val showEveryLaunch: Int = 0,
        @c_2("version")
        val version: String
)
