/*
 * Records light and deep sleep minutes for one time slot as a Room row in sleep_data, keyed by
 * cid, sn and startTime. Minutes are longs here and can be set one at a time or together through
 * setValue.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * @description 睡眠数据实体类
 */
@Entity(tableName = "sleep_data", primaryKeys = {"cid", "sn", "startTime"})
public class SleepData extends BaseHealthData {

    private long deepSleepMinutes;
    private long lightSleepMinutes;


    public SleepData(){
        super(0,0);
    }
    public SleepData(long _cid, long _sn) {
        super(_cid, _sn);
    }

    public long getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public long getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public void setDeepSleepMinutes(long deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public void setLightSleepMinutes(long lightSleepMinutes) {
        this.lightSleepMinutes = lightSleepMinutes;
    }

    // Light minutes come first and deep second, the reverse of the field order, so setValue(30,
    // 10) stores 30 light and 10 deep.
    public void setValue(long _light_min, long _deep_min){
        this.lightSleepMinutes = _light_min;
        this.deepSleepMinutes = _deep_min;
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", time=" + TimeFormatter.format(getStartTime()) +
                ", 浅睡分钟=" + lightSleepMinutes +
                ", 深睡分钟=" + deepSleepMinutes +
                '}';
    }
}
