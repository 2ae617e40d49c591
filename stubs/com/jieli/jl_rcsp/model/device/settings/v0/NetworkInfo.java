package com.jieli.jl_rcsp.model.device.settings.v0;

/** Stand-in for the JieLi RCSP library's information on the watch's network (4G) module: its firmware version. */
public class NetworkInfo {
    private final String version;

    public NetworkInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "NetworkInfo{version=" + version + "}";
    }
}
