package com.jieli.jl_rcsp.impl;

import com.jieli.jl_rcsp.model.RecordState;

import java.util.Arrays;

/**
 * Stand-in for the watch's voice key (part of the simulated watch): a press records the user's
 * voice and the watch streams it to the phone as the RCSP library's record states, 1 start, 2 a
 * voice block per frame, 0 end (through RecordOpImpl). The voice is given as 16-bit PCM, the
 * format the Opus stand-in passes through.
 */
public final class SimulatedWatchVoice {
    /** Bytes per voice block, as the watch sends its frames. */
    public static final int BLOCK_SIZE = 320;

    private SimulatedWatchVoice() {
    }

    /** The user speaks this voice into the connected watch. */
    public static void record(byte[] pcm) {
        SimulatedWatch watch = SimulatedWatch.get();
        if (!watch.isConnected()) return;
        RecordState start = new RecordState();
        start.state = 1;
        start.recordParam = new RecordState.RecordParam();
        start.recordParam.voiceType = 1;
        start.recordParam.sampleRate = 16000;
        RecordOpImpl.deliverRecordState(watch.getDevice(), start);
        for (int i = 0; i < pcm.length; i += BLOCK_SIZE) {
            RecordState block = new RecordState();
            block.state = 2;
            block.voiceDataBlock = Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + BLOCK_SIZE));
            RecordOpImpl.deliverRecordState(watch.getDevice(), block);
        }
        RecordState end = new RecordState();
        end.state = 0;
        RecordOpImpl.deliverRecordState(watch.getDevice(), end);
    }
}
