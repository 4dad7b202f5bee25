/*
 * Strategy for rewriting a request URL against a domain URL, prepared by init.
 */
package com.app.bfb.data.parser;

import com.app.bfb.data.RetrofitUrlManager;

import okhttp3.HttpUrl;

public interface UrlParser {

    void init(RetrofitUrlManager retrofitUrlManager);

    HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url);
}
