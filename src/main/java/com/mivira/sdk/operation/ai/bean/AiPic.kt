/*
 * Keep-annotated holder for an optional picture URL.
 */
package com.mivira.sdk.operation.ai.bean

import androidx.annotation.Keep

@Keep
data class AiPic(
    @get:JvmName("url") var url: String? = null
) {
    fun getUrl() = url
}
