/*
 * Stores a single sleep entry for a customer and day: a type code and a duration in seconds, with
 * its own primary id. Unlike SleepDailyRecord, which nests typed segments in a list, each entry
 * here is one flat row.
 */
package com.mivira.fit.bean;

/**
 * 睡眠数据
 *
 */
public class SleepDataRecord {

    /**
     * 深睡
     */
    public static final int SLEEP_TYPE_DEEP = 1;

    /**
     * 浅睡
     */
    public static final int SLEEP_TYPE_LIGHT = 2;

    /**
     * 主键id
     */
    private long id;

    /**
     * 客户id
     */
    private long cid;

    /**
     * 睡眠类型(深睡、浅睡)
     */
    private int type;

    /**
     * 数据日期
     */
    private String dataDay;

    /**
     * 睡眠时长,单位：秒
     */
    private long duration;

    public long getCid() {
        return cid;
    }

    public String getDataDay() {
        return dataDay;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDataDay(String dataDay) {
        this.dataDay = dataDay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * SLEEP_TYPE_DEEP and SLEEP_TYPE_LIGHT have the same values (1 and 2) as in SleepDailyDetail,
     * so a type code can move between the two classes without mapping. Any other int is also
     * accepted.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SleepDataRecord{" +
                "id=" + id +
                ", cid=" + cid +
                ", type=" + type +
                ", dataDay='" + dataDay + '\'' +
                ", duration=" + duration +
                '}';
    }
}
