// Stand-in for Qiyu's UnicornImageLoader (com.qiyukf.unicorn, not on Maven Central).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Loads the images shown in the service chat.
 */
public interface UnicornImageLoader {

    /** The image at uri at most width by height (0 for any), or null if it is not at hand. */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);

    interface ImageLoaderListener {

        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed(Throwable cause);
    }
}
