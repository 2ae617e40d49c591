package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's health settings of the watch; the user information is the one kept. */
public class HealthSettingInfo {
    private final UserInfo userInfo;

    public HealthSettingInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "HealthSettingInfo{userInfo=" + userInfo + "}";
    }
}
