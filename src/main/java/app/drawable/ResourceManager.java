/*
 * Wraps Android resource lookups for colors, drawables and strings so that null inputs or missing
 * resources give a fallback value (0, null or a default string) and a log line instead of an
 * exception. Every lookup lives on the single Companion instance, which the outer class exposes
 * under several field names and through static wrappers. getScaledDrawableCompat and
 * setCompoundDrawables split at the same SDK level. At 26 and below the drawable is a rescaled
 * bitmap drawn at its intrinsic size; above 26 the original drawable keeps its image and gets
 * bounds, and setCompoundDrawables then uses those bounds.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.log.Logger;

/***
 *  Resource - Manager
 */

public final class ResourceManager {


    /**
     * The only Companion instance created; it holds no fields.
     */
    public static final Companion companion = new Companion();

    // Other names callers reach the same instance by.
    public static final Companion Companion = companion;
    public static final Companion instance = companion;
    public static final Companion ColorCompat = companion;

    // Static forms, as Kotlin callers use them.
    public static int getColor(Context context, Integer resId) {
        return companion.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, Integer resId) {
        return companion.getDrawable(context, resId);
    }

    public static Drawable getDrawableByName(Context context, String resourceName) {
        return companion.getDrawableByName(context, resourceName);
    }

    public static Drawable getScaledDrawableCompat(Context context, Integer resId, int width, int height) {
        return companion.getScaledDrawableCompat(context, resId, width, height);
    }

    public static String getString(Context context, Integer resId) {
        // Passes a null default, so a failed lookup yields the empty string, never null.
        return companion.getString(context, resId, null);
    }

    /**
     * Identical to getString above, including the empty-string fallback.
     */
    public static String resolveString(Context context, Integer resId) {
        return companion.getString(context, resId, null);
    }

    public static void setCompoundDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        companion.setCompoundDrawables(view, start, top, end, bottom);
    }


    public final static class Companion {


        private Companion() {
        }


        public final int getColor(Context context, Integer resId) {
            // 0 is returned on null input or a missing resource, and callers cannot tell that
            // apart from a real color value of 0.
            int color = 0;
            if (context != null && resId != null) {
                try {
                    color = androidx.core.content.ContextCompat.getColor(context, resId);
                } catch (Resources.NotFoundException ex) {
                    Logger.debug("ResourceManager",
                            "NotFoundException:: getColor -> " + ex.getLocalizedMessage());
                }
            } else {
                Logger.debug("ResourceManager", "NullPointerException:: getColor -> context:: " + context);
                Logger.debug("ResourceManager", "NullPointerException:: getColor -> resId:: " + resId);
            }
            return color;
        }


        public final int getColorByName(Context context, String resourceName) {
            Resources resources = context != null ? context.getResources() : null;
            // getIdentifier returns 0 for an unknown name. That id, or a null context, goes on to
            // getColor, which then falls back as described there.
            int resId = resources != null ?
                    resources.getIdentifier(resourceName, "color",
                            context.getPackageName()) : 0;
            return getColor(context, resId);
        }


        /**
         * Returns null on null input or a missing resource. DrawableManager relies on this null to
         * skip optional states.
         */
        public final Drawable getDrawable(Context context, Integer resId) {
            Drawable rawDrawable = null;
            if (context != null && resId != null) {
                try {
                    rawDrawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
                } catch (Resources.NotFoundException ex) {
                    Logger.debug("ResourceManager",
                            "NotFoundException:: getDrawable -> " + ex.getLocalizedMessage());
                }
            } else {
                Logger.debug("ResourceManager", "NullPointerException:: getDrawable -> context:: " + context);
                Logger.debug("ResourceManager", "NullPointerException:: getDrawable -> resId:: " + resId);
            }
            return rawDrawable;
        }


        public final Drawable getDrawableByName(Context context, String resourceName) {
            Resources resources = context != null ? context.getResources() : null;
            int resId = resources != null ?
                    resources.getIdentifier(resourceName, "drawable", context.getPackageName()) : 0;
            return getDrawable(context, resId);
        }


        public final Drawable getScaledDrawable(Context context, Integer resId, int width, int height) {
            Drawable drawable = null;
            // Non-positive sizes return null without loading anything.
            if (width > 0 && height > 0) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable(context, resId);
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        // Filtering is on, so the resized bitmap is smoothed. The new
                        // BitmapDrawable gets the context's resources for density handling.
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        drawable = new BitmapDrawable(context != null ? context.getResources() : null, bitmap);
                    }
                }
            } else {
                Logger.debug("ResourceManager",
                        "NullPointerException:: getDrawableUsingName -> width:: " + width);
                Logger.debug("ResourceManager",
                        "NullPointerException:: getDrawableUsingName -> height:: " + height);
            }
            return drawable;
        }


        public final Drawable getScaledDrawableCompat(Context context, Integer resId, int width, int height) {
            if (context != null && resId != null && width > 0 && height > 0) {
                // Up to SDK 26 the bitmap itself is resized. Later versions keep the original
                // drawable and only set its bounds, which setCompoundDrawables uses on those
                // versions.
                if (Build.VERSION.SDK_INT <= 26) {
                    return getScaledDrawable(context, resId, width, height);
                }
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
                if (drawable != null) {
                    drawable.setBounds(new Rect(0, 0, width, height));
                }
                return drawable;
            } else {
                Log.e("ResourceManager", "NullPointerException:: getDrawableUsingName -> context:: " + context);
                Log.e("ResourceManager", "NullPointerException:: getDrawableUsingName -> resId:: " + resId);
                Log.e("ResourceManager", "NullPointerException:: getDrawableUsingName -> width:: " + width);
                Log.e("ResourceManager", "NullPointerException:: getDrawableUsingName -> height:: " + height);
            }
            return null;
        }


        public final String getString(Context context, Integer resId, String defaultString) {
            if (context != null && resId != null) {
                try {
                    return context.getString(resId);
                } catch (Resources.NotFoundException ex) {
                    Logger.debug("ResourceManager",
                            "NotFoundException:: getString -> "
                                    + ex.getLocalizedMessage());
                    // Every path of this method returns a string: the resource text,
                    // defaultString, or the empty string when defaultString is null.
                    return defaultString != null ? defaultString : "";
                } catch (IllegalStateException ex) {
                    Logger.debug("ResourceManager",
                            "IllegalStateException:: getString -> "
                                    + ex.getLocalizedMessage());
                    return defaultString != null ? defaultString : "";
                }
            } else {
                Logger.debug("ResourceManager", "NullPointerException:: getString -> context:: " + context);
                Logger.debug("ResourceManager", "NullPointerException:: getString -> resId:: " + resId);
            }
            return defaultString != null ? defaultString : "";
        }


        /**
         * Kotlin default-argument form of getString: bit 4 of mask leaves defaultString at null.
         */
        public static String getString$default(Companion self, Context context, Integer resId, String defaultString, int mask, Object marker) {
            // The value-4 bit marks defaultString as left out, so it becomes null and a failed
            // lookup returns the empty string.
            if ((mask & 4) != 0) {
                defaultString = null;
            }
            return self.getString(context, resId, defaultString);
        }


        public final void setCompoundDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
            if (view == null) {
                return;
            }
            // Above SDK 26, the bounds already set on each drawable (for example by
            // getScaledDrawableCompat) decide its size. At 26 and below the intrinsic size is
            // used, which for a rescaled bitmap drawable is the scaled size.
            if (Build.VERSION.SDK_INT > 26) {
                view.setCompoundDrawables(start, top, end, bottom);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
            }
        }
    }
}
