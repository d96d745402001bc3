/*
 * Static helpers used across the app: a JSON syntax check, a "null"-aware emptiness test, drawable
 * and text measurements, a navigation bar size estimate, a fit-to-width text size and HTML text
 * for a TextView. The methods do not call each other, and the only state is one lazily built Gson
 * instance.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    private static final String NULL = "null";
    private static final String NULL_BRACES = "(null)";
    private static Gson gson;

    /**
     * Tries a JSONObject first and then a JSONArray, so a string that parses as either one returns
     * true.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static void setBitmapNull(Bitmap bitmap) {
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * The literal strings "null" and "(null)" also count as empty. TimestampHelper relies on this
     * before it parses a server reply.
     */
    public static boolean isNullOrEmpty(String mString) {
        return mString == null || mString.length() == 0 || mString.equals(NULL) || mString.equals(NULL_BRACES);
    }


    /**
     * Only reads the intrinsic height, and a null drawable gives 0.
     */
    public static int setDrawableHeight(Drawable drawable) {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public static int setDrawableWidth(Drawable drawable) {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;

    }

    /**
     * Nonzero only when the device has neither a permanent menu key nor a hardware back key. In
     * that case it uses the gap between the real and usable display widths, so 1920 minus 1794
     * gives 126. If the two widths match, it uses the system "navigation_bar_height" dimension
     * when that exists. Any exception leaves the result at 0.
     */
    public static int getNavBarSize(final Context context) {
        int result = 0;
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            final Resources resources = context.getResources();
            final int windowResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            final int width = size.x;
            // getRealSize overwrites the same Point, so the usable width has to be copied out
            // first.
            display.getRealSize(size);
            final int widthReal = size.x;
            if (!hasMenuKey && !hasBackKey && widthReal > width) {
                result = widthReal - width;
            } else if (!hasMenuKey && !hasBackKey && windowResId > 0) {
                result = resources.getDimensionPixelSize(windowResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Gson getGsonParser() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    public static int getWidthOfText(final TextView textView, final String text) {
        Rect bounds = new Rect();
        TextPaint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Scales the current size by the target width over the measured width. With a target of 200, a
     * measured width of 100 and a size of 20, the result is 40, and a maximum of 30 caps it to 30.
     */
    public static float getFitTextSize(final TextPaint mTextPaint, final float desiredWidth, final String text, final int textMaxSizePixel) {
        final float mTextSize = (desiredWidth / mTextPaint.measureText(text)) * mTextPaint.getTextSize();
        if (mTextSize > textMaxSizePixel)
            return textMaxSizePixel;
        return mTextSize;
    }

    public static void buildHTMLText(final TextView tv, final String htmlText) {
        tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
    }
}
