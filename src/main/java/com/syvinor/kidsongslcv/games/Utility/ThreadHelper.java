/*
 * Static entry point for background work on one shared ten-thread BoundedThreadPool, and for
 * posting work to the main thread through a Handler on the main looper.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

public class ThreadHelper {

    private final static Handler handler = new Handler(Looper.getMainLooper());

    private final static BoundedThreadPool threadPool = new BoundedThreadPool();

    private ThreadHelper() {
    }

    public static void invoke(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static boolean invokeOnUiThread(Runnable runnable) {
        return handler.post(runnable);
    }

    public static boolean invokeOnUiThread(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only a task still waiting in the queue. submit wraps its Runnable in a Future, so
     * remove does not match those tasks.
     */
    public static boolean remove(Runnable runnable) {
        return threadPool.remove(runnable);
    }

    /**
     * Affects every caller, since the pool is shared process-wide.
     */
    public static void setPoolSize(int poolSize) {
        threadPool.setCorePoolSize(poolSize);
        threadPool.setMaximumPoolSize(poolSize);
    }

    public static <T> Future<T> submit(Runnable runnable, T result) {
        return threadPool.submit(runnable, result);
    }

}
