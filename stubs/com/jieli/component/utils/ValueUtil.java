package com.jieli.component.utils;

/** Stand-in for the JieLi component library's value helper. */
public class ValueUtil {

    /** An unsigned byte as an int (0..255). */
    public static int byteToInt(byte value) {
        return value & 0xFF;
    }
}
