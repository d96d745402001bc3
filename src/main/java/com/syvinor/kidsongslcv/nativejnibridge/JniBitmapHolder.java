package com.syvinor.kidsongslcv.nativejnibridge;

import android.graphics.Bitmap;

/**
 * Holds a copy of a bitmap, so the caller may recycle the original right after storeBitmap. Every
 * bitmap handed back is mutable: getBitmap gives a fresh copy (the held one stays until
 * freeBitmap), getBitmapAndFree gives the held copy itself and lets go of it.
 */
public class JniBitmapHolder {
    private Bitmap bitmap;

    public void storeBitmap(Bitmap bitmap) {
        freeBitmap();
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap b = bitmap;
        bitmap = null;
        return b;
    }

    public void freeBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
