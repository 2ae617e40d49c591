/*
 * Stores one step record, steps, distance and calories over a start-to-end interval plus a source
 * code, as a Room row in step_data keyed by cid, sn and startTime. The start is the inherited
 * startTime that forms the key, while endTime is a separate field the caller sets; nothing here
 * checks that the end follows the start.
 */
package com.mivira.fit.health.entity;

import androidx.room.Entity;
import unnamed.TimeFormatter;
import unnamed.StepSource;
import unnamed.BaseHealthData;

/**
 * 运动步数记录类
 */
@Entity(tableName = "step_data", primaryKeys = {"cid", "sn", "startTime"})
public class StepData extends BaseHealthData {

    // Kept as a raw int; toString turns it into text through StepSource.Companion.describe.
    private int source;              //记录来源
    private long endTime;            //记录结束时间
    private int step;                //步数数据
    private int distance;            //距离
    private int caloric;             //卡路里

    /** Room reads rows back through this one. */
    public StepData() {
        super(0, 0);
    }

    // Only the key parts cid and sn are set; step, distance, calories, source and endTime stay 0
    // until their setters are called.
    public StepData(long _cid, long _sn) {
        super(_cid, _sn);
    }

    public int getCaloric() {
        return caloric;
    }

    public int getDistance() {
        return distance;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSource() {
        return source;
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

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "cid=" + getCid() +
                ", sn=" + getSn() +
                ", source=" + StepSource.Companion.describe(source) +
                ", startTime=" + TimeFormatter.format(getStartTime()) +
                ", endTime=" + TimeFormatter.format(getEndTime()) +
                ", step=" + step +
                ", distance=" + distance +
                ", caloric=" + caloric +
                ", sync=" + isSync() +
                '}';
    }
}
