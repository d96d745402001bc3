/*
 * Describes one item with blank, hint and optional saved image paths, a root directory, colour,
 * thumbnail and free/new flags, and is Serializable so it can be passed whole.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.File
import java.io.Serializable

@Keep
data class LActCBObj(
    val id: String, var uniqueId: String,
    val levelId: String, var parentId: String = "",
    val type: String, val title: String,
    var bgColor: String?, var thumb: String?,
    var cbBlankPath: String, var cbHintPath: String,
    var cbSavedPath: String? = null, var lastModified: Long,
    var mRooDir: File,
    var free: Boolean = false, var new: Boolean = false
) : Serializable {

    /**
     * Reference identity replaces the data-class equality, so copies with equal fields differ;
     * identical objects share an id, so hashes stay consistent.
     */
    override fun equals(obj: Any?): Boolean = super.equals(obj)

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
