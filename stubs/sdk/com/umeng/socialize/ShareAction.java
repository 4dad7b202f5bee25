// Stand-in for Umeng share's ShareAction (not on Maven Central): shares to the platform asked and reports through the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects a platform and media, then share() answers on the main thread: onStart and then
 * onResult for that platform, or onError when no platform was set or its keys were not
 * configured in PlatformConfig. No other app is opened.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private final List<Object> mMedia = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia.add(image);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia.add(web);
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        if (images != null) {
            mMedia.addAll(Arrays.asList(images));
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        Log.i(TAG, "share to " + platform + " from " + mActivity.getClass().getSimpleName() + ": " + mMedia);
        // Without a listener this stub only logs, while Umeng shares whether or not a callback is
        // set.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, new IllegalStateException("No platform to share to"));
                    return;
                }
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, new IllegalStateException(platform + " has no app key configured"));
                    return;
                }
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
