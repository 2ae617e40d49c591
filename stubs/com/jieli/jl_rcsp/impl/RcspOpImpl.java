package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.DeviceInfo;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JieLi RCSP library's protocol link: the phone's end of the link to the one
 * simulated watch (SimulatedWatch). Commands go to the watch; the watch's events come back to the
 * registered callbacks on the main thread.
 */
public class RcspOpImpl {
    protected final SimulatedWatch watch = SimulatedWatch.get();
    private final List<OnRcspCallback> rcspCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnRcspEventListener> eventListeners = new CopyOnWriteArrayList<>();

    public RcspOpImpl() {
        watch.attach(this);
    }

    public void registerOnRcspCallback(OnRcspCallback callback) {
        if (callback != null && !rcspCallbacks.contains(callback)) rcspCallbacks.add(callback);
    }

    public void unregisterOnRcspCallback(OnRcspCallback callback) {
        rcspCallbacks.remove(callback);
    }

    public void registerOnRcspEventListener(OnRcspEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void unregisterOnRcspEventListener(OnRcspEventListener listener) {
        eventListeners.remove(listener);
    }

    public boolean isConnected() {
        return watch.isConnected();
    }

    /** The watch's device while it is connected, else null. */
    public BluetoothDevice getConnectedDevice() {
        return watch.isConnected() ? watch.getDevice() : null;
    }

    /** The connected watch's device information, else null. */
    public DeviceInfo getDeviceInfo() {
        return getConnectedDevice() == null ? null : watch.getDeviceInfo(0);
    }

    /** Sends a command to the connected watch; its reply or error reaches the callback. */
    public <T extends CommandBase<?, ?>> void sendRcspCommand(T cmd, RcspCommandCallback<T> callback) {
        watch.receive(cmd, callback);
    }

    /** Answers a command that the watch sent. */
    public <T extends CommandBase<?, ?>> void sendCommandResponse(BluetoothDevice device, T cmd, RcspCommandCallback<T> callback) {
        watch.receiveResponse(cmd, callback);
    }

    // The watch's events, already on the main thread.

    void notifyConnectState(BluetoothDevice device, int status) {
        for (OnRcspCallback callback : rcspCallbacks) callback.onConnectStateChange(device, status);
    }

    void notifyRcspInit(BluetoothDevice device, boolean isInit) {
        for (OnRcspCallback callback : rcspCallbacks) callback.onRcspInit(device, isInit);
    }

    void notifyWatchSystemInit(int code) {
        for (OnRcspCallback callback : rcspCallbacks) {
            if (callback instanceof OnWatchCallback) ((OnWatchCallback) callback).onWatchSystemInit(code);
        }
    }

    void notifyCommand(BluetoothDevice device, CommandBase<BaseParameter, CommonResponse> cmd) {
        for (OnRcspCallback callback : rcspCallbacks) callback.onRcspCommand(device, cmd);
    }

    void notifyBattery(BluetoothDevice device, BatteryInfo info) {
        for (OnRcspEventListener listener : eventListeners) listener.onBatteryChange(device, info);
        for (OnRcspCallback callback : rcspCallbacks) {
            if (callback instanceof OnWatchCallback) ((OnWatchCallback) callback).onDevicePower(device, info);
        }
    }

    void notifyHealthSetting(BluetoothDevice device, HealthSettingInfo info) {
        for (OnRcspEventListener listener : eventListeners) listener.onHealthSettingChange(device, info);
    }

    void notifyHealthData(BluetoothDevice device, HealthData data) {
        for (OnRcspEventListener listener : eventListeners) listener.onHealthDataChange(device, data);
    }

    // watchset: the watch's other events (alarms) reach this link's listeners
    void notifyEvent(java.util.function.Consumer<OnRcspEventListener> event) {
        for (OnRcspEventListener listener : eventListeners) event.accept(listener);
    }
}
