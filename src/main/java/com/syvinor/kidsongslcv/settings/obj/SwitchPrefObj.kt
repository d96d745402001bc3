/*
 * A settings row with an on/off switch: it names the preference key it mirrors, and its mutable
 * defValue holds the switch's state.
 */
package com.syvinor.kidsongslcv.settings.obj

import androidx.annotation.Keep

@Keep
data class SwitchPrefObj(
    val id: Int,
    val title: String,
    val desc: String,
    val resId: Int,
    val prefKey: String,
    var defValue: Boolean
) {

    override fun toString(): String {
        return "SwitchPrefObj(id=$id, title=$title, desc=$desc, resId=$resId, prefKey=$prefKey, defValue=$defValue)"
    }
}
