package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.WatchConfigure;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.device.ExternalFlashMsg;
import com.jieli.jl_rcsp.model.device.DeviceInfo;

import java.util.ArrayList;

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

    // Watch faces: the simulated watch's files (SimulatedWatchFiles).

    protected final SimulatedWatchFiles files = SimulatedWatchFiles.get();

    /** Every file on the watch: faces and custom backgrounds. */
    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        files.list(callback);
    }

    /** A face file's message: "version,uuid". */
    public void getWatchMessage(String path, OnWatchOpCallback<String> callback) {
        files.message(path, callback);
    }

    /** The path of the background a face shows, or "null". */
    public void getCustomWatchBgInfo(String path, OnWatchOpCallback<String> callback) {
        files.background(path, callback);
    }

    /** Free bytes on the watch. */
    public void getWatchSysLeftSize(OnWatchOpCallback<Long> callback) {
        files.leftSize(callback);
    }

    /** Sends a phone file to the watch; the watch keeps it under FatUtil.getFatFilePath(filePath). */
    public void createWatchFile(String filePath, boolean isNoNeedCheck, OnFatFileProgressListener listener) {
        files.create(filePath, listener);
    }

    public void deleteWatchFile(String path, OnFatFileProgressListener listener) {
        files.delete(path, listener);
    }

    /** The watch shows the face. */
    public void setCurrentWatchInfo(String path, OnWatchOpCallback<FatFile> callback) {
        files.select(path, callback);
    }

    public void getCurrentWatchInfo(OnWatchOpCallback<FatFile> callback) {
        files.current(callback);
    }

    /** The face in use shows the background file. */
    public void enableCustomWatchBg(String bgPath, OnWatchOpCallback<FatFile> callback) {
        files.enableBackground(bgPath, callback);
    }

    public ExternalFlashMsg getExternalFlashMsg(BluetoothDevice device) {
        return watch.isConnected() ? new ExternalFlashMsg(files.getScreenWidth(), files.getScreenHeight()) : null;
    }

    /** The connected watch's configuration; null for any other device or while none is connected. */
    public WatchConfigure getWatchConfigure(BluetoothDevice device) {
        if (getDeviceInfo(device) == null) return null;
        return new WatchConfigure(new WatchConfigure.FunctionOption(watch.getNetworkVersion() != null));
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return getDeviceInfo(getConnectedDevice());
    }

    /** The connected watch's device information; null for any other device or while none is connected. */
    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        BluetoothDevice connected = getConnectedDevice();
        if (connected == null || device == null || !connected.getAddress().equalsIgnoreCase(device.getAddress())) return null;
        return watch.getDeviceInfo(files.getSdkType());
    }

    /** The watch also acts on the set-background command: it answers with a custom command. */
    @Override
    public <T extends CommandBase<?, ?>> void sendRcspCommand(T cmd, RcspCommandCallback<T> callback) {
        super.sendRcspCommand(cmd, callback);
        if (!(cmd instanceof CustomCmd) || !watch.isConnected()) return;
        byte[] data = ((CustomCmd) cmd).getParam().getParamData();
        if (data.length > 2 && data[0] == (byte) 0xFF && data[1] == SimulatedWatchFiles.CUSTOM_SET_BG) {
            watch.sendCustomCommand(files.setBackground(data));
        }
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
