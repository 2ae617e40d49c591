package com.jieli.jl_rcsp.util;

import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

/** Stand-in for the JieLi RCSP library's command factory. */
public final class CommandBuilder {
    private CommandBuilder() {
    }

    public static CommandBase<BaseParameter, CommonResponse> buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }

    /** Asks the watch to ring (op 1) or stop (op 0); the timeout is in seconds. */
    public static CommandBase<BaseParameter, CommonResponse> buildSearchDevCmd(int op, int timeoutSec) {
        return new SearchDevCmd(new SearchDevParam(op, 0, timeoutSec));
    }
}
