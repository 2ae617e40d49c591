package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's heart-rate reading (beats per minute). */
public class HeartRate extends HealthData {
    private final int realTimeValue;

    public HeartRate(int realTimeValue) {
        super(TYPE_HEART_RATE);
        this.realTimeValue = realTimeValue;
    }

    public int getRealTimeValue() {
        return realTimeValue;
    }

    @Override
    public String toString() {
        return "HeartRate{realTimeValue=" + realTimeValue + "}";
    }
}
