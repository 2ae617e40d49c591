/*
 * A single blood-sugar reading: a float value, the dataTime string it was taken at, a
 * time-property code, the sn of the source watch and a long cid. Fields pass through the setters
 * and getters with no validation.
 */
package com.mivira.fit.bean.chart.bloodsugar;

public class BloodSugarRecord {
    private long cid;
    private float value;
    private String dataTime;
    /**
     * A plain int code, printed as the number in toString, whereas BloodSugarChartItem prints its
     * code through TimeProperty.describe.
     */
    private int timeProperty;
    /** The watch the reading came from. */
    private String sn;

    public long getCid() {
        return cid;
    }

    public String getDataTime() {
        return dataTime;
    }

    public int getTimeProperty() {
        return timeProperty;
    }

    public float getValue() {
        return value;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setTimeProperty(int timeProperty) {
        this.timeProperty = timeProperty;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BloodSugarRecord{" +
                "cid=" + cid +
                ", value=" + value +
                ", dataTime='" + dataTime + '\'' +
                ", timeProperty=" + timeProperty +
                '}';
    }
}
