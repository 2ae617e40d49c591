package com.mivira.fit.bean.chart.health;

import java.util.List;

/**
 * The server's blood-oxygen report: the chart points and the lowest, highest and average value.
 */
public class BloodOxygenChart {
    private int minBloodOxygenValue;
    private int maxBloodOxygenValue;
    private int avgBloodOxygenValue;
    private List<HealthChartItem> bloodOxygenCharts;

    public List<HealthChartItem> getBloodOxygenCharts() {
        return bloodOxygenCharts;
    }

    public int getMinBloodOxygenValue() {
        return minBloodOxygenValue;
    }

    public int getMaxBloodOxygenValue() {
        return maxBloodOxygenValue;
    }

    public int getAvgBloodOxygenValue() {
        return avgBloodOxygenValue;
    }

    public void setBloodOxygenCharts(List<HealthChartItem> bloodOxygenCharts) {
        this.bloodOxygenCharts = bloodOxygenCharts;
    }

    public void setMinBloodOxygenValue(int minBloodOxygenValue) {
        this.minBloodOxygenValue = minBloodOxygenValue;
    }

    public void setMaxBloodOxygenValue(int maxBloodOxygenValue) {
        this.maxBloodOxygenValue = maxBloodOxygenValue;
    }

    public void setAvgBloodOxygenValue(int avgBloodOxygenValue) {
        this.avgBloodOxygenValue = avgBloodOxygenValue;
    }
}
