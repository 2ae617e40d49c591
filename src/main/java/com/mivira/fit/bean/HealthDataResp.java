/*
 * Pairs one MotionDataDay with a list of HealthDataRecord objects. The getters and setters store
 * and return the given references without null checks.
 */
package com.mivira.fit.bean;

import java.util.List;

public class HealthDataResp {
    private List<HealthDataRecord> healthDataList;
    private MotionDataDay motionDataDay;

    public List<HealthDataRecord> getHealthDataList() {
        return this.healthDataList;
    }

    public MotionDataDay getMotionDataDay() {
        return this.motionDataDay;
    }

    public void setHealthDataList(List<HealthDataRecord> healthDataList) {
        this.healthDataList = healthDataList;
    }

    public void setMotionDataDay(MotionDataDay motionDataDay) {
        this.motionDataDay = motionDataDay;
    }

    /**
     * Both parts are concatenated directly, so a null list or day prints as null.
     */
    public String toString() {
        return "HealthDataResp{motionDataDay=" + this.motionDataDay + ", healthDataList=" + this.healthDataList + '}';
    }
}
