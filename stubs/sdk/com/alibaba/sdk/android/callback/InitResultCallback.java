// Stand-in for Alibaba Baichuan's callback.InitResultCallback (old alisdk, not on Maven Central).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
