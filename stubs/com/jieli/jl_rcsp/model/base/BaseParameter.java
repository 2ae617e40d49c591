package com.jieli.jl_rcsp.model.base;

/** Stand-in for the JieLi RCSP library's command parameter: the bytes a command carries. */
public class BaseParameter {
    public byte[] getParamData() {
        return new byte[0];
    }
}
