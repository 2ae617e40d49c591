// Stand-in for the JieLi FAT file-system library's FatFile: one file on the watch's FAT.
package com.jieli.jl_fatfs.model;

/** A file on the watch: its name, its path ("/WATCH1") and its size in 4 KB clusters. */
public class FatFile {
    private String name;
    private String path;
    private int size;

    public FatFile() {
    }

    public FatFile(String name, String path, int size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "FatFile{name=" + name + ", path=" + path + ", size=" + size + '}';
    }
}
