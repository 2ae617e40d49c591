/*
 * Holds one blood-pressure measurement, low and high pressure plus pulse, as a Room row in
 * blood_pressure_data keyed by cid, sn and startTime. The full constructor sets all three readings
 * at once, while Room builds an empty object and fills it through the setters.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * 血压数据
 */
@Entity(tableName = "blood_pressure_data", primaryKeys = {"cid", "sn", "startTime"})
public class BloodPressureData extends BaseHealthData {

    /**
     * 低压值
     */
    private int lowPressureValue;

    /**
     * 高压值
     */
    private int highPressureValue;
    // Pulse recorded alongside the two pressures in the same row.
    private int pulseValue;

    /** Room reads rows back through this one. */
    public BloodPressureData() {
        super(0, 0);
    }

    // Arguments run low, high, pulse; swapping the first two ints still compiles but stores the
    // pressures in the wrong columns, e.g. (cid, sn, 120, 80, 70) records a low of 120 and a high
    // of 80.
    public BloodPressureData(long cid, long sn, int _lowPressureValue, int _highPressureValue, int _pulseValue) {
        super(cid, sn);
        lowPressureValue = _lowPressureValue;
        highPressureValue = _highPressureValue;
        pulseValue = _pulseValue;
    }

    public int getHighPressureValue() {
        return highPressureValue;
    }

    public int getLowPressureValue() {
        return lowPressureValue;
    }

    public int getPulseValue() {
        return pulseValue;
    }

    public void setHighPressureValue(int highPressureValue) {
        this.highPressureValue = highPressureValue;
    }

    public void setLowPressureValue(int lowPressureValue) {
        this.lowPressureValue = lowPressureValue;
    }

    public void setPulseValue(int pulseValue) {
        this.pulseValue = pulseValue;
    }

    @Override
    public String toString() {
        return "BloodPressureData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", time=" + TimeFormatter.format(getStartTime()) +
                ", low=" + lowPressureValue +
                ", high=" + highPressureValue +
                ", pulse=" + pulseValue +
                ", sync=" + isSync() +
                '}';
    }
}
