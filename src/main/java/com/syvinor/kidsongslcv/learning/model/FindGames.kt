/*
 * A Serializable game record with title, description, type strings, a multiselect flag, optional
 * objs and reassignable items of any type.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FindGames(val type: String, var items: Any,
                     val gametype: String, val multiselect: Boolean,
                     val objs: List<String>?, val title: String,
                     val description: String) : Serializable {

}
