package com.jieli.jl_bt_ota.util;

/** Stand-in for the log of JieLi's jl_bt_ota library: keeps its switch and its output; nothing here logs through it. */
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
}
