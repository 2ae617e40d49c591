package com.jieli.jl_rcsp.util;

/** Stand-in for the JieLi RCSP library's byte/hex conversions (big-endian, as the watch sends). */
public final class CHexConver {
    private CHexConver() {
    }

    /** Two bytes, high first, as an unsigned 16-bit value. */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /** Upper-case hex, two digits per byte; "" for null. */
    public static String byte2HexStr(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
