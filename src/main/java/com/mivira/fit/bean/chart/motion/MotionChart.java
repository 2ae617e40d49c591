/*
 * Holds an activity chart: total steps, distance and calories, an average step count, and the list
 * of per-point items. Every figure is a long set by the producer; nothing here sums or averages
 * the list, so the totals match it only if they were filled in consistently.
 */
package com.mivira.fit.bean.chart.motion;

import java.util.List;

public class MotionChart {
    private long totalStep;
    private long totalDistance;
    private long totalCalories;
    /**
     * A long, while each MotionChartItem carries its own avgValue as an int.
     */
    private long avgStep;
    /**
     * Null until set; the getter returns the same list object, not a copy.
     */
    private List<MotionChartItem> motionCharts;

    public long getAvgStep() {
        return avgStep;
    }

    public List<MotionChartItem> getMotionCharts() {
        return motionCharts;
    }

    public long getTotalCalories() {
        return totalCalories;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setAvgStep(long avgStep) {
        this.avgStep = avgStep;
    }

    public void setMotionCharts(List<MotionChartItem> motionCharts) {
        this.motionCharts = motionCharts;
    }

    public void setTotalCalories(long totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }

    @Override
    public String toString() {
        return "MotionChart{" +
                "totalStep=" + totalStep +
                ", totalDistance=" + totalDistance +
                ", totalCalories=" + totalCalories +
                ", avgStep=" + avgStep +
                ", motionCharts=" + motionCharts +
                '}';
    }
}
