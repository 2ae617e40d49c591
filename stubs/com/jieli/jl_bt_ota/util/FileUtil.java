package com.jieli.jl_bt_ota.util;

import java.io.File;

/** Stand-in for the JieLi jl_bt_ota library's file helper. */
public final class FileUtil {
    private FileUtil() {
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }
}
