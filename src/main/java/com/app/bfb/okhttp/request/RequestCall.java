/*
 * Sends one built request and delivers its outcome on the main thread. execute builds the Request,
 * creates a Call on OkHttpUtils' client, posts onBefore, then enqueues the call. On OkHttp's
 * thread it turns a cancelled call, a non-2xx status or a parse exception into onError through
 * sendFailure. Otherwise it runs parseNetworkResponse there and posts onResponse. mCall is shared
 * with getCall and cancel.
 */
package com.app.bfb.okhttp.request;

import android.os.Handler;

import com.app.bfb.okhttp.OkHttpUtils;
import com.app.bfb.okhttp.callback.Callback;
import com.app.bfb.okhttp.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request: execute enqueues it on OkHttpUtils' client and reports to the callback on the
 * main thread.
 */
public class RequestCall {

    private final OkHttpRequest mOkHttpRequest;
    /**
     * Null until execute runs, so cancel before then does nothing.
     */
    private Call mCall;

    public RequestCall(OkHttpRequest okHttpRequest) {
        mOkHttpRequest = okHttpRequest;
    }

    public void execute(final Callback callback) {
        final Request request = mOkHttpRequest.generateRequest(callback);
        final int id = mOkHttpRequest.getId();
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        mCall = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // onBefore is posted before the call is enqueued; main-looper posts run in order, so it
        // always comes before onResponse or onError.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(delivery, callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        // A call cancelled after it got an answer still ends in onError, with
                        // "Canceled!".
                        sendFailure(delivery, callback, call, new IOException("Canceled!"), id);
                        return;
                    }
                    // Any status outside 2xx becomes an error carrying the code, e.g. "request
                    // failed, response's code is : 404", and the body is not parsed.
                    if (!response.isSuccessful()) {
                        sendFailure(delivery, callback, call,
                                new IOException("request failed, response's code is : " + response.code()), id);
                        return;
                    }
                    // Parsing runs on OkHttp's thread and only the result is posted, so a slow
                    // parse such as a file download does not block the main thread.
                    final Object result = callback.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from parsing, FileCallBack's IOException included, reaches the
                    // callback as onError.
                    sendFailure(delivery, callback, call, e, id);
                } finally {
                    // The body is closed on every path, including the early returns above.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public Call getCall() {
        return mCall;
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private static void sendFailure(Handler delivery, final Callback callback, final Call call, final Exception e, final int id) {
        // The failure is logged right away on the calling thread, before onError is posted to the
        // main thread.
        L.e("request failed: " + e);
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
