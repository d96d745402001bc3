package com.syvinor.kidsongslcv.games.Utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * Decodes the file, halving its size while both sides stay at least the screen's longer side,
     * so a large image is not loaded in full. Gives null when the file cannot be decoded.
     */
    public static Bitmap resizeBitmapFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int screen = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= screen && options.outHeight / (sampleSize * 2) >= screen) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
