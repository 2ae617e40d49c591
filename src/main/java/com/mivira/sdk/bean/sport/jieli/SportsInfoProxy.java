package com.mivira.sdk.bean.sport.jieli;

import androidx.annotation.NonNull;

import unnamed.ApiException;

/**
 * The state of one sport session: its type, status (0 stopped, 1 started, 2 paused, 3 resumed,
 * 4 failed), start and stop times (epoch ms) and, after a failure, the error.
 */
public class SportsInfoProxy {
    private int type;
    private boolean useMap;
    private int status;
    private long startTime;
    private long stopTime;
    private ApiException errorInfo;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isUseMap() { return useMap; }
    public void setUseMap(boolean useMap) { this.useMap = useMap; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStopTime() { return stopTime; }
    public void setStopTime(long stopTime) { this.stopTime = stopTime; }
    public ApiException getErrorInfo() { return errorInfo; }
    public void setErrorInfo(ApiException errorInfo) { this.errorInfo = errorInfo; }

    @NonNull
    @Override
    public String toString() {
        return "SportsInfo{type=" + type + ", status=" + status + ", startTime=" + startTime + ", stopTime=" + stopTime + ", error=" + errorInfo + "}";
    }
}
