/*
 * Shared base of the kit's requests. The constructor checks the url, adds params to it as its
 * query and puts the url, tag and headers on builder. Subclasses give the body and the method
 * through buildRequestBody and buildRequest. generateRequest combines the two, and build wraps the
 * request in a RequestCall for sending.
 */
package com.app.bfb.okhttp.request;

import com.app.bfb.okhttp.callback.Callback;
import com.app.bfb.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the kit's requests. The constructor sets url (with params as its query), tag and headers
 * on builder; subclasses give the body and the method.
 */
public abstract class OkHttpRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    /**
     * Created when the field is initialized, so it already exists when the constructor body fills
     * it.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        // HttpUrl.parse gives null for text that is not an http or https url, and that is reported
        // here.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            Exceptions.illegalArgument("url is not a valid http(s) url: %s", url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.url(urlBuilder.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces an earlier value of the same name, so each name is sent once.
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        // The subclass's body is built first and then passed to its buildRequest.
        return buildRequest(buildRequestBody());
    }

    public int getId() {
        return id;
    }
}
