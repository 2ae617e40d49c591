package com.jieli.jl_rcsp.task.smallfile;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.task.SimpleTaskListener;

import java.util.List;

/**
 * Stand-in for the JieLi RCSP library's small-file list task: asks the watch which files of a type
 * it keeps (the simulated watch's small files); the listener then hears onFinish, or onError.
 */
public class QueryFileTask {
    private final RcspOpImpl rcspOp;
    private final Param param;
    private SimpleTaskListener listener;
    private List<File> files;

    public QueryFileTask(RcspOpImpl rcspOp, Param param) {
        this.rcspOp = rcspOp;
        this.param = param;
    }

    public void setListener(SimpleTaskListener listener) {
        this.listener = listener;
    }

    public SimpleTaskListener getListener() {
        return listener;
    }

    /** The files found, once the task has finished. */
    public List<File> getFiles() {
        return files;
    }

    public void start() {
        SimulatedWatch.get().querySmallFiles(param.getType(), result -> files = result, listener);
    }

    public static class Param {
        private final byte type;

        public Param(byte type) {
            this.type = type;
        }

        public byte getType() {
            return type;
        }
    }

    /** A small file on the watch: its type, id and size in bytes. */
    public static class File {
        private final byte type;
        private final int id;
        private final int size;

        public File(byte type, int id, int size) {
            this.type = type;
            this.id = id;
            this.size = size;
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

        @Override
        public String toString() {
            return "File{type=" + type + ", id=" + id + ", size=" + size + "}";
        }
    }
}
