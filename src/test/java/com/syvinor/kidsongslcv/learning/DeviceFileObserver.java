package com.syvinor.kidsongslcv.learning;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's file watch for the paths a FileObserver names: Robolectric's own FileObserver reports
 * only CREATE, MODIFY and DELETE inside a folder, not the deletion of a watched path itself
 * (DELETE_SELF), which the pack watch asks for. This one checks the paths every 50 ms and reports
 * DELETE_SELF once a watched path that existed is gone.
 */
@Implements(FileObserver.class)
public class DeviceFileObserver {
    @RealObject
    private FileObserver real;
    private final List<File> files = new ArrayList<>();
    private int mask;
    private Thread watcher;

    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        this.files.addAll(files);
        this.mask = mask;
    }

    @Implementation
    protected void startWatching() {
        if (watcher != null || (mask & FileObserver.DELETE_SELF) == 0) return;
        List<File> present = new ArrayList<>();
        for (File f : files) if (f.exists()) present.add(f);
        watcher = new Thread(() -> {
            try {
                while (!present.isEmpty()) {
                    Thread.sleep(50);
                    for (File f : new ArrayList<>(present)) {
                        if (!f.exists()) {
                            present.remove(f);
                            real.onEvent(FileObserver.DELETE_SELF, null);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "device-file-observer");
        watcher.setDaemon(true);
        watcher.start();
    }

    @Implementation
    protected void stopWatching() {
        if (watcher != null) watcher.interrupt();
        watcher = null;
    }

    @Implementation
    protected void finalize() {
    }
}
