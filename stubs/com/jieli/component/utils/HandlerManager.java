package com.jieli.component.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the JieLi component library's handler holder. */
public class HandlerManager {
    private static final HandlerManager instance = new HandlerManager();

    public static HandlerManager getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
