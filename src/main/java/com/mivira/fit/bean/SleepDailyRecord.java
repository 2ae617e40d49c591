/*
 * Groups one day of sleep for a customer: the day, the device serial, start and end times kept as
 * strings, and a list of SleepDailyDetail segments. It is a mutable bean, and it does not parse
 * the times or check them against each other.
 */
package com.mivira.fit.bean;

import java.util.List;

/**
 * 睡眠数据(日)
 *
 */
public class SleepDailyRecord {

    /**
     * 客户id
     */
    private long cid;

    /**
     * 数据日期
     */
    private String dataDay;
    /** The watch the night was recorded on. */
    private String sn;

    /**
     * 睡眠开始时间
     */
    private String sleepStartTime;

    /**
     * 睡眠结束时间
     */
    private String sleepEndTime;

    /**
     * 睡眠数据明细列表
     */
    private List<SleepDailyDetail> sleepDataList;

    public long getCid() {
        return cid;
    }

    public String getDataDay() {
        return dataDay;
    }

    /**
     * Returns the list held by the record, which is null until setSleepDataList is called, so
     * callers need a null check before iterating.
     */
    public List<SleepDailyDetail> getSleepDataList() {
        return sleepDataList;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDataDay(String dataDay) {
        this.dataDay = dataDay;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through this record.
     */
    public void setSleepDataList(List<SleepDailyDetail> sleepDataList) {
        this.sleepDataList = sleepDataList;
    }

    public void setSleepEndTime(String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(String sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    @Override
    public String toString() {
        // Prints every field except sn.
        return "SleepDailyRecord{" +
                "cid=" + cid +
                ", dataDay=" + dataDay +
                ", sleepStartTime=" + sleepStartTime +
                ", sleepEndTime=" + sleepEndTime +
                ", sleepDataList=" + sleepDataList +
                '}';
    }
}
