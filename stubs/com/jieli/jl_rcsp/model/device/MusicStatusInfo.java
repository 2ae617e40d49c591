package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's music state of the watch: the storage played from and whether it plays. */
public class MusicStatusInfo {
    private int currentDev;
    private boolean play;

    public int getCurrentDev() {
        return currentDev;
    }

    public boolean isPlay() {
        return play;
    }
}
