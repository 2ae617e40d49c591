package com.jieli.jl_rcsp.task.contacts;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;

import java.util.List;

/**
 * Stand-in for the JieLi RCSP library's reading of the watch's contact list (its phone book): the
 * simulated watch (SimulatedWatchFeatures) answers with the list it keeps.
 */
public class ReadContactsTask {
    public ReadContactsTask(RcspOpImpl manager, BluetoothDevice device) {
    }

    public void start(OnOperationCallback<List<DeviceContacts>> callback) {
        SimulatedWatchFeatures.get().readContacts(callback);
    }
}
