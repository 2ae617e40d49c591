/*
 * Mutable holder for a set of totals tagged with a date string: a long id and cid, an int step
 * count and distance, and double calories. Every setter stores its argument unchanged, with no
 * range or format check.
 */
package com.mivira.fit.bean;

public class MotionDataDay {
    private double calories;
    private long cid;
    /**
     * Kept as raw text; nothing here parses or validates it, so any string, including null, is
     * accepted.
     */
    private String dataDate;
    private int distance;
    private long id;
    private int step;

    public double getCalories() {
        return this.calories;
    }

    public long getCid() {
        return this.cid;
    }

    public String getDataDate() {
        return this.dataDate;
    }

    public int getDistance() {
        return this.distance;
    }

    public long getId() {
        return this.id;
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

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Wraps dataDate in single quotes but prints the numeric fields bare, so a null date shows as
     * 'null'.
     */
    public String toString() {
        return "MotionDataDay{id=" + this.id + ", cid=" + this.cid + ", step=" + this.step + ", distance=" + this.distance + ", calories=" + this.calories + ", dataDate='" + this.dataDate + '\'' + '}';
    }
}
