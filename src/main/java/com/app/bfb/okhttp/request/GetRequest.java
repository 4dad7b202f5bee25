/*
 * Builds a GET request: no body is produced, and buildRequest finishes the inherited builder with
 * get() and builds it.
 */
package com.app.bfb.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // The requestBody argument, which is null from buildRequestBody, is not used here.
        return builder.get().build();

    }
}
