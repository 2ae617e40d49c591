package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.constant.StateCode;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.DeviceInfo;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;
import com.jieli.jl_rcsp.model.device.health.AttrBean;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.UserInfo;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;
import com.jieli.jl_rcsp.task.SimpleTaskListener;
import com.jieli.jl_rcsp.task.smallfile.QueryFileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the watch behind the JieLi RCSP library: one simulated watch that keeps its state
 * (link, battery, health readings, custom-command answers, what the phone sent) and answers the
 * phone from it. Tests and the start command set its state; everything it reports reaches the
 * phone's links (RcspOpImpl) on the main thread, as the library delivers.
 */
public final class SimulatedWatch {
    /** Error code for a command sent while no watch is connected. */
    public static final int ERR_NOT_CONNECTED = 0x1001;
    /** Error code for a small file the watch does not keep. */
    public static final int ERR_NO_FILE = 0x1002;
    /** The watch's custom-command id for a battery query; it answers {0x04, 0, level}. */
    public static final int CUSTOM_BATTERY = 0x04;

    private static final SimulatedWatch instance = new SimulatedWatch();

    public static SimulatedWatch get() {
        return instance;
    }

    private final List<RcspOpImpl> links = new CopyOnWriteArrayList<>();

    private String address = "10:20:30:40:50:60";
    private String name = "Watch";
    private String serialNumber = "SN0000000001";
    private int vid = 1494;
    private String versionName = "1.0.0";
    private int versionCode = 100;
    private String networkVersion;
    private boolean connected;
    private boolean systemOk = true;
    private boolean otaRunning;
    private int battery = 100;
    private boolean ringing;
    private boolean alarmRinging;
    private int phoneSearchResult = -1;
    private final Map<Integer, HealthData> healthData = new LinkedHashMap<>();
    private final Map<Integer, byte[]> customAnswers = new HashMap<>();
    private final Map<Integer, TreeMap<Integer, byte[]>> smallFiles = new HashMap<>();
    private final List<byte[]> receivedCustom = new CopyOnWriteArrayList<>();
    private final List<NotificationMsg> notifications = new CopyOnWriteArrayList<>();
    private PushInfoDataToDeviceCmd.Weather weather;
    /** The health settings the watch keeps, by attribute type. */
    private final Map<Integer, AttrBean> healthSettings = new HashMap<>();

    private SimulatedWatch() {
    }

    void attach(RcspOpImpl link) {
        links.add(link);
    }

    List<RcspOpImpl> links() { return links; } // events: SimulatedWatchEvents reports through the phone's links

    // State, set by tests and the start command.

    public synchronized String getAddress() {
        return address;
    }

    public synchronized void setAddress(String address) {
        this.address = address;
    }

    /** The watch's identity, as its device information reports it. */
    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    public synchronized void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public synchronized int getVid() {
        return vid;
    }

    public synchronized void setVid(int vid) {
        this.vid = vid;
    }

    public synchronized String getVersionName() {
        return versionName;
    }

    public synchronized int getVersionCode() {
        return versionCode;
    }

