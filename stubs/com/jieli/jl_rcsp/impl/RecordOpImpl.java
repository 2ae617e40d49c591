package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.interfaces.record.OnRecordStateCallback;
import com.jieli.jl_rcsp.model.RecordState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JieLi RCSP library's voice recording operation: the watch records the user's
 * voice and sends it block by block (state 1 start, 2 a block, 0 end). The simulated watch, or a
 * test, hands each state to deliverRecordState; the recording operation opened last (the app has
 * one; under tests, earlier apps' operations stay open) passes it to its callbacks on the main thread.
 */
public class RecordOpImpl {
    private static final List<RecordOpImpl> live = new CopyOnWriteArrayList<>();

    private final RcspOpImpl rcspOp;
    private final List<OnRecordStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public RecordOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
        live.add(this);
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public void addOnRecordStateCallback(OnRecordStateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeOnRecordStateCallback(OnRecordStateCallback callback) {
        callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
        live.remove(this);
    }

    /** A recording state from the watch. */
    public static void deliverRecordState(BluetoothDevice device, RecordState state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (live.isEmpty()) return;
            RecordOpImpl op = live.get(live.size() - 1);
            for (OnRecordStateCallback callback : op.callbacks) callback.onStateChange(device, state);
        });
    }
}
