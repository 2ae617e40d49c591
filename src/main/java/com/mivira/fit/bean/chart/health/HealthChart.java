/*
 * Holds a health chart: an overall maximum, minimum and average as ints plus a list of
 * HealthChartItem points. The totals are stored as given and are not derived from the list.
 */
package com.mivira.fit.bean.chart.health;

import java.util.List;

public class HealthChart {
    private int totalMaxValue;
    private int totalMinValue;
    private int totalAvgValue;
    /**
     * Null until setHealthCharts is called; the getter returns the stored list itself.
     */
    private List<HealthChartItem> healthCharts;

    public List<HealthChartItem> getHealthCharts() {
        return healthCharts;
    }

    public int getTotalAvgValue() {
        return totalAvgValue;
    }

    public int getTotalMaxValue() {
        return totalMaxValue;
    }

    public int getTotalMinValue() {
        return totalMinValue;
    }

    public void setHealthCharts(List<HealthChartItem> healthCharts) {
        this.healthCharts = healthCharts;
    }

    public void setTotalAvgValue(int totalAvgValue) {
        this.totalAvgValue = totalAvgValue;
    }

    public void setTotalMaxValue(int totalMaxValue) {
        this.totalMaxValue = totalMaxValue;
    }

    public void setTotalMinValue(int totalMinValue) {
        this.totalMinValue = totalMinValue;
    }

    /**
     * Each list element prints through its own toString.
     */
    @Override
    public String toString() {
        return "HeartRateChart{" +
                "totalMaxValue='" + totalMaxValue + '\'' +
                ", totalMinValue='" + totalMinValue + '\'' +
                ", totalAvgValue='" + totalAvgValue + '\'' +
                ", healthCharts=" + healthCharts +
                '}';
    }
}
