package com.jieli.jl_rcsp.impl;

import java.util.Arrays;

/**
 * Stands in for the watch's blood-sugar day (JieLi watch firmware, custom command 23): the simulated
 * watch keeps the day's readings by hour, in tenths of mmol/L, and the count of abnormal ones, as the
 * phone sends them: {0xFF, 23, 1, hour, value} one hour, {0xFF, 23, 2, 24 values} the whole day,
 * {0xFF, 23, 3, count} the abnormal count.
 */
public final class SimulatedWatchBloodSugar {
    private static final int[] hours = new int[24];
    private static int abnormalCount;

    private SimulatedWatchBloodSugar() {
    }

    /** Called by SimulatedWatch for every custom command. */
    static synchronized void onCustom(byte[] data) {
        if (data.length < 4 || data[0] != (byte) 0xFF || data[1] != 23) return;
        if (data[2] == 1 && data.length >= 5 && data[3] >= 0 && data[3] < 24) hours[data[3]] = data[4] & 0xFF;
        else if (data[2] == 2 && data.length >= 27) for (int i = 0; i < 24; i++) hours[i] = data[3 + i] & 0xFF;
        else if (data[2] == 3) abnormalCount = data[3] & 0xFF;
    }

    /** The reading the watch holds for this hour (tenths of mmol/L; 0: none). */
    public static synchronized int reading(int hour) {
        return hours[hour];
    }

    public static synchronized int getAbnormalCount() {
        return abnormalCount;
    }

    public static synchronized void reset() {
        Arrays.fill(hours, 0);
        abnormalCount = 0;
    }
}
