/*
 * Stores one heart-rate value as a Room row in heart_rate_data, keyed by cid, sn and startTime,
 * with an optional duration in seconds. It follows the blood-oxygen entity's layout but also
 * reports the sync flag in toString.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * 心率数据
 */
@Entity(tableName = "heart_rate_data", primaryKeys = {"cid", "sn", "startTime"})
public class HeartRateData extends BaseHealthData {

    private int durationSeconds;
    private double value;

    /** Room reads rows back through this one. */
    public HeartRateData() {
        super(0, 0);
    }

    // durationSeconds is left at 0 here and must be set separately when known.
    public HeartRateData(long _cid, long _sn, double _value) {
        super(_cid, _sn);
        this.value = _value;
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
        return "HeartRateData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", time=" + TimeFormatter.format(getStartTime()) +
                ", value=" + value +
                ", sync=" + isSync() +
                '}';
    }
}
