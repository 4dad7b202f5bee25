/*
 * Writes msg to the error log under the tag OkHttp, only when debug is true.
 */
package com.app.bfb.okhttp.utils;

import android.util.Log;

public class L {
    private static boolean debug;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", msg);
        }
    }
}
