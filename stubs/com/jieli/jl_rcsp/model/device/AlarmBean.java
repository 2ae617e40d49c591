package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's alarm of the watch: its name and time of day. */
public class AlarmBean {
    private String name;
    private int hour;
    private int min;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }

    @Override
    public String toString() {
        return "AlarmBean{name=" + name + ", " + hour + ":" + min + "}";
    }
}
