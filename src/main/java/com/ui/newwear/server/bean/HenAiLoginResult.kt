/*
 * Holds a token and profile fields read from JSON by Gson; with no @SerializedName, each key must
 * match the property name exactly.
 */
package com.ui.newwear.server.bean

import androidx.annotation.Keep

@Keep
data class HenAiLoginResult(
    var token: String? = null,
    var name: String? = null,
    var gender: Int = 1,
    var birthday: String? = null,
    var height: Int = 0,
    var weight: Int = 0,
    var hometown: String? = null,
    var school: String? = null,
    var company: String? = null,
    var profession: String? = null,
    var description: String? = null
)
