package app.log;

import android.content.Context;
import android.os.Build;

/**
 * The helper class to manage screen density, and convert measures from one unit to another.
 */
public final class DensityUtils {
  public static final class DensityHelper {
    private DensityHelper() {}

    /**
     * Converts DP units to pixel
     *
     * @param context the context
     * @param dp      the dp value
     * @return the value in pixels
     */
    public final float dpToPx(Context context, float dp) {
      // With no context there are no display metrics to read, so 0 is returned.
      if (context == null) {
        return 0f;
      }
      // 160 dpi is the baseline density, so the factor there is 1. Example: at 480 dpi, 16dp gives
      // 3.0 * 16 = 48px.
      return ((float)context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }

    /**
     * Converts pixels to DP units
     *
     * @param context the context
     * @param px      the pixel value
     * @return the value in dp
     */
    public final float pxToDp(Context context, float px) {
      if (context == null) {
        return 0f;
      }
      // Inverse of dpToPx. Example: at 480 dpi, 48px gives 16dp.
      return px / ((float)context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public final boolean supportsDensity() {
      return true;
    }

    /**
     * From API 24 (multi-window) an activity stays visible while paused, so players follow
     * onStart/onStop there, and onResume/onPause below it.
     */
    public final boolean isInForeground() {
      return Build.VERSION.SDK_INT > 23;
    }

    public final boolean useStartStopLifecycle() {
      return Build.VERSION.SDK_INT > 23;
    }
  }

  public static final DensityHelper Companion;

  static {
    Companion = new DensityHelper();
  }

  /**
   * From API 24 the display can change under a running activity (multi-window).
   */
  public static boolean shouldWatchDisplay() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  public static boolean isNougatOrAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }
}
