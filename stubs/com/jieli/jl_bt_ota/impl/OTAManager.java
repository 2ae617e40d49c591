package com.jieli.jl_bt_ota.impl;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.impl.SimulatedWatchOta;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the JieLi OTA library's upgrade manager (jl_bt_ota, not served): it sends an
 * upgrade file to the simulated watch (SimulatedWatchOta) in blocks, reports the progress, and
 * ends when the watch has run the file; every callback comes on the main thread.
 */
public class OTAManager {
    /** Error code for a file that cannot be read. */
    public static final int ERR_FILE = 0x4002;
    private static final int BLOCK = 512;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean cancelled;

    public TargetInfoResponse getDeviceInfo() {
        SimulatedWatch watch = SimulatedWatch.get();
        if (!watch.isConnected()) return null;
        return new TargetInfoResponse(watch.getVersionName(), watch.getVersionCode(), watch.getBattery(),
                SimulatedWatchOta.get().isMandatoryUpgrade(), 0);
    }

    public boolean isOTA() {
        return running;
    }

    public void startOTA(String filePath, IUpgradeCallback callback) {
        running = true;
        cancelled = false;
        new Thread(() -> run(filePath, callback), "ota").start();
    }

    public void cancelOTA() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }

    private void run(String filePath, IUpgradeCallback callback) {
        SimulatedWatchOta watch = SimulatedWatchOta.get();
        int code = watch.begin();
        if (code != 0) {
            fail(callback, code, "device disconnected");
            return;
        }
        main.post(callback::onStartOTA);
        try (FileInputStream in = new FileInputStream(filePath)) {
            long total = Math.max(1, in.getChannel().size());
            long sent = 0;
            byte[] block = new byte[BLOCK];
            int n;
            while ((n = in.read(block)) > 0) {
                if (cancelled) {
                    watch.abort(0);
                    running = false;
                    main.post(callback::onCancelOTA);
                    return;
                }
                code = watch.write(block, n);
                if (code != 0) {
                    fail(callback, code, "device disconnected");
                    return;
                }
                sent += n;
                float progress = sent * 100f / total;
                main.post(() -> callback.onProgress(1, progress));
            }
        } catch (IOException e) {
            watch.abort(0);
            fail(callback, ERR_FILE, "cannot read " + filePath);
            return;
        }
        code = watch.finish();
        if (code != 0) {
            fail(callback, code, "upgrade file rejected by the device");
            return;
        }
        running = false;
        main.post(callback::onStopOTA);
    }

    private void fail(IUpgradeCallback callback, int code, String message) {
        running = false;
        main.post(() -> callback.onError(new BaseError(code, message)));
    }
}
