package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/** Stand-in for the JieLi OTA library's upgrade callback (see OTAManager). */
public interface IUpgradeCallback {
    void onStartOTA();

    /** type 0: checking the file, 1: upgrading; progress in percent. */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
