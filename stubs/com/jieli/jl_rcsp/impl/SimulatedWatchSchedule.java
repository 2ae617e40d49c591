package com.jieli.jl_rcsp.impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the watch's schedules (JieLi watch firmware, custom command 0x2F): the simulated
 * watch keeps the schedules the phone sends. {0xFF, 0x2F, op, ...}: op 1 adds and 2 updates the
 * schedule that follows (its uuid first, ended by a 0), 3 deletes the uuid that follows, 0 queries:
 * the watch answers {0x2F, 0, count, (size, schedule)...}.
 */
public final class SimulatedWatchSchedule {
    private static final Map<String, byte[]> schedules = new LinkedHashMap<>();

    private SimulatedWatchSchedule() {
    }

    /** Called by SimulatedWatch for every custom command; returns the answer or null. */
    static byte[] onCustom(byte[] data) {
        if (data.length < 3 || data[0] != (byte) 0xFF || data[1] != 0x2F) return null;
        synchronized (schedules) {
            if (data[2] == 1 || data[2] == 2) {
                int end = 3;
                while (end < data.length && data[end] != 0) end++;
                schedules.put(new String(data, 3, end - 3, StandardCharsets.UTF_8), Arrays.copyOfRange(data, 3, data.length));
            } else if (data[2] == 3) {
                schedules.remove(new String(data, 3, data.length - 3, StandardCharsets.UTF_8));
            } else if (data[2] == 0) {
                int size = 3;
                for (byte[] s : schedules.values()) size += 1 + s.length;
                byte[] answer = new byte[size];
                answer[0] = 0x2F;
                answer[2] = (byte) schedules.size();
                int i = 3;
                for (byte[] s : schedules.values()) {
                    answer[i++] = (byte) s.length;
                    System.arraycopy(s, 0, answer, i, s.length);
                    i += s.length;
                }
                return answer;
            }
        }
        return null;
    }

    /** The schedules the watch keeps (as the phone sent them, uuid first), oldest first. */
    public static List<byte[]> getSchedules() {
        synchronized (schedules) {
            return new ArrayList<>(schedules.values());
        }
    }

    /** Forgets every schedule. */
    public static void reset() {
        synchronized (schedules) {
            schedules.clear();
        }
    }
}
