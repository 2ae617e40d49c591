package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's automatic pressure (stress) detection setting (a health setting): on or off. */
public class AutomaticPressureDetection implements IHealthSettingToAttr {
    public static final int TYPE = 7;
    private boolean enable;

    public static AutomaticPressureDetection fromAttr(AttrBean attr) {
        AutomaticPressureDetection v = new AutomaticPressureDetection();
        v.enable = attr.getData()[0] != 0;
        return v;
    }

    @Override
    public AttrBean toAttr() {
        return new AttrBean(TYPE, new byte[]{(byte) (enable ? 1 : 0)});
    }

    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }

    @Override
    public String toString() {
        return "AutomaticPressureDetection{enable=" + enable + "}";
    }
}
