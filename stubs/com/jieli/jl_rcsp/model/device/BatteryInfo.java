package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's battery report: the level in percent. */
public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "BatteryInfo{battery=" + battery + "}";
    }
}
