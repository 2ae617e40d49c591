package com.jieli.jl_rcsp.constant;

/** Stand-in for the JieLi RCSP library's connection-state codes. */
public final class StateCode {
    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_CONNECTING = 3;

    private StateCode() {
    }
}
