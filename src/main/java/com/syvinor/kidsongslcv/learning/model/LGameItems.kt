/*
 * A serializable holder for image names and image and audio files, all nullable.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.File
import java.io.Serializable

@Keep
data class LGameItems(var mImageName: ArrayList<String>?, var mImagePath: ArrayList<File>?, var mAudioPath: ArrayList<File>?) : Serializable
