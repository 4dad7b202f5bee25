// Stand-in for Alibaba MemberSDK's cookie store com.ali.auth.third.core.cookies.a (not on Maven Central).
package com.ali.auth.third.core.cookies;

import android.webkit.CookieManager;

/**
 * Reads the sign-in cookies the web view holds.
 */
public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    /** The cookies the web view's CookieManager holds for url, or null when there are none. */
    public String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            // No WebView provider in this process, so no cookies either.
            return null;
        }
    }
}
