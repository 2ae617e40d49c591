package com.jieli.jl_filebrowse.interfaces;

/** Stand-in for the JieLi file-browse library's operation callback: success, or an error code. */
public interface OperatCallback {
    void onSuccess();

    void onError(int code);
}
