package com.app.bfb.bgabanner;

import android.view.View;

/**
 * Click listener that ignores a second click coming within a short interval of the last one.
 */
public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime > MIN_INTERVAL) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
