/*
 * Fixed-size ThreadPoolExecutor whose work queue is an unbounded LinkedBlockingQueue, optionally
 * trimmed so that at most 20 tasks wait.
 */
package com.syvinor.kidsongslcv.games.Utility;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPool extends ThreadPoolExecutor {

    /**
     * Core and maximum are equal, so the pool never grows past ten threads. The queue never
     * refuses a task, so extra work waits in the queue instead of starting new threads.
     */
    private static final int CORE_POOL_SIZE = 10;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 1000;
    private static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;

    public BoundedThreadPool() {
        super(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TIME_UNIT,
                new LinkedBlockingQueue<Runnable>());
    }

    public BoundedThreadPool(int threadCount) {
        this(threadCount, false);
    }

    public BoundedThreadPool(int threadCount, final boolean limitQueue) {
        super(
                threadCount,
                threadCount,
                KEEP_ALIVE_TIME,
                TIME_UNIT,
                new LinkedBlockingQueue<Runnable>() {
                    @Override
                    public boolean offer(Runnable runnable) {
                        // The task is queued before the head is dropped, so offer always reports
                        // success. A dropped task is neither run nor passed to the rejection
                        // handler.
                        boolean result = super.offer(runnable);
                        // Drop the oldest queued task once the queue grows past 20
                        if (limitQueue && size() > 20) {
                            poll();
                        }
                        return result;
                    }
                });
    }

}
