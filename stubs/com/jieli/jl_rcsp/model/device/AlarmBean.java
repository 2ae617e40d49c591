package com.jieli.jl_rcsp.model.device;

/**
 * Stand-in for the JieLi RCSP library's alarm of the watch: its slot (index), name, time of day,
 * switch, and bell (name, type, cluster).
 */
public class AlarmBean {
    private byte index;
    private String name;
    private byte hour;
    private byte min;
    private byte version;
    private boolean open;
    private String bellName;
    private byte bellType;
    private int bellCluster;

    public byte getIndex() { return index; }
    public void setIndex(byte index) { this.index = index; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte getHour() { return hour; }
    public void setHour(byte hour) { this.hour = hour; }
    public byte getMin() { return min; }
    public void setMin(byte min) { this.min = min; }
    public byte getVersion() { return version; }
    public void setVersion(byte version) { this.version = version; }
    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
    public String getBellName() { return bellName; }
    public void setBellName(String bellName) { this.bellName = bellName; }
    public byte getBellType() { return bellType; }
    public void setBellType(byte bellType) { this.bellType = bellType; }
    public int getBellCluster() { return bellCluster; }
    public void setBellCluster(int bellCluster) { this.bellCluster = bellCluster; }

    /** A copy, as the watch keeps it apart from the phone's object. */
    public AlarmBean copy() {
        AlarmBean b = new AlarmBean();
        b.index = index;
        b.name = name;
        b.hour = hour;
        b.min = min;
        b.version = version;
        b.open = open;
        b.bellName = bellName;
        b.bellType = bellType;
        b.bellCluster = bellCluster;
        return b;
    }

    @Override
    public String toString() {
        return "AlarmBean{index=" + index + ", name=" + name + ", " + hour + ":" + min + ", open=" + open + ", bell=" + bellName + "}";
    }
}
