package com.mivira.sdk.bean.server;

/**
 * The server's reply envelope: code (200 = ok), msg, and the payload t.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T t;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getT() {
        return t;
    }

    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', t=" + t + '}';
    }
}
