/*
 * Holds one pulse-wave series with its app key, device mac, time span and sample rate, mapped by
 * Gson to snake_case keys; @Keep keeps it from being shrunk away.
 */
package com.ui.newwear.server.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HenAiInfraredMeasure(
    @SerializedName("app_key")
    var appKey: String?,

    @SerializedName("mac")
    var mac: String?,

    @SerializedName("begin_time")
    var beginTime: String?,

    @SerializedName("end_time")
    var endTime: String?,

    @SerializedName("pulse_wave")
    var pulseWave: ArrayList<Int>?,

    @SerializedName("sample_rate")
    var sampleRate: Int,
) {

}
