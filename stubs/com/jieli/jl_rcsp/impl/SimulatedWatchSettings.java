package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.model.device.health.AttrBean;
import com.jieli.jl_rcsp.model.device.health.ExerciseHeartRateReminder;
import com.jieli.jl_rcsp.model.device.health.FallDetection;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection;
import com.jieli.jl_rcsp.model.device.health.SleepDetection;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the watch's own settings behind the JieLi RCSP library (part of SimulatedWatch):
 * lift-wrist, sleep detection, sport heart-rate warning and fall detection as health settings it
 * keeps, and the sedentary / drink-water reminders the phone sets by custom command, which it keeps
 * and answers the phone's query with.
 */
final class SimulatedWatchSettings {
    /** The health-setting types kept here, as read masks (1 << type). */
    static final int MASK = (1 << LiftWristDetection.TYPE) | (1 << SleepDetection.TYPE)
            | (1 << ExerciseHeartRateReminder.TYPE) | (1 << FallDetection.TYPE);

    private SimulatedWatchSettings() {
    }

    /** Puts the kept settings (or the watch's defaults) into the info the watch reports. */
    static void fill(HealthSettingInfo info, Map<Integer, AttrBean> kept) {
        AttrBean a = kept.get(LiftWristDetection.TYPE);
        info.setLiftWristDetection(a == null ? new LiftWristDetection() : LiftWristDetection.fromAttr(a));
        a = kept.get(SleepDetection.TYPE);
        info.setSleepDetection(a == null ? new SleepDetection() : SleepDetection.fromAttr(a));
        a = kept.get(ExerciseHeartRateReminder.TYPE);
        ExerciseHeartRateReminder hr = new ExerciseHeartRateReminder();
        hr.setMax(120);
        info.setExerciseHeartRateReminder(a == null ? hr : ExerciseHeartRateReminder.fromAttr(a));
        a = kept.get(FallDetection.TYPE);
        info.setFallDetection(a == null ? new FallDetection() : FallDetection.fromAttr(a));
    }

    /**
     * The phone's custom command {0xFF, id, status, start h/m, end h/m, interval(2)} sets the
     * sedentary (29) or drink-water (30) reminder; the watch keeps it and answers the query
     * {0xFF, id, 3} (and the setting itself) with {id, status, start h/m, end h/m, interval(2)}.
     */
    static void onCustom(SimulatedWatch watch, byte[] data) {
        if (data.length == 9 && data[0] == (byte) 0xFF && (data[1] == 29 || data[1] == 30)) {
            watch.setCustomAnswer(data[1], Arrays.copyOfRange(data, 1, 9));
        }
    }
}
