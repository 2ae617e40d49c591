package com.jieli.jl_rcsp.model;

/** Stand-in for the JieLi RCSP library's health-data query: bit n of the mask asks for readings of type n. */
public class HealthDataQuery {
    private final int version;
    private final int mask;
    private final byte[] subMask;

    public HealthDataQuery(int version, int mask, byte[] subMask) {
        this.version = version;
        this.mask = mask;
        this.subMask = subMask;
    }

    public int getVersion() {
        return version;
    }

    public int getMask() {
        return mask;
    }

    public byte[] getSubMask() {
        return subMask;
    }
}
