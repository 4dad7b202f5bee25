/*
 * Parses the HTTP response body as JSON into a User; subclasses supply the other Callback methods.
 */
package com.app.bfb.okhttp.sample_okhttp;

import com.app.bfb.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

public abstract class UserCallback extends Callback<User> {
    @Override
    public User parseNetworkResponse(Response response, int id) throws IOException {
        // The body can be read only once, so this call consumes it.
        String string = response.body().string();
        User userBean = new Gson().fromJson(string, User.class);

        return  userBean;
    }
}
