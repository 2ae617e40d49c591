package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's health-setting attribute: its type and its encoded value. */
public class AttrBean {
    private final int type;
    private final byte[] data;

    public AttrBean(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
