/*
 * Holds one sleep chart: maximum, minimum and average summary values as longs, plus the list of
 * per-entry SleepChartItem rows. Nothing here computes anything; callers fill it through the
 * setters and read it back, and toString prints the list through each item's own toString.
 */
package com.mivira.fit.bean.chart.sleep;

import java.util.List;

public class SleepChart {
    private long maxSleepValue;
    private long minSleepValue;
    private long avgSleepValue;
    /**
     * The setter stores the caller's list by reference, so later changes to that list show up
     * here. It is null until set, and the three summary values are never derived from it.
     */
    private List<SleepChartItem> sleepCharts;

    public long getAvgSleepValue() {
        return avgSleepValue;
    }

    public long getMaxSleepValue() {
        return maxSleepValue;
    }

    public long getMinSleepValue() {
        return minSleepValue;
    }

    public List<SleepChartItem> getSleepCharts() {
        return sleepCharts;
    }

    public void setAvgSleepValue(long avgSleepValue) {
        this.avgSleepValue = avgSleepValue;
    }

    public void setMaxSleepValue(long maxSleepValue) {
        this.maxSleepValue = maxSleepValue;
    }

    public void setMinSleepValue(long minSleepValue) {
        this.minSleepValue = minSleepValue;
    }

    public void setSleepCharts(List<SleepChartItem> sleepCharts) {
        this.sleepCharts = sleepCharts;
    }

    @Override
    public String toString() {
        return "SleepChart{" +
                "maxSleepValue=" + maxSleepValue +
                ", minSleepValue=" + minSleepValue +
                ", avgSleepValue=" + avgSleepValue +
                ", sleepCharts=" + sleepCharts +
                '}';
    }
}
