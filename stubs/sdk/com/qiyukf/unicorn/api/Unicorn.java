// Stand-in for Qiyu's Unicorn entry point (com.qiyukf.unicorn, not on Maven Central).
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * The customer-service client. The service is available once init got an app key. There is no
 * service desk to connect to, so opening the service records the request in the log and tells
 * the user with a Toast.
 */
public class Unicorn {

    private static final String TAG = "Unicorn";

    private static String sAppKey;
    private static YSFUserInfo sUserInfo;

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        // options and imageLoader are ignored in this stub; Qiyu uses them for notices and chat
        // images.
        sAppKey = appKey;
        return true;
    }

    public static boolean isServiceAvailable() {
        return sAppKey != null;
    }

    /** Sets the user the next service request is made for; null signs the user out. */
    public static boolean setUserInfo(YSFUserInfo userInfo) {
        if (!isServiceAvailable()) {
            return false;
        }
        sUserInfo = userInfo;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        if (!isServiceAvailable() || context == null) {
            return;
        }
        String user = sUserInfo != null ? sUserInfo.userId : null;
        Log.i(TAG, "service requested: title=" + title
                + ", user=" + user
                + ", from=" + (source != null ? source.sourceUri + " (" + source.sourceTitle + ")" : null));
        Toast.makeText(context, TextUtils.isEmpty(title) ? "客服" : title, Toast.LENGTH_SHORT).show();
    }
}
