package com.app.bfb.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera (request 100) or the gallery (request 101) for a new avatar.
 */
public class CameraUtil {

    public static final int REQUEST_CAPTURE = 100;
    public static final int REQUEST_PICK = 101;

    /**
     * The photo goes to a new file in the external cache folder, which is returned.
     */
    public static File gotoCamera(Activity activity) {
        // Falls back to the internal cache when external storage is unavailable.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // A millisecond name gives each capture its own file. checkDirPath creates the folder if
        // it is missing.
        File file = new File(FileUtil.checkDirPath(dir.getPath()), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
        // The caller keeps this file to read the photo when REQUEST_CAPTURE returns.
        return file;
    }

    public static void gotoPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Sets the data Uri again together with the image type filter.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
