/*
 * Turns a response string into an object of the requested class, using one Gson instance shared
 * across calls.
 */
package com.app.bfb.okhttp.sample_okhttp;

import com.app.bfb.okhttp.callback.IGenericsSerializator;
import com.google.gson.Gson;

public class JsonGenericsSerializator implements IGenericsSerializator {

    Gson mGson=new Gson();
    @Override
    public <T> T transform(String response, Class<T> classOfT) {

        return mGson.fromJson(response,classOfT);
    }
}
