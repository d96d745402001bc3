/*
 * Reads and changes the visibility of Android views. A null view counts as not visible, and the
 * setters ignore it.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.view.View;

public class ViewVisibilityUtils {
    /**
     * Returns true only for a non-null view that is VISIBLE; INVISIBLE and GONE both count as
     * hidden.
     */
    public static boolean WidgetVisible(View paramView) {
        if (paramView == null)
            return false;
        return (paramView.getVisibility() != View.VISIBLE) ? false : true;
    }

    public static void showHideView(View paramView, boolean show) {
        if (paramView == null)
            return;
        if (show) {
            if (paramView.getVisibility() == View.GONE || paramView.getVisibility() == View.INVISIBLE) {
                paramView.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding here uses GONE, so the view also gives up its layout space; showInvisibleView
            // hides with INVISIBLE and keeps the space.
            if (paramView.getVisibility() == View.VISIBLE)
                paramView.setVisibility(View.GONE);
        }
    }

    public static void showInvisibleView(View paramView, boolean show) {
        if (paramView == null)
            return;
        if(show) {
            if(paramView.getVisibility() == View.GONE || paramView.getVisibility() == View.INVISIBLE) {
                paramView.setVisibility(View.VISIBLE);
            }
        } else {
            if(paramView.getVisibility() == View.VISIBLE || paramView.getVisibility() == View.GONE) {
                paramView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
