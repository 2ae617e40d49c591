/*
 * One point on a blood-pressure chart: a time label with high-pressure, low-pressure and pulse
 * readings. It can be built empty and filled by setters, or filled in one step with the
 * four-argument constructor.
 */
package com.mivira.fit.bean.chart.bloodpressure;

public class BloodPressureChartItem {

    private String time;
    private int highPressureValue;
    private int lowPressureValue;
    private int pulseValue;

    /**
     * Leaves time null and the three readings at 0 until the setters run.
     */
    public BloodPressureChartItem() {
    }

    public int getHighPressureValue() {
        return highPressureValue;
    }

    public int getLowPressureValue() {
        return lowPressureValue;
    }

    public int getPulseValue() {
        return pulseValue;
    }

    public String getTime() {
        return time;
    }

    public void setHighPressureValue(int highPressureValue) {
        this.highPressureValue = highPressureValue;
    }

    public void setLowPressureValue(int lowPressureValue) {
        this.lowPressureValue = lowPressureValue;
    }

    public void setPulseValue(int pulseValue) {
        this.pulseValue = pulseValue;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "BloodPressureChartItem{" +
                "time='" + time + '\'' +
                ", lowPressureValue=" + lowPressureValue +
                ", highPressureValue=" + highPressureValue +
                ", pulseValue=" + pulseValue +
                '}';
    }

    /**
     * Takes low pressure before high pressure, the reverse of the field order, so new
     * BloodPressureChartItem("08:00", 80, 120, 70) stores low 80, high 120 and pulse 70.
     */
    public BloodPressureChartItem(String time, int lowPressureValue, int highPressureValue, int pulseValue) {
        this.time = time;
        this.lowPressureValue = lowPressureValue;
        this.highPressureValue = highPressureValue;
        this.pulseValue = pulseValue;
    }
}
