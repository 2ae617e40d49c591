package com.jieli.jl_rcsp.model.base;

/** Stand-in for the JieLi RCSP library's error: a code and a message. */
public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public BaseError() {
        this(0, null);
    }

    /** The sub-code is not kept. */
    public BaseError(int code, int subCode, String message) {
        this(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message='" + message + "'}";
    }
}
