// Stand-in for Umeng share's media.UMImage (not on Maven Central): an image to share, from a file, URL, resource or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    @Override
    public String toString() {
        return "UMImage{" + mSource + (mThumb != null ? ", thumb " + mThumb.mSource : "") + "}";
    }
}
