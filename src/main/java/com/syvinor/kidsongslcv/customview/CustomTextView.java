/*
 * A text view whose line spacing, font size and font style follow the active user's language
 * settings from ActiveUserType. Both constructors apply line spacing, and the attribute-set
 * constructor also reads a flag that chooses bold or normal weight of one bundled font.
 * setTextSize and setAutoTextSize shrink sizes when the locale language is "ta". In setTextSize,
 * isBuildVersionQ picks the shrink factor.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import app.log.DensityUtils;
import app.log.Logger;

public class CustomTextView extends AppCompatTextView {
    private static final String tag = "CustomTextView";
    private StaticLayout mStaticLayout;
    private boolean isVideoLangChange = false;
    private boolean isBuildVersionQ = false;

    public CustomTextView(Context context) {
        super(context);
        // This must be set before any later setTextSize call, which reads it to choose the scaling
        // factor.
        isBuildVersionQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        init();

    }

    /**
     * Line spacing is a multiplier on the font's natural height with no added pixels: 1.05 by
     * default and 1.2 when the locale language is "ta".
     */
    private void init() {
        float lineSpacing = 1.05f;
        if (ActiveUserType.getLocaleLanguage().equals("ta")) {
            lineSpacing = 1.2f;
        }
        setLineSpacing(0.0f, lineSpacing);
    }

    private void init(@Nullable AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        if (a != null) {
            // Index 0 is the first attribute of the CustomTextView styleable, and the current
            // field value is the fallback when that attribute is absent. After recycle the array
            // must not be read.
            isVideoLangChange = a.getBoolean(0, isVideoLangChange);
            a.recycle();
        }
        if (isVideoLangChange) {
            if (ActiveUserType.getLanguage().equals("tamil")) {
                Logger.info("CustomTextView", "setTypefaces tamil");
                setFontStyle(Typeface.BOLD);
            } else {
                Logger.info("CustomTextView", "setTypefaces others");
                setFontStyle(Typeface.NORMAL);
            }
        }
        // Also set in the Context-only constructor, so setTextSize picks the same Tamil factor
        // for both kinds of view.
        isBuildVersionQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    }


    /**
     * Sets the base size, then turns on uniform autosizing between a tenth of that size and its
     * full value in dp, in 1 dp steps. For a "ta" locale with size 40: 40 × 0.963 = 38.52,
     * truncated to 38. The bounds are pxToDp of 3.8 and of 38; the minimum is raised to at least
     * 1, and the maximum becomes 10 when it is 1 or less.
     */
    public void setAutoTextSize(int unit, float size) {
        int fontSize = (int) size;
        float lang_change_factor = 0.963f;
        // The break makes this run at most once, so it acts as an if.
        while (ActiveUserType.getLocaleLanguage().equals("ta")) {
            fontSize = (int) (size * lang_change_factor);
            break;
        }
        Logger.info(tag, "setTypefaces Display language sizes " + fontSize);
        super.setTextSize(unit, fontSize);
        float minSize = DensityUtils.Companion.pxToDp(getContext(), (float) (fontSize * 0.1));
        if (minSize < 1) {
            minSize = 1f;
        }
        float maxSize = DensityUtils.Companion.pxToDp(getContext(), fontSize);
        if (maxSize <= 1) {
            maxSize = 10;
        }
        float stepSize = 1f;
        if (stepSize < 1) {
            stepSize = 1f;
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, (int) minSize, (int) maxSize, (int) stepSize, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void setText(String str) {
        super.setText(str);
    }

    @Override
    public void setTextSize(int unit, float size) {
        int fontSize = (int) size;
        float lang_change_factor = 0;
        while (ActiveUserType.getLocaleLanguage().equals("ta")) {
            // Tamil text is scaled to 87% on Android 10 and later and to 96.3% before that, so 30
            // becomes 26 or 28 after truncation. Other languages only have the size truncated to a
            // whole number.
            lang_change_factor = isBuildVersionQ ? 0.87f : 0.963f;
            fontSize = (int) (size * lang_change_factor);
            break;
        }
        Logger.info(tag, "setTypefaces Display language sizes " + fontSize);
        super.setTextSize(unit, fontSize);
    }

    public void setFontStyle(int typeface) {
        Typeface tf = ResourcesCompat.getFont(getContext(), R.font.vagroundedblackssibold);
        setTypeface(tf, typeface);
    }

    /**
     * Only the vertical offset scales with text size, at 7.5%, so 40 px text gives 3 px. The
     * computed radius is only logged: the shadow radius passed is fixed at 1, and there is no
     * horizontal offset.
     */
    public void setShadow(int primaryColor) {
        float txtSize = getTextSize();
        float radius = 0.08f * txtSize;
        float dy = 0.075f * txtSize;
        Logger.verbose("CustomTextSize", "txtSize " + txtSize);
        Logger.verbose("CustomTextSize", "radius " + radius);
        Logger.verbose("CustomTextSize", "dy " + dy);
        setShadowLayer(1, 0, dy, primaryColor);
    }



}
