package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's play mode of the watch's music player. */
public class PlayModeInfo {
    private int playMode;

    public int getPlayMode() {
        return playMode;
    }
}
