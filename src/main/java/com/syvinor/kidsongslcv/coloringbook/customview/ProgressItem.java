/*
 * Plain data pair of a percentage share and an int color.
 */
package com.syvinor.kidsongslcv.coloringbook.customview;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ProgressItem {
    public float progressItemPercentage;
    public int color;
}
