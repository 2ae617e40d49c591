package com.jieli.jl_rcsp.impl;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the watch's side of the JieLi watch-face operations: the simulated watch's FAT
 * file system (face files "/WATCH1"..., custom backgrounds "/BGP_W001"...), the face in use and
 * the background each face shows. A face file starts with its message line "version,uuid".
 * Tests and the start command set its state; WatchOpImpl asks it on the phone's behalf and the
 * answers come on the main thread, while SimulatedWatch is connected.
 */
public final class SimulatedWatchFiles {
    public static final int FR_NOT_READY = 3;
    public static final int FR_NO_FILE = 4;
    public static final int FR_NO_SPACE = 20;
    /** Sets a face's background: {0xFF, 0x25, uuid, path} (each a length byte and UTF-8); the watch answers {0x25, 0 = ok | 1}. */
    public static final int CUSTOM_SET_BG = 0x25;
    private static final int CLUSTER = 4096;

    private static final SimulatedWatchFiles instance = new SimulatedWatchFiles();

    public static SimulatedWatchFiles get() {
        return instance;
    }

    private static final class Entry {
        final String name;
        final byte[] data;
        /** Faces only: the path of the background shown, or null. */
        String bgPath;

        Entry(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private final Map<String, Entry> files = new LinkedHashMap<>();
    private String currentFace;
    private long capacity = 4L * 1024 * 1024;
    private int screenWidth = 240;
    private int screenHeight = 280;
    private int sdkType = 1;

    private SimulatedWatchFiles() {
    }

    // State, set by tests and the start command.

    /** An empty file system, default screen, capacity and SDK type. */
    public synchronized void reset() {
        files.clear();
        currentFace = null;
        capacity = 4L * 1024 * 1024;
        screenWidth = 240;
        screenHeight = 280;
        sdkType = 1;
    }

    /** The bytes of a face file: its message line "version,uuid", padded to size. */
    public static byte[] faceFile(String version, String uuid, int size) {
        byte[] head = (version + "," + uuid + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[Math.max(size, head.length)];
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }

    /** Puts a face file ("WATCH1") on the watch; the first face becomes the one in use. Returns its path. */
    public synchronized String putFace(String name, String version, String uuid, int size) {
        String path = putFile(name, faceFile(version, uuid, size));
        if (currentFace == null) currentFace = path;
        return path;
    }

    public synchronized String putFile(String name, byte[] data) {
        Entry entry = new Entry(name.toUpperCase(), data);
        files.put(pathOf(entry.name), entry);
        return pathOf(entry.name);
    }

    public synchronized List<String> getPaths() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized String getCurrentFace() {
        return currentFace;
    }

    public synchronized void setCurrentFace(String path) {
        currentFace = path == null ? null : path.toUpperCase();
    }

    /** The background a face shows, or null. */
    public synchronized String getBackground(String facePath) {
        Entry face = files.get(facePath.toUpperCase());
        return face == null ? null : face.bgPath;
    }

    /** The face shows the background file (null: none). */
    public synchronized void setBackground(String facePath, String bgPath) {
        Entry face = files.get(facePath.toUpperCase());
        if (face != null) face.bgPath = bgPath == null ? null : bgPath.toUpperCase();
    }

    public synchronized void setCapacity(long bytes) {
        capacity = bytes;
    }

    public synchronized long getLeftSize() {
        long used = 0;
        for (Entry entry : files.values()) used += entry.data.length;
        return Math.max(0, capacity - used);
    }

    public synchronized void setScreen(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public synchronized int getScreenWidth() {
        return screenWidth;
    }

    public synchronized int getScreenHeight() {
        return screenHeight;
    }

    public synchronized int getSdkType() {
        return sdkType;
    }

    public synchronized void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    // The phone asks, through WatchOpImpl.

    void list(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        if (failed(callback)) return;
        ArrayList<FatFile> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Entry> e : files.entrySet()) list.add(fatFile(e.getKey(), e.getValue()));
        }
        post(() -> callback.onSuccess(list));
    }

    void message(String path, OnWatchOpCallback<String> callback) {
        if (failed(callback)) return;
        Entry face = find(path);
        if (face == null) noFile(callback);
        else post(() -> callback.onSuccess(messageOf(face)));
    }

    void background(String path, OnWatchOpCallback<String> callback) {
        if (failed(callback)) return;
        Entry face = find(path);
        if (face == null) noFile(callback);
        else {
            String bg = face.bgPath == null ? "null" : face.bgPath;
            post(() -> callback.onSuccess(bg));
        }
    }

    void leftSize(OnWatchOpCallback<Long> callback) {
        if (failed(callback)) return;
        long left = getLeftSize();
        post(() -> callback.onSuccess(left));
    }

    /** The phone sends a file: it is stored under "/" and its name in capitals. */
    void create(String localPath, OnFatFileProgressListener listener) {
        if (!SimulatedWatch.get().isConnected()) {
            post(() -> listener.onStop(FR_NOT_READY));
            return;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(localPath).toPath());
        } catch (IOException e) {
            post(() -> listener.onStop(FR_NO_FILE));
            return;
        }
        String name = new File(localPath).getName().toUpperCase();
        post(() -> {
            listener.onStart(localPath);
            synchronized (this) {
                Entry old = files.get(pathOf(name));
                if (data.length > getLeftSize() + (old == null ? 0 : old.data.length)) {
                    listener.onStop(FR_NO_SPACE);
                    return;
                }
            }
            for (int progress = 25; progress <= 100; progress += 25) listener.onProgress(progress);
            synchronized (this) {
                Entry entry = new Entry(name, data);
                Entry old = files.put(pathOf(name), entry);
                if (old != null) entry.bgPath = old.bgPath;
            }
            listener.onStop(0);
        });
    }

