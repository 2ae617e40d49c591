package com.jieli.jl_health_http;

import android.content.Context;

/**
 * Stand-in for the JieLi health HTTP library's entry point; the app's own requests go through
 * Retrofit (ApiClient), so it only keeps the context it is given.
 */
public class HttpClient {
    private static Context context;

    public static void init(Context context) {
        HttpClient.context = context.getApplicationContext();
    }

    /** The application context given to init; the app's networking keeps its preferences there. */
    public static Context getContext() {
        return context;
    }
}
