/*
 * init registers lifecycle callbacks that push each created activity onto a static list and remove
 * it when it is destroyed; getTopActivity walks that list from the newest end. Only activities
 * created after init are tracked.
 */
package com.app.bfb.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities (oldest first) from the lifecycle callbacks.
 */
public class CustomActivityManager {

    /**
     * Weak references stop the list from keeping destroyed activities in memory; entries whose
     * activity was collected are pruned on the next destroy.
     */
    private static final List<WeakReference<Activity>> sStack = new ArrayList<>();
    private static boolean sInitialized;

    public static void init(Application application) {
        // Guards against registering the callbacks twice, which would add every activity twice.
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sStack.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Walks backwards so that removing index i does not skip the next entry; it also
                // drops any cleared references it meets.
                for (int i = sStack.size() - 1; i >= 0; i--) {
                    Activity a = sStack.get(i).get();
                    if (a == null || a == activity) {
                        sStack.remove(i);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public static Activity getTopActivity() {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            Activity a = sStack.get(i).get();
            // A finishing activity is skipped even though onActivityDestroyed has not removed it
            // yet.
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
