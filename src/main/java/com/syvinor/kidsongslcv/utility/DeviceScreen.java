/*
 * Public mutable static fields hold screen measurements and a size class, which starts as the
 * small class.
 */
package com.syvinor.kidsongslcv.utility;

public class DeviceScreen {

    public static int Height;
    public static int Width;
    public static double DeviceInch;

    public static final String DEVICE_LARGE="large";
    public static final String DEVICE_SMALL="small";


    public static String DeviceScreenSize=DEVICE_SMALL;

    public static float DeviceRatio;
    public static float mDefaultRatio = 1.78f;
}
