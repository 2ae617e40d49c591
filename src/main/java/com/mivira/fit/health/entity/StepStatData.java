/*
 * Holds step, distance and calorie totals as a Room row in step_stat_data keyed by cid, sn and
 * startTime. Unlike the per-record step entity it has no end time or source, so the inherited
 * startTime alone places the totals in time.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.BaseHealthData;

/**
 * 运动步数统计类
 */
@Entity(tableName = "step_stat_data", primaryKeys = {"cid", "sn", "startTime"})
public class StepStatData extends BaseHealthData {

    private int step;
    private int distance;
    private int caloric;

    /** Room reads rows back through this one. */
    public StepStatData() {
        super(0, 0);
    }

    // All three totals start at 0; set them through the setters before storing.
    public StepStatData(long _cid, long _sn) {
        super(_cid, _sn);
    }

    public int getCaloric() {
        return caloric;
    }

    public int getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public void setCaloric(int caloric) {
        this.caloric = caloric;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", time=" + TimeFormatter.format(getStartTime()) +
                ", step=" + step +
                ", distance=" + distance +
                ", caloric=" + caloric +
                ", sync=" + isSync() +
                '}';
    }
}
