package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;

/** Stand-in for the JieLi RCSP library's watch operations, on the link to the simulated watch. */
public class WatchOpImpl extends RcspOpImpl {

    public void registerOnWatchCallback(OnWatchCallback callback) {
        registerOnRcspCallback(callback);
    }

    public void unregisterOnWatchCallback(OnWatchCallback callback) {
        unregisterOnRcspCallback(callback);
    }

    /** True while the watch is connected and its file system is ready. */
    public boolean isWatchSystemOk() {
        return watch.isConnected() && watch.isSystemOk();
    }

    public boolean isOtaRunning() {
        return watch.isOtaRunning();
    }
}
