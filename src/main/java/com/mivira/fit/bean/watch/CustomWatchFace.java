/*
 * Room entity stored in the custom_watch_face table, one row per watch and face pair, holding the
 * face's name and the path of its custom background. All fields start as empty strings, and the
 * setters store any value passed in unchanged.
 */
package com.mivira.fit.bean.watch;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * With the composite key, a faceUuid is unique only within one watchSn, so the same face can have
 * one row for each watch.
 */
@Entity(tableName = "custom_watch_face", primaryKeys = {"watchSn", "faceUuid"})
public class CustomWatchFace {
    // Both key fields start as "" so a newly built row meets the @NonNull rule that Room applies
    // to primary key columns.
    @NonNull
    private String watchSn = "";//表的SN
    @NonNull
    private String faceUuid = "";
    private String name = "";

    private String customBgPath = "";

    public String getCustomBgPath() {
        return customBgPath;
    }

    public String getFaceUuid() {
        return faceUuid;
    }

    public String getName() {
        return name;
    }

    public String getWatchSn() {
        return watchSn;
    }

    public void setCustomBgPath(String customBgPath) {
        this.customBgPath = customBgPath;
    }

    public void setFaceUuid(String faceUuid) {
        this.faceUuid = faceUuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWatchSn(String watchSn) {
        this.watchSn = watchSn;
    }

    @Override
    public String toString() {
        return "CustomWatchFace{" +
                "watchSn='" + watchSn + '\'' +
                ", faceUuid='" + faceUuid + '\'' +
                ", name='" + name + '\'' +
                ", customBgPath='" + customBgPath + '\'' +
                '}';
    }
}
