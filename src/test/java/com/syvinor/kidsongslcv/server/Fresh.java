package com.syvinor.kidsongslcv.server;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.activity.SplashActivity;
import com.syvinor.kidsongslcv.activity.SplashVideoActivity;

import java.util.function.BooleanSupplier;

/** Starting to Home, and waiting on what runs on real threads. */
final class Fresh {
    private Fresh() {
    }

    /** Starts the app from its launcher icon and runs it until Home is on top. */
    static Activity startToHome(Host host) {
        int from = host.seen.size();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(host, () -> host.top() instanceof HomeActivity
                && host.seen.subList(from, host.seen.size()).contains(SplashVideoActivity.class), 20000);
        return host.top();
    }

    /** Runs the app's clock until the condition holds, failing after maxMillis of real time. */
    static void until(Host host, BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            host.run(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
