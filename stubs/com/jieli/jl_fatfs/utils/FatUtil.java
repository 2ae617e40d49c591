// Stand-in for the JieLi FAT file-system library's FatUtil: file paths on the watch and error texts.
package com.jieli.jl_fatfs.utils;

import java.io.File;

public class FatUtil {
    private static final String[] MESSAGES = {
            "ok", "disk error", "internal error", "not ready", "no file", "no path", "invalid name",
            "access denied", "file exists", "invalid object", "write protected", "invalid drive",
            "not enabled", "no file system", "mkfs aborted", "timeout", "locked", "not enough core",
            "too many open files", "invalid parameter", "no space left"};

    /** The text for a FatFs result code. */
    public static String getFatFsErrorCodeMsg(int code) {
        if (code >= 0 && code < MESSAGES.length) return MESSAGES[code];
        return "unknown error : " + code;
    }

    /** The path a phone file gets on the watch: "/" and its name in capitals ("/x/watch12" gives "/WATCH12"). */
    public static String getFatFilePath(String localPath) {
        if (localPath == null || localPath.isEmpty()) return null;
        return "/" + new File(localPath).getName().toUpperCase();
    }
}
