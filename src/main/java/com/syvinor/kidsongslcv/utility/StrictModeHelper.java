package com.syvinor.kidsongslcv.utility;

import android.os.StrictMode;

/**
 * Lets the calling thread do disk and network work (the config screen reads and writes its files
 * on the main thread).
 */
public class StrictModeHelper {

    public static void setStrictModeThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
