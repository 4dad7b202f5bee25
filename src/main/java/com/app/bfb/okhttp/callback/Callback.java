package com.app.bfb.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives one request's events, all on the main thread except parseNetworkResponse, which runs on
 * the network thread and turns the response into T.
 */
public abstract class Callback<T> {

    /**
     * Posted before the call is enqueued, so it runs before onResponse or onError.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * progress runs from 0 to 1; total is the body length in bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Runs on the network thread; any exception it throws is reported through onError instead.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
