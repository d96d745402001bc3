package com.syvinor.kidsongslcv.games.Utility;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.log.BitmapLoader;

import java.io.File;

public class BitmapUtils {

    /**
     * Decodes the file, halving its size while both sides stay at least the screen's longer side,
     * so a large image is not loaded in full. Gives null when the file cannot be decoded.
     */
    public static Bitmap resizeBitmapFile(File file) {
        int screen = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        return BitmapLoader.decodeFileScaled(file.getAbsolutePath(), screen, screen);
    }
}
