/*
 * Holds a summary of one sleep period as a Room row in sleep_stat_data, keyed by cid, sn and
 * startTime. Total, light and deep minutes are separate ints, and the actual sleep start and end
 * are their own timestamps, apart from the inherited startTime used in the key. Every value is set
 * by the caller; none is derived from another.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * @description 汇总的睡眠数据实体类
 */
@Entity(tableName = "sleep_stat_data", primaryKeys = {"cid", "sn", "startTime"})
public class SleepStatData extends BaseHealthData {

    // Stored as given, not computed from light plus deep, so the caller keeps the three
    // consistent, e.g. 120 light and 60 deep should come with 180 total.
    private int totalSleepMinutes;          //总睡眠分钟
    private int lightSleepMinutes;
    private int deepSleepMinutes;
    // 0 means no start time is known; toString prints 无 instead of a formatted time for 0, and the
    // same holds for sleepEndTime.
    private long sleepStartTime;
    private long sleepEndTime;

    /** Room reads rows back through this one. */
    public SleepStatData() {
        super(0, 0);
    }

    public SleepStatData(long _cid, long _sn) {
        super(_cid, _sn);
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public long getSleepEndTime() {
        return sleepEndTime;
    }

    public long getSleepStartTime() {
        return sleepStartTime;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public void setDeepSleepMinutes(int deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public void setLightSleepMinutes(int lightSleepMinutes) {
        this.lightSleepMinutes = lightSleepMinutes;
    }

    public void setSleepEndTime(long sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(long sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setTotalSleepMinutes(int totalSleepMinutes) {
        this.totalSleepMinutes = totalSleepMinutes;
    }

    @Override
    public String toString() {
        return "SleepStatData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", startTime=" + TimeFormatter.format(getStartTime()) +
                ", 浅睡时长=" + lightSleepMinutes +
                ", 深睡时长=" + deepSleepMinutes +
                ", 总时长=" + totalSleepMinutes +
                ", 开始时间=" + (sleepStartTime == 0L ? "无" : TimeFormatter.format(sleepStartTime)) +
                ", 结束时间=" + (sleepEndTime == 0L ? "无" : TimeFormatter.format(sleepEndTime)) +
                '}';
    }
}
