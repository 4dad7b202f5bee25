/*
 * Logs traffic for debugging as an OkHttp interceptor. intercept logs the request, passes it on
 * through the chain and, if mShowResponse is set, logs the status line and, for text bodies, a
 * copy of the body before returning the response untouched.
 */
package com.app.bfb.okhttp.log;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request's method, url and headers under tag and, when showResponse is set, the
 * response's code and, for text bodies, up to 64 KiB of the body (without consuming it).
 */
public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String mTag;
    private final boolean mShowResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        mTag = tag;
        mShowResponse = showResponse;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The request is logged before proceed, so it shows up even when the call then fails.
        Log.d(mTag, request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        if (mShowResponse) {
            Log.d(mTag, response.code() + " " + response.message() + " " + response.request().url());
            ResponseBody body = response.body();
            if (body != null && isText(body.contentType())) {
                // peekBody reads a copy of at most 64 KiB, so the caller can still read the whole
                // body.
                Log.d(mTag, response.peekBody(MAX_LOGGED_BODY).string());
            }
        }
        return response;
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        // Examples: "text/plain" is text by its type; "application/json; charset=utf-8" counts
        // through its subtype "json"; "image/png" and a missing content type are not logged.
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String subtype = mediaType.subtype();
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
                || subtype.contains("javascript") || subtype.contains("x-www-form-urlencoded");
    }
}
