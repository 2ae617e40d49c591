package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.model.device.AlarmBean;

/**
 * Stand-in for the JieLi watch's own events (events; part of SimulatedWatch): a connected watch
 * rings one of its alarms and stops it, or starts a sport, and the phone's links report
 * onAlarmNotify / onAlarmStop / onSportsState to their event listeners on the main thread. The
 * phone's stopAlarmBell stops the bell too.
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

    /** The user starts a sport of this type on the watch (SimulatedWatchSport keeps it running). */
    public static void startSport(int type) {
        SimulatedWatch watch = SimulatedWatch.get();
        if (!watch.isConnected()) return;
        SimulatedWatchSport.get().start(type, new com.jieli.jl_rcsp.interfaces.OnOperationCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                final BluetoothDevice device = watch.getDevice();
                for (RcspOpImpl link : watch.links()) link.notifyEvent(l -> l.onSportsState(device, type));
            }

            @Override public void onFailed(com.jieli.jl_rcsp.model.base.BaseError error) {
            }
        });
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
