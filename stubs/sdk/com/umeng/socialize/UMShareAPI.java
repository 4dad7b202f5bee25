// Stand-in for Umeng share's UMShareAPI (not on Maven Central): third-party sign-in and install checks.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * getPlatformInfo signs in at once and answers on the main
 * thread with an account whose ids are made from the platform name (for QQ "qq_uid_0001"), under
 * the keys a platform's profile carries.
 */
public class UMShareAPI {

    /** The action reported with a profile answer. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Whether the platform's app (QQ for QQ and Qzone, WeChat for the other two) is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Any platform other than QQ and Qzone is checked against WeChat here; Umeng checks each
        // platform's own app.
        String pkg = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, ACTION_GET_PROFILE, new IllegalStateException("No platform to sign in with"));
                    return;
                }
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException(platform + " has no app key configured"));
                    return;
                }
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profileOf(platform));
            }
        });
    }

    /** Nothing is waiting for another app's answer, so there is nothing to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Holds nothing per activity, so there is nothing to free. */
    public void release() {
    }

    private static Map<String, String> profileOf(SHARE_MEDIA platform) {
        String id = platform.name().toLowerCase(Locale.ROOT) + "_uid_0001";
        String name = (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "QQ" : "WeChat") + " User";
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", id);
        data.put("screen_name", name);
        data.put("name", name);
        data.put("profile_image_url", "");
        data.put("iconurl", "");
        data.put("gender", "0");
        return data;
    }
}
