package com.app.bfb.thread_pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed-size pool whose idle threads end after a while; tasks queue when all threads are busy.
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(int poolSize, long keepAliveSeconds) {
        // Core size equals maximum size and the queue has no bound. Extra tasks wait in the queue
        // and never start more than poolSize threads.
        mExecutor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also end after keepAliveSeconds idle. keepAliveSeconds must then be above
        // 0, or the executor throws IllegalArgumentException.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
