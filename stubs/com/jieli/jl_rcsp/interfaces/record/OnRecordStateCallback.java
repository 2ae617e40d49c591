package com.jieli.jl_rcsp.interfaces.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.RecordState;

/** Stand-in for the JieLi RCSP library's voice recording listener. */
public interface OnRecordStateCallback {
    void onStateChange(BluetoothDevice device, RecordState state);
}
