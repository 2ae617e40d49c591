package com.jieli.jl_rcsp.model.response;

/** Stand-in for the JieLi RCSP library's device information: the watch's SDK (chip) type. */
public class TargetInfoResponse {
    private final int sdkType;

    public TargetInfoResponse(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }
}
