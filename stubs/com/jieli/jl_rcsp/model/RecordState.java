package com.jieli.jl_rcsp.model;

/** Stand-in for the JieLi RCSP library's voice recording state: state 1 start, 2 a voice block, 0 end. */
public class RecordState {
    public int state;
    public int reason;
    public String message;
    public byte[] voiceDataBlock;
    public byte[] voiceData;
    public RecordParam recordParam;

    /** How the watch records. */
    public static class RecordParam {
        public int voiceType;
        public int sampleRate;
        public int vadWay;
    }
}
