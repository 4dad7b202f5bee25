// Stand-in for the JMessage SDK's utils.Logger (not on Maven Central): debug logging switched by JMessageClient.setDebugMode.
package cn.jpush.im.android.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private static final String DEFAULT_TAG = "JMessage";
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (sEnabled) {
            Log.d(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, String.valueOf(message));
        }
    }
}
