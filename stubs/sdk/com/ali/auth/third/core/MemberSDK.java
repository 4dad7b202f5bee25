// Stand-in for Alibaba's MemberSDK (com.ali.auth.third.core, not on Maven Central).
package com.ali.auth.third.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.InitResultCallback;

public class MemberSDK {

    /** Answers onSuccess on the main thread; sign-in state lives in the web view's cookies. */
    public static void init(Context context, final InitResultCallback callback) {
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
}
