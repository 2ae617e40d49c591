// Stand-in for the JieLi picture-conversion library: turns a picture into the watch's raw pixels.
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes the picture's pixels, row by row, as the mode says: 16-bit RGB565 or 32-bit ARGB (little-endian). */
public class BmpConvert {
    public static final int TYPE_RGB_565 = 1;
    public static final int TYPE_ARGB_8888 = 2;

    /** Converts on a worker thread; the listener hears the result on the main thread. */
    public void bitmapConvert(int mode, String inPath, String outPath, OnConvertListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(inPath));
        new Thread(() -> {
            boolean ok = bitmapConvertBlock(mode, inPath, outPath) > 0;
            main.post(() -> {
                listener.onStop(ok, ok ? outPath : null);
                listener.onStop(new ConvertResult(ok, ok ? outPath : null), ok ? outPath : null);
            });
        }).start();
    }

    /** The bytes written, or -1. */
    public int bitmapConvertBlock(int mode, String inPath, String outPath) {
        if (mode != TYPE_RGB_565 && mode != TYPE_ARGB_8888) return -1;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) return -1;
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ByteBuffer buffer = ByteBuffer.allocate(argb.length * (mode == TYPE_RGB_565 ? 2 : 4)).order(ByteOrder.LITTLE_ENDIAN);
        for (int c : argb) {
            if (mode == TYPE_ARGB_8888) buffer.putInt(c);
            else buffer.putShort((short) (((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F)));
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            out.write(buffer.array());
        } catch (IOException e) {
            return -1;
        }
        return buffer.capacity();
    }

    public void release() {
    }
}
