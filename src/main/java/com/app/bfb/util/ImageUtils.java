/*
 * Writes a bitmap to a file and reports whether the write worked.
 */
package com.app.bfb.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap files.
 */
public class ImageUtils {

    /**
     * Writes the bitmap to filePath (creating its folder) in the given format; recycles it when
     * asked. True on success.
     */
    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created first, because opening the stream would fail without
        // them.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean ok;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest for JPEG and WEBP; PNG ignores the quality value.
                ok = bitmap.compress(format, 100, out);
            } finally {
                // The stream is closed in finally, whether or not compress succeeds.
                out.close();
            }
        } catch (IOException e) {
            Util.LogUtil.i("ImageUtils.save " + e);
            ok = false;
        }
        // Recycling happens on failure too, so the caller must not use the bitmap afterwards when
        // recycle is true.
        if (recycle) {
            bitmap.recycle();
        }
        return ok;
    }
}
