// Stand-in for the JieLi FAT file-system library's progress listener of a file operation on the watch.
package com.jieli.jl_fatfs.interfaces;

/** A file operation on the watch: start (the file), progress (0-100), stop (0 = ok, else a FatFs code). */
public interface OnFatFileProgressListener {
    void onStart(String filePath);

    void onProgress(float progress);

    void onStop(int result);
}
