package com.mivira.sdk.bean.stock;

/** The quote service's answer: a reason text and the result. */
public class StockResponse<T> {
    private String reason;
    private T result;

    public String getReason() { return reason; }
    public T getResult() { return result; }
}
