/*
 * Callback that receives live running data of one RunningRealData subtype.
 */
package unnamed

import com.mivira.sdk.bean.sport.RunningRealData

interface RunningDataListener<T : RunningRealData> {
    fun onRunningData(data: T)
}
