package com.app.bfb.data;

import android.support.annotation.NonNull;

import com.app.bfb.data.parser.DomainUrlParser;
import com.app.bfb.data.parser.UrlParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Moves requests between server hosts at run time. A request carrying the "Domain-Name" header
 * goes to the URL registered for that name with putDomain (a name with no URL keeps its host);
 * a request without it goes to the global domain once setGlobalDomain has been called. The header
 * is removed before the request is sent.
 */
public class RetrofitUrlManager {

    public static final String DOMAIN_NAME = "Domain-Name";
    /**
     * Index into GLOBAL_URL of the host in use; MainActivity moves it on when a host fails.
     */
    public static int INDEX = 0;
    /**
     * HttpUrl.parse returns null for a string without an http or https scheme, so these hosts need
     * one before reaching setGlobalDomain or putDomain.
     */
    public static String[] GLOBAL_URL = {"api1.shopapp.example", "api2.shopapp.example", "api3.shopapp.example"};

    private static final RetrofitUrlManager sInstance = new RetrofitUrlManager();

    /**
     * Concurrent, since putDomain may run while requests are processed on OkHttp's threads. It
     * rejects null values.
     */
    private final Map<String, HttpUrl> mDomains = new ConcurrentHashMap<>();
    private final UrlParser mUrlParser = new DomainUrlParser();
    /**
     * Volatile: written on one thread, read on the network threads.
     */
    private volatile HttpUrl mGlobalDomain;

    private RetrofitUrlManager() {
        mUrlParser.init(this);
    }

    public static RetrofitUrlManager getInstance() {
        return sInstance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                return chain.proceed(processRequest(chain.request()));
            }
        });
    }

    public void putDomain(String domainName, String url) {
        // An unparseable URL makes HttpUrl.parse return null, and the map then throws
        // NullPointerException.
        mDomains.put(domainName, HttpUrl.parse(url));
    }

    public void setGlobalDomain(String url) {
        // An unparseable URL gives null here, which turns the global domain off again.
        mGlobalDomain = HttpUrl.parse(url);
    }

    private Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        HttpUrl domainUrl;
        Request.Builder builder = request.newBuilder();
        if (domainName != null) {
            // Removed even when no URL is registered for the name, so the header never reaches the
            // server.
            builder.removeHeader(DOMAIN_NAME);
            // A named request never falls back to the global domain.
            domainUrl = mDomains.get(domainName);
        } else {
            domainUrl = mGlobalDomain;
        }
        if (domainUrl != null) {
            builder.url(mUrlParser.parseUrl(domainUrl, request.url()));
        }
        return builder.build();
    }
}
