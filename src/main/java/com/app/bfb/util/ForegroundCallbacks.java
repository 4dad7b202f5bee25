/*
 * Keeps a foreground flag from lifecycle callbacks. Any resume sets the flag at once and fires
 * onBecameForeground if it was false. A pause posts a delayed check on the main thread that clears
 * the flag and fires onBecameBackground only if no resume came in between. The shared instance
 * comes from init, which registers it with the application.
 */
package com.app.bfb.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground and when it goes to the background (no
 * activity resumed for a short while after a pause).
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final long CHECK_DELAY = 500;
    private static ForegroundCallbacks sInstance;

    private boolean mForeground;
    /**
     * Starts paused and not in the foreground, so the first resume reports becoming foreground.
     */
    private boolean mPaused = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners while they are being notified
     * without breaking the loop.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private Runnable mCheck;
    private Application mApplication;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /** One instance per application: a new application (a new process) starts with no listeners. */
    public static ForegroundCallbacks init(Application application) {
        // A different application object gets a fresh instance with no listeners; the same
        // application keeps the existing instance and is not registered twice.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new ForegroundCallbacks();
            sInstance.mApplication = application;
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    /**
     * The instance made by init; before init, an instance that hears no lifecycle events.
     */
    public static ForegroundCallbacks get() {
        if (sInstance == null) {
            sInstance = new ForegroundCallbacks();
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;
        // Cancels a pending background check: going from activity A to B pauses A and resumes B
        // well within 500 ms, so no background event fires.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        if (wasBackground) {
            for (Listener l : mListeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        // Only the latest check is kept in mCheck, so at most one check is pending at a time.
        mHandler.postDelayed(mCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again when the delay ends, because a resume in between
                // sets mPaused to false.
                if (mForeground && mPaused) {
                    mForeground = false;
                    for (Listener l : mListeners) {
                        l.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
