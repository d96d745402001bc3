/*
 * Picks the category icon drawable for a category key and an active flag, where the flag chooses
 * between the active and normal variant. The static getCatFlag only forwards to the single
 * Companion instance, which does the work. A null or unrecognised key falls back to the normal
 * nursery-rhymes icon.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;

public final class CategoryFlags {
    public static final CategoryFlagsCompanion Companion = new CategoryFlagsCompanion();
    /**
     * Static shortcut so callers need not go through Companion; it passes all arguments through
     * unchanged.
     */
    public static Drawable getCatFlag(Context context, String str, boolean bool) { return Companion.getCatFlag(context, str, bool); }

    public static final class CategoryFlagsCompanion {
        private CategoryFlagsCompanion() {
        }

        public final Drawable getCatFlag(Context context, String str, boolean bool) {
            // Default resource id, kept when the key is null, when no case matches, or when
            // "nurseryrhymes" is requested inactive, which already equals this default.
            int i = R.drawable.nurseryrhymes_normal;
            if (str != null) {
                // The switch is on the string's hash code, and each case then checks equals, so
                // another string that shares a hash value breaks out with the default id instead
                // of getting a wrong icon.
                switch (str.hashCode()) {
                    case -1780138724:
                        // Unlike the other cases, this one changes the id only when active,
                        // because the inactive result is already the default.
                        if (str.equals("nurseryrhymes") && bool) {
                            i = R.drawable.nurseryrhymes_active;
                            break;
                        }
                        break;
                    case -982670050:
                        if (!str.equals("police")) {
                            break;
                        } else {
                            i = bool ? R.drawable.police_active : R.drawable.police_normal;
                            break;
                        }
                    case -934918565:
                        if (!str.equals("recent")) {
                            break;
                        } else {
                            i = bool ? R.drawable.recent_active : R.drawable.recent_normal;
                            break;
                        }
                    case -425180297:
                        if (!str.equals("surpriseeggs")) {
                            break;
                        } else {
                            i = bool ? R.drawable.surpriseeggs_active : R.drawable.surpriseeggs_normal;
                            break;
                        }
                    case -393940263:
                        if (!str.equals("popular")) {
                            break;
                        } else {
                            i = bool ? R.drawable.popular_active : R.drawable.popular_normal;
                            break;
                        }
                    case 3091780:
                        if (!str.equals("draw")) {
                            break;
                        } else {
                            i = bool ? R.drawable.draw_active : R.drawable.draw_normal;
                            break;
                        }
                    case 415373928:
                        if (!str.equals("cartoonshows")) {
                            break;
                        } else {
                            i = bool ? R.drawable.cartoonshows_active : R.drawable.cartoonshows_normal;
                            break;
                        }
                    case 2106187373:
                        if (!str.equals("babytaku")) {
                            break;
                        } else {
                            i = bool ? R.drawable.babytaku_active : R.drawable.babytaku_normal;
                            break;
                        }
                }
            }
            // The chosen id is resolved through ContextCompat against the given context's
            // resources and theme.
            return ContextCompat.getDrawable(context, i);
        }
    }
}
