package com.jieli.jl_rcsp.task.contacts;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures;
import com.jieli.jl_rcsp.task.TaskListener;

import java.util.ArrayList;

/**
 * Stand-in for the JieLi RCSP library's task that writes the phone's contact list to the watch:
 * the simulated watch (SimulatedWatchFeatures) keeps the list in place of its own.
 */
public class UpdateContactsTask {
    private final ArrayList<DeviceContacts> contacts;
    private TaskListener listener;

    public UpdateContactsTask(RcspOpImpl manager, BluetoothDevice device, ArrayList<DeviceContacts> contacts) {
        this.contacts = contacts;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        SimulatedWatchFeatures.get().writeContacts(contacts, listener);
    }
}
