package com.app.bfb.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in a SharedPreferences file so they outlive the process: one entry per
 * host whose value is the host's cookies in Set-Cookie form, one per line. The Taobao token cookie
 * "_tb_token_" from pub.alimama.com is also kept on its own with the hour it was saved.
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "cookie_prefs";
    private static final String HOST_PREFIX = "host_";
    private static final String TB_TOKEN = "tb_token";
    private static final String TB_TOKEN_TIME = "tb_token_time";
    private static final String TB_TOKEN_NAME = "_tb_token_";
    private static final String TB_TOKEN_HOST = "pub.alimama.com";
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static final String TIME_FORMAT = "yyyy/MM/dd/HH";

    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Adds the cookies for url's host, replacing those of the same name; an expired cookie removes
     * its namesake.
     */
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> stored = read(url);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < now) {
                stored.remove(cookie.name());
            } else {
                stored.put(cookie.name(), cookie);
            }
            // Token is saved only when it comes from pub.alimama.com, is unexpired and is not
            // empty; an expiring one leaves the saved token as it was.
            if (TB_TOKEN_NAME.equals(cookie.name()) && TB_TOKEN_HOST.equals(url.host())
                    && cookie.expiresAt() >= now && !cookie.value().isEmpty()) {
                editor.putString(TB_TOKEN, cookie.value());
                editor.putString(TB_TOKEN_TIME, new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie : stored.values()) {
            builder.append(cookie.toString()).append('\n');
        }
        // The whole host entry is rewritten on each add; token and host entry go out in one
        // apply().
        editor.putString(HOST_PREFIX + url.host(), builder.toString());
        editor.apply();
    }

    /**
     * The unexpired cookies stored for url's host that match url.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : read(url).values()) {
            // Expired cookies are skipped here but stay in the preferences until an add for the
            // host drops them.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Null until pub.alimama.com has set "_tb_token_".
     */
    public String getTBtoken() {
        return mPrefs.getString(TB_TOKEN, null);
    }

    /**
     * When getTBtoken's value was saved, as "yyyy/MM/dd/HH"; null until then.
     */
    public String getTBtokenTime() {
        return mPrefs.getString(TB_TOKEN_TIME, null);
    }

    private Map<String, Cookie> read(HttpUrl url) {
        Map<String, Cookie> cookies = new LinkedHashMap<>();
        // split on an empty string yields one empty line, which the isEmpty check skips.
        String saved = mPrefs.getString(HOST_PREFIX + url.host(), "");
        for (String line : saved.split("\n")) {
            // Cookie.parse returns null for a line it cannot read; such lines are dropped.
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null) {
                cookies.put(cookie.name(), cookie);
            }
        }
        return cookies;
    }
}
