// Stand-in for Umeng share's common.QueuedWork (not on Maven Central).
package com.umeng.socialize.common;

public class QueuedWork {

    /** Whether share work may run on a thread pool; the stand-in answers on the main thread either way. */
    public static boolean isUseThreadPool = true;
}
