// Stand-in for the Mob SDK's MobSDK (com.mob, not on Maven Central).
package com.mob;

import android.content.Context;

public class MobSDK {

    /** Nothing to set up: no SMSSDK call is made, the app's own server sends the codes. */
    public static void init(Context context) {
    }
}
