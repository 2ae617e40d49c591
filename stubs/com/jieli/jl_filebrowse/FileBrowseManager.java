package com.jieli.jl_filebrowse;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_filebrowse.interfaces.OperatCallback;
import com.jieli.jl_rcsp.impl.SimulatedWatchBrowse;

import java.util.List;

/**
 * Stand-in for the JieLi file-browse library's manager: reads the simulated watch's storage a page
 * at a time and deletes a file on it (SimulatedWatchBrowse); answers come on the main thread.
 */
public class FileBrowseManager {
    public interface PageCallback {
        /** A page of entries, and whether it is the last one. */
        void onPage(List<FileStruct> page, boolean end);

        void onError(int code);
    }

    private static final FileBrowseManager instance = new FileBrowseManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileBrowseManager getInstance() {
        return instance;
    }

    /** Reads count entries from offset of the storage's root folder. */
    public void browse(SDCardBean sdCard, int offset, int count, PageCallback callback) {
        List<FileStruct> all = SimulatedWatchBrowse.list();
        if (all == null) {
            main.post(() -> callback.onError(SimulatedWatchBrowse.ERR_NOT_CONNECTED));
            return;
        }
        List<FileStruct> page = all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size()));
        boolean end = offset + count >= all.size();
        main.post(() -> callback.onPage(page, end));
    }

    public void deleteFile(SDCardBean sdCard, FileStruct file, OperatCallback callback) {
        SimulatedWatchBrowse.delete("/" + file.getName(), callback);
    }
}
