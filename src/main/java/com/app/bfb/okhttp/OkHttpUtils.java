package com.app.bfb.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.app.bfb.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the small request kit: holds the OkHttpClient and the main-thread Handler that
 * callbacks are delivered on.
 */
public class OkHttpUtils {

    /**
     * volatile so the double-checked creation in initClient publishes a fully built instance.
     */
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null client, as getInstance passes, gets a default OkHttpClient.
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Sets the client on the first call; later calls keep the first one.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // If getInstance runs first, the default client wins and a later initClient(client) is
        // ignored.
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    /**
     * A fresh builder per call; builders are not shared.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }
}
