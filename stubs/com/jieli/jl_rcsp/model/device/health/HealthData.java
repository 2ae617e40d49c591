package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's realtime health reading; the type says which one (0 heart rate, 3 steps, 5 blood oxygen). */
public abstract class HealthData {
    public static final int TYPE_HEART_RATE = 0;
    public static final int TYPE_SPORTS_STEPS = 3;
    public static final int TYPE_OXYGEN_SATURATION = 5;

    private final int type;

    protected HealthData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
