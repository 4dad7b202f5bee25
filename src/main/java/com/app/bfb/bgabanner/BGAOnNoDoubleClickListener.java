package com.app.bfb.bgabanner;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click coming within a short interval of the last one.
 */
public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {

    /**
     * In milliseconds.
     */
    private static final long MIN_INTERVAL = 1000;
    /** -1 until the first click, which always passes. */
    private long mLastClickTime = -1;

    @Override
    public void onClick(View v) {
        // The monotonic clock: a wall-clock change cannot block or let through clicks.
        long now = SystemClock.elapsedRealtime();
        // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
        // dropped. Dropped clicks do not reset the timer.
        if (mLastClickTime < 0 || now - mLastClickTime > MIN_INTERVAL) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
