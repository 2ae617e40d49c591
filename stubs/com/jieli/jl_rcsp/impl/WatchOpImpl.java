package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;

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

    /** The watch keeps the notification; true once it has it. */
    public void pushMessageInfo(NotificationMsg msg, OnWatchOpCallback<Boolean> callback) {
        watch.receiveNotification(msg, callback);
    }

    /** The watch keeps the weather it shows; true once it has it. */
    public void syncWeatherInfo(PushInfoDataToDeviceCmd.Weather weather, OnWatchOpCallback<Boolean> callback) {
        watch.receiveWeather(weather, callback);
    }
}
