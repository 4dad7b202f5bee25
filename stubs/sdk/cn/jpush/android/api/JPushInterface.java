// Stand-in for the JPush SDK's JPushInterface (cn.jiguang.sdk:jpush, not on Maven Central).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push actions and extras that the app's receiver listens for, plus init and notification
 * clearing. There is no push server: init only registers this device, which the app's receiver
 * hears as a REGISTRATION broadcast carrying an id made from the package name.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "push_registration_id";
    public static final String EXTRA_MESSAGE = "push_message";
    public static final String EXTRA_EXTRA = "push_extra_json";
    public static final String EXTRA_NOTIFICATION_ID = "push_notification_id";
    public static final String EXTRA_CONNECTION_CHANGE = "push_connected";

    private static final String TAG = "JPushInterface";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String packageName = app.getPackageName();
        // Masking keeps the id at eight hex digits (a hash of -1 gives ffffffff). Every install of
        // a package gets the same id, while the service assigns one per device.
        String registrationId = String.format("%08x", packageName.hashCode() & 0xffffffffL);
        if (sDebug) {
            Log.d(TAG, "init, registration id " + registrationId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        app.sendBroadcast(intent);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        if (sDebug) {
            Log.d(TAG, "cleared notification " + notificationId);
        }
    }
}
