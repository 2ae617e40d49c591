package com.jieli.jl_rcsp.util;

/** Stand-in for the JieLi RCSP library's watch-file helpers. */
public final class WatchFileUtil {
    private WatchFileUtil() {
    }

    /** The file name a path or URL ends in, without a query. */
    public static String getFileName(String path) {
        if (path == null) return null;
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        return clean.substring(clean.lastIndexOf('/') + 1);
    }
}
