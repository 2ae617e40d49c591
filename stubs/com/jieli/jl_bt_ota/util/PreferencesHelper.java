package com.jieli.jl_bt_ota.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the JieLi jl_bt_ota library's preferences helper: one shared preferences file. */
public class PreferencesHelper {
    private static final String NAME = "jl_bt_ota_preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
