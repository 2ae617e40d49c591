package com.jieli.jl_bt_ota.model.response;

/** Stand-in for the JieLi OTA library's target information: the watch's firmware and upgrade flags. */
public class TargetInfoResponse {
    private final String versionName;
    private final int versionCode;
    private final int quantity;
    private final boolean mandatoryUpgrade;
    private final int expandMode;

    public TargetInfoResponse(String versionName, int versionCode, int quantity, boolean mandatoryUpgrade, int expandMode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.quantity = quantity;
        this.mandatoryUpgrade = mandatoryUpgrade;
        this.expandMode = expandMode;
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

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public int getExpandMode() {
        return expandMode;
    }
}
