/*
 * A single stateless instance wraps the Context broadcast calls: each send is limited to this
 * app's package, and each registration uses the not-exported flag where the platform requires one.
 */
package com.app.bfb.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The app's in-process broadcasts ("informIcon", "finishMainActivity", …). They go through the
 * Context, so receivers registered here and receivers registered directly with
 * Context.registerReceiver (HomeFragment) both get them.
 */
public class BroadCastManager {

    private static final BroadCastManager INSTANCE = new BroadCastManager();

    private BroadCastManager() {
    }

    public static BroadCastManager getInstance() {
        return INSTANCE;
    }

    public void sendBroadCast(Context context, Intent intent) {
        // Restricting the intent to this package stops other apps from receiving it; note that
        // this changes the caller's Intent object.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 a receiver registered at runtime for non-system broadcasts must state
        // whether it is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so calling this twice only logs.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Util.LogUtil.i("unregisterReceiver: not registered");
        }
    }
}
