/*
 * One point on an activity chart: a time label, the value for that point and an average value,
 * both ints.
 */
package com.mivira.fit.bean.chart.motion;

public class MotionChartItem {

    private String time;
    private int value;
    private int avgValue;

    public int getAvgValue() {
        return avgValue;
    }

    public String getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public void setAvgValue(int avgValue) {
        this.avgValue = avgValue;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Prints value and avgValue inside single quotes, so in logs they look like strings although
     * they are ints.
     */
    @Override
    public String toString() {
        return "MotionChartItem{" +
                "time='" + time + '\'' +
                ", value='" + value + '\'' +
                ", avgValue='" + avgValue + '\'' +
                '}';
    }
}
