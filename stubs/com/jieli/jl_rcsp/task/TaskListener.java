package com.jieli.jl_rcsp.task;

/** Stand-in for the JieLi RCSP library's task listener: a task begins, reports progress, and ends in onFinish, onError or onCancel. */
public interface TaskListener {
    void onBegin();

    void onProgress(int progress);

    void onFinish();

    void onError(int code, String message);

    void onCancel(int reason);
}
