/*
 * Decodes images from files, app resources and assets into Bitmaps, or reads only their
 * dimensions. All work happens in the nested helper, reached through its single static companion
 * instance, and the outer static methods forward to it. Scaled decodes make two passes with one
 * Options object: a bounds-only pass fills outWidth and outHeight, calculateInSampleSize picks a
 * power-of-two factor, and a second pass decodes the pixels at that factor.
 */
package app.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * An object to load resource images into bitmaps.
 */
public final class BitmapLoader {
  public static final class BitmapLoaderHelper {
    private BitmapLoaderHelper() {}

    /**
     * Returns the largest power of two that keeps both halved sides at least the requested size.
     * Example: 4000x3000 with request 1000x1000 gives halves 2000x1500; factor 2 passes (1000, 750
     * fails next), so 2 is returned and the decode is 2000x1500. Images no larger than the request
     * on either side return 1.
     */
    private final int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
        final int reqHeight) {
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;
      if (height > reqHeight || width > reqWidth) {
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
          inSampleSize *= 2;
        }
      }
      return inSampleSize;
    }

    public final Pair<Integer, Integer> getResourceSize(Context context, int resId) {
      // Invalid input yields (0,0) instead of null, so callers can always unpack a pair.
      if (context == null || context.getResources() == null || resId <= 0) {
        return new Pair<Integer, Integer>(0, 0);
      }
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds no pixels are allocated; only the out fields are filled, and the
      // platform reports -1 for them when decoding fails.
      BitmapFactory.decodeResource(context.getResources(), resId, options);
      return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    public final Pair<Integer, Integer> getFileSize(String path) {
      if (path == null) {
        return new Pair<Integer, Integer>(0, 0);
      }
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    public final Bitmap decodeFileHalf(String path) {
      if (path == null) {
        return null;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A fixed factor of 2 halves each side, a quarter of the pixels, with no bounds pass first.
      options.inSampleSize = 2;
      return BitmapFactory.decodeFile(path, options);
    }

    public final Bitmap decodeFileScaled(final String path, int reqWidth, int reqHeight) {
      // A zero requested side returns null before the file is read.
      if (path == null || reqWidth == 0 || reqHeight == 0) {
        return null;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      options.inSampleSize = BitmapLoader.companion.calculateInSampleSize(options, reqWidth, reqHeight);
      // Must be cleared before the second pass, or that pass would again return no bitmap.
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Alias of decodeFileScaled with the same arguments and result.
     */
    public final Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
      return decodeFileScaled(path, reqWidth, reqHeight);
    }

    public final Bitmap decodeResourceScaled(Context context, int resId, int reqWidth, int reqHeight) {
      if (context == null || context.getResources() == null || resId <= 0 || reqWidth == 0 || reqHeight == 0) {
        return null;
      }
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(context.getResources(), resId, options);
      options.inSampleSize = BitmapLoader.companion.calculateInSampleSize(options, reqWidth, reqHeight);
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public final Bitmap decodeAsset(Context context, String fileName) {
      try {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(fileName, "fileName");
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream stream = context.getAssets().open(fileName)) {
          Bitmap bitmap = BitmapFactory.decodeStream(stream);
          // decodeStream returns null for unreadable data, which becomes a NullPointerException
          // carrying this message.
          Objects.requireNonNull(bitmap, "decodeStream(istr)");
          return bitmap;
        }
      } catch (IOException e) {
        // An IOException from open is rethrown as itself, unchecked, so the method needs no throws
        // clause.
        throw sneakyThrow(e);
      }
    }

    public final void recycleBitmap(Bitmap bitmap) {
      // The guard makes repeated calls and null bitmaps harmless.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the original throwable propagates unchanged; the
      // declared return type only lets callers write throw.
      throw (T) thrown;
    }
  }

  /**
   * The helper's constructor is private, so this is the only instance.
   */
  public static final BitmapLoaderHelper companion;

  static {
    companion = new BitmapLoaderHelper();
  }

  // Static forms of the helper's methods, as Kotlin callers use them.
  public static Pair<Integer, Integer> getResourceSize(Context context, int resId) {
    return companion.getResourceSize(context, resId);
  }

  public static Pair<Integer, Integer> getDrawableSize(Context context, int resId) {
    return companion.getResourceSize(context, resId);
  }

  public static Pair<Integer, Integer> getFileSize(String path) {
    return companion.getFileSize(path);
  }

  public static Pair<Integer, Integer> getImageSize(String path) {
    return companion.getFileSize(path);
  }

  public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight) {
    return companion.decodeFileScaled(path, reqWidth, reqHeight);
  }

  public static Bitmap decodeResourceScaled(Context context, int resId, int reqWidth, int reqHeight) {
    return companion.decodeResourceScaled(context, resId, reqWidth, reqHeight);
  }

  public static void recycleBitmap(Bitmap bitmap) {
    companion.recycleBitmap(bitmap);
  }
}
