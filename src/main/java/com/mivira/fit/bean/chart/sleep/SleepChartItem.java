/*
 * Holds one entry of a sleep chart: a time label, deep and light sleep values as ints, and sleep
 * start and end times kept as plain strings. It only stores what the setters are given, with no
 * parsing or checks.
 */
package com.mivira.fit.bean.chart.sleep;

public class SleepChartItem {
    private String time;
    /**
     * Deep and light values are kept apart and no total is stored, so a combined figure has to be
     * summed by whoever reads the item.
     */
    private int deepSleepValue;
    private int lightSleepValue;
    private String sleepStartTime;
    private String sleepEndTime;

    public int getDeepSleepValue() {
        return deepSleepValue;
    }

    public int getLightSleepValue() {
        return lightSleepValue;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public String getTime() {
        return time;
    }

    public void setDeepSleepValue(int deepSleepValue) {
        this.deepSleepValue = deepSleepValue;
    }

    public void setLightSleepValue(int lightSleepValue) {
        this.lightSleepValue = lightSleepValue;
    }

    public void setSleepEndTime(String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(String sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The int values are wrapped in single quotes like the strings, for example
        // deepSleepValue='90'.
        return "SleepChartItem{" +
                "time='" + time + '\'' +
                ", deepSleepValue='" + deepSleepValue + '\'' +
                ", lightSleepValue='" + lightSleepValue + '\'' +
                ", sleepStartTime='" + sleepStartTime + '\'' +
                ", sleepEndTime='" + sleepEndTime + '\'' +
                '}';
    }
}
