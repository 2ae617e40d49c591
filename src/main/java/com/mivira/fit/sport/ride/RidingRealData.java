/*
 * Converts one live sports sample from the device library into a riding snapshot through adapt and
 * exposes distance, duration and calories through the BaseSportData getters. It keeps no step
 * field, so getStep reports 0 for every instance. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.mivira.fit.sport.ride;

import androidx.annotation.Keep;

import com.jieli.jl_rcsp.model.RealTimeSportsData;

import unnamed.BaseSportData;

@Keep
public class RidingRealData extends BaseSportData {
    public int distance;            // 当前运动的距离
    public int duration;          // 当前运动的用时
    public float speed;             // 当前运动的速度
    public float pace;              // 当前运动的配速
    public float kcal;              // 当前运动消耗卡路里
    public float stride;            // 当前运动的步幅
    public int sportsStatus;      // 当前运动状态
    public int heartRate;         // 当前运动的心率

    public static RidingRealData adapt(RealTimeSportsData data) {
        RidingRealData realData = new RidingRealData();
        // Distance goes through the same BaseSportData.step_from_jieli_to_mivira conversion as
        // climbing; the sample's step count and step frequency are not copied.
        realData.distance = BaseSportData.step_from_jieli_to_mivira(data.getDistance());
        realData.duration = data.getDuration();
        realData.speed = data.getSpeed();
        realData.pace = data.getPace();
        realData.kcal = data.getCalorie();
        realData.stride = data.getStride();
        realData.sportsStatus = data.getExerciseStatus();
        realData.heartRate = data.getHeartRate();
        return realData;
    }

    @Override
    public float getCalories() {
        return kcal;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Riding keeps no step count, so callers summing steps across sport types get 0 from this
     * type.
     */
    @Override
    public int getStep() {
        return 0;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    @Override
    public String toString() {
        return "RidingRealData{" +
                "distance=" + distance +
                ", duration=" + duration +
                ", speed=" + speed +
                ", pace=" + pace +
                ", kcal=" + kcal +
                ", stride=" + stride +
                ", sportsStatus=" + sportsStatus +
                ", heartRate=" + heartRate +
                '}';
    }
}
