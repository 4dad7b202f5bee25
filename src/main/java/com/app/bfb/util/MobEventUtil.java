/*
 * Sends usage events two ways: as a Umeng custom event that carries one key/value pair, and as an
 * action counter posted to the app's own server through DataManager without waiting on the result.
 */
package com.app.bfb.util;

import com.app.bfb.MainApplication;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Usage events: Umeng custom events and the server's own counters.
 */
public class MobEventUtil {

    public static void MobEvent(String eventId, String key, String value) {
        // A one-entry map, so each call reports a single attribute; the application instance is
        // the context, so any screen can call this.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(MainApplication.sInstance, eventId, map);
    }

    /**
     * Counts one action on the server: "1" share, "2" search, "3" purchase.
     */
    public static void postStatics(String type) {
        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        // The counter is sent and forgotten: success is ignored and a failure is only logged, so
        // callers never learn whether the count reached the server.
        DataManager.getInstance().postPTStatics(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {
                Util.LogUtil.i("postStatics failed " + t);
            }
        });
    }
}
