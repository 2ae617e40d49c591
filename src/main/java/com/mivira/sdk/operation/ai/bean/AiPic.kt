package com.mivira.sdk.operation.ai.bean

import androidx.annotation.Keep

@Keep
data class AiPic(
    var url: String? = null
)