    /** The firmware the watch runs. */
    public synchronized void setVersion(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(getAddress());
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isSystemOk() {
        return systemOk;
    }

    public synchronized void setSystemOk(boolean systemOk) {
        this.systemOk = systemOk;
    }

    public synchronized boolean isOtaRunning() {
        return otaRunning;
    }

    public synchronized void setOtaRunning(boolean otaRunning) {
        this.otaRunning = otaRunning;
    }

    /** The link comes up: connection OK, protocol ready, then the watch system's init result. */
    public void connect() {
        synchronized (this) {
            if (connected) return;
            connected = true;
        }
        final BluetoothDevice device = getDevice();
        final boolean ok = isSystemOk();
        post(() -> {
            for (RcspOpImpl link : links) link.notifyConnectState(device, StateCode.CONNECTION_OK);
            for (RcspOpImpl link : links) link.notifyRcspInit(device, true);
            for (RcspOpImpl link : links) link.notifyWatchSystemInit(ok ? 0 : -1);
        });
    }

    public void disconnect() {
        synchronized (this) {
            if (!connected) return;
            connected = false;
        }
        final BluetoothDevice device = getDevice();
        post(() -> {
            for (RcspOpImpl link : links) link.notifyConnectState(device, StateCode.CONNECTION_DISCONNECT);
        });
    }

    /** What the watch reports about itself while connected. */
    /** The firmware of the watch's network (4G) module; null: the watch has none. */
    public synchronized String getNetworkVersion() {
        return networkVersion;
    }

    public synchronized void setNetworkVersion(String networkVersion) {
        this.networkVersion = networkVersion;
    }

    synchronized DeviceInfo getDeviceInfo(int sdkType) {
        NetworkInfo network = networkVersion == null ? null : new NetworkInfo(networkVersion);
        DeviceInfo info = new DeviceInfo(sdkType, name, serialNumber, vid, versionName, versionCode, battery, network);
        info.setHealthSettingInfo(getHealthSettingInfo());
        info.setAlarmExpandFlag(SimulatedWatchAlarms.get().getExpandFlag()); // watchset: alarm bell arguments
        return info;
    }

    public synchronized int getBattery() {
        return battery;
    }

    /** A new level is reported to the phone while connected. */
    public void setBattery(int level) {
        synchronized (this) {
            battery = level;
            if (!connected) return;
        }
        final BluetoothDevice device = getDevice();
        final BatteryInfo info = new BatteryInfo(level);
        post(() -> {
            for (RcspOpImpl link : links) link.notifyBattery(device, info);
        });
    }

    /** Keeps the latest reading of its type; a connected watch reports it at once. */
    public void putHealthData(HealthData data) {
        synchronized (this) {
            healthData.put(data.getType(), data);
            if (!connected) return;
        }
        final BluetoothDevice device = getDevice();
        post(() -> {
            for (RcspOpImpl link : links) link.notifyHealthData(device, data);
        });
    }

    public synchronized List<HealthData> getHealthData() {
        return new ArrayList<>(healthData.values());
    }

    /** Keeps a small file (a stored record file, e.g. a day of heart rates) of a type under an id. */
    public synchronized void putSmallFile(int type, int id, byte[] content) {
        TreeMap<Integer, byte[]> files = smallFiles.get(type & 0xFF);
        if (files == null) smallFiles.put(type & 0xFF, files = new TreeMap<>());
        files.put(id, content);
    }

    /** The phone asks which small files of a type the watch keeps (QueryFileTask). */
    public void querySmallFiles(byte type, Consumer<List<QueryFileTask.File>> result, SimpleTaskListener listener) {
        if (!isConnected()) {
            failTask(listener);
            return;
        }
        final List<QueryFileTask.File> list = new ArrayList<>();
        synchronized (this) {
            TreeMap<Integer, byte[]> files = smallFiles.get(type & 0xFF);
            if (files != null) {
                for (Map.Entry<Integer, byte[]> e : files.entrySet()) list.add(new QueryFileTask.File(type, e.getKey(), e.getValue().length));
            }
        }
        post(() -> {
            result.accept(list);
            if (listener != null) listener.onFinish();
        });
    }

    /** The phone reads size bytes from offset of a small file (ReadFileTask); past its end it gets what there is. */
    public void readSmallFile(byte type, int id, int offset, int size, Consumer<byte[]> result, SimpleTaskListener listener) {
        if (!isConnected()) {
            failTask(listener);
            return;
        }
        final byte[] content;
        synchronized (this) {
            TreeMap<Integer, byte[]> files = smallFiles.get(type & 0xFF);
            content = files == null ? null : files.get(id);
        }
        if (content == null) {
            if (listener != null) post(() -> listener.onError(ERR_NO_FILE, "no such file: type " + type + ", id " + id));
            return;
        }
        int from = Math.min(Math.max(offset, 0), content.length);
        final byte[] part = java.util.Arrays.copyOfRange(content, from, Math.min(content.length, from + Math.max(size, 0)));
        post(() -> {
            result.accept(part);
            if (listener != null) listener.onFinish();
        });
    }

    private void failTask(SimpleTaskListener listener) {
        if (listener != null) post(() -> listener.onError(ERR_NOT_CONNECTED, "device is not connected"));
    }

    /** What the watch answers to the phone's custom command {0xFF, id, ...}, sent back as a custom command. */
    public synchronized void setCustomAnswer(int id, byte[] answer) {
        customAnswers.put(id & 0xFF, answer);
    }

    /** The custom commands the phone sent, oldest first. */
    public List<byte[]> getReceivedCustomCommands() {
        return new ArrayList<>(receivedCustom);
    }

    /** The notifications the phone pushed, oldest first. */
    public List<NotificationMsg> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized PushInfoDataToDeviceCmd.Weather getWeather() {
        return weather;
    }

    public synchronized boolean isRinging() {
        return ringing;
    }

    public synchronized boolean isAlarmRinging() {
        return alarmRinging;
    }

    public synchronized void setAlarmRinging(boolean alarmRinging) {
        this.alarmRinging = alarmRinging;
    }

    void stopAlarmBell(OnOperationCallback<Boolean> callback) {
        if (!isConnected()) {
            if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        setAlarmRinging(false);
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    /** The phone's result for the watch's last find-phone request, -1 before any. */
    public synchronized int getPhoneSearchResult() {
        return phoneSearchResult;
    }

    // The watch speaks first.

    /** Sends a custom command (raw bytes) from the watch to the phone. */
    public void sendCustomCommand(byte[] data) {
        sendCommand(new CustomCmd(new CustomParam(data)));
    }

    /** Asks the phone to ring (op 1) or stop (op 0). */
    public void searchPhone(int op, int type, int timeoutSec) {
        sendCommand(new SearchDevCmd(new SearchDevParam(op, type, timeoutSec)));
    }

    private void sendCommand(CommandBase<BaseParameter, CommonResponse> cmd) {
        if (!isConnected()) return;
        final BluetoothDevice device = getDevice();
        post(() -> {
            for (RcspOpImpl link : links) link.notifyCommand(device, cmd);
        });
    }

    // The phone speaks.

    <T extends CommandBase<?, ?>> void receive(T cmd, RcspCommandCallback<T> callback) {
        final BluetoothDevice device = getDevice();
        if (!isConnected()) {
            if (callback != null) post(() -> callback.onErrCode(null, new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        byte[] answer = null;
        if (cmd instanceof CustomCmd) {
            byte[] data = ((CustomCmd) cmd).getParam().getParamData();
            receivedCustom.add(data);
            SimulatedWatchCapture.onCustom(data); // capture: camera page and QR codes
            SimulatedWatchSettings.onCustom(this, data); // watchset: sedentary / drink-water reminders
            SimulatedWatchWomen.onCustom(data); // women: the women's-health record
            if (data.length >= 2 && data[0] == (byte) 0xFF) answer = answerCustom(data[1] & 0xFF);
            if (answer == null && data.length >= 2 && data[0] == (byte) 0xFF) answer = SimulatedWatchFeatures.get().answer(data); // stock:
            if (data.length >= 3 && data[0] == (byte) 0xFF && (data[1] & 0xFF) == SimulatedWatchLanguage.ID) answer = SimulatedWatchLanguage.get().set(data); // mine: the watch language
            if (answer == null) answer = SimulatedWatchSchedule.onCustom(data); // sched: the watch keeps schedules
            SimulatedWatchBloodSugar.onCustom(data); // sugar: the watch keeps the day's blood sugar by hour
        } else if (cmd instanceof SearchDevCmd) {
            SearchDevParam param = (SearchDevParam) cmd.getParam();
            synchronized (this) {
                ringing = param != null && param.getOp() == 1;
            }
        }
        cmd.setStatus(0);
        if (callback != null) post(() -> callback.onCommandResponse(device, cmd));
        if (answer != null) sendCustomCommand(answer);
    }

    private synchronized byte[] answerCustom(int id) {
        byte[] answer = customAnswers.get(id);
        if (answer != null) return answer;
        if (id == CUSTOM_BATTERY) return new byte[]{CUSTOM_BATTERY, 0, (byte) battery};
        return null;
    }

    <T extends CommandBase<?, ?>> void receiveResponse(T cmd, RcspCommandCallback<T> callback) {
        final BluetoothDevice device = getDevice();
        if (cmd instanceof SearchDevCmd && cmd.getParam() instanceof SearchDevParam.SearchDevResultParam) {
            synchronized (this) {
                phoneSearchResult = ((SearchDevParam.SearchDevResultParam) cmd.getParam()).getResult();
            }
        }
        if (callback != null) post(() -> callback.onCommandResponse(device, cmd));
    }

    void receiveNotification(NotificationMsg msg, OnWatchOpCallback<Boolean> callback) {
        if (!isConnected()) {
            fail(callback);
            return;
        }
        notifications.add(msg);
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    void receiveWeather(PushInfoDataToDeviceCmd.Weather weather, OnWatchOpCallback<Boolean> callback) {
        if (!isConnected()) {
            fail(callback);
            return;
        }
        synchronized (this) {
            this.weather = weather;
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    private void fail(OnWatchOpCallback<Boolean> callback) {
        if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
    }

    /** Reports each kept reading whose type bit is set in the mask, then succeeds. */
    void readHealthData(int mask, OnOperationCallback<Boolean> callback) {
        if (!isConnected()) {
            if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        final BluetoothDevice device = getDevice();
        final List<HealthData> asked = new ArrayList<>();
        for (HealthData data : getHealthData()) {
            if ((mask & (1 << data.getType())) != 0) asked.add(data);
        }
        post(() -> {
            for (HealthData data : asked) {
                for (RcspOpImpl link : links) link.notifyHealthData(device, data);
            }
            if (callback != null) callback.onSuccess(true);
        });
    }

    /** A copy of the watch's health settings; the user information starts at 170 cm, 60 kg, 2000-01-01. */
    public synchronized HealthSettingInfo getHealthSettingInfo() {
        AttrBean user = healthSettings.get(UserInfo.TYPE);
        HealthSettingInfo info = new HealthSettingInfo(user == null ? new UserInfo((short) 170, (short) 60, 2000, (byte) 1, (byte) 1) : UserInfo.fromAttr(user));
        SimulatedWatchSettings.fill(info, healthSettings); // watchset: lift-wrist, sleep, heart-rate warning, fall detection
        SimulatedWatchHealth.fill(info, healthSettings); // health: automatic pressure detection
        return info;
    }

    /** The watch reports its health settings when the mask asks for any type it keeps (1 << type). */
    void readHealthSettings(int mask, OnOperationCallback<HealthSettingInfo> callback) {
        if (!isConnected()) {
            if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        final BluetoothDevice device = getDevice();
        final HealthSettingInfo info = getHealthSettingInfo();
        final boolean asked = (mask & ((1 << UserInfo.TYPE) | SimulatedWatchSettings.MASK)) != 0;
        post(() -> {
            if (asked) for (RcspOpImpl link : links) link.notifyHealthSetting(device, info);
            if (callback != null) callback.onSuccess(info);
        });
    }

    /** The watch keeps the written setting. */
    void configHealthSettings(AttrBean attr, OnOperationCallback<Boolean> callback) {
        if (!isConnected()) {
            if (callback != null) post(() -> callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        synchronized (this) {
            healthSettings.put(attr.getType(), attr);
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    // device: whether the watch advertises (is found by a scan), the device type its advert carries,
    // and whether it accepts a connection (false: the link fails).
    private boolean advertising = true;
    private int deviceType = 5;
    private boolean acceptsConnection = true;

    public synchronized boolean isAdvertising() {
        return advertising;
    }

    public synchronized void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }

    public synchronized int getDeviceType() {
        return deviceType;
    }

    public synchronized void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public synchronized boolean isAcceptingConnection() {
        return acceptsConnection;
    }

    public synchronized void setAcceptingConnection(boolean acceptsConnection) {
        this.acceptsConnection = acceptsConnection;
    }
    // device: end

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
