// Stand-in for the JMessage SDK's JMessageClient (cn.jiguang.sdk:jmessage, not on Maven Central).
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.database.DbHelper;
import cn.jpush.im.android.utils.Logger;

/**
 * Starts the IM client's local user store. There is no IM server; message roaming has nothing
 * to fetch, so the flag is not kept.
 */
public class JMessageClient {

    public static void init(Context context, boolean msgRoaming) {
        DbHelper.init(context);
        Logger.d("JMessageClient", "init, roaming " + msgRoaming);
    }

    public static void setDebugMode(boolean debug) {
        Logger.setEnabled(debug);
    }
}
