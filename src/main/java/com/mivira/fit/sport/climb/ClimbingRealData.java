/*
 * Converts one live sports sample from the device library into a climbing snapshot through adapt,
 * then exposes steps, distance, duration and calories through the BaseSportData getters. Fields
 * are public and may also be read or written directly; setDuration is the only overridden setter.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.mivira.fit.sport.climb;

import androidx.annotation.Keep;

import com.jieli.jl_rcsp.model.RealTimeSportsData;

import unnamed.BaseSportData;

@Keep
public class ClimbingRealData extends BaseSportData {
    public int step;                // 当前运动的步数
    public int distance;            // 当前运动的距离
    /**
     * adapt never fills this field, so after adapt it stays 0.0 unless set directly.
     */
    public float altitude;          // 当前运动的海拔
    public int duration;          // 当前运动的用时
    public float speed;             // 当前运动的速度
    public float pace;              // 当前运动的配速
    public float kcal;              // 当前运动消耗卡路里
    public int stepFreq;          // 当前运动的步频
    public float stride;            // 当前运动的步幅
    public int sportsStatus;      // 当前运动状态
    public int heartRate;         // 当前运动的心率

    public static ClimbingRealData adapt(RealTimeSportsData data) {
        ClimbingRealData realData = new ClimbingRealData();
        // Negative step counts are clamped, so a sample reporting -1 steps gives 0 while 250 stays
        // 250.
        realData.step = Math.max(0, data.getStep());
        // Distance is passed through BaseSportData.step_from_jieli_to_mivira rather than copied,
        // so it need not equal the sample's raw distance.
        realData.distance = BaseSportData.step_from_jieli_to_mivira(data.getDistance());
        realData.duration = data.getDuration();
        realData.speed = data.getSpeed();
        realData.pace = data.getPace();
        realData.kcal = data.getCalorie();
        realData.stepFreq = data.getStepFreq();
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

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ClimbingRealData{" +
                "step=" + step +
                ", distance=" + distance +
                ", altitude=" + altitude +
                ", duration=" + duration +
                ", speed=" + speed +
                ", pace=" + pace +
                ", kcal=" + kcal +
                ", stepFreq=" + stepFreq +
                ", stride=" + stride +
                ", sportsStatus=" + sportsStatus +
                ", heartRate=" + heartRate +
                '}';
    }
}
