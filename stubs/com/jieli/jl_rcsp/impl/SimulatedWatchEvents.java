package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.model.device.AlarmBean;

/**
 * Stand-in for the JieLi watch's alarm events (events; part of SimulatedWatch): a connected watch
 * rings one of its alarms and stops it, and the phone's links report onAlarmNotify / onAlarmStop to
 * their event listeners on the main thread. The phone's stopAlarmBell stops the bell too.
 */
public final class SimulatedWatchEvents {
    private SimulatedWatchEvents() {
    }

    /** The alarm rings on the watch. */
    public static void ringAlarm(AlarmBean alarm) {
        report(alarm, true);
    }

    /** The user stops the alarm on the watch. */
    public static void stopAlarm(AlarmBean alarm) {
        report(alarm, false);
    }

    private static void report(AlarmBean alarm, boolean ring) {
        SimulatedWatch watch = SimulatedWatch.get();
        if (!watch.isConnected()) return;
        watch.setAlarmRinging(ring);
        final BluetoothDevice device = watch.getDevice();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RcspOpImpl link : watch.links()) {
                link.notifyEvent(l -> {
                    if (ring) l.onAlarmNotify(device, alarm);
                    else l.onAlarmStop(device, alarm);
                });
            }
        });
    }
}
