package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.AlarmListInfo;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.DefaultAlarmBell;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

import java.util.List;

/** Stand-in for the JieLi RCSP library's device-event listener. */
public abstract class OnRcspEventListener {
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onHealthDataChange(BluetoothDevice device, HealthData data) {
    }

    public void onHealthSettingChange(BluetoothDevice device, HealthSettingInfo healthSettingInfo) {
    }

    // watchset: the watch's alarms and its built-in bells
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
    }

    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bells) {
    }

    // events: the watch's alarm rings, and stops; the watch starts a sport
    public void onAlarmNotify(BluetoothDevice device, com.jieli.jl_rcsp.model.device.AlarmBean alarm) {
    }

    public void onAlarmStop(BluetoothDevice device, com.jieli.jl_rcsp.model.device.AlarmBean alarm) {
    }

    /** The watch began a sport of this type on its own. */
    public void onSportsState(BluetoothDevice device, int sportType) {
    }
}
