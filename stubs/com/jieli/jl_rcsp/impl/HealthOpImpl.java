package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.HealthDataQuery;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.IHealthSettingToAttr;

/** Stand-in for the JieLi RCSP library's health operations, over a link to the simulated watch. */
public class HealthOpImpl {
    private final RcspOpImpl rcspOp;

    public HealthOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public BluetoothDevice getConnectedDevice() {
        return rcspOp.getConnectedDevice();
    }

    /** The watch reports each reading the query asks for through onHealthDataChange, then the callback gets true. */
    public void readHealthData(BluetoothDevice device, HealthDataQuery query, OnOperationCallback<Boolean> callback) {
        rcspOp.watch.readHealthData(query.getMask(), callback);
    }

    /** The watch reports the asked settings (mask bit 1 << type) through onHealthSettingChange, then to the callback. */
    public void readHealthSettings(BluetoothDevice device, int mask, OnOperationCallback<HealthSettingInfo> callback) {
        rcspOp.watch.readHealthSettings(mask, callback);
    }

    /** Writes one setting to the watch, which keeps it. */
    public void configHealthSettings(BluetoothDevice device, IHealthSettingToAttr setting, OnOperationCallback<Boolean> callback) {
        rcspOp.watch.configHealthSettings(setting.toAttr(), callback);
    }

    // sport: the watch's sport (SimulatedWatchSport)
    public void startSports(BluetoothDevice device, int type, OnOperationCallback<Boolean> callback) { SimulatedWatchSport.get().start(type, callback); }
    public void pauseSports(BluetoothDevice device, OnOperationCallback<Boolean> callback) { SimulatedWatchSport.get().control(2, callback); }
    public void resumeSports(BluetoothDevice device, OnOperationCallback<Boolean> callback) { SimulatedWatchSport.get().control(3, callback); }
    public void stopSports(BluetoothDevice device, OnOperationCallback<Boolean> callback) { SimulatedWatchSport.get().control(0, callback); }
    public void addSportsListener(com.jieli.jl_rcsp.interfaces.OnSportsListener listener) { SimulatedWatchSport.get().addListener(listener); }
    public void removeSportsListener(com.jieli.jl_rcsp.interfaces.OnSportsListener listener) { SimulatedWatchSport.get().removeListener(listener); }
}
