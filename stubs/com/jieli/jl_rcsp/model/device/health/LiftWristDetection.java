package com.jieli.jl_rcsp.model.device.health;

/**
 * Stand-in for the JieLi RCSP library's lift-wrist screen-on setting (a health setting): status
 * (0 off, 1 all day, 2 within the time window) and the window. Encoded as status, start h/m, end h/m.
 */
public class LiftWristDetection implements IHealthSettingToAttr {
    public static final int TYPE = 6;
    private int status;
    private byte startHour = 8;
    private byte startMin;
    private byte endHour = 22;
    private byte endMin;

    public static LiftWristDetection fromAttr(AttrBean attr) {
        byte[] d = attr.getData();
        LiftWristDetection v = new LiftWristDetection();
        v.status = d[0];
        v.startHour = d[1];
        v.startMin = d[2];
        v.endHour = d[3];
        v.endMin = d[4];
        return v;
    }

    @Override
    public AttrBean toAttr() {
        return new AttrBean(TYPE, new byte[]{(byte) status, startHour, startMin, endHour, endMin});
    }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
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
        return "LiftWristDetection{status=" + status + ", " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + "}";
    }
}
