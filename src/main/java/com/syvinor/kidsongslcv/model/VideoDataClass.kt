/*
 * Serializable record of one video's catalog fields, search tags, download progress and free or
 * new flags; HEADER_TYPE is the only field with a default, false.
 */
package com.syvinor.kidsongslcv.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class VideoDataClass (
        var mVideoId: String,
        var mDisplayName: String?,
        var mVideoCategoryName: String?,
        var mThumbnailName: String?,
        var mVideoSizes: String?,
        var mYoutubeId: String?,
        var mCompilationYoutubeId: String?,
        var SearchTags: String?,
        var mDownloadProgressVal: Int,
        var isFreeVideo: Boolean,
        var isNewVideo: Boolean,
        var HEADER_TYPE: Boolean = false
) : Serializable
