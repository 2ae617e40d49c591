package com.jieli.jl_rcsp.model.command.custom;

import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.parameter.CustomParam;

/** Stand-in for the JieLi RCSP library's custom command (op code 0xFF): raw bytes either way. */
public class CustomCmd extends CommandBase<BaseParameter, CommonResponse> {
    public static final int OP_CODE = 0xFF;

    public CustomCmd(CustomParam param) {
        super(OP_CODE, "CustomCmd", param);
    }

    @Override
    public CustomParam getParam() {
        return (CustomParam) super.getParam();
    }
}
