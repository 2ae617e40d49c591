package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's health settings of the watch; the user information is the one kept. */
public class HealthSettingInfo {
    private final UserInfo userInfo;

    public HealthSettingInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // watchset: the watch's other health settings (null: the watch keeps none).
    private LiftWristDetection liftWristDetection;
    private SleepDetection sleepDetection;
    private ExerciseHeartRateReminder exerciseHeartRateReminder;
    private FallDetection fallDetection;

    public LiftWristDetection getLiftWristDetection() { return liftWristDetection; }
    public void setLiftWristDetection(LiftWristDetection v) { liftWristDetection = v; }
    public SleepDetection getSleepDetection() { return sleepDetection; }
    public void setSleepDetection(SleepDetection v) { sleepDetection = v; }
    public ExerciseHeartRateReminder getExerciseHeartRateReminder() { return exerciseHeartRateReminder; }
    public void setExerciseHeartRateReminder(ExerciseHeartRateReminder v) { exerciseHeartRateReminder = v; }
    public FallDetection getFallDetection() { return fallDetection; }
    public void setFallDetection(FallDetection v) { fallDetection = v; }

    // health: automatic pressure (stress) detection.
    private AutomaticPressureDetection automaticPressureDetection;

    public AutomaticPressureDetection getAutomaticPressureDetection() { return automaticPressureDetection; }
    public void setAutomaticPressureDetection(AutomaticPressureDetection v) { automaticPressureDetection = v; }

    @Override
    public String toString() {
        return "HealthSettingInfo{userInfo=" + userInfo + ", liftWrist=" + liftWristDetection + ", sleep=" + sleepDetection
                + ", heartRate=" + exerciseHeartRateReminder + ", fall=" + fallDetection + "}";
    }
}
