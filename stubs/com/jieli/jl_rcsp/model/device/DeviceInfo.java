package com.jieli.jl_rcsp.model.device;

import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;
import com.jieli.jl_rcsp.model.response.TargetInfoResponse;

/**
 * Stand-in for the JieLi RCSP library's device information of the connected watch: besides its SDK
 * type, its name, serial number, vendor id, firmware version, battery level (quantity, in
 * percent) and its network (4G) module's information, null without one.
 */
public class DeviceInfo extends TargetInfoResponse {
    private final String name;
    private final String sn;
    private final int vid;
    private final String versionName;
    private final int versionCode;
    private final int quantity;
    private final NetworkInfo networkInfo;
    private HealthSettingInfo healthSettingInfo;

    public DeviceInfo(int sdkType, String name, String sn, int vid, String versionName, int versionCode, int quantity,
                      NetworkInfo networkInfo) {
        super(sdkType);
        this.networkInfo = networkInfo;
        this.name = name;
        this.sn = sn;
        this.vid = vid;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public int getVid() {
        return vid;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    /** The watch's health settings as it reported them. */
    public HealthSettingInfo getHealthSettingInfo() {
        return healthSettingInfo;
    }

    public void setHealthSettingInfo(HealthSettingInfo healthSettingInfo) {
        this.healthSettingInfo = healthSettingInfo;
    }

    @Override
    public String toString() {
        return "DeviceInfo{name=" + name + ", sn=" + sn + ", vid=" + vid + ", version=" + versionName
                + "(" + versionCode + "), quantity=" + quantity + "}";
    }

    // watchset: bit 0: the watch's alarms have bell arguments (ring interval and count)
    private int alarmExpandFlag;

    public int getAlarmExpandFlag() {
        return alarmExpandFlag;
    }

    public void setAlarmExpandFlag(int alarmExpandFlag) {
        this.alarmExpandFlag = alarmExpandFlag;
    }
}
