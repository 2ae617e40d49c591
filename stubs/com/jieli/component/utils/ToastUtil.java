package com.jieli.component.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Stand-in for the JieLi component library's toast helper: short toasts on the main thread. */
public class ToastUtil {
    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }

    public static void showToastShort(int resId) {
        if (context != null) showToastShort(context.getString(resId));
    }

    public static void showToastShort(String text) {
        if (context == null || text == null) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
