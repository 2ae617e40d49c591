package com.jieli.jl_rcsp.impl;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.interfaces.OperatCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The simulated watch's storage as the JieLi file browser sees it: the files SimulatedWatchFiles
 * keeps, as entries of one root folder in their order; deleting one goes through the watch's file
 * system. Null / ERR_NOT_CONNECTED while the watch is not connected.
 */
public final class SimulatedWatchBrowse {
    public static final int ERR_NOT_CONNECTED = SimulatedWatch.ERR_NOT_CONNECTED;

    private SimulatedWatchBrowse() {
    }

    public static List<FileStruct> list() {
        if (!SimulatedWatch.get().isConnected()) return null;
        List<FileStruct> out = new ArrayList<>();
        int cluster = 0;
        for (String path : SimulatedWatchFiles.get().getPaths()) {
            out.add(new FileStruct(path.substring(path.lastIndexOf('/') + 1), true, cluster++));
        }
        return out;
    }

    public static void delete(String path, OperatCallback callback) {
        if (!SimulatedWatch.get().isConnected()) {
            callback.onError(ERR_NOT_CONNECTED);
            return;
        }
        SimulatedWatchFiles.get().delete(path, new OnFatFileProgressListener() {
            @Override
            public void onStart(String filePath) {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStop(int result) {
                if (result == 0) callback.onSuccess(); else callback.onError(result);
            }
        });
    }
}
