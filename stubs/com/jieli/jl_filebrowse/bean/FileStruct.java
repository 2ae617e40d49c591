package com.jieli.jl_filebrowse.bean;

/** Stand-in for the JieLi file-browse library's entry of a watch folder: its name, whether it is a file and its cluster (index). */
public class FileStruct {
    private final String name;
    private final boolean file;
    private final int cluster;

    public FileStruct(String name, boolean file, int cluster) {
        this.name = name;
        this.file = file;
        this.cluster = cluster;
    }

    public String getName() {
        return name;
    }

    public boolean isFile() {
        return file;
    }

    public int getCluster() {
        return cluster;
    }
}
