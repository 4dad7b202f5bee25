package com.app.bfb.okhttp.callback;

/**
 * Turns a response text into an object of the given class.
 */
public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
