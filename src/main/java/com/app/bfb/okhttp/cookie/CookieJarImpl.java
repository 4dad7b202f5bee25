package com.app.bfb.okhttp.cookie;

import com.app.bfb.okhttp.cookie.store.PersistentCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of every response in a PersistentCookieStore and sends them back with later
 * requests to the same host.
 */
public class CookieJarImpl implements CookieJar {

    private final PersistentCookieStore mCookieStore;

    public CookieJarImpl(PersistentCookieStore cookieStore) {
        // Rejected at construction so saveFromResponse and loadForRequest never meet a null store.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        mCookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mCookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return mCookieStore.get(url);
    }
}
