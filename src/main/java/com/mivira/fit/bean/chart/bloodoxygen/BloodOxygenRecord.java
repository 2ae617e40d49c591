package com.mivira.fit.bean.chart.bloodoxygen;

/**
 * One blood-oxygen reading as HealthDataApi.uploadBloodOxygen sends it, shaped like its
 * blood-pressure and blood-sugar siblings.
 */
public class BloodOxygenRecord {
    private long cid;
    private int bloodOxygenValue;
    private String dataTime;

    public long getCid() {
        return cid;
    }

    public int getBloodOxygenValue() {
        return bloodOxygenValue;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setBloodOxygenValue(int bloodOxygenValue) {
        this.bloodOxygenValue = bloodOxygenValue;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
