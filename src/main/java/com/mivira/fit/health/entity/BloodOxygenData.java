/*
 * Stores one blood-oxygen reading as a Room row in blood_oxygen_data, keyed by cid, sn and
 * startTime together, so a second reading with the same three values maps to the same row. Values
 * arrive either through the cid/sn/value constructor or, when Room loads a row, through the
 * no-argument constructor followed by the setters.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * @description 血氧数据实体类
 */
@Entity(tableName = "blood_oxygen_data", primaryKeys = {"cid", "sn", "startTime"})
public class BloodOxygenData extends BaseHealthData {

    private int durationSeconds;        //运行时间
    private double value;               //血氧值

    /** Room reads rows back through this one. */
    public BloodOxygenData() {
        super(0, 0);
    }

    // durationSeconds stays 0 here; call setDurationSeconds afterwards if the reading covers a
    // span of time.
    public BloodOxygenData( long cid, long sn, double value) {
        super(cid, sn);
        this.value = value;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public double getValue() {
        return value;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BloodOxygenData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", time=" + TimeFormatter.format(getStartTime()) +
                ", value=" + value +
                '}';
    }
}
