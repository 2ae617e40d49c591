package com.mivira.sdk.bean.schedule;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Links a phone calendar event to the uuid of the schedule sent to the watch for it. */
@Entity(tableName = "calendar_schedule_info")
public class CalendarScheduleInfo {
    /** 0 until the database assigns one. */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "calendar_event_id")
    private long calendarEventId;
    @ColumnInfo(name = "schedule_uuid")
    private String scheduleUuid;
    @ColumnInfo(name = "schedule_type")
    private int scheduleType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCalendarEventId() {
        return calendarEventId;
    }

    public void setCalendarEventId(long calendarEventId) {
        this.calendarEventId = calendarEventId;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
}
