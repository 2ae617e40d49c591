package com.mivira.sdk.bean.face;

import com.jieli.jl_fatfs.model.FatFile;

/**
 * One face file as the watch reports it: its file, the "version,uuid" message and the custom
 * background's path on the watch. Setters chain.
 */
public class WatchInfo {
    public String uuid;
    public String name;
    public int status;
    public String version;
    public int size;
    public FatFile watchFile;
    public String customBgFatPath;

    public String getUuid() {
        return uuid;
    }

    /** A custom background is set when its path is neither empty nor "null". */
    public boolean hasCustomBgFatPath() {
        return customBgFatPath != null && !customBgFatPath.isEmpty() && !"null".equals(customBgFatPath);
    }

    public WatchInfo setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public WatchInfo setName(String name) {
        this.name = name;
        return this;
    }

    public WatchInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public WatchInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public WatchInfo setSize(int size) {
        this.size = size;
        return this;
    }

    public WatchInfo setWatchFile(FatFile watchFile) {
        this.watchFile = watchFile;
        return this;
    }

    public WatchInfo setCustomBgFatPath(String customBgFatPath) {
        this.customBgFatPath = customBgFatPath;
        return this;
    }

    @Override
    public String toString() {
        return "WatchInfo{uuid=" + uuid + ", name=" + name + ", status=" + status + ", version=" + version
                + ", size=" + size + ", watchFile=" + watchFile + ", customBgFatPath=" + customBgFatPath + '}';
    }
}
