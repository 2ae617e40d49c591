package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.AlarmListInfo;
import com.jieli.jl_rcsp.model.device.DefaultAlarmBell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the watch's alarms behind the JieLi RCSP library (part of SimulatedWatch): the
 * alarms it keeps by slot (at most MAX), its built-in bells, and each alarm's bell arguments (ring
 * interval and count). The phone's RTCOpImpl reads and changes them; answers come on the main
 * thread, lists through the link's event listeners.
 */
public final class SimulatedWatchAlarms {
    /** The watch keeps this many alarms. */
    public static final int MAX = 5;
    /** Error code for a new alarm while all slots are taken. */
    public static final int ERR_FULL = 0x1101;

    private static final SimulatedWatchAlarms instance = new SimulatedWatchAlarms();

    public static SimulatedWatchAlarms get() {
        return instance;
    }

    private final SimulatedWatch watch = SimulatedWatch.get();
    private final Map<Integer, AlarmBean> alarms = new TreeMap<>();
    private final Map<Integer, AlarmExpandCmd.BellArg> bellArgs = new TreeMap<>();
    private final List<DefaultAlarmBell> bells = new ArrayList<>(Arrays.asList(
            new DefaultAlarmBell(0, "Morning"), new DefaultAlarmBell(1, "Chime"), new DefaultAlarmBell(2, "Beep")));
    private int expandFlag = 1;

    private SimulatedWatchAlarms() {
    }

    /** Copies of the kept alarms, by slot. */
    public synchronized List<AlarmBean> getAlarms() {
        List<AlarmBean> list = new ArrayList<>();
        for (AlarmBean b : alarms.values()) list.add(b.copy());
        return list;
    }

    /** Sets an alarm as the watch's own (e.g. set on the watch). */
    public synchronized void putAlarm(AlarmBean alarm) {
        alarms.put((int) alarm.getIndex(), alarm.copy());
    }

    public synchronized AlarmExpandCmd.BellArg getBellArg(int index) {
        AlarmExpandCmd.BellArg arg = bellArgs.get(index);
        return arg != null ? arg : new AlarmExpandCmd.BellArg((byte) index, 5, 1, true, true);
    }

    public synchronized int getExpandFlag() {
        return expandFlag;
    }

    /** 1: the alarms have bell arguments; 0: they have none. */
    public synchronized void setExpandFlag(int expandFlag) {
        this.expandFlag = expandFlag;
    }

    /** No alarms, the default bell arguments. */
    public synchronized void reset() {
        alarms.clear();
        bellArgs.clear();
        expandFlag = 1;
    }

    // The phone asks (RTCOpImpl).

    void readAlarmList(RcspOpImpl link, OnOperationCallback<Boolean> callback) {
        if (failed(callback)) return;
        final BluetoothDevice device = watch.getDevice();
        final AlarmListInfo info = new AlarmListInfo(getAlarms());
        post(() -> {
            link.notifyEvent(l -> l.onAlarmListChange(device, info));
            if (callback != null) callback.onSuccess(true);
        });
    }

    void readDefaultBells(RcspOpImpl link, OnOperationCallback<Boolean> callback) {
        if (failed(callback)) return;
        final BluetoothDevice device = watch.getDevice();
        final List<DefaultAlarmBell> list;
        synchronized (this) {
            list = new ArrayList<>(bells);
        }
        post(() -> {
            link.notifyEvent(l -> l.onAlarmDefaultBellListChange(device, list));
            if (callback != null) callback.onSuccess(true);
        });
    }

    /** Keeps the alarm in its slot; a new alarm while MAX are kept is refused. */
    void addOrModify(AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        if (failed(callback)) return;
        synchronized (this) {
            if (!alarms.containsKey((int) alarm.getIndex()) && alarms.size() >= MAX) {
                if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_FULL, "alarm list is full")));
                return;
            }
            alarms.put((int) alarm.getIndex(), alarm.copy());
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    void delete(AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        if (failed(callback)) return;
        synchronized (this) {
            alarms.remove((int) alarm.getIndex());
            bellArgs.remove((int) alarm.getIndex());
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    /** The bell arguments of each alarm whose slot bit is set in the mask. */
    void readBellArgs(byte mask, OnOperationCallback<List<AlarmExpandCmd.BellArg>> callback) {
        if (failed(callback)) return;
        final List<AlarmExpandCmd.BellArg> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if ((mask & (1 << i)) != 0) list.add(getBellArg(i));
        }
        if (callback != null) post(() -> callback.onSuccess(list));
    }

    void setBellArg(AlarmExpandCmd.BellArg arg, OnOperationCallback<Boolean> callback) {
        if (failed(callback)) return;
        synchronized (this) {
            bellArgs.put((int) arg.getIndex(), new AlarmExpandCmd.BellArg(arg.getIndex(), arg.getInterval(), arg.getCount(),
                    arg.isCanSetInterval(), arg.isCanSetCount()));
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    private boolean failed(OnOperationCallback<?> callback) {
        if (watch.isConnected()) return false;
        if (callback != null) post(() -> callback.onFailed(new BaseError(SimulatedWatch.ERR_NOT_CONNECTED, "device is not connected")));
        return true;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
