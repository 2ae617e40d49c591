package com.jieli.jl_rcsp.model.device.health;

/**
 * Stand-in for the JieLi RCSP library's sleep-detection setting (a health setting): status
 * (0 off, 1 all day, 2 within the time window) and the window. Encoded as status, start h/m, end h/m.
 */
public class SleepDetection implements IHealthSettingToAttr {
    public static final int TYPE = 2;
    private byte status;
    private byte startHour = 22;
    private byte startMin;
    private byte endHour = 7;
    private byte endMin;

    public static SleepDetection fromAttr(AttrBean attr) {
        byte[] d = attr.getData();
        SleepDetection v = new SleepDetection();
        v.status = d[0];
        v.startHour = d[1];
        v.startMin = d[2];
        v.endHour = d[3];
        v.endMin = d[4];
        return v;
    }

    @Override
    public AttrBean toAttr() {
        return new AttrBean(TYPE, new byte[]{status, startHour, startMin, endHour, endMin});
    }

    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
    public byte getStartHour() { return startHour; }
    public void setStartHour(byte startHour) { this.startHour = startHour; }
    public byte getStartMin() { return startMin; }
    public void setStartMin(byte startMin) { this.startMin = startMin; }
    public byte getEndHour() { return endHour; }
    public void setEndHour(byte endHour) { this.endHour = endHour; }
    public byte getEndMin() { return endMin; }
    public void setEndMin(byte endMin) { this.endMin = endMin; }

    @Override
    public String toString() {
        return "SleepDetection{status=" + status + ", " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + "}";
    }
}
