/*
 * Formats byte counts as readable text and reports free and total storage from StatFs. For the
 * app's own storage it picks internal or external storage by the prefix of the installed package's
 * path. Instance methods run on a lazily created shared instance. External queries return 0 unless
 * external storage is mounted, and checkForStorageLocation compares the free space it finds
 * against AppState.HALFGBSize.
 */
package com.syvinor.kidsongslcv.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import com.syvinor.kidsongslcv.application.AppController;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import state.AppState;

public class StorageUtils {

    static StorageUtils mInastance;

    /**
     * Divides by 1024 at most three times, so 1536 becomes "1.50 KB" and anything under 1024 has
     * no unit; sizes of 1024 GB or more stay in GB.
     */
    public static String formatSize(long size) {
        String suffix = null;
        float value = size;

        if (size >= 1024) {
            value = size / 1024.0f;
            suffix = " KB";
            if (value >= 1024) {
                value /= 1024.0f;
                suffix = " MB";
                if (value >= 1024) {
                    value /= 1024.0f;
                    suffix = " GB";
                }
            }
        }

        NumberFormat format = new DecimalFormat("0.00");
        StringBuilder resultBuffer = new StringBuilder(format.format(value));

        if (suffix != null) resultBuffer.append(suffix);

        Locale locale = Locale.ENGLISH;
        return String.format(resultBuffer.toString(), locale);
    }

    public static String getFileSize(long size) {
        // Zero or negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the floor of log base 1024: 1,048,576 gives 2 and prints "1 MB", while
        // 1500 gives 1 and 1500/1024 ≈ 1.46 prints "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Synchronized so that threads calling at the same time share one instance.
     */
    public static synchronized StorageUtils getInstance() {
        if (mInastance == null) {
            mInastance = new StorageUtils();
        }
        return mInastance;
    }

    public boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public long getAvailableInternalMemorySize() {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are widened to long before multiplying, so the product for a large
            // volume does not overflow int.
            return availableBlocks * blockSize;
    }

    public long getAvailableExternalMemorySize() {
        // Returns 0 when external storage is not mounted rather than querying it.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }

    @SuppressLint("SdCardPath")
    public long getAvailableMemory() {
        long maxMemory=0;
        ApplicationInfo appInfo = AppController.getInstance().getApplicationInfo();
        // The install path decides the volume: "/data/" uses internal space, "/mnt/" or "/sdcard/"
        // uses external space, and any other path leaves 0.
        if (appInfo.sourceDir.startsWith("/data/")) {
            maxMemory = getAvailableInternalMemorySize();
        } else if (appInfo.sourceDir.startsWith("/mnt/") || appInfo.sourceDir.startsWith("/sdcard/")) {
            maxMemory = getAvailableExternalMemorySize();
        }
        return maxMemory;
    }

    @SuppressLint("SdCardPath")
    public boolean checkForStorageLocation(Context context) {
        long maxMemory;
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        if (appInfo.sourceDir.startsWith("/data/")) {
            maxMemory = getAvailableInternalMemorySize();
        } else if (appInfo.sourceDir.startsWith("/mnt/") || appInfo.sourceDir.startsWith("/sdcard/")) {
            maxMemory = getAvailableExternalMemorySize();
        } else {
            maxMemory = 0;
        }

        // True means free space is below the threshold, which includes an unmatched install path
        // counted as 0.
        return maxMemory < AppState.HALFGBSize;
    }
}
