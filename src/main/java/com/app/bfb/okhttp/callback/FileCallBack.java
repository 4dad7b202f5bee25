/*
 * Saves a download to disk on the network thread. saveFile copies the body in 2048-byte chunks
 * into the target file, creating the folder if needed. After each chunk it works out the whole
 * percentage done and posts inProgress to the main-thread Handler only when that number changes.
 * The File it returns goes to onResponse through RequestCall; a thrown IOException goes to
 * onError.
 */
package com.app.bfb.okhttp.callback;

import com.app.bfb.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to destFileDir/destFileName (created or replaced) and reports progress
 * through inProgress on the main thread each time the whole percentage changes.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        return saveFile(response, id);
    }

    private File saveFile(Response response, final int id) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            // A body-less response throws here, before anything is created on disk.
            throw new IOException("response has no body");
        }
        File dir = new File(mDestFileDir);
        // mkdirs failing on a missing folder stops the download with an IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, mDestFileName);
        // When the length is unknown or zero the total > 0 test below fails and no progress is
        // posted, though the file is still written.
        final long total = body.contentLength();
        byte[] buf = new byte[2048];
        long sum = 0;
        int lastPercent = -1;
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    // Example: 1024 of 4096 bytes gives progress 0.25 and percent 25; further
                    // chunks that still give 25 post nothing, so there are at most 101 posts.
                    int percent = (int) (progress * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                inProgress(progress, total, id);
                            }
                        });
                    }
                }
            }
            fos.flush();
        } finally {
            // The streams are closed whether the copy finished or threw.
            is.close();
            fos.close();
        }
        return file;
    }
}
