package com.jieli.jl_rcsp.impl;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.OnSportsListener;
import com.jieli.jl_rcsp.model.RealTimeSportsData;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The simulated watch's sport (part of SimulatedWatch): the sport it runs, its status, its live
 * reading. The phone starts, pauses, resumes and stops it (HealthOpImpl); tests move the reading on
 * (report), end the sport from the watch (stopFromWatch) or make the watch refuse to start
 * (refuseStart with the watch's error code).
 */
public class SimulatedWatchSport {
    private static final SimulatedWatchSport instance = new SimulatedWatchSport();

    public static SimulatedWatchSport get() {
        return instance;
    }

    private final List<OnSportsListener> listeners = new CopyOnWriteArrayList<>();
    private int type;
    private int status;
    private int refusal;
    private RealTimeSportsData reading = new RealTimeSportsData();

    public synchronized int getType() { return type; }
    public synchronized int getStatus() { return status; }

    /** The next start is refused with this code (0: started). */
    public synchronized void refuseStart(int code) { refusal = code; }

    public synchronized void reset() {
        type = 0;
        status = 0;
        refusal = 0;
        reading = new RealTimeSportsData();
        listeners.clear();
    }

    void start(int type, OnOperationCallback<Boolean> callback) {
        if (!SimulatedWatch.get().isConnected()) {
            post(() -> callback.onFailed(new BaseError(SimulatedWatch.ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        int code;
        synchronized (this) {
            code = refusal;
            if (code == 0) {
                this.type = type;
                status = 1;
                reading = new RealTimeSportsData();
            }
        }
        if (code != 0) post(() -> callback.onFailed(new BaseError(code, "the watch refused the sport")));
        else post(() -> callback.onSuccess(true));
    }

    /** The phone's pause (2), resume (3) and stop (0); the watch reports its new status. */
    void control(int newStatus, OnOperationCallback<Boolean> callback) {
        synchronized (this) {
            if (status == 0) {
                if (callback != null) post(() -> callback.onFailed(new BaseError(1, "no sport running")));
                return;
            }
            status = newStatus;
        }
        if (callback != null) post(() -> callback.onSuccess(true));
        post(() -> { for (OnSportsListener l : listeners) l.onSportsStatus(newStatus); });
    }

    /** The watch's next live reading while the sport runs. */
    public void report(RealTimeSportsData data) {
        synchronized (this) {
            if (status == 0) return;
            reading = data;
        }
        post(() -> { for (OnSportsListener l : listeners) l.onRealTimeSportsData(data); });
    }

    /** The user ends the sport on the watch. */
    public void stopFromWatch() {
        control(0, null);
    }

    void addListener(OnSportsListener listener) { listeners.add(listener); }

    void removeListener(OnSportsListener listener) { listeners.remove(listener); }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
