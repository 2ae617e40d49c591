/*
 * One point on a blood-sugar chart: a time label, a time-property code and the highest and lowest
 * values for that point.
 */
package com.mivira.fit.bean.chart.bloodsugar;

import unnamed.TimeProperty;

public class BloodSugarChartItem {
    private String time;
    /**
     * Stored as a raw int code; toString renders it through TimeProperty.describe instead of
     * printing the number.
     */
    private int timeProperty;
    private float maxValue;
    private float minValue;

    public BloodSugarChartItem() {
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public String getTime() {
        return time;
    }

    public int getTimeProperty() {
        return timeProperty;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeProperty(int timeProperty) {
        this.timeProperty = timeProperty;
    }

    @Override
    public String toString() {
        return "BloodSugarChartItem{" +
                "time='" + time + '\'' +
                ", maxValue=" + maxValue +
                ", minValue=" + minValue +
                ", timeProperty=" + TimeProperty.describe(timeProperty) +
                '}';
    }

    /**
     * Sets only time and the two values, with max before min, so timeProperty stays 0 unless
     * setTimeProperty is called afterwards.
     */
    public BloodSugarChartItem(String time, float maxValue, float minValue) {
        this.time = time;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
}
