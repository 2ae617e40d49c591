package com.jieli.component.utils;

import java.io.File;

/** Stand-in for the JieLi component library's file helper. */
public class FileUtil {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    /** The last part of a path. */
    public static String getFileNameByPath(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }
}
