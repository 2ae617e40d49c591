/*
 * Holds a blood-pressure chart: averages for high pressure, low pressure and pulse, plus the list
 * of per-point items to plot. Every field is a plain value set through a setter with no
 * computation here, so the averages are whatever the producer supplies and are not derived from
 * the list.
 */
package com.mivira.fit.bean.chart.bloodpressure;

import java.util.List;

public class BloodPressureChart {
    private int avgHighPressureValue;
    private int avgLowPressureValue;
    private int avgPulseValue;
    /**
     * Left null until setBloodPressureCharts is called; the getter hands back the stored
     * reference, so changes made to the returned list show up in this chart.
     */
    private List<BloodPressureChartItem> bloodPressureCharts;

    public int getAvgHighPressureValue() {
        return avgHighPressureValue;
    }

    public int getAvgLowPressureValue() {
        return avgLowPressureValue;
    }

    public int getAvgPulseValue() {
        return avgPulseValue;
    }

    public List<BloodPressureChartItem> getBloodPressureCharts() {
        return bloodPressureCharts;
    }

    public void setAvgHighPressureValue(int avgHighPressureValue) {
        this.avgHighPressureValue = avgHighPressureValue;
    }

    public void setAvgLowPressureValue(int avgLowPressureValue) {
        this.avgLowPressureValue = avgLowPressureValue;
    }

    public void setAvgPulseValue(int avgPulseValue) {
        this.avgPulseValue = avgPulseValue;
    }

    public void setBloodPressureCharts(List<BloodPressureChartItem> bloodPressureCharts) {
        this.bloodPressureCharts = bloodPressureCharts;
    }

    /**
     * The list prints through each item's own toString.
     */
    @Override
    public String toString() {
        return "BloodPressureChart{" +
                "avgHighPressureValue=" + avgHighPressureValue +
                ", avgLowPressureValue=" + avgLowPressureValue +
                ", avgPulseValue=" + avgPulseValue +
                ", bloodPressureCharts=" + bloodPressureCharts +
                '}';
    }
}
