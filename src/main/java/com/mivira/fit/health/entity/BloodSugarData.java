/*
 * Holds one blood-sugar reading and the time property it was taken at as a Room row in
 * blood_sugar_data keyed by cid, sn and startTime. The time property is stored as a plain int: one
 * constructor takes that int directly, the other takes a TimeProperty and stores its getValue()
 * result, and toString turns it back into text through TimeProperty.describe.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.TimeProperty;
import unnamed.BaseHealthData;

@Entity(tableName = "blood_sugar_data", primaryKeys = {"cid", "sn", "startTime"})
public class BloodSugarData extends BaseHealthData {
    // Shared placeholder with zero cid, sn and value and the Ordinary time property; it has public
    // setters, so any change made to it is seen by every holder of EMPTY.
    public static final BloodSugarData EMPTY = new BloodSugarData(0L, 0L, 0, TimeProperty.Ordinary);
    private int value;// 血糖值
    private int timeProperty;// 时间属性

    /** Room reads rows back through this one. */
    public BloodSugarData() {
        super(0, 0);
    }

    public BloodSugarData(long _cid, long _sn, int _value, int timeProperty) {
        super(_cid, _sn);
        this.value = _value;
        this.timeProperty = timeProperty;
    }

    public BloodSugarData(long _cid, long _sn, int _value, TimeProperty timeType) {
        super(_cid, _sn);
        this.value = _value;
        this.timeProperty = timeType.getValue();
    }

    public int getTimeProperty() {
        return timeProperty;
    }

    public int getValue() {
        return value;
    }

    public int getValueState() {
        return 0;
    }

    public void setTimeProperty(int timeProperty) {
        this.timeProperty = timeProperty;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "血糖数据{" +
                "startTime=" + TimeFormatter.format(getStartTime()) +
                ", value = " + value +
                ", timeProperty = " + TimeProperty.describe(timeProperty) +
                ", sn=" + getSn() +
                ", cid=" + getCid() +
                ", sync=" + isSync() +
                '}';
    }
}
