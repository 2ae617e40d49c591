package com.jieli.jl_rcsp.model.base;

/** Stand-in for the JieLi RCSP library's command: an op code, a status, a parameter and a response. */
public class CommandBase<P extends BaseParameter, R extends CommonResponse> {
    private final int id;
    private final String name;
    private int status;
    private P param;
    private R response;

    public CommandBase(int id, String name, P param) {
        this.id = id;
        this.name = name;
        this.param = param;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return name + "{id=" + id + ", status=" + status + ", param=" + param + "}";
    }
}
