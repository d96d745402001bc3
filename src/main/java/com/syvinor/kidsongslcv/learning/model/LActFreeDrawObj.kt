/*
 * Serializable record of a free-draw item's identifiers, title, optional blank path, modification
 * time and root directory; equality is by reference and hashing uses id alone.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.File
import java.io.Serializable

@Keep
data class LActFreeDrawObj(
    var id: String,
    var uniqueId: String,
    var parentId: String ="",
    val type: String,
    var title: String,
    var cbBlankPath: String? = null,
    var lastModified: Long,
    var mRootDir: File,
    var isProportionate: Boolean = false,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
