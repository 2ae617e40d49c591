/*
 * Holds one day of motion data: step count, distance, calories and a day label. The static
 * generate method builds an entry labelled from a Calendar, which callers then fill through the
 * setters.
 */
package com.mivira.fit.bean.motion;

import java.util.Calendar;

import unnamed.CommonUtils;

/**
 * @Description: 返回运动数据每日的列表
 */
public class MotionDataByDay {
    private int step;
    private int distance;
    private double calories;
    private String dataDay;

    /**
     * Only the day label is set, so step, distance and calories stay zero until set. A Calendar in
     * month 3 on day 5 gives "03/05". The year is dropped, so the same day in two different years
     * yields the same label.
     */
    public static MotionDataByDay generate(Calendar calendar) {
        MotionDataByDay myMotionDataByDay = new MotionDataByDay();
        myMotionDataByDay.setDataDay(CommonUtils.getDateFormat("MM/dd").format(calendar.getTime()));
        return myMotionDataByDay;
    }

    public double getCalories() {
        return calories;
    }

    public String getDataDay() {
        return dataDay;
    }

    public int getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDataDay(String dataDay) {
        this.dataDay = dataDay;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "MotionDataByDay{" +
                "step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", dataDay='" + dataDay + '\'' +
                '}';
    }
}
