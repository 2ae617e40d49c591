/*
 * Builds schedule commands with ScheduleCommand and sends them through the shared
 * CustomCommandSender. Deletion sends only the schedule's uuid under a fixed caller name, while
 * add and update send the whole schedule and take the caller name from their argument.
 */
package unnamed

import com.mivira.sdk.bean.schedule.CalendarScheduleConfig

/**
 * 日程命令发送器
 */
internal object WatchScheduleCommands {

    fun deleteSchedule(schedule: CalendarScheduleConfig) {
        val command = ScheduleCommand.createDelete(schedule.scheduleUuid)
        CustomCommandSender.instance.sendCommand("delete_watch_schedule", command)
    }

    fun addSchedule(schedule: CalendarScheduleConfig, caller: String) {
        val command = ScheduleCommand.createAdd(schedule)
        CustomCommandSender.instance.sendCommand(caller, command)
    }

    fun updateSchedule(schedule: CalendarScheduleConfig, caller: String) {
        val command = ScheduleCommand.createUpdate(schedule)
        CustomCommandSender.instance.sendCommand(caller, command)
    }
}
