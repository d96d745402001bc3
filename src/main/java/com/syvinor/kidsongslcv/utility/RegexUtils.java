/*
 * Checks strings against regular expressions and turns a "#" hex color string into a color int, or
 * into a fallback when the string is not a valid color.
 */
package com.syvinor.kidsongslcv.utility;

import android.graphics.Color;

import java.util.regex.Pattern;

public final class RegexUtils {

    public static final RegexUtils INSTANCE = new RegexUtils();

    /**
     * Matches "#" followed by exactly 3, 6 or 8 hex digits, and matches() must cover the whole
     * input.
     */
    public static final String PATTERN_HEXADECIMAL_COLOR =
            "#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})";

    private RegexUtils() {
    }

    public final boolean isValid(String input, String regex) {
        boolean isInputIsNotNullAndNotEmpty = input != null && input.length() != 0;
        return (isInputIsNotNullAndNotEmpty) && Pattern.compile(regex).matcher(input).matches();
    }

    public final String returnValid(String regex, String input, String opt) {
        return this.isValid(input, regex) ? input : opt;
    }

    /**
     * Null, empty or non-matching input returns defaultColor without parsing. A value the pattern
     * accepts but parseColor rejects falls back through the catch.
     */
    public static int returnValidColor(String color, int defaultColor) {
        if (!INSTANCE.isValid(color, PATTERN_HEXADECIMAL_COLOR)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

}
