/*
 * Collects a GET request's url, parameters, headers, tag and id, then build turns them into a
 * GetRequest and returns its RequestCall.
 */
package com.app.bfb.okhttp.builder;

import com.app.bfb.okhttp.request.GetRequest;
import com.app.bfb.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a GET request's url, query parameters, headers, tag and id.
 */
public class GetBuilder {

    private String mUrl;
    private Object mTag;
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    /**
     * Stays 0 unless id is called; RequestCall hands it back to every callback.
     */
    private int mId;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Replaces the map itself, so a later addParams writes into the map passed in here.
     */
    public GetBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        if (mParams == null) {
            // A LinkedHashMap keeps parameters in the order they were added, which becomes their
            // order in the query.
            mParams = new LinkedHashMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        mHeaders = headers;
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new LinkedHashMap<>();
        }
        mHeaders.put(key, value);
        return this;
    }

    public GetBuilder id(int id) {
        mId = id;
        return this;
    }

    public RequestCall build() {
        return new GetRequest(mUrl, mTag, mParams, mHeaders, mId).build();
    }
}
