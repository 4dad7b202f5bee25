// Stand-in for JD Kepler's login.KeplerApiManager (vendor SDK, not on Maven Central).
package com.kepler.jd.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {

    private static final KeplerWebViewService WEB_VIEW_SERVICE = new KeplerWebViewService();

    /** Answers on the main thread: onSuccess when a key and a secret are given, else onFailure. */
    public static void asyncInitSdk(Application application, final String appKey, final String appSecret,
                                    final AsyncInitListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    listener.onFailure();
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public static KeplerWebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }
}
