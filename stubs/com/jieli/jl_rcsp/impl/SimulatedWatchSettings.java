package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.model.device.health.AttrBean;
import com.jieli.jl_rcsp.model.device.health.ExerciseHeartRateReminder;
import com.jieli.jl_rcsp.model.device.health.FallDetection;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection;
import com.jieli.jl_rcsp.model.device.health.SleepDetection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the watch's own settings behind the JieLi RCSP library (part of SimulatedWatch):
 * lift-wrist, sleep detection, sport heart-rate warning and fall detection as health settings it
 * keeps, the sedentary / drink-water reminders the phone sets by custom command, which it keeps
 * and answers the phone's query with, and the date reminders (custom command 0x24) it keeps by uuid.
 */
final class SimulatedWatchSettings {
    /** The health-setting types kept here, as read masks (1 << type). */
    static final int MASK = (1 << LiftWristDetection.TYPE) | (1 << SleepDetection.TYPE)
            | (1 << ExerciseHeartRateReminder.TYPE) | (1 << FallDetection.TYPE);

    /** The date reminders the watch keeps: uuid (36 bytes) -> the reminder as the phone wrote it. */
    private static final Map<String, byte[]> reminders = new LinkedHashMap<>();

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
        if (data.length >= 3 && data[0] == (byte) 0xFF && data[1] == 0x24) onReminder(watch, data);
    }

    /**
     * {0xFF, 0x24, op, ...}: op 1 adds and 2 updates the reminder that follows (uuid first), 3
     * deletes the uuid that follows, 0 queries: the watch answers {0x24, 0, 1, size, reminder} for
     * each reminder it keeps, or {0x24, 0, 0, 0} for none.
     */
    private static void onReminder(SimulatedWatch watch, byte[] data) {
        List<byte[]> answers = new ArrayList<>();
        synchronized (reminders) {
            if ((data[2] == 1 || data[2] == 2) && data.length >= 3 + 36) {
                reminders.put(new String(data, 3, 36, StandardCharsets.UTF_8), Arrays.copyOfRange(data, 3, data.length));
            } else if (data[2] == 3) {
                reminders.remove(new String(data, 3, data.length - 3, StandardCharsets.UTF_8));
            } else if (data[2] == 0) {
                for (byte[] r : reminders.values()) {
                    byte[] frame = new byte[r.length + 4];
                    frame[0] = 0x24;
                    frame[2] = 1;
                    frame[3] = (byte) r.length;
                    System.arraycopy(r, 0, frame, 4, r.length);
                    answers.add(frame);
                }
                if (answers.isEmpty()) answers.add(new byte[]{0x24, 0, 0, 0});
            }
        }
        for (byte[] frame : answers) watch.sendCustomCommand(frame);
    }
}
