// Stand-in for OkHttpUtils 2.6.2 (com.zhy:okhttputils, not served by Maven Central): only what the app calls,
// handing on to real OkHttp 3.12; callbacks are delivered on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) initClient(new OkHttpClient());
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Runs r on the main thread. */
    public static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
