/*
 * Passes each request on unchanged and returns its response as-is, but posts a relogin event on
 * the default EventBus when a request marked with a newApi header gets HTTP 401.
 */
package com.app.bfb.data.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.bfb.eventbus.EventReLogin;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * token过期后强制退出登录处理
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String newApi = request.header("newApi");
        Response response = chain.proceed(request);
        // Requests without a non-empty newApi header never trigger relogin, whatever their status
        // code.
        if (!TextUtils.isEmpty(newApi) && response.code() == 401) {
            EventBus.getDefault().post(new EventReLogin());
        }
        return response;
    }
}
