/*
 * Accumulates one customer's results for a single sport type: running totals of steps, distance,
 * calories, duration and session count, the largest single values, and a level.
 * generateDefaultObject builds the starting state for a sport type, and copy makes a separate
 * instance with the same values. Per the field comments, distances are in centimetres and
 * durations in seconds. The setters store values as given without checking them.
 */
package com.mivira.fit.bean;

/**
 * 运动数据-总计(app端实际使用)
 *
 */
public class SportDataTotal {

    /**
     * Copies all thirteen fields one by one into a new instance. Because every field is a
     * primitive, changes to the copy never reach the original. A null argument throws
     * NullPointerException on the first field read.
     */
    public static SportDataTotal copy(SportDataTotal sportDataTotal) {
        SportDataTotal copyObj = new SportDataTotal();
        copyObj.id = sportDataTotal.id;
        copyObj.cid = sportDataTotal.cid;

        copyObj.sportType = sportDataTotal.sportType;
        copyObj.level = sportDataTotal.level;
        copyObj.totalStep = sportDataTotal.totalStep;
        copyObj.totalDistance = sportDataTotal.totalDistance;
        copyObj.totalCalories = sportDataTotal.totalCalories;
        copyObj.totalDuration = sportDataTotal.totalDuration;
        copyObj.totalNum = sportDataTotal.totalNum;
        copyObj.maxStep = sportDataTotal.maxStep;
        copyObj.maxDistance = sportDataTotal.maxDistance;
        copyObj.maxCalories = sportDataTotal.maxCalories;
        copyObj.maxDuration = sportDataTotal.maxDuration;
        return copyObj;
    }

    // 默认对象
    public static SportDataTotal generateDefaultObject(int sportType) {
        // Starts a sport at level 1 with every counter and maximum at zero, while id and cid keep
        // Java's default 0. For example, generateDefaultObject(2) gives sportType 2, level 1 and
        // all totals 0, which differs from a plain new SportDataTotal() only in sportType and
        // level.
        SportDataTotal defaultObject = new SportDataTotal();
        defaultObject.sportType = sportType;
        defaultObject.level = 1;
        // These zero assignments match the values a new instance already has, so they spell out
        // the starting values rather than change them.
        defaultObject.totalStep = 0;
        defaultObject.totalDistance = 0;
        defaultObject.totalCalories = 0.0f;
        defaultObject.totalDuration = 0;
        defaultObject.totalNum = 0;
        defaultObject.maxStep = 0;
        defaultObject.maxDistance = 0;
        defaultObject.maxCalories = 0.0f;
        defaultObject.maxDuration = 0;
        return defaultObject;
    }

    /**
     * 主键id
     */
    private long id;

    /**
     * 客户id
     */
    private long cid;

    /**
     * 运动类型
     */
    private int sportType;

    /**
     * 等级
     */
    private int level;

    /**
     * 总步数,单位:次
     */
    private long totalStep;

    /**
     * 总距离,单位:cm
     */
    private long totalDistance;

    /**
     * 总热量,单位:卡
     */
    private float totalCalories;

    /**
     * 总时长,单位:秒
     */
    private long totalDuration;

    /**
     * 运动总次数
     */
    private int totalNum;

    /**
     * 最大步数
     */
    private long maxStep;

    /**
     * 最远距离,单位:cm
     */
    private long maxDistance;

    /**
     * 最大热量,单位:卡
     */
    private float maxCalories;

    /**
     * 最长时间,单位:秒
     */
    private long maxDuration;

    public long getCid() {
        return cid;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public float getMaxCalories() {
        return maxCalories;
    }

    public long getMaxDistance() {
        return maxDistance;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMaxStep() {
        return maxStep;
    }

    public int getSportType() {
        return sportType;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Nothing here keeps the max fields in step with the totals. Each setter stores its value
     * alone, so maxStep, for instance, can be set above totalStep.
     */
    public void setMaxCalories(float maxCalories) {
        this.maxCalories = maxCalories;
    }

    public void setMaxDistance(long maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMaxStep(long maxStep) {
        this.maxStep = maxStep;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * totalNum is an int while the other counters are long, so it tops out at Integer.MAX_VALUE
     * (2147483647) and wraps negative if incremented past that.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order.
        return "SportDataTotal{" +
                "id=" + id +
                ", cid=" + cid +
                ", sportType=" + sportType +
                ", level=" + level +
                ", totalStep=" + totalStep +
                ", totalDistance=" + totalDistance +
                ", totalCalories=" + totalCalories +
                ", totalDuration=" + totalDuration +
                ", totalNum=" + totalNum +
                ", maxStep=" + maxStep +
                ", maxDistance=" + maxDistance +
                ", maxCalories=" + maxCalories +
                ", maxDuration=" + maxDuration +
                '}';
    }
}
