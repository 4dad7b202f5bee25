/*
 * Reports whether any of a set of runtime permissions still has to be requested.
 */
package com.app.bfb.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime-permission check.
 */
public class CheckPermission {

    private final Context mContext;

    public CheckPermission(Context context) {
        // Keeps the application context so the checker does not hold an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * True when any of the permissions is not granted yet.
     */
    public boolean permissionSet(String[] permissions) {
        // An empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
