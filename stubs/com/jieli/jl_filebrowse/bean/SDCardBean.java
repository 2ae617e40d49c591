package com.jieli.jl_filebrowse.bean;

/** Stand-in for the JieLi file-browse library's storage of the watch (its index and name). */
public class SDCardBean {
    private int index;
    private String name = "";

    public SDCardBean() {
    }

    public SDCardBean(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
