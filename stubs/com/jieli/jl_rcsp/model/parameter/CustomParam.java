package com.jieli.jl_rcsp.model.parameter;

import com.jieli.jl_rcsp.model.base.BaseParameter;

import java.util.Arrays;

/** Stand-in for the JieLi RCSP library's custom-command parameter: raw bytes. */
public class CustomParam extends BaseParameter {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] getParamData() {
        return data;
    }

    @Override
    public String toString() {
        return "CustomParam" + Arrays.toString(data);
    }
}
