/*
 * Adapts the chat SDK's UnicornImageLoader interface to the shared Universal-Image-Loader
 * singleton. Both interface methods first go through loader(), which configures the singleton with
 * defaults only when nothing has initialised it yet, so it works whether or not the application
 * set it up first. loadImageSync never touches disk or network: it answers only from the memory
 * cache. loadImage loads asynchronously and forwards the outcome to the SDK listener, reporting a
 * cancellation as a failure with no cause.
 */
package com.app.bfb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.util.List;

/**
 * Image loading for the customer-service chat, done with the app's Universal-Image-Loader.
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Context mContext;

    public GlideImageLoader(Context context) {
        // The application context is kept instead of the caller's, because loader() may need it
        // for a default configuration long after the caller is gone.
        mContext = context.getApplicationContext();
    }

    /**
     * Only what the memory cache already holds; null otherwise.
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        ImageLoader loader = loader();
        // The lookup matches the uri cached at any size, so width and height play no part here and
        // the first usable bitmap wins whatever its dimensions.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache());
        for (Bitmap bitmap : cached) {
            // Recycled bitmaps can no longer be drawn, so they are skipped rather than handed to
            // the SDK.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // Both sides must be positive for a target size; for example 0 by 300 gives null, which
        // leaves sizing to the library's own defaults.
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        // Null display options make the loader use its default options.
        loader().loadImage(uri, size, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadComplete(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    // Either the reason or its cause may be missing, and the listener then gets a
                    // null cause.
                    listener.onLoadFailed(failReason != null ? failReason.getCause() : null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) {
                    // A cancelled load reaches the SDK as a failure without a cause.
                    listener.onLoadFailed(null);
                }
            }
        });
    }

    /**
     * The app's loader; set up with defaults if MainApplication has not configured it yet.
     */
    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialisation happens only when nothing has configured the singleton, so an existing
        // configuration is kept as it is.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        return loader;
    }
}
