// Stand-in for Umeng share's PlatformConfig (not on Maven Central): the app keys of each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> sAppIds = new EnumMap<>(SHARE_MEDIA.class);

    /**
     * The secret is ignored in this stub, unlike Umeng's PlatformConfig, which keeps it along with
     * the app id.
     */
    public static void setWeixin(String appId, String appSecret) {
        sAppIds.put(SHARE_MEDIA.WEIXIN, appId);
        sAppIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        sAppIds.put(SHARE_MEDIA.QQ, appId);
        sAppIds.put(SHARE_MEDIA.QZONE, appId);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        String appId = platform != null ? sAppIds.get(platform) : null;
        return appId != null && !appId.isEmpty();
    }
}
