package com.jieli.jl_rcsp.interfaces;

import com.jieli.jl_rcsp.model.base.BaseError;

/** Stand-in for the JieLi RCSP library's operation result callback. */
public interface OnOperationCallback<T> {
    void onSuccess(T result);

    void onFailed(BaseError error);
}
