package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's built-in alarm bell of the watch: its index and name. */
public class DefaultAlarmBell {
    private final int index;
    private final String name;

    public DefaultAlarmBell(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
}
