package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.model.device.health.AttrBean;
import com.jieli.jl_rcsp.model.device.health.AutomaticPressureDetection;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

import java.util.Map;

/** Stand-in for the watch's own settings behind the JieLi RCSP library (part of SimulatedWatch): automatic pressure detection (off until the phone turns it on). */
final class SimulatedWatchHealth {
    private SimulatedWatchHealth() {
    }

    /** Puts the kept pressure-detection setting (or the watch's default) into the info the watch reports. */
    static void fill(HealthSettingInfo info, Map<Integer, AttrBean> kept) {
        AttrBean a = kept.get(AutomaticPressureDetection.TYPE);
        info.setAutomaticPressureDetection(a == null ? new AutomaticPressureDetection() : AutomaticPressureDetection.fromAttr(a));
    }
}
