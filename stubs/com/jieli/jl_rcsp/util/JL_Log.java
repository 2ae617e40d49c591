package com.jieli.jl_rcsp.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the JieLi RCSP library's log: lines go to android.util.Log under a tag prefix. */
public class JL_Log {
    private static String tagPrefix = "";
    private static boolean enabled = true;

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix == null ? "" : prefix + "-";
    }

    /** Turns logging on or off; the JieLi library's file output is not kept. */
    public static void configureLog(Context context, boolean enable, boolean saveToFile) {
        enabled = enable;
    }

    /** Takes a line that another JieLi library has already formatted. */
    public static void addLogOutput(String line) {
        if (enabled) Log.println(Log.DEBUG, tagPrefix + "output", line);
    }

    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg); }

    private static void print(int priority, String tag, String msg) {
        if (enabled) Log.println(priority, tagPrefix + tag, String.valueOf(msg));
    }
}
