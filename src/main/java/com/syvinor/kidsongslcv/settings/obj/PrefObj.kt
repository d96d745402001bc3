/*
 * A settings row: numeric id, title, optional description, icon resource, and an optional label
 * for the row's current choice.
 */
package com.syvinor.kidsongslcv.settings.obj

import androidx.annotation.Keep

@Keep
data class PrefObj(
    val id: Int,
    val title: String,
    val desc: String?,
    val resId: Int,
    val defLabel : String?=null
) {

    override fun toString(): String {
        return "PrefObj(id=$id, title=$title, desc=$desc, resId=$resId, defLabel=$defLabel)"
    }
}
