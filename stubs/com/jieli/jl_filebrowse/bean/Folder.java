package com.jieli.jl_filebrowse.bean;

/** Stand-in for the JieLi file-browse library's folder being browsed: its entry and its parent (null at the root). */
public class Folder {
    private final FileStruct fileStruct;
    private final Folder parent;

    public Folder(FileStruct fileStruct, Folder parent) {
        this.fileStruct = fileStruct;
        this.parent = parent;
    }

    public FileStruct getFileStruct() {
        return fileStruct;
    }

    public Folder getParent() {
        return parent;
    }
}
