package com.jieli.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the JieLi component library's preferences helper: one shared preferences file. */
public class PreferencesHelper {
    private static final String NAME = "jl_preferences";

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
