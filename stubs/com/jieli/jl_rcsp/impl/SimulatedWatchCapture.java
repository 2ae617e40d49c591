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
    /** Door card: {0xFF, 0x32, card id}; answered {0x32, 0} written, {0x32, 1, 99} already there, {0x32, 1, 98} full. */
    static final int DOOR_CARD = 0x32;
    /** Navigation: {0xFF, 0x33, 1 started / 0 stopped} or {0xFF, 0x33, 2, icon, step distance (4), time left (4), next road}. */
    static final int NAVIGATION = 0x33;
    private static Boolean navigating;
    private static final java.util.List<String> naviInfos = new java.util.ArrayList<>();
    /** How many door cards the watch holds. */
    public static final int DOOR_CARD_LIMIT = 5;

    private static final java.util.List<String> doorCards = new java.util.ArrayList<>();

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
        else if (id == NAVIGATION && data.length == 3) navigating = data[2] == 1;
        else if (id == NAVIGATION && data.length >= 12 && data[2] == 2) {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data, 4, 8);
            naviInfos.add("icon=" + data[3] + " distance=" + b.getInt() + " time=" + b.getInt()
                    + " next=" + new String(data, 12, data.length - 12, StandardCharsets.UTF_8));
        }
        else if (id == DOOR_CARD) {
            String card = hex(data, 2);
            byte[] answer;
            if (doorCards.contains(card)) answer = new byte[]{DOOR_CARD, 1, 99};
            else if (doorCards.size() >= DOOR_CARD_LIMIT) answer = new byte[]{DOOR_CARD, 1, 98};
            else {
                doorCards.add(card);
                answer = new byte[]{DOOR_CARD, 0};
            }
            SimulatedWatch.get().sendCustomCommand(answer);
        }
    }

    private static String hex(byte[] data, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < data.length; i++) sb.append(String.format("%02X", data[i] & 0xFF));
        return sb.toString();
    }

    /** Whether the phone says navigation runs (null: never told). */
    public static synchronized Boolean isNavigating() {
        return navigating;
    }

    /** The navigation steps the phone showed on the watch, as "icon=.. distance=.. time=.. next=..". */
    public static synchronized java.util.List<String> getNaviInfos() {
        return new java.util.ArrayList<>(naviInfos);
    }

    /** A door card (id in hex) the watch already holds. */
    public static synchronized void putDoorCard(String hexId) {
        doorCards.add(hexId);
    }

    /** The door cards (ids in hex) the watch holds, oldest first. */
    public static synchronized java.util.List<String> getDoorCards() {
        return new java.util.ArrayList<>(doorCards);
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
        doorCards.clear();
        naviInfos.clear();
        navigating = null;
        cameraPageOpen = null;
        lastPhotoResult = null;
    }
}
