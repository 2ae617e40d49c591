package unnamed

import com.mivira.sdk.bean.health.BloodOxygenData

interface BloodOxygenDao {
    fun queryRecords(startTime: Long, serverExist: Boolean): MutableList<BloodOxygenData>

    fun insertAll(model: MutableList<out BloodOxygenData>): List<Long>

    fun updateAll(model: MutableList<out BloodOxygenData>): Int

    fun countSince(id: String, time: Long): Int

    fun clearAll()

    fun deleteBefore(time: Long)
}
