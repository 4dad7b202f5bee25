/*
 * For requests to h5api.m.taobao.com, attaches the login cookie and the stored cookie as a Cookie
 * header, then saves the cookies the response sets when they include _m_h5_tk; requests to other
 * hosts pass through untouched. The string stored through StorageUserInfo is both sent and
 * replaced here, so each token-bearing response feeds the next request.
 */
package com.app.bfb.data.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ali.auth.third.core.cookies.a;
import com.app.bfb.util.aes.StorageUserInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为淘宝 h5api 请求附加登录 Cookie,并保存返回的 Cookie
 */
public class TbCookieInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.equals(request.url().host(), "h5api.m.taobao.com")){
            Request.Builder newBuilder = request.newBuilder();
            String cookie1 = a.a().getCookie("https://login.m.taobao.com");
            String cookie2 = StorageUserInfo.getTbIndentCookie();
            String cookies = "";
            // Joins the two sources with "; ", or uses whichever one is non-empty on its own; e.g.
            // "a=1" and "b=2" give "a=1; b=2".
            if (TextUtils.isEmpty(cookie1)){
                if (!TextUtils.isEmpty(cookie2)){
                    cookies = cookie2;
                }else {
                    cookies = "";
                }
            }else {
                if (!TextUtils.isEmpty(cookie2)){
                    cookies = cookie1 + "; " + cookie2;
                }else {
                    cookies = cookie1;
                }
            }
            // No header is added when both sources are empty.
            if (!TextUtils.isEmpty(cookies)) newBuilder.addHeader("Cookie", cookies);
            Response response = chain.proceed(newBuilder.build());
            // Parses the Set-Cookie headers against the final request URL.
            List<Cookie> cookies1 = Cookie.parseAll(response.request().url(), response.headers());
            StringBuilder stringBuilder = new StringBuilder();
            Boolean isContainToken = false;
            for (int i = 0; i < cookies1.size(); i++) {
                Cookie cookie = cookies1.get(i);
                if (cookie.name().equals("_m_h5_tk")) {
                    isContainToken = true;
                }
                // Cookies with an empty value or the literal text "null" are left out of the saved
                // string.
                if (!TextUtils.isEmpty(cookie.value()) && !TextUtils.equals(cookie.value(), "null")) {
                    if (i == cookies1.size() - 1) {
                        stringBuilder.append(cookie.name());
                        stringBuilder.append("=");
                        stringBuilder.append(cookie.value());
                    } else {
                        stringBuilder.append(cookie.name());
                        stringBuilder.append("=");
                        stringBuilder.append(cookie.value());
                        stringBuilder.append("; ");
                    }
                }
            }
            // Only a response that sets _m_h5_tk overwrites the stored cookie; otherwise the
            // previous value is kept.
            if (isContainToken) {
                StorageUserInfo.setTbIndentCookie(stringBuilder.toString());
            }
            // Rebuilds the response so its request is the one carrying the Cookie header.
            return response.newBuilder().request(newBuilder.build()).build();
        }else {
            return chain.proceed(request);
        }
    }

}
