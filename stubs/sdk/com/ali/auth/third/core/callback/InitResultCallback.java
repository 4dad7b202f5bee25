// Stand-in for Alibaba MemberSDK's callback.InitResultCallback (not on Maven Central).
package com.ali.auth.third.core.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
