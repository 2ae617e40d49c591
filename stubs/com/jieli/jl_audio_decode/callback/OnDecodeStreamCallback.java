package com.jieli.jl_audio_decode.callback;

/** Stand-in for JieLi's audio decode library: events of one decode stream. */
public interface OnDecodeStreamCallback {
    void onStart();

    /** One decoded PCM block. */
    void onDecodeStream(byte[] data);

    /** The stream ended; the decoded PCM is in the file at pcmPath. */
    void onComplete(String pcmPath);

    void onError(int what, String msg);
}
