package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's blood-oxygen reading (percent). */
public class OxygenSaturation extends HealthData {
    private final int percent;

    public OxygenSaturation(int percent) {
        super(TYPE_OXYGEN_SATURATION);
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return "OxygenSaturation{percent=" + percent + "}";
    }
}
