/*
 * Mutable holder for one sport record from a paged listing, implementing ISportRecord. Equality
 * and hashing use all eleven fields. SportRecordDetail.adapt copies one of these field by field.
 */
package com.prinovan.healthaide.data.entity;

import java.util.Objects;

public class PagedSportRecordItem implements ISportRecord{

    private int cid;

    private String sn;

    private int source;

    private int sportType;

    private int step;

    private int distance;

    private int calories;

    private float altitude;

    /**
     * Start and stop times are kept as text and compared as exact strings in equals.
     */
    private String startTime;

    private String stopTime;

    private int duration;

    /**
     * Every field stays at 0 or null until its setter is called.
     */
    public PagedSportRecordItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, a subclass instance is never equal to a plain
        // PagedSportRecordItem.
        if (o == null || getClass() != o.getClass()) return false;
        PagedSportRecordItem that = (PagedSportRecordItem) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        // Objects.equals lets null sn and time strings compare without throwing.
        return cid == that.cid && source == that.source && sportType == that.sportType && step == that.step && distance == that.distance && calories == that.calories && Float.compare(that.altitude, altitude) == 0 && duration == that.duration && Objects.equals(sn, that.sn) && Objects.equals(startTime, that.startTime) && Objects.equals(stopTime, that.stopTime);
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public int getCalories() {
        return calories;
    }

    public int getCid() {
        return cid;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public int getSportType() {
        return sportType;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public int getStep() {
        return step;
    }

    public String getStopTime() {
        return stopTime;
    }

    @Override
    public int hashCode() {
        // Must hash the same fields that equals compares, or equal items could land in different
        // hash buckets. Objects.hash boxes the primitives and accepts null strings.
        return Objects.hash(cid, sn, source, sportType, step, distance, calories, altitude, startTime, stopTime, duration);
    }

    /**
     * Every setter changes a field that feeds hashCode, so changing an item while it sits in a
     * HashSet or is a HashMap key makes it impossible to find there.
     */
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes. A null sn or time prints as null without quotes.
        return "PagedSportRecordItem{" +
                "cid=" + cid +
                ", sn='" + sn + '\'' +
                ", source=" + source +
                ", sportType=" + sportType +
                ", step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", altitude=" + altitude +
                ", startTime='" + startTime + '\'' +
                ", stopTime='" + stopTime + '\'' +
                ", duration=" + duration +
                '}';
    }
}
