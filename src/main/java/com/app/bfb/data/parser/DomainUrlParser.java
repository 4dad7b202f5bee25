/*
 * Moves a request URL onto the scheme, host and port of a domain URL and puts the domain's path
 * segments in front of the request's path. The combined encoded path is kept in an LRU cache keyed
 * by both paths, so a repeated pair skips rebuilding it. init must run before parseUrl because it
 * creates that cache.
 */
package com.app.bfb.data.parser;

import android.text.TextUtils;

import com.app.bfb.data.RetrofitUrlManager;
import com.app.bfb.data.cache.Cache;
import com.app.bfb.data.cache.LruCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 通过 Domain 解析域名
 */
public class DomainUrlParser implements UrlParser {

    private Cache<String, String> mCache;

    @Override
    public void init(RetrofitUrlManager retrofitUrlManager) {
        mCache = new LruCache<>(100);
    }


    @Override
    public HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url) {
        if (domainUrl == null) {
            return url;
        }
        // Building from url keeps its query and fragment.
        HttpUrl.Builder builder = url.newBuilder();
        if (TextUtils.isEmpty(mCache.get(getKey(domainUrl, url)))) {

            //将 Url 上的 Path 拼接到 domainUrl 的 Path 后面,生成新的 Url
            //这个循环是用来处理 https://www.google.com///this/is////path/ 这种带多个重复*'/'的path的
            for (int i = 0; i < url.pathSize(); i++) {
                builder.removePathSegment(0);
            }

            List<String> urlSegments = new ArrayList<>();
            // Domain segments come first; e.g. domain path /api and url path /v1/user give
            // /api/v1/user.
            urlSegments.addAll(domainUrl.encodedPathSegments());
            urlSegments.addAll(url.encodedPathSegments());

            for (String s : urlSegments) {
                builder.addEncodedPathSegment(s);
            }
        } else {
            // Cache hit: reuses the combined path stored for this pair.
            builder.encodedPath(mCache.get(getKey(domainUrl, url)));
        }

        HttpUrl newUrl = builder
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .build();
        if (TextUtils.isEmpty(mCache.get(getKey(domainUrl, url)))) {
            mCache.put(getKey(domainUrl, url), newUrl.encodedPath());
        }
        return newUrl;
    }

    private String getKey(HttpUrl domainUrl, HttpUrl url) {
        // E.g. "/api" + "/v1/user" gives the key "/api/v1/user".
        return domainUrl.encodedPath() + url.encodedPath();
    }
}
