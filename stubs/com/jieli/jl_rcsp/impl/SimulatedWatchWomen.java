package com.jieli.jl_rcsp.impl;

/**
 * Stands in for the watch's women's-health record (JieLi watch firmware, custom command 0x1B): the
 * simulated watch keeps the last period start, period length and cycle length the phone sent:
 * {0xFF, 0x1B, year high, year low, month, day, period length, cycle length}.
 */
public final class SimulatedWatchWomen {
    private static int[] record;

    private SimulatedWatchWomen() {
    }

    /** Called by SimulatedWatch for every custom command. */
    static synchronized void onCustom(byte[] data) {
        if (data.length < 8 || data[0] != (byte) 0xFF || data[1] != 0x1B) return;
        record = new int[]{((data[2] & 0xFF) << 8) | (data[3] & 0xFF), data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF, data[7] & 0xFF};
    }

    /** {year, month, day, period length, cycle length} as the watch keeps it, or null. */
    public static synchronized int[] get() {
        return record == null ? null : record.clone();
    }

    /** Forgets the record. */
    public static synchronized void reset() {
        record = null;
    }
}
