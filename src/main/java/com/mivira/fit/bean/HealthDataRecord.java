package com.mivira.fit.bean;

/**
 * One health measurement as the server takes and returns it. type: 0 stop uploading, 1 heart rate,
 * 2 blood pressure, 3 blood oxygen, 4 steps and sleep; times are formatted timestamps, duration in
 * the unit the sender uses.
 */
public class HealthDataRecord {
    private int cid;
    private int type;
    private int value;
    private String startTime;
    private String endTime;
    private long duration;
    private String sn;

    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }

    public String toString() {
        return "HealthDataRecord{cid=" + cid + ", type=" + type + ", value=" + value + ", startTime='" + startTime
                + "', endTime='" + endTime + "', duration=" + duration + ", sn='" + sn + "'}";
    }
}
