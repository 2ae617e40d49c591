/*
 * Generic JSON envelope pairing a status flag and error code and message with a payload of type T,
 * null when missing.
 */
package com.ui.newwear.server.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HenAiResponse<T>(
    var status: Boolean = false,
    @SerializedName("error_code") var errorCode: String? = "",
    @SerializedName("error_message") var errorMessage: String? = "",
    var data: T? = null
)
