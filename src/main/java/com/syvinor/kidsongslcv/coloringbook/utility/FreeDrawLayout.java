/*
 * Gives the free-draw work-area width as the screen width less two icon sizes scaled by 1.3,
 * truncated; for example, 1080 − 100·2·1.3 = 820.
 */
package com.syvinor.kidsongslcv.coloringbook.utility;

import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;

public final class FreeDrawLayout {
    public static final FreeDrawLayout INSTANCE = new FreeDrawLayout();

    private FreeDrawLayout() {
    }

    public final int getFreeDrawWorkAreaWidth() {
        return (int) (DeviceScreen.Width - LayoutParamsHelper.INSTANCE.iconSize() * 2 * 1.3F);
    }
}
