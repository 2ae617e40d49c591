package com.jieli.jl_rcsp.interfaces;

import com.jieli.jl_rcsp.model.RealTimeSportsData;

/** Stand-in for the JieLi RCSP library's sport callbacks: the watch's sport status and live readings. */
public interface OnSportsListener {
    /** 0 stopped, 1 started, 2 paused, 3 resumed. */
    void onSportsStatus(int status);

    void onRealTimeSportsData(RealTimeSportsData data);
}
