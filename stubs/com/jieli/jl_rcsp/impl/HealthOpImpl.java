package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.HealthDataQuery;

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
}
