/*
 * Holds one health record decoded from a raw device byte array, together with sync and user fields
 * that the parser never sets. `from` does all the decoding: it reads the type, date and checksum
 * bytes, turns the date into local-midnight epoch millis, and builds an id from that time plus the
 * type. The getters and setters are plain field access, and `toString` prints the byte arrays as
 * hex.
 */
package com.prinovan.healthaide.data.entity;

import com.jieli.jl_rcsp.util.CHexConver;

import java.util.Calendar;

import unnamed.CommonUtils;

public class HealthEntity {

    /**
     * Set by `from` to the record's midnight millis plus the type byte, so records of different
     * types on the same day get different ids.
     */
    private long id;

    private byte type;

    private long time;

    private byte[] crcCode;

    private byte space;

    private boolean sync;

    private String uid;

    private byte version;

    private byte[] data;

    public HealthEntity() {

    }

    /**
     * Parses a raw record: type, year (2 bytes), month, day, crc (2 bytes),
     * optionally followed by version and space.
     */
    public static HealthEntity from(byte[] bytes) {
        // Seven bytes is the least that holds the type, the two-byte year, month, day and the
        // two-byte checksum, so shorter or null input yields null.
        if (bytes == null || bytes.length < 7) return null;
        HealthEntity healthEntity = new HealthEntity();
        byte type = bytes[0];
        int year = CHexConver.bytesToInt(bytes[1], bytes[2]);
        // The month byte counts from 1 but Calendar months count from 0; a zero byte is clamped to
        // 0 (January) instead of becoming -1.
        int month = Math.max((bytes[3] & 0xff) - 1, 0);
        int day = (bytes[4] & 0xff);
        byte[] crc = new byte[2];
        System.arraycopy(bytes, 5, crc, 0, crc.length);

        Calendar calendar = Calendar.getInstance();
        // The default-zone Calendar from getInstance makes `time` local midnight, so the same
        // bytes give different millis on devices set to different time zones.
        calendar.set(year, month, day, 0, 0, 0);
        // Without this, the current millisecond from getInstance would stay in the timestamp.
        calendar.set(Calendar.MILLISECOND,0);
        // Milliseconds are already 0, so for a midnight of 1,700,000,000,000 ms and type 3 the id
        // is 1,700,000,000,003; type is a signed byte, so a value above 0x7F lowers the id.
        healthEntity.setId(calendar.getTimeInMillis() / 1000L * 1000L + type); // whole seconds, then the type
        healthEntity.setType(type);
        healthEntity.setTime(calendar.getTimeInMillis());
        healthEntity.setCrcCode(crc);
        // The caller's array is stored as is, so later writes to it show up in this entity.
        healthEntity.setData(bytes);

        // Inputs of seven or eight bytes leave version and space at 0.
        if (bytes.length >= 9) {
            byte version = bytes[7];
            byte space = bytes[8];
            healthEntity.setVersion(version);
            healthEntity.setSpace(space);
        }
        return healthEntity;
    }

    public byte[] getCrcCode() {
        return crcCode;
    }

    public void setCrcCode(byte[] crcCode) {
        this.crcCode = crcCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte getSpace() {
        return space;
    }

    public void setSpace(byte space) {
        this.space = space;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "HealthEntity{" +
                "id=" + id +
                ", type=" + type +
                ", time=" + time +
                ", time=" + CommonUtils.formatTimestamp(time) +
                ", crcCode=" + CHexConver.byte2HexStr(crcCode) +
                ", space=" + space +
                ", version=" + version +
                ", uid=" + uid +
                ", data=" + CHexConver.byte2HexStr(data) +
                '}';
    }
}
