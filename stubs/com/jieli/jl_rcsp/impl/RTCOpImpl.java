package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;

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
}
