package com.jieli.jl_rcsp.model.command;

/** Stand-in for the JieLi RCSP library's alarm expansion command: only its bell arguments are used. */
public class AlarmExpandCmd {
    /** The bell of one alarm: ring interval (minutes) and ring count, and whether each can be set. */
    public static class BellArg {
        private byte index;
        private int interval;
        private int count;
        private boolean canSetInterval;
        private boolean canSetCount;

        public BellArg(byte index, int interval, int count, boolean canSetInterval, boolean canSetCount) {
            this.index = index;
            this.interval = interval;
            this.count = count;
            this.canSetInterval = canSetInterval;
            this.canSetCount = canSetCount;
        }

        public byte getIndex() { return index; }
        public int getInterval() { return interval; }
        public void setInterval(int interval) { this.interval = interval; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public boolean isCanSetInterval() { return canSetInterval; }
        public boolean isCanSetCount() { return canSetCount; }

        @Override
        public String toString() {
            return "BellArg{index=" + index + ", interval=" + interval + ", count=" + count + "}";
        }
    }
}
