package com.jieli.jl_rcsp.model.device;

/** Stand-in for the JieLi RCSP library's name of the song the watch plays: its cluster (index) on the storage. */
public class MusicNameInfo {
    private int cluster;

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }
}
