package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for JieLi's Opus decoder. The simulated watch sends its voice as 16-bit PCM frames,
 * so decoding passes each frame through; the stream's PCM is also written to a file, handed over
 * when the stream stops.
 */
public class OpusManager {
    private OnDecodeStreamCallback callback;
    private File pcmFile;
    private FileOutputStream out;

    public void startDecodeStream(OnDecodeStreamCallback callback) {
        stopDecodeStream();
        this.callback = callback;
        try {
            pcmFile = File.createTempFile("opus_decode", ".pcm");
            out = new FileOutputStream(pcmFile);
            callback.onStart();
        } catch (IOException e) {
            this.callback = null;
            callback.onError(1, e.getMessage());
        }
    }

    public boolean isDecodeStream() {
        return out != null;
    }

    public void writeAudioStream(byte[] data) {
        if (out == null || data == null) return;
        try {
            out.write(data);
            callback.onDecodeStream(data);
        } catch (IOException e) {
            callback.onError(2, e.getMessage());
        }
    }

    public void stopDecodeStream() {
        if (out == null) return;
        OnDecodeStreamCallback cb = callback;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
        callback = null;
        cb.onComplete(pcmFile.getPath());
    }

    public void release() {
        stopDecodeStream();
    }
}
