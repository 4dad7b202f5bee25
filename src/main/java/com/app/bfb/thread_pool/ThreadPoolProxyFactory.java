package com.app.bfb.thread_pool;

/**
 * Shared pools for background work.
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy sNormalThreadPoolProxy;

    /**
     * The pool for ordinary work (file writes, image and QR-code making): three threads.
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        // Made on first use. The method is synchronized so concurrent first callers share one
        // pool.
        if (sNormalThreadPoolProxy == null) {
            // Three threads, each ending after 30 idle seconds.
            sNormalThreadPoolProxy = new ThreadPoolProxy(3, 30);
        }
        return sNormalThreadPoolProxy;
    }
}
