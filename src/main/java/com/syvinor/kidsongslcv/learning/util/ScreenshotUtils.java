/*
 * Renders a view into a bitmap and saves bitmaps as JPEG files named by a numeric id in the app's
 * screenshot folder. The static methods delegate to the Companion instance. screenshotFile builds
 * the same path storeScreenshot writes, so callers can locate a saved file from the returned id.
 */
package com.syvinor.kidsongslcv.learning.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.core.AppFileManager;
import app.log.Logger;

import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder;

import java.io.File;
import java.io.FileOutputStream;

public final class ScreenshotUtils {
    public static final Companion Companion = new Companion();

    public static Bitmap takescreenshot(View v) { return Companion.takescreenshot(v); }
    public static Long storeScreenshot(Bitmap b, long previousFilenAme) { return Companion.storeScreenshot(b, previousFilenAme); }

    /** The screenshot file of the given id (the capture time in milliseconds). */
    public static File screenshotFile(long id) {
        return new File(AppFileManager.getInstance().getAppRootPath() + AppFileManager.getInstance().MY_Activity_ScreenShot, id + ".jpg");
    }

    public static final class Companion {
        private Companion() {
        }

        public final Bitmap takescreenshot(View v) {
            // The guard checks the laid-out size, but the bitmap uses the measured size.
            if (v == null || v.getWidth() == 0 || v.getHeight() == 0) {
                return null;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // The background is painted first, and the view's own drawing goes on top of it.
                Drawable bgDrawable = v.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(c);
                }
                v.draw(c);
                // Copy the pixels into native memory so the original bitmap can be recycled
                JniBitmapHolder bitmapHolder = new JniBitmapHolder();
                bitmapHolder.storeBitmap(b);
                // b is recycled after the copy, so the bitmap returned comes from the holder, not
                // from b.
                b.recycle();
                return bitmapHolder.getBitmapAndFree();
            }
        }

        public final Long storeScreenshot(Bitmap b, long previousFilenAme) {
            FileOutputStream out = null;
            Long fileNAme = null;

            // A null bitmap returns null, while a failed write returns 0.
            if (b == null) {
                return null;
            }

            try {
                File filepath = new File(AppFileManager.getInstance().getAppRootPath() + AppFileManager.getInstance().MY_Activity_ScreenShot);
                // The mkdirs result is not checked. If the folder is still missing, opening the
                // stream throws and the method returns 0.
                if (!filepath.exists()) filepath.mkdirs();

                 // A positive previous id reuses that file name, so the save overwrites the
                 // earlier screenshot. Zero or a negative value takes a new id from the current
                 // time in milliseconds.
                 if (previousFilenAme > 0) {
                     Logger.info("savedPath", "previousId " + previousFilenAme);
                     fileNAme = previousFilenAme;
                 } else{
                     fileNAme = System.currentTimeMillis();
                 }

                String path = screenshotFile(fileNAme).getAbsolutePath();
                Logger.info("savedPath", "path "+path);


                File file = new File(path);
                out = new FileOutputStream(file);
                // The JPEG is written at quality 100. The bitmap is recycled after writing, so the
                // caller must not use it afterwards.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                b.recycle();
                return fileNAme;
            } catch (Exception ex) {
                // On failure this returns 0 (no screenshot), whether or not a name was chosen; the
                // Java callers keep the result in a Long they compare with 0.
                return 0L;
            } finally {
                // The stream is closed on every path, and errors from close are ignored.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Captures the whole window hierarchy the view belongs to rather than just the view
         * itself.
         */
        public final Bitmap takescreenshotOfRootView(View v) {
            return takescreenshot(v != null ? v.getRootView() : null);
        }
    }
}
