package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keys are mapped with SerializedName. Both flags default to 0.
 */
@Keep
data class InAppEvent (
        @SerializedName("playlistname")
        val playlistName: String,
        @SerializedName("showevent")
        val showevent: Int = 0,
        @SerializedName("showeverylaunch")
        val showEveryLaunch: Int = 0,
        @SerializedName("version")
        val version: String
)
