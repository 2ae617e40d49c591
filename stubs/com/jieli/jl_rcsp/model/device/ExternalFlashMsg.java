package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's external-flash information: the watch's screen size. */
public class ExternalFlashMsg {
    private final int screenWidth;
    private final int screenHeight;

    public ExternalFlashMsg(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
