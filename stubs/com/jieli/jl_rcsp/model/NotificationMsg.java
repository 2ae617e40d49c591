package com.jieli.jl_rcsp.model;

/** Stand-in for the JieLi RCSP library's phone notification pushed to the watch (op 0 push, 1 remove). */
public class NotificationMsg {
    private String appName;
    private String title;
    private String content;
    private int flag;
    private long time;
    private int op;

    public NotificationMsg setAppName(String appName) { this.appName = appName; return this; }
    public NotificationMsg setTitle(String title) { this.title = title; return this; }
    public NotificationMsg setContent(String content) { this.content = content; return this; }
    public NotificationMsg setFlag(int flag) { this.flag = flag; return this; }
    public NotificationMsg setTime(long time) { this.time = time; return this; }
    public NotificationMsg setOp(int op) { this.op = op; return this; }

    public String getAppName() { return appName; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public int getFlag() { return flag; }
    public long getTime() { return time; }
    public int getOp() { return op; }

    @Override
    public String toString() {
        return "NotificationMsg{appName=" + appName + ", title=" + title + ", content=" + content + ", op=" + op + "}";
    }
}
