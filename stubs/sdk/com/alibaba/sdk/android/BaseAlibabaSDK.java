// Stand-in for Alibaba Baichuan's BaseAlibabaSDK (old alisdk, not on Maven Central).
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.callback.InitResultCallback;

/**
 * Init answers onSuccess on the main thread. The only service is AppLinkService, which shows a
 * Taobao URL, or a shop page built from a shop id, in the app's web view activity.
 */
public class BaseAlibabaSDK {

    private static final String WEB_ACTIVITY = "com.app.bfb.x5.X5WebViewActivity";
    private static final String EXTRA_URL = "URL";

    private static final AppLinkService APP_LINK_SERVICE = new AppLinkService() {
        @Override
        public void jumpTBURI(Context context, String url) {
            openInWebView(context, url);
        }

        @Override
        public void jumpShop(Context context, String shopId) {
            if (!TextUtils.isEmpty(shopId)) {
                openInWebView(context, "https://shop" + shopId.trim() + ".m.taobao.com/");
            }
        }
    };

    public static void asyncInit(Context context, final InitResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        if (type.isInstance(APP_LINK_SERVICE)) {
            return type.cast(APP_LINK_SERVICE);
        }
        return null;
    }

    private static void openInWebView(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), WEB_ACTIVITY);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
