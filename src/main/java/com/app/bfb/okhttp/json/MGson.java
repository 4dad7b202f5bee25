package com.app.bfb.okhttp.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the app parses server answers with.
 */
public class MGson {

    public static Gson newGson() {
        // A new default Gson on each call, with no custom adapters or naming policy.
        return new GsonBuilder().create();
    }
}
