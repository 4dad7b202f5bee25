package com.app.bfb.data.api;

import java.io.File;

import retrofit2.Call;

/**
 * Progress and result of a file download; called on the main thread.
 */
public interface DownloadListener {

    void onProgress(int percent);

    void onFinish(File file);

    /**
     * Receives the Retrofit call that failed and the error that ended it.
     */
    void onFailed(Call call, Throwable t);
}
