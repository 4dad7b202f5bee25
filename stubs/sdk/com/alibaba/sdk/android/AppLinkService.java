// Stand-in for Alibaba Baichuan's AppLinkService (old alisdk, not on Maven Central).
package com.alibaba.sdk.android;

import android.content.Context;

/**
 * Opens Taobao pages. Here they open in the app's own web view.
 */
public interface AppLinkService {

    void jumpTBURI(Context context, String url);

    void jumpShop(Context context, String shopId);
}
