package com.jieli.jl_rcsp.model.device.health;

/**
 * Stand-in for the JieLi RCSP library's sport heart-rate warning (a health setting): on/off, the
 * limit in bpm and the reminder's space mode. Encoded as enable, max, space mode.
 */
public class ExerciseHeartRateReminder implements IHealthSettingToAttr {
    public static final int TYPE = 4;
    private boolean enable;
    private int max;
    private byte spaceMode;

    public static ExerciseHeartRateReminder fromAttr(AttrBean attr) {
        byte[] d = attr.getData();
        ExerciseHeartRateReminder v = new ExerciseHeartRateReminder();
        v.enable = d[0] != 0;
        v.max = d[1] & 0xFF;
        v.spaceMode = d[2];
        return v;
    }

    @Override
    public AttrBean toAttr() {
        return new AttrBean(TYPE, new byte[]{(byte) (enable ? 1 : 0), (byte) max, spaceMode});
    }

    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
    public byte getSpaceMode() { return spaceMode; }
    public void setSpaceMode(byte spaceMode) { this.spaceMode = spaceMode; }

    @Override
    public String toString() {
        return "ExerciseHeartRateReminder{enable=" + enable + ", max=" + max + ", spaceMode=" + spaceMode + "}";
    }
}
