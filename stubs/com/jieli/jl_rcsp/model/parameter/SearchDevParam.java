package com.jieli.jl_rcsp.model.parameter;

import com.jieli.jl_rcsp.model.base.BaseParameter;

/** Stand-in for the JieLi RCSP library's find-device parameter: op 1 starts, 0 stops; ring type; timeout in seconds. */
public class SearchDevParam extends BaseParameter {
    private final int op;
    private final int type;
    private final int timeoutSec;

    public SearchDevParam(int op, int type, int timeoutSec) {
        this.op = op;
        this.type = type;
        this.timeoutSec = timeoutSec;
    }

    public int getOp() {
        return op;
    }

    public int getType() {
        return type;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) op, (byte) type, (byte) (timeoutSec >> 8), (byte) timeoutSec};
    }

    @Override
    public String toString() {
        return "SearchDevParam{op=" + op + ", type=" + type + ", timeoutSec=" + timeoutSec + "}";
    }

    /** The reply to a find-device request: a result code. */
    public static class SearchDevResultParam extends BaseParameter {
        private final int result;

        public SearchDevResultParam(int result) {
            this.result = result;
        }

        public int getResult() {
            return result;
        }

        @Override
        public byte[] getParamData() {
            return new byte[]{(byte) result};
        }
    }
}
