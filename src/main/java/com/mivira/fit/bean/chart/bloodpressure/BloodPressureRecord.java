/*
 * A single blood-pressure reading: its cid, high and low pressures, pulse, a dataTime string and
 * the sn of the watch that took it. Values pass through the getters and setters unchanged, with no
 * check on their range or that high exceeds low.
 */
package com.mivira.fit.bean.chart.bloodpressure;

public class BloodPressureRecord {

    /**
     * Held as an int here, while BloodSugarRecord keeps its cid as a long.
     */
    private int cid;
    private int highPressureValue;
    private int lowPressureValue;
    private int pulseValue;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String dataTime;
    /** The watch the reading came from. */
    private String sn;

    public int getCid() {
        return cid;
    }

    public String getDataTime() {
        return dataTime;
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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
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

    @Override
    public String toString() {
        return "BloodPressureRecord{" +
                "cid=" + cid +
                ", dataTime='" + dataTime + '\'' +
                ", highPressureValue=" + highPressureValue +
                ", lowPressureValue=" + lowPressureValue +
                ", pulseValue=" + pulseValue +
                '}';
    }
}
