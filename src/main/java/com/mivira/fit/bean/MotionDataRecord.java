/*
 * Mutable holder for one motion record with step, distance and calorie figures, start and end
 * times as strings, a long duration, an sn string and an int source code. Getters and setters pass
 * values through unchanged. Duration is stored on its own and is not computed from the two times
 * here. toString is the only method that uses another type, turning the source code into a name
 * through MotionSources.
 */
package com.mivira.fit.bean;

import unnamed.MotionSources;

public class MotionDataRecord {
    private double calories;
    private long cid;
    private int distance;
    private long duration;
    private String endTime;
    private long id;
    private String sn;
    /**
     * Stored as a raw int and accepted without checks; only toString maps it to a name.
     */
    private int source;
    private String startTime;
    private int step;

    public double getCalories() {
        return this.calories;
    }

    public long getCid() {
        return this.cid;
    }

    public int getDistance() {
        return this.distance;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public long getId() {
        return this.id;
    }

    public String getSn() {
        return this.sn;
    }

    public int getSource() {
        return this.source;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStep() {
        return this.step;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String toString() {
        // Calls MotionSources.Source.nameOf on the source code each time it runs, so this output
        // depends on how that lookup handles unknown codes. sn prints without quotes, while the
        // two time strings are quoted.
        return "MotionDataRecord{id=" + this.id + ", cid=" + this.cid + ", source=" + MotionSources.Source.nameOf(this.source) + ", sn=" + this.sn + ", step=" + this.step + ", distance=" + this.distance + ", calories=" + this.calories + ", startTime='" + this.startTime + '\'' + ", endTime='" + this.endTime + '\'' + ", duration=" + this.duration + '}';
    }
}
