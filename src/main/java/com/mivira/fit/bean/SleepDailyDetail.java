/*
 * Holds one segment of a day's sleep as a type code and a duration in seconds, used as an element
 * of SleepDailyRecord's detail list.
 */
package com.mivira.fit.bean;

/**
 * 睡眠数据明细(睡眠数据)
 *
 */
public class SleepDailyDetail {

    /**
     * 深睡
     */
    public static final int SLEEP_TYPE_DEEP = 1;

    /**
     * 浅睡
     */
    public static final int SLEEP_TYPE_LIGHT = 2;

    /**
     * 睡眠类型(深睡、浅睡)
     */
    private int type;

    /**
     * 睡眠时长,单位：秒
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stores any int; SLEEP_TYPE_DEEP (1) and SLEEP_TYPE_LIGHT (2) are the only values defined
     * here.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SleepDailyDetail{" +
                "type=" + type +
                ", duration=" + duration +
                '}';
    }
}
