/*
 * A settings row that shows a fixed value in its description, like the app version row.
 */
package com.syvinor.kidsongslcv.settings.obj

import androidx.annotation.Keep

@Keep
data class ValueObj(
    val id: Int,
    val title: String,
    val desc: String?,
    val resId: Int
) {

    override fun toString(): String {
        return "ValueObj(id=$id, title=$title, desc=$desc, resId=$resId)"
    }
}