    /** A deleted background leaves its faces plain; a deleted face in use gives way to the first face left. */
    void delete(String path, OnFatFileProgressListener listener) {
        if (!SimulatedWatch.get().isConnected()) {
            post(() -> listener.onStop(FR_NOT_READY));
            return;
        }
        post(() -> {
            String key = path.toUpperCase();
            Entry removed;
            synchronized (this) {
                removed = files.remove(key);
                if (removed != null) {
                    for (Entry entry : files.values()) if (key.equals(entry.bgPath)) entry.bgPath = null;
                    if (key.equals(currentFace)) {
                        currentFace = null;
                        for (Map.Entry<String, Entry> e : files.entrySet()) {
                            if (isFace(e.getValue())) {
                                currentFace = e.getKey();
                                break;
                            }
                        }
                    }
                }
            }
            if (removed == null) {
                listener.onStop(FR_NO_FILE);
                return;
            }
            listener.onStart(path);
            listener.onProgress(100);
            listener.onStop(0);
        });
    }

    void select(String path, OnWatchOpCallback<FatFile> callback) {
        if (failed(callback)) return;
        Entry face = find(path);
        if (face == null || !isFace(face)) {
            noFile(callback);
            return;
        }
        setCurrentFace(path);
        FatFile file = fatFile(pathOf(face.name), face);
        post(() -> callback.onSuccess(file));
    }

    void current(OnWatchOpCallback<FatFile> callback) {
        if (failed(callback)) return;
        String path = getCurrentFace();
        Entry face = path == null ? null : find(path);
        if (face == null) noFile(callback);
        else {
            FatFile file = fatFile(path, face);
            post(() -> callback.onSuccess(file));
        }
    }

    /** The face in use shows the background file. */
    void enableBackground(String bgPath, OnWatchOpCallback<FatFile> callback) {
        if (failed(callback)) return;
        String path = getCurrentFace();
        Entry face = path == null ? null : find(path);
        if (face == null || find(bgPath) == null) {
            noFile(callback);
            return;
        }
        synchronized (this) {
            face.bgPath = bgPath.toUpperCase();
        }
        FatFile file = fatFile(path, face);
        post(() -> callback.onSuccess(file));
    }

    /** The answer to CUSTOM_SET_BG: the face with the uuid shows the background file. */
    byte[] setBackground(byte[] data) {
        byte ok = 1;
        try {
            int pos = 2;
            String uuid = new String(data, pos + 1, data[pos] & 0xFF, StandardCharsets.UTF_8);
            pos += 1 + (data[pos] & 0xFF);
            String bgPath = "/" + new String(data, pos + 1, data[pos] & 0xFF, StandardCharsets.UTF_8).toUpperCase();
            synchronized (this) {
                if (files.containsKey(bgPath)) {
                    for (Entry entry : files.values()) {
                        if (isFace(entry) && uuid.equals(uuidOf(entry))) {
                            entry.bgPath = bgPath;
                            ok = 0;
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // a malformed command is refused
        }
        return new byte[]{CUSTOM_SET_BG, ok};
    }

    private synchronized Entry find(String path) {
        return path == null ? null : files.get(path.toUpperCase());
    }

    private static String pathOf(String name) {
        return "/" + name;
    }

    private static boolean isFace(Entry entry) {
        return entry.name.startsWith("WATCH");
    }

    private static FatFile fatFile(String path, Entry entry) {
        return new FatFile(entry.name, path, (entry.data.length + CLUSTER - 1) / CLUSTER);
    }

    /** The file's first line: "version,uuid". */
    private static String messageOf(Entry entry) {
        int end = 0;
        while (end < entry.data.length && end < 128 && entry.data[end] != '\n') end++;
        return new String(entry.data, 0, end, StandardCharsets.UTF_8);
    }

    private static String uuidOf(Entry entry) {
        String[] parts = messageOf(entry).split(",");
        return parts.length > 1 ? parts[1] : "";
    }

    private boolean failed(OnWatchOpCallback<?> callback) {
        if (SimulatedWatch.get().isConnected()) return false;
        post(() -> callback.onFailed(new BaseError(SimulatedWatch.ERR_NOT_CONNECTED, "device is not connected")));
        return true;
    }

    private void noFile(OnWatchOpCallback<?> callback) {
        post(() -> callback.onFailed(new BaseError(FR_NO_FILE, "no file")));
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
