/*
 * Lets callers supply how a timestamp is read from each BloodPressureData.
 */
package unnamed

import com.mivira.sdk.bean.health.BloodPressureData

/**
 * 血压时间戳来源
 */
interface BloodPressureTimeSource {
    fun getTimestamp(item: BloodPressureData): Long
}
