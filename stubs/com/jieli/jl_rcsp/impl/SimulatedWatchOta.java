package com.jieli.jl_rcsp.impl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the watch's side of the JieLi OTA (jl_bt_ota): the simulated watch takes an upgrade
 * file in blocks, then checks it and runs it. A simulated firmware file starts with its header line
 * "FW,<versionName>,<versionCode>" (the watch's own firmware) or "NET,<version>" (its 4G module);
 * once the whole file is in, the watch reports the new version (SimulatedWatch.setVersion /
 * setNetworkVersion). A watch that is not connected, or a file without a good header, is refused
 * with the error codes below. Tests set whether the watch asks for a mandatory upgrade.
 */
public final class SimulatedWatchOta {
    /** The link dropped during the upgrade. */
    public static final int ERR_DISCONNECTED = 0x4001;
    /** The file is not an upgrade file the watch can run. */
    public static final int ERR_BAD_FILE = 0x4003;

    private static final SimulatedWatchOta instance = new SimulatedWatchOta();

    public static SimulatedWatchOta get() {
        return instance;
    }

    private ByteArrayOutputStream received;
    private boolean mandatoryUpgrade;

    public synchronized boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public synchronized void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    /** Starts taking a file; 0, or an error code. */
    public synchronized int begin() {
        if (!SimulatedWatch.get().isConnected()) return ERR_DISCONNECTED;
        received = new ByteArrayOutputStream();
        SimulatedWatch.get().setOtaRunning(true);
        return 0;
    }

    /** Takes the next block; 0, or an error code. */
    public synchronized int write(byte[] block, int length) {
        if (received == null || !SimulatedWatch.get().isConnected()) return abort(ERR_DISCONNECTED);
        received.write(block, 0, length);
        return 0;
    }

    /** The whole file is in: the watch checks its header and runs it; 0, or an error code. */
    public synchronized int finish() {
        if (received == null) return ERR_DISCONNECTED;
        String text = new String(received.toByteArray(), StandardCharsets.UTF_8);
        String[] header = text.split("\n", 2)[0].trim().split(",");
        SimulatedWatch watch = SimulatedWatch.get();
        try {
            if (header.length == 3 && header[0].equals("FW")) {
                watch.setVersion(header[1], Integer.parseInt(header[2]));
            } else if (header.length == 2 && header[0].equals("NET")) {
                watch.setNetworkVersion(header[1]);
            } else {
                return abort(ERR_BAD_FILE);
            }
        } catch (NumberFormatException e) {
            return abort(ERR_BAD_FILE);
        }
        mandatoryUpgrade = false;
        return abort(0);
    }

    public synchronized int abort(int code) {
        received = null;
        SimulatedWatch.get().setOtaRunning(false);
        return code;
    }

    public synchronized void reset() {
        received = null;
        mandatoryUpgrade = false;
    }
}
