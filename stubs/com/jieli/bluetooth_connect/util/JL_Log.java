package com.jieli.bluetooth_connect.util;

import android.util.Log;

/** Stand-in for the log of JieLi's bluetooth_connect library: when on, lines go to android.util.Log and to the output set. */
public class JL_Log {
    /** Takes each formatted line. */
    public interface ILogOutput {
        void output(String line);
    }

    private static boolean enabled;
    private static ILogOutput logOutput;

    public static void setLog(boolean enable) {
        enabled = enable;
    }

    public static void setLogOutput(ILogOutput output) {
        logOutput = output;
    }

    public static void i(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg); }

    private static void print(int priority, String tag, String msg) {
        if (!enabled) return;
        Log.println(priority, tag, msg);
        if (logOutput != null) logOutput.output(tag + " : " + msg);
    }
}
