package com.jieli.jl_rcsp.model.command;

import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

/** Stand-in for the JieLi RCSP library's find-device command (op code 25), sent either way. */
public class SearchDevCmd extends CommandBase<BaseParameter, CommonResponse> {
    public static final int OP_CODE = 25;

    public SearchDevCmd(SearchDevParam param) {
        super(OP_CODE, "SearchDevCmd", param);
    }
}
