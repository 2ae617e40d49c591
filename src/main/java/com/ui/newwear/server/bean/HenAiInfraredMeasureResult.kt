/*
 * Gson target for the sbp, dbp and bp_status integers and an optional description; @Keep keeps it
 * from being removed or renamed.
 */
package com.ui.newwear.server.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HenAiInfraredMeasureResult(
    @SerializedName("sbp")
    var sbp: Int,

    @SerializedName("dbp")
    var dbp: Int,

    @SerializedName("bp_status")
    var bpStatus: Int,

    @SerializedName("description")
    var description: String?,
)
