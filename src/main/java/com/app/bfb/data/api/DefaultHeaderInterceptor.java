/*
 * Adds headers to outgoing OkHttp requests. Requests whose host ends with taobao.com or
 * alimama.com pass through as they are. Every other request is rebuilt with uid and token, read
 * from StorageUserInfo on each call, and the app's version name. The version name is read from the
 * package manager only once and then kept in a static field.
 */
package com.app.bfb.data.api;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.app.bfb.MainApplication;
import com.app.bfb.util.aes.StorageUserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user's uid and token and the app's version name as headers to every request
 * for the app's own server. Taobao/Alimama hosts get the request unchanged.
 */
public class DefaultHeaderInterceptor implements Interceptor {

    /**
     * Null until the first getVersionName call. After that call it is never null, because a
     * missing name becomes the empty string.
     */
    private static String sVersionName;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        if (host.endsWith("taobao.com") || host.endsWith("alimama.com")) {
            return chain.proceed(request);
        }
        // header() replaces any value already set under the same name instead of adding a second
        // one. Reading uid and token per request means a new sign-in applies to the very next
        // call.
        return chain.proceed(request.newBuilder()
                .header("uid", StorageUserInfo.getUID())
                .header("token", StorageUserInfo.getToken())
                .header("version", getVersionName())
                .build());
    }

    private static String getVersionName() {
        if (sVersionName == null) {
            try {
                sVersionName = MainApplication.sInstance.getPackageManager()
                        .getPackageInfo(MainApplication.sInstance.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                sVersionName = "";
            }
            // PackageInfo.versionName can be null when the manifest sets none. The empty string
            // keeps a null value away from header(), which does not accept one.
            if (sVersionName == null) {
                sVersionName = "";
            }
        }
        return sVersionName;
    }
}
