package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd;
import com.jieli.jl_rcsp.model.device.AlarmBean;

import java.util.List;

/** Stand-in for the JieLi RCSP library's clock and alarm operations, over a link to the simulated watch. */
public class RTCOpImpl {
    private final RcspOpImpl rcspOp;

    public RTCOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    /** The watch's ringing alarm goes quiet; the callback gets true. */
    public void stopAlarmBell(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        rcspOp.watch.stopAlarmBell(callback);
    }

    // watchset: the watch's alarms (SimulatedWatchAlarms)
    public BluetoothDevice getConnectedDevice() {
        return rcspOp.getConnectedDevice();
    }

    /** The watch reports its alarms through onAlarmListChange, then the callback gets true. */
    public void readAlarmList(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        SimulatedWatchAlarms.get().readAlarmList(rcspOp, callback);
    }

    /** The watch reports its built-in bells through onAlarmDefaultBellListChange, then the callback gets true. */
    public void readAlarmDefaultBellList(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        SimulatedWatchAlarms.get().readDefaultBells(rcspOp, callback);
    }

    public void addOrModifyAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        SimulatedWatchAlarms.get().addOrModify(alarm, callback);
    }

    public void deleteAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        SimulatedWatchAlarms.get().delete(alarm, callback);
    }

    /** The bell arguments of the alarms whose slot bits are set in the mask. */
    public void readAlarmBellArgs(BluetoothDevice device, byte mask, OnOperationCallback<List<AlarmExpandCmd.BellArg>> callback) {
        SimulatedWatchAlarms.get().readBellArgs(mask, callback);
    }

    public void setAlarmBellArg(BluetoothDevice device, AlarmExpandCmd.BellArg arg, OnOperationCallback<Boolean> callback) {
        SimulatedWatchAlarms.get().setBellArg(arg, callback);
    }
}
