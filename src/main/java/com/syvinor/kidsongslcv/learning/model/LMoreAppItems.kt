/*
 * A serializable, mutable record for another app: brand, name, description, bundle identifier, app
 * and icon URLs, and features.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LMoreAppItems(
    var brand_name: String,
    var app_name: String,
    var app_desc: String,
    var app_bundle_identifier: String,
    var app_url: String,
    var app_icon_url: String,
    var app_feature: ArrayList<String>?
) : Serializable
