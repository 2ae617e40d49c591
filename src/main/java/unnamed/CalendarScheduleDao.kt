package unnamed

import com.mivira.sdk.bean.schedule.CalendarScheduleInfo

/**
 * Implemented by CalendarScheduleDaoImpl. getById is nullable, so callers must handle an id with no row.
 */
interface CalendarScheduleDao {

    fun insert(schedule: CalendarScheduleInfo): Long

    fun getById(id: Long): CalendarScheduleInfo?

    fun deleteByKey(uuid: String): Int

    fun deleteByIds(ids: List<Long>): Int

    fun deleteByScheduleUuid(uuid: String) = deleteByKey(uuid)

}
