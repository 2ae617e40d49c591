package com.mivira.sdk.bean.chat;

/** A voice recording on the watch as the app keeps it: state 1 started, 2 a voice block, 0 ended. */
public class RecordStatus {
    private int state;
    private int reason;
    private String message;
    private byte[] voiceDataBlock;
    private byte[] voiceData;
    private Param recordParam;

    public int getState() {
        return state;
    }

    public byte[] getVoiceDataBlock() {
        return voiceDataBlock;
    }

    public RecordStatus setState(int state) {
        this.state = state;
        return this;
    }

    public RecordStatus setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public RecordStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    public RecordStatus setVoiceDataBlock(byte[] voiceDataBlock) {
        this.voiceDataBlock = voiceDataBlock;
        return this;
    }

    public RecordStatus setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
        return this;
    }

    public RecordStatus setRecordParam(Param recordParam) {
        this.recordParam = recordParam;
        return this;
    }

    /** How the watch records: voice type, sample rate, voice detection mode. */
    public static class Param {
        private final int voiceType;
        private final int sampleRate;
        private final int vadWay;

        public Param(int voiceType, int sampleRate, int vadWay) {
            this.voiceType = voiceType;
            this.sampleRate = sampleRate;
            this.vadWay = vadWay;
        }
    }
}
