/*
 * Holds a blood-sugar chart: the highest, lowest and average values as floats, plus the per-point
 * items. The three summary figures are set directly and are not computed from the list, so they
 * agree with it only if the producer makes them agree.
 */
package com.mivira.fit.bean.chart.bloodsugar;

import java.util.List;

public class BloodSugarChart {
    private float maxBloodSugarValue;
    private float minBloodSugarValue;
    private float avgBloodSugarValue;
    /**
     * Null until set; the getter returns this same list object, not a copy.
     */
    private List<BloodSugarChartItem> bloodSugarCharts;

    public float getAvgBloodSugarValue() {
        return avgBloodSugarValue;
    }

    public List<BloodSugarChartItem> getBloodSugarCharts() {
        return bloodSugarCharts;
    }

    public float getMaxBloodSugarValue() {
        return maxBloodSugarValue;
    }

    public float getMinBloodSugarValue() {
        return minBloodSugarValue;
    }

    public void setAvgBloodSugarValue(float avgBloodSugarValue) {
        this.avgBloodSugarValue = avgBloodSugarValue;
    }

    public void setBloodSugarCharts(List<BloodSugarChartItem> bloodSugarCharts) {
        this.bloodSugarCharts = bloodSugarCharts;
    }

    public void setMaxBloodSugarValue(float maxBloodSugarValue) {
        this.maxBloodSugarValue = maxBloodSugarValue;
    }

    public void setMinBloodSugarValue(float minBloodSugarValue) {
        this.minBloodSugarValue = minBloodSugarValue;
    }

    /**
     * The list prints through each item's own toString.
     */
    @Override
    public String toString() {
        return "BloodSugarChart{" +
                "maxBloodSugarValue=" + maxBloodSugarValue +
                ", minBloodSugarValue=" + minBloodSugarValue +
                ", avgBloodSugarValue=" + avgBloodSugarValue +
                ", bloodSugarCharts=" + bloodSugarCharts +
                '}';
    }
}
