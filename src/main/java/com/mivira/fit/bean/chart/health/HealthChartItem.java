package com.mivira.fit.bean.chart.health;

/**
 * One point of a heart-rate or blood-oxygen chart: its time label and the lowest and highest value.
 */
public class HealthChartItem {
    private String time;
    private int minValue;
    private int maxValue;

    public String getTime() {
        return time;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
