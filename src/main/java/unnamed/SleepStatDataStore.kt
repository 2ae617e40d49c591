package unnamed

import com.mivira.sdk.bean.health.sleep.SleepStatData

interface SleepStatDataStore {
    fun saveSleepStat(param:SleepStatData)

    //按日期查询睡眠统计列表
    fun getSleepStatList(date: Long,isSelect:Boolean):List<SleepStatData>

    //根据时间戳和名称来统计
    fun getSleepStat(
        dateInTimeMillis: Long,
        name: String,
        timeZoneMillis: Long
    ): SleepStatData?
}
