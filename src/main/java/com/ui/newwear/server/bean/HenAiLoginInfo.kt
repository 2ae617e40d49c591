/*
 * Holds account and profile fields that Gson maps to and from a JSON object, with each snake_case
 * key taken from its @SerializedName rather than the property name.
 */
package com.ui.newwear.server.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HenAiLoginInfo(
    @SerializedName("app_key") var appKey: String = "",
    @SerializedName("account_type") var accountType: Int = 0,
    @SerializedName("account") var account: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("password") var password: String = "",
    @SerializedName("gender") var gender: Int = 1,
    @SerializedName("birthday") var birthday: String = "",
    @SerializedName("height") var height: Int = 0,
    @SerializedName("weight") var weight: Int = 0,
    @SerializedName("hometown") var hometown: String? = null,
    @SerializedName("school") var school: String? = null,
    @SerializedName("company") var company: String? = null,
    @SerializedName("profession") var profession: String? = null,
    @SerializedName("description") var description: String? = null
)
