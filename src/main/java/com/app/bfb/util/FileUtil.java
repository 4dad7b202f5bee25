package com.app.bfb.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;

/**
 * Cache clearing and sizing, folders, content Uris and bitmap compression.
 */
public class FileUtil {

    /**
     * Removes the WebView databases and cache folders of the app.
     */
    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // DeleteFolder returns true when the folder is already absent.
        DeleteFolder(new File(context.getCacheDir(), "webviewCache").getPath());
        DeleteFolder(new File(context.getCacheDir(), "org.chromium.android_webview").getPath());
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // Children go first because File.delete fails on a folder that is not empty.
        deleteContents(file);
        // The result reflects only whether the top entry itself is gone.
        return file.delete();
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, and then nothing inside
        // is removed.
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A sub-folder is emptied before it is deleted. One failure makes the result
                    // false, but the loop keeps going.
                    ok &= deleteContents(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    /**
     * Empties the internal and external cache folders; true when all was deleted.
     */
    public static boolean clearAllCache(Context context) {
        // Only the contents are deleted. The cache folders themselves stay.
        boolean ok = deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            ok &= deleteContents(external);
        }
        return ok;
    }

    /**
     * Size of the internal and external caches, e.g. "0K", "512.5KB", "3.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += folderSize(external);
        }
        return formatSize(size);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long bytes) {
        // Anything below 1024 bytes shows "0K". For example, 3,355,443 bytes is 3276.8KB, which
        // becomes 3.2MB and shows as "3.2MB".
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The unit stops at TB, so larger sizes show as several thousand TB.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        // Stripping zeros turns 512.50 into "512.5". toPlainString keeps 1000 from showing as
        // "1E+3".
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    /**
     * Creates the folder when missing and returns the path.
     */
    public static String checkDirPath(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        return dir;
    }

    /**
     * The file path behind a file:// or content:// Uri (null when it cannot be found).
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // getColumnIndex gives -1 when the provider has no such column.
                        if (index > -1) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    // The cursor is closed on every path, including the early return above.
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality until they fit in maxKb (or quality 10).
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Whole KB are compared, so 200.9KB counts as 200 and passes maxKb 200. Quality steps 100,
        // 90, and so on down to 10. The last result is kept even if it is still too big.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            // Reset drops the previous attempt's bytes before compressing again.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
