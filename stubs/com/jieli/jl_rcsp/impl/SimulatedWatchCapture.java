package com.jieli.jl_rcsp.impl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the watch's side of the phone-assisted screens (not served: the JieLi watch): the
 * simulated watch's camera-remote page state and the payment / card QR codes the phone sent it,
 * kept from the custom commands the phone sends ({0xFF, id, ...}).
 */
public final class SimulatedWatchCapture {
    /** Camera remote: {0xFF, 0x26, 1, open}; the shutter result is {0xFF, 0x26, reason}. */
    static final int CAMERA = 0x26;
    /** QR code url: {0xFF, 0x31, type, index, url bytes}. */
    static final int QR_CODE = 0x31;

    private static final Map<String, String> qrCodes = new HashMap<>();
    private static Boolean cameraPageOpen;
    private static Integer lastPhotoResult;

    private SimulatedWatchCapture() {}

    static synchronized void onCustom(byte[] data) {
        if (data.length < 3 || data[0] != (byte) 0xFF) return;
        int id = data[1] & 0xFF;
        if (id == CAMERA && data.length == 4 && data[2] == 1) cameraPageOpen = data[3] == 1;
        else if (id == CAMERA && data.length == 3) lastPhotoResult = (int) data[2];
        else if (id == QR_CODE && data.length >= 4)
            qrCodes.put(data[2] + ":" + data[3], new String(data, 4, data.length - 4, StandardCharsets.UTF_8));
    }

    /** The url the phone sent for a QR-code slot, or null. */
    public static synchronized String getQrCode(int type, int index) {
        return qrCodes.get(type + ":" + index);
    }

    /** Whether the phone's camera page is open (null: never told). */
    public static synchronized Boolean isCameraPageOpen() {
        return cameraPageOpen;
    }

    /** The last photo result the phone reported: 0 taken, 3 failed (null: none). */
    public static synchronized Integer getLastPhotoResult() {
        return lastPhotoResult;
    }

    public static synchronized void reset() {
        qrCodes.clear();
        cameraPageOpen = null;
        lastPhotoResult = null;
    }
}
