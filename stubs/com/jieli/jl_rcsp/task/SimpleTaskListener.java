package com.jieli.jl_rcsp.task;

/** Stand-in for the JieLi RCSP library's task listener: a task ends in onFinish or in onError. */
public abstract class SimpleTaskListener {
    public void onError(int code, String msg) {
    }

    public void onFinish() {
    }
}
