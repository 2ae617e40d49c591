package unnamed

import com.mivira.sdk.bean.schedule.CalendarScheduleInfo

/**
 * getById is nullable, so callers must handle an id with no row.
 */
interface CalendarScheduleDao {

    fun insert(schedule: CalendarScheduleInfo): Long

    fun getById(id: Long): CalendarScheduleInfo?

    fun deleteBySn(sn: String): Int

    fun delete(ids: List<Long>): Int

}
