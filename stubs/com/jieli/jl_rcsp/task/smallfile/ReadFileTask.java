package com.jieli.jl_rcsp.task.smallfile;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.task.SimpleTaskListener;

/**
 * Stand-in for the JieLi RCSP library's small-file read task: reads size bytes from offset of one
 * of the watch's small files; the listener then hears onFinish, or onError.
 */
public class ReadFileTask {
    private final RcspOpImpl rcspOp;
    private final Param param;
    private SimpleTaskListener listener;
    private byte[] readData;

    public ReadFileTask(RcspOpImpl rcspOp, Param param) {
        this.rcspOp = rcspOp;
        this.param = param;
    }

    public void setListener(SimpleTaskListener listener) {
        this.listener = listener;
    }

    public SimpleTaskListener getListener() {
        return listener;
    }

    /** The bytes read, once the task has finished. */
    public byte[] getReadData() {
        return readData;
    }

    public void start() {
        SimulatedWatch.get().readSmallFile(param.getType(), param.getId(), param.getOffset(), param.getSize(),
                result -> readData = result, listener);
    }

    public static class Param {
        private final byte type;
        private final int id;
        private final int size;
        private final int offset;

        public Param(byte type, int id, int size, int offset) {
            this.type = type;
            this.id = id;
            this.size = size;
            this.offset = offset;
        }

        public byte getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getSize() {
            return size;
        }

        public int getOffset() {
            return offset;
        }
    }
}
